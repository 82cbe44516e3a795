/*
 * Lists general zoo news in a RecyclerView and opens a detail screen for one item using
 * shared-element transitions. onCreate sets up the toolbar and fade, then fetchNews wires a fresh
 * list and ZooNewsRVAdapter to the RecyclerView and queues a Volley GET through AppSingleton.
 * newsListener parses the reply into ZooNews items, appending each to that list and notifying the
 * adapter, while errorListener only logs. gotoNextActivity is public for callers that hold a row's
 * views, and it starts ZooNewsActivity2 with the chosen news id.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.ZooNews;
import com.dalvavik.grouptracker.ui.adapters.ZooNewsRVAdapter;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZooNewsActivity extends AppCompatActivity {

    private RecyclerView newsRV1;
    private List<ZooNews> zooNews;
    private ZooNewsRVAdapter adapter;

    /**
     * Kept as a field so gotoNextActivity can add the app bar as a shared element.
     */
    private AppBarLayout appbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zoo_news);

        //initialise
        Toolbar mainTB = findViewById(R.id.mainTB);
        newsRV1 = findViewById(R.id.newsRV1);
        appbar = findViewById(R.id.appbar);

        setSupportActionBar(mainTB);
        setTitle(getString(R.string.zoo_news));
        mainTB.setLogo(R.drawable.ic_newspaper_white_2);

        //For Transitions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            // Naming the toolbar lets a shared view started under this name move onto it during
            // the scene transition.
            mainTB.setTransitionName("IMAGE8");
        }

        Advertisement.callAd(this);

        //fetch news
        fetchNews();
    }

    /**
     * Created at construction, before onCreate, so it exists when fetchNews queues the request.
     * Volley calls it on the main thread, so it can update the adapter directly.
     */
    Response.Listener<String> newsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String result = jsonObject.optString("result");
                // This is the base prefix for image paths: url "base/" and image "n1.jpg" give
                // "base/n1.jpg". optString yields "" when the key is absent.
                String URL = jsonObject.optString("url");

                // Case is ignored here. Any other result, or no result at all, shows the failure
                // toast.
                if(result.equalsIgnoreCase("success")) {
                    JSONArray jsonDataArray = jsonObject.optJSONArray("data");

                    // A success reply must include a "data" array, since its length is read
                    // without a null check.
                    int jsonLength = jsonDataArray.length();

                    for(int i = 0;i < jsonLength; i++)  {
                        JSONObject jsonDataObj = jsonDataArray.optJSONObject(i);

                        String id = jsonDataObj.optString("id");
                        String title = jsonDataObj.optString("title");
                        String description = jsonDataObj.optString("description");
                        String imageURLStr = URL + jsonDataObj.optString("image");

                        ZooNews newsDetail = new ZooNews();

                        newsDetail.setId(id);
                        newsDetail.setTitle(title);
                        newsDetail.setDescription(description);
                        newsDetail.setImageURL(imageURLStr);

                        zooNews.add(newsDetail);

                        // Positions line up because fetchNews starts with an empty list, and each
                        // notify lets SlideInUpAnimator slide the row in.
                        adapter.notifyItemInserted(i);
                    }
                } else {
                    Toast.makeText(ZooNewsActivity.this, "Failed to get news"
                            , Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A parse error ends the loop, and rows already inserted remain on screen.
                e.printStackTrace();
                Toast.makeText(ZooNewsActivity.this, "Failed to get news"
                        , Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Messages can be null, so only non-null ones are logged. The user gets no feedback on
            // failure.
            if(error != null && error.getMessage() != null) {
                Log.e("VOLLEY", "ZooNews: " + error.getMessage());
            }
        }
    };

    private void fetchNews() {
        // This same list object is handed to the adapter below, so the listener's appends match
        // the adapter's positions.
        zooNews = new ArrayList<>();

        //mLayoutManager for RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(ZooNewsActivity.this
                , LinearLayoutManager.VERTICAL
                , false);

        //Decoration for RecyclerView
        DividerItemDecoration dividerHorizontal = new DividerItemDecoration(ZooNewsActivity.this
                , LinearLayoutManager.VERTICAL);

        //RecyclerView initialisation
        newsRV1.setLayoutManager(layoutManager);
        newsRV1.addItemDecoration(dividerHorizontal);
        newsRV1.setItemAnimator(new SlideInUpAnimator());

        adapter = new ZooNewsRVAdapter(ZooNewsActivity.this, zooNews, Glide.with(ZooNewsActivity.this));
        newsRV1.setAdapter(adapter);

        String url = "https://zoo.example/public/api/news";

        StringRequest request = new StringRequest(Request.Method.GET, url, newsListener, errorListener);

        AppSingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Pairs the given image, title and description views, plus this screen's app bar, with the
     * names ZooNewsActivity2 assigns to its matching views, so those views animate across screens.
     * The news id travels in the "ID" extra, which ZooNewsActivity2 reads to fetch the details.
     */
    public void gotoNextActivity(String newsID, ImageView imageView, TextView titleTV, TextView descTV) {
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(ZooNewsActivity.this,
                        Pair.create(imageView, "NEWSIMAGE"),
                        Pair.create(titleTV, "NEWSTITLE"),
                        Pair.create(descTV, "NEWSDESC"),
                        Pair.create(appbar, "APPBAR"));

        Intent newsIntent = new Intent(this, ZooNewsActivity2.class);

        newsIntent.putExtra("ID", newsID);

        ActivityCompat.startActivity(this, newsIntent, options.toBundle());
    }
}
