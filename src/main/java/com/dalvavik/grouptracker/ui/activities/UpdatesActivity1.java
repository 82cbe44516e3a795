/*
 * Loads news entries for one animal, whose id comes in the "ANIMALID" intent extra, and lists them
 * in a RecyclerView. onCreate reads the id and calls fetchNews, which builds a fresh list and
 * adapter, wires them to the RecyclerView, and queues a Volley GET through AppSingleton. The
 * newsListener field then parses the JSON reply into AnimalNews objects, appending each to the
 * shared list and notifying the shared adapter, while errorListener only logs. The list and
 * adapter fields are therefore set by fetchNews before any reply can arrive.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.AnimalNews;
import com.dalvavik.grouptracker.ui.adapters.UpdatesRVAdapter;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesActivity1 extends AppCompatActivity {

    private RecyclerView updates1RV1;
    private List<AnimalNews> animalNews;
    private UpdatesRVAdapter adapter;

    /**
     * This is null when the intent has no "ANIMALID" extra, and string concatenation then puts the
     * text "null" into the request path.
     */
    private String animalID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_animal_updates_1);

        //initialise
        updates1RV1 = findViewById(R.id.updates1RV1);

        //get intent
        animalID = getIntent().getStringExtra("ANIMALID");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Add custom fade transition
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
        }

        Advertisement.callAd(this);

        //fetch the data
        fetchNews(animalID);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when fetchNews queues the request. Volley calls it on the main thread, which lets it update
     * the adapter directly.
     */
    Response.Listener<String> newsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // "url" is a base prefix joined to each item's image path: url "base/" and images
                // "a.jpg" give "base/a.jpg". optString returns "" for an absent key, so a missing
                // url leaves the bare image path.
                String result = jsonObject.optString("result");
                String URL = jsonObject.optString("url");

                // Any case of "success", such as "SUCCESS", passes. Any other value, including a
                // missing result read as "", shows the failure toast.
                if(result.equalsIgnoreCase("success")) {
                    // A success reply must carry a "data" array, because its length is read
                    // directly to bound the loop.
                    JSONArray jsonDataArray = jsonObject.optJSONArray("data");

                    int jsonLength = jsonDataArray.length();

                    for(int i = 0;i < jsonLength; i++)  {
                        JSONObject jsonDataObj = jsonDataArray.optJSONObject(i);

                        String id = jsonDataObj.optString("id");
                        String common_name = jsonDataObj.optString("common_name");
                        String news_date = jsonDataObj.optString("news_date");
                        String info = jsonDataObj.optString("info");
                        String imageURLStr = URL + jsonDataObj.optString("images");

                        AnimalNews newsDetail = new AnimalNews();

                        newsDetail.setId(id);
                        newsDetail.setCommon_name(common_name);
                        newsDetail.setDate(news_date);
                        newsDetail.setInfo(info);
                        newsDetail.setImageURL(imageURLStr);

                        animalNews.add(newsDetail);

                        // The list starts empty in fetchNews, so i is each item's list position.
                        // Notifying per insert lets SlideInUpAnimator animate each row.
                        adapter.notifyItemInserted(i);
                    }
                } else {
                    Toast.makeText(UpdatesActivity1.this, "Failed to get animal news"
                            , Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A parse error stops the loop, and items added before it stay in the list and on
                // screen.
                e.printStackTrace();
                Toast.makeText(UpdatesActivity1.this, "Failed to get animal news"
                        , Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley may report an error without a message, so the message is checked before
            // logging. The user is shown nothing.
            if(error != null && error.getMessage() != null) {
                Log.e("VOLLEY", "ZooNews: " + error.getMessage());
            }
        }
    };

    private void fetchNews(String id) {
        // This new list is the one passed to the adapter below, so the listener's appends and the
        // adapter's positions refer to the same list.
        animalNews = new ArrayList<>();

        //mLayoutManager for RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(UpdatesActivity1.this
                , LinearLayoutManager.VERTICAL
                , false);

        //Decoration for RecyclerView
        DividerItemDecoration dividerHorizontal = new DividerItemDecoration(UpdatesActivity1.this
                , LinearLayoutManager.VERTICAL);

        //RecyclerView initialisation
        updates1RV1.setLayoutManager(layoutManager);
        updates1RV1.addItemDecoration(dividerHorizontal);
        updates1RV1.setItemAnimator(new SlideInUpAnimator());

        adapter = new UpdatesRVAdapter(UpdatesActivity1.this, animalNews, Glide.with(UpdatesActivity1.this));
        updates1RV1.setAdapter(adapter);

        String DOMAIN = "https://zoo.example/";
        String URL = "public/";

        String API_PAGE = "adoptedNews/" + id;

        // The URL is assembled from pieces: an id of "7" makes it end in
        // "public/api/adoptedNews/7".
        String url = DOMAIN + URL + "api/" + API_PAGE;

        StringRequest request = new StringRequest(Request.Method.GET, url, newsListener, errorListener);

        // Hands the request to the queue kept by AppSingleton. The reply comes back later through
        // newsListener or errorListener.
        AppSingleton.getInstance(this).addToRequestQueue(request);
    }
}
