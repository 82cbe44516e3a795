/*
 * Shows an animal's description, picture and map marker, with two buttons that push
 * DetailFragment2 and DetailFragment3 onto the parent dialog's stack. The MapView runs on
 * lifecycle calls this fragment forwards to it. When the map is ready, onMapReady stores it in
 * gMap and only then starts the Volley request, so the response listener can draw on the map. The
 * animal ID comes from the parent fragment's arguments.
 */
package com.dalvavik.grouptracker.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.AppSingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment1 extends Fragment implements OnMapReadyCallback
{
    ImageView detailIV;
    TextView detailTV;

    private MapView detailMV;
    private GoogleMap gMap;

    /**
     * Log.e rejects a null message, so errors without one are dropped with no log entry and no
     * message to the user.
     */
    Response.ErrorListener errorListener = error -> {
        if (error.getMessage() != null)
        {
            Log.e("VOLLEY", error.getMessage());
        }
    };

    /**
     * Expects a body with a base "url" string and a "data" array. Each element overwrites the text
     * and image and adds its own marker, so the camera ends on the last element. An empty array
     * leaves the page unchanged.
     */
    Response.Listener<String> detailsListener = response -> {
        try
        {
            JSONObject jsonResponse  = new JSONObject(response);
            JSONArray  jsonArray     = jsonResponse.getJSONArray("data");
            String     jsonUrl       = jsonResponse.optString("url");
            JSONObject jsonObject;

            for (int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject = jsonArray.getJSONObject(i);

                // The image path is relative to the base: url "host/img/" plus images "lion.jpg"
                // gives "host/img/lion.jpg". optString gives "" for a missing key, which leaves
                // only the base.
                String animalImage = jsonUrl + jsonObject.optString("images");
                String animalName = jsonObject.optString("local_name");
                String animalDescription = jsonObject.optString("description");
                // optDouble yields NaN when the key is missing or not numeric.
                double latitude = jsonObject.optDouble("latitude");
                double longitude = jsonObject.optDouble("longitude");

                String animalFunFacts = jsonObject.optString("fun_facts");
                String animalFolkStories = jsonObject.optString("folk_stories");
                String animalSound = jsonObject.optString("sounds");
                String animalVideo = jsonObject.optString("videos");
                String animalGenetics = jsonObject.optString("genes");
                String animalSpecies = jsonObject.optString("species");
                String animalStatus = jsonObject.optString("status");
                String animalDiet = jsonObject.optString("dietary");
                String animalHabitat = jsonObject.optString("habitat");

                detailTV.setText(animalDescription);

                try
                {
                    // Glide throws when the activity is gone or destroyed. Catching that here
                    // keeps the marker and camera steps below running.
                    Glide.with(getActivity()).load(animalImage).into(detailIV);
                }
                catch (IllegalArgumentException | NullPointerException e)
                {
                    Log.e("ERROR", e.getMessage());
                }

                LatLng animalLocation = new LatLng(latitude, longitude);

                gMap.addMarker(new MarkerOptions()
                        .position(animalLocation)
                        .title(animalName));

                // Zoom level 17 is a close, street-level view centred on the marker.
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(animalLocation, 17));

                gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Failed to get animal details", Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.details_fragment_1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageButton detailIB2 = view.findViewById(R.id.detailIB2);
        ImageButton detailIB3 = view.findViewById(R.id.detailIB3);

        detailIV = view.findViewById(R.id.detailIV);
        detailTV = view.findViewById(R.id.detailTV);

        detailMV = view.findViewById(R.id.detailMV);
        // MapView needs onCreate with the saved state before getMapAsync, followed by the
        // lifecycle calls forwarded below.
        detailMV.onCreate(savedInstanceState);

        MapsInitializer.initialize(getActivity());

        detailMV.getMapAsync(this);

        detailIB2.setOnClickListener(view1 -> {
            // The cast requires this page to be hosted inside DetailDialogFragment.
            DetailDialogFragment parentFragment = (DetailDialogFragment) getParentFragment();
            parentFragment.navigateFragment(new DetailFragment2());
        });

        detailIB3.setOnClickListener(view1 -> {
            DetailDialogFragment parentFragment = (DetailDialogFragment) getParentFragment();
            parentFragment.navigateFragment(new DetailFragment3());
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        detailMV.onResume();

        gMap = googleMap;

        // The fetch starts only after gMap is assigned, so the response listener finds the map
        // already set.
        fetchDetails(getParentFragment().getArguments().getString("ANIMALID"));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        detailMV.onResume();
    }

    @Override
    public void onPause()
    {
        // The map view pauses before the fragment and is destroyed before it, the reverse of
        // onResume, where super runs first.
        detailMV.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        detailMV.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        detailMV.onLowMemory();
    }

    private void fetchDetails(String animalID)
    {
        // For ID "12" this requests the map endpoint's "/animal/12" path.
        String url = APIEndpoint.ANIMAL_DETAILS + "/animal/" + animalID;

        StringRequest request = new StringRequest(Request.Method.GET, url, detailsListener, errorListener);

        AppSingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
