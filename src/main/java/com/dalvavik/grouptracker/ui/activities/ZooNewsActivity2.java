/*
 * Shows one zoo news item, identified by the "ID" intent extra, in an image view and two text
 * views. onCreate binds the views and sets the fade. It also sets the shared-element names that
 * match the pairs built in ZooNewsActivity.gotoNextActivity. fetchNewsDetails then queues a Volley
 * GET through AppSingleton. newsListener fills the title, description and image from the reply's
 * single "data" object, while errorListener only logs.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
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
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ZooNewsActivity2 extends AppCompatActivity {

    /**
     * These are fields because newsListener writes to them when the reply arrives, after onCreate
     * has returned.
     */
    private ImageView news2IV1;
    private TextView news2TV1, news2TV2;

    /**
     * The request in flight, cancelled in onDestroy so its reply never reaches a destroyed screen.
     */
    private StringRequest request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zoo_news_2);

        //initialise
        Toolbar mainTB = findViewById(R.id.mainTB);
        news2IV1 = findViewById(R.id.news2IV1);
        news2TV1 = findViewById(R.id.news2TV1);
        news2TV2 = findViewById(R.id.news2TV2);
        AppBarLayout appbar = findViewById(R.id.appbar);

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

            // These names must equal the strings paired in ZooNewsActivity.gotoNextActivity. A
            // mismatch drops that view from the shared-element animation.
            news2IV1.setTransitionName("NEWSIMAGE");
            news2TV1.setTransitionName("NEWSTITLE");
            news2TV2.setTransitionName("NEWSDESC");
            appbar.setTransitionName("APPBAR");
        }

        Advertisement.callAd(this);

        //get intent
        String id = getIntent().getStringExtra("ID");

        //fetch news details
        fetchNewsDetails(id);
    }

    /**
     * As a field initializer it exists before onCreate runs. Volley calls it on the main thread,
     * so it can set view text directly.
     */
    Response.Listener<String> newsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String result = jsonObject.optString("result");
                String URL = jsonObject.optString("url");

                if(result.equalsIgnoreCase("success")) {
                    // Here "data" is a single object, not an array as in the list screen, and a
                    // success reply must include it.
                    JSONObject jsonDataObj = jsonObject.optJSONObject("data");

                    String id = jsonDataObj.optString("id");
                    String title = jsonDataObj.optString("title");
                    String description = jsonDataObj.optString("description");
                    // The image URL is the reply's "url" prefix plus the item's "image" path:
                    // "base/" and "n1.jpg" give "base/n1.jpg".
                    String imageURLStr = URL + jsonDataObj.optString("image");

                    news2TV1.setText(title);
                    news2TV2.setText(description);

                    // Glide loads the image in the background and sets it into news2IV1 when
                    // ready, tied to this activity's lifecycle through Glide.with.
                    Glide.with(ZooNewsActivity2.this).load(imageURLStr)
                            .into(news2IV1);
                } else {
                    Toast.makeText(ZooNewsActivity2.this, "Failed to get news"
                            , Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ZooNewsActivity2.this, "Failed to get news"
                        , Toast.LENGTH_SHORT).show();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Only non-null messages are logged, and the screen keeps its empty views.
            if(error != null && error.getMessage() != null) {
                Log.e("VOLLEY", "ZooNews: " + error.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancel();
    }

    private void fetchNewsDetails(String id) {

        // The id becomes the last path segment: "12" gives a URL ending in "public/api/news/12".
        String url = "https://zoo.example/public/api/news/" + id;

        request = new StringRequest(Request.Method.GET, url, newsListener, errorListener);

        AppSingleton.getInstance(this).addToRequestQueue(request);
    }
}
