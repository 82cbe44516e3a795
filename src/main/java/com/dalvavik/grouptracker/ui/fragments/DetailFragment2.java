/*
 * Loads an animal's folk stories and picture and shows them, with a button that pops this page off
 * the parent dialog's stack. The request starts as soon as the view exists, using the parent
 * fragment's "ANIMALID" argument. The response listener fills the two views found in
 * onViewCreated.
 */
package com.dalvavik.grouptracker.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.AppSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment2 extends Fragment
{
    private TextView  detail2TV1;
    private ImageView detail2IV1;

    /**
     * Log.e rejects a null message, so errors without one go unlogged.
     */
    Response.ErrorListener errorListener = error -> {
        if (error.getMessage() != null)
        {
            Log.e("VOLLEY", error.getMessage());
        }
    };

    /**
     * Expects a base "url" and a "data" array. For each element it sets the story text and image,
     * so the last element wins. A JSON failure is only printed and the user sees no message.
     */
    Response.Listener<String> detailsListener = response -> {
        try
        {
            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONArray("data");
            String jsonUrl = jsonResponse.optString("url");
            JSONObject jsonObject;

            for (int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject = jsonArray.getJSONObject(i);

                String animalID = jsonObject.optString("id");
                String animalName = jsonObject.optString("name");
                String animalCommonName = jsonObject.optString("common_name");
                // The base URL and the relative image path are joined directly: "host/" plus
                // "a.jpg" gives "host/a.jpg".
                String animalImage = jsonUrl + jsonObject.optString("images");
                String animalFolkStories = jsonObject.optString("folk_stories");

                detail2TV1.setText(animalFolkStories);

                // Catches Glide's errors for a missing or destroyed activity so one bad load does
                // not end the loop.
                try
                {
                    Glide.with(getActivity()).load(animalImage).into(detail2IV1);
                }
                catch (IllegalArgumentException | NullPointerException e)
                {
                    Log.e("ERROR", e.getMessage());
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.details_fragment_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageButton detail2IB1 = view.findViewById(R.id.detail2IB1);
        detail2IV1 = view.findViewById(R.id.detail2IV1);
        detail2TV1 = view.findViewById(R.id.detail2TV1);

        detail2IB1.setOnClickListener(view1 -> {
            // For a child fragment, getFragmentManager returns the parent's child manager, the
            // same one navigateFragment used. popBackStack therefore undoes the add that showed
            // this page and reveals the page beneath.
            FragmentManager childFragmentManager = getFragmentManager();
            childFragmentManager.popBackStack();
        });

        // The parent's arguments must hold "ANIMALID". If getArguments returned null, this line
        // would throw.
        fetchDetails(getParentFragment().getArguments().getString("ANIMALID"));
    }

    private void fetchDetails(String animalID)
    {
        String folkStoriesTag = "FolkStories";
        // For ID "12" this gives the animal list path "/12/FolkStories".
        String url = APIEndpoint.GEOFENCE_ANIMAL + "/" + animalID + "/" + folkStoriesTag;

        StringRequest request = new StringRequest(Request.Method.GET, url, detailsListener, errorListener);

        AppSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
