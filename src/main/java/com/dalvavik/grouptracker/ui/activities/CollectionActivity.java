package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Fade;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.BasicAnimal;
import com.dalvavik.grouptracker.ui.adapters.CollectionRVAdapter;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends AppCompatActivity {

    private static final int REQUEST_CODE = 1;

    private RecyclerView collectionRV1;
    private EditText collectionET1;

    private List<BasicAnimal> animals;
    private CollectionRVAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection);

        //initialise
        Toolbar mainTB = findViewById(R.id.mainTB);
        collectionRV1 = findViewById(R.id.collectionRV1);
        collectionET1 = findViewById(R.id.collectionET1);

        setSupportActionBar(mainTB);
        setTitle(getString(R.string.collection));

        //For Transitions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            mainTB.setTransitionName("IMAGE1");
        }

        Advertisement.callAd(this);

        // The filter keeps this list as its full list, so rows are added to it and never replaced
        animals = new ArrayList<>();
        adapter = new CollectionRVAdapter(this, Glide.with(this), animals);

        collectionRV1.setLayoutManager(new GridLayoutManager(this, 3));
        collectionRV1.setAdapter(adapter);

        collectionET1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s.toString());
            }
        });

        //fetch the collection
        fetchCollection();
    }

    Response.Listener<String> collectionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                String result = jsonObject.optString("result");
                String URL = jsonObject.optString("url");

                if(result.equalsIgnoreCase("success")) {
                    JSONArray jsonDataArray = jsonObject.optJSONArray("data");

                    for(int i = 0; i < jsonDataArray.length(); i++) {
                        JSONObject jsonDataObj = jsonDataArray.optJSONObject(i);

                        BasicAnimal animal = new BasicAnimal();

                        animal.setId(jsonDataObj.optString("id"));
                        animal.setName(jsonDataObj.optString("local_name"));
                        animal.setSilhouette(URL + jsonDataObj.optString("silhouette"));
                        animal.setBuddy_icon(URL + jsonDataObj.optString("buddy_icon"));
                        animal.setCollected(jsonDataObj.optBoolean("collected"));
                        animal.setAdoptable(jsonDataObj.optBoolean("adoptable"));
                        animal.setZone(jsonDataObj.optString("zone"));

                        animals.add(animal);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CollectionActivity.this, "Failed to get animal collection"
                            , Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(error != null && error.getMessage() != null) {
                Log.e("VOLLEY", "Collection: " + error.getMessage());
            }
        }
    };

    private void fetchCollection() {
        String url = APIEndpoint.ANIMAL_COLLECTION + AppSingleton.getInstance(this).getUserID();

        StringRequest request = new StringRequest(Request.Method.GET, url, collectionListener, errorListener);

        AppSingleton.getInstance(this).addToRequestQueue(request);
    }

    public void goToDetails(Intent intent, Bundle options) {
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("changed", false)) {
            String id = data.getStringExtra("id");

            for(BasicAnimal animal : animals) {
                if(animal.getId().equals(id)) {
                    animal.setCollected(true);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
