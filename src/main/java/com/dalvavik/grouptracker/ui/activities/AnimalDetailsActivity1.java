/*
 * Shows one animal's details from the server and lets a logged-in visitor act on that animal:
 * collect it when standing close enough, report it as not seen, adopt it through a subscription
 * purchase, or open its updates. onCreate reads the intent extras, wires the views and buttons,
 * and asks for the map; onMapReady sets up the map and only then fetches the details, because the
 * response handler places a marker on that map. The details response fills the rows, image, marker
 * and button states. Location broadcasts move the shared user location, which drives the pulsing
 * collect button. Adoption runs from the dialog through billing to the adopt request.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.AnimalSubscribe;
import com.dalvavik.grouptracker.model.Detail;
import com.dalvavik.grouptracker.model.Geo;
import com.dalvavik.grouptracker.ui.adapters.DetailsRVAdapter;
import com.dalvavik.grouptracker.util.APIEndpoint;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;
import com.dalvavik.grouptracker.util.BitmapIcon;
import com.dalvavik.grouptracker.util.CustomMapFragment;
import com.dalvavik.grouptracker.util.CustomMapTileProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map callback so onMapReady can start the fetch, and the purchases listener
 * because the billing client is built with this activity as its listener.
 */
public class AnimalDetailsActivity1 extends AppCompatActivity implements OnMapReadyCallback, PurchasesUpdatedListener {


    AppBarLayout detail1ABL1;
    CollapsingToolbarLayout detail1CTL1;
    ImageView detail1IV1;
    NestedScrollView detail1NSV1;
    RecyclerView detail1RV1;
    TextView detail1TV4;
    Toolbar detail1TB1;
    ProgressBar detailPB1;
    LinearLayout detailLL;
    ConstraintLayout logView;

    DetailsRVAdapter adapter;

    /**
     * animalID must be a numeric string whenever the response carries an adoption object, since
     * detailsListener parses it with Integer.parseInt there.
     */
    String animalID, animal_name;
    private int position;

    /**
     * Shared with the adapter; rows are appended here and announced with notifyItemInserted rather
     * than handing the adapter a new list.
     */
    List<Detail> details;
    /**
     * userLocation starts at the coordinates passed in the intent, and animalLocation starts at
     * 0,0 until the details response replaces it, so any distance check made before then measures
     * from 0,0.
     */
    private Location animalLocation, userLocation;
    String name;
    private GoogleMap mMap;

    String image;
    Button detailBt1, detailBt2, detailBt3, detailBt4;

    ObjectAnimator scaleDown;

    /**
     * Set only after a successful collect, and onBackPressed turns it into RESULT_OK for the
     * caller.
     */
    private boolean changed = false;

    /**
     * In metres, because Location.distanceTo returns metres; isWithinDistance treats exactly 35 m
     * as close enough.
     */
    private final float DISTANCE = 35.0f;

    double USERLAT = 0.0d, USERLNG = 0.0d;
    private AnimalSubscribe animalSubscribe;

    /**
     * Order must match the elements array in detailsListener, since the two are paired by index;
     * indexes 3 and 4 are skipped there, so 11 titles give 9 rows.
     */
    String[] detailTitle = new String[]{"Local Name", "Common Name", "Scientific Name", "Genus", "Species", "Description",
            "Status", "Dietary", "Habitat", "Fun Facts", "Folk Stories"};

    /**
     * Shared by all four requests; it only logs, so a failed request leaves the screen as it was.
     */
    Response.ErrorListener errorListener = error -> {
        if (error.getMessage() != null) {
            Log.e("VOLLEY", error.getMessage());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        animalID = getIntent().getStringExtra("ANIMALID");
        // An absent extra yields the default: -1 for the position and 0.0 for either coordinate.
        position = getIntent().getIntExtra("POSITION", -1);
        USERLAT = getIntent().getDoubleExtra("USERLAT", 0.0d);
        USERLNG = getIntent().getDoubleExtra("USERLNG", 0.0d);

        details = new ArrayList<>();

        userLocation = new Location("");
        userLocation.setLatitude(USERLAT);
        userLocation.setLongitude(USERLNG);

        animalLocation = new Location("");
        animalLocation.setLatitude(0);
        animalLocation.setLongitude(0);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_animal_details);

        Advertisement.callAd(this);

        detail1ABL1 = findViewById(R.id.detail1ABL1);
        detail1CTL1 = findViewById(R.id.detail1CTL1);
        detail1IV1 = findViewById(R.id.detail1IV1);
        detail1NSV1 = findViewById(R.id.detail1NSV1);
        detail1RV1 = findViewById(R.id.detail1RV1);
        detail1TV4 = findViewById(R.id.detail1TV4);
        detail1TB1 = findViewById(R.id.detail1TB1);
        detailPB1 = findViewById(R.id.detailPB1);
        logView = findViewById(R.id.logView);
        detailLL = findViewById(R.id.detailLL);
        detailBt1 = findViewById(R.id.detailBt1);
        detailBt2 = findViewById(R.id.detailBt2);
        detailBt3 = findViewById(R.id.detailBt3);
        detailBt4 = findViewById(R.id.detailBt4);

        // Stays disabled until the details response decides whether this animal can be adopted.
        detailBt2.setEnabled(false);

        // The list sits inside the NestedScrollView, so it hands scrolling to the outer view and
        // scrolls with the rest of the page.
        detail1RV1.setNestedScrollingEnabled(false);

        CustomMapFragment mapFragment = (CustomMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.setListener(new CustomMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    // Stops the scroll view from taking over touch events while the user drags the
                    // map, so map gestures are not turned into page scrolling.
                    detail1NSV1.requestDisallowInterceptTouchEvent(true);
                }
            });
        }

        // Logged-in users see the action buttons and not logView; for other users the buttons are
        // hidden and logView keeps its layout visibility.
        if (AppSingleton.getInstance(this).isUserLoggedIn()) {
            detailLL.setVisibility(View.VISIBLE);
            logView.setVisibility(View.GONE);
        } else {
            detailLL.setVisibility(View.GONE);
        }

        // Window transitions exist only from API 21, so older devices skip the fade and the
        // transition name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            // Excluding the status and navigation bar backgrounds keeps those bars from fading
            // with the content.
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            detail1IV1.setTransitionName("IMAGECOLLECT");

        }


        // Vertical and not reversed, so rows appear in the order they are added.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        detail1RV1.setLayoutManager(llm);

        detail1RV1.setItemAnimator(new SlideInUpAnimator());
        adapter = new DetailsRVAdapter(this, details);
        detail1RV1.setAdapter(adapter);

        detailBt3.setOnClickListener(view -> collectAnimal(animalID));
        detailBt2.setOnClickListener(view -> showAdoptDialog(getString(R.string.buddy), animalID));
        detailBt1.setOnClickListener(view -> reportAnimal(animalID));
        // Opens the updates screen for this animal with a scene transition whose shared view, the
        // tapped button, is named "UPDATE1".
        detailBt4.setOnClickListener(view -> {

            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, android.support.v4.util.Pair.create(view, "UPDATE1"));

            Intent intent = new Intent(this, UpdatesActivity1.class);
            intent.putExtra("ANIMALID", animalID);
            ActivityCompat.startActivity(this, intent, options.toBundle());
        });

        // The same fragment tells us when the map is ready to be used.
        mapFragment.getMapAsync(this);
    }

    /**
     * Limits the camera to a fixed box at zoom 16 to 22, draws tiles from the app assets over the
     * base map, then starts the details fetch so the marker can be added once the response
     * arrives.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        LatLngBounds bounds = new LatLngBounds(
                new LatLng(2.266800, 102.291377), new LatLng(2.286867, 102.308034));
        // Starts at the centre of the box at zoom 17, inside the 16 to 22 range set below.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 17));

        mMap.setLatLngBoundsForCameraTarget(bounds);
        mMap.setMinZoomPreference(16);
        mMap.setMaxZoomPreference(22);

        TileProvider customMapTileProvider = new CustomMapTileProvider(getResources().getAssets());
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(customMapTileProvider));

        fetchDetails(animalID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers use the same action, so one broadcast reaches both; they are registered
        // here and unregistered in onPause so each registration has a matching removal while the
        // activity is in the foreground.
        registerReceiver(locationReceiver, new IntentFilter("com.dalvavik.grouptracker.ui.activities"));
        registerReceiver(proximityReceiver, new IntentFilter("com.dalvavik.grouptracker.ui.activities"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(proximityReceiver);
        unregisterReceiver(locationReceiver);
    }

    private void fetchDetails(String id) {

        JSONObject data = new JSONObject();
        try {
            data.put("type", "animal");
            data.put("animal_id", id);
            data.put("visitor_id", AppSingleton.getInstance(this).getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("URL", "API: " + APIEndpoint.ANIMAL_DETAILS);
        // Volley sends the map from getParams as the POST form body, with type, animal_id and
        // visitor_id; the reply goes to detailsListener and failures to errorListener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIEndpoint.ANIMAL_DETAILS, detailsListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "animal");
                params.put("animal_id", id);
                params.put("visitor_id", AppSingleton.getInstance(AnimalDetailsActivity1.this).getUserID());
                return params;
            }
        };

        AppSingleton.getInstance(this)
                .addToRequestQueue(stringRequest);
    }

    /**
     * Parses the details reply and sets every piece of the screen from it; a reply that is not
     * JSON is logged and ends the handler, leaving the initial state.
     */
    Response.Listener<String> detailsListener = response -> {
        Log.i("VOLLEY", response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        JSONObject jsonData = jsonObject.optJSONObject("data");
        String url = jsonObject.optString("url");

        String localName = jsonData.optString("local_name");
        String commonName = jsonData.optString("common_name");
        String scientificName = jsonData.optString("name");
        String genus = jsonData.optString("genes");
        String species = jsonData.optString("species");
        String description = jsonData.optString("description");
        String status = jsonData.optString("status");
        String dietary = jsonData.optString("dietary");
        String habitat = jsonData.optString("habitat");
        String images = jsonData.optString("images");
        String sounds = jsonData.optString("sounds");
        String videos = jsonData.optString("videos");
        double latitude = jsonData.optDouble("latitude");
        double longitude = jsonData.optDouble("longitude");
        // Anything other than the exact string "0" counts as adoptable, so a missing key, which
        // optString turns into an empty string, also enables adoption.
        boolean isAdoptable = !jsonData.optString("adoptable").equals("0");

        // Plain string concatenation with no separator added, so the base url and the images path
        // must join as they are.
        image = url + images;
        name = localName;

        // From here on isWithinDistance and the receivers measure against the animal's real
        // coordinates.
        animalLocation = new Location("");
        animalLocation.setLatitude(latitude);
        animalLocation.setLongitude(longitude);

        // For a JSON null value optString returns the text "null", which is why the checks below
        // test for that word as well as for an empty string.
        String adopted = jsonObject.optString("adoption");
        String collected = jsonObject.optString("collection");

        // An animal without fun facts or stories, as a missing or empty array, gets empty rows.
        JSONArray factsArray = jsonObject.optJSONArray("fun_facts");
        JSONObject factsObject = factsArray == null ? null : factsArray.optJSONObject(0);
        String funFacts = factsObject == null ? "" : factsObject.optString("fun_facts");
        JSONArray storyArray = jsonObject.optJSONArray("folk_stories");
        JSONObject storyObject = storyArray == null ? null : storyArray.optJSONObject(0);
        String storyFacts = storyObject == null ? "" : storyObject.optString("folk_stories");

        // This first setting is overwritten by the isAdoptable check below, and that in turn by
        // the adoption object check, so the last block that runs decides the button state.
        if (adopted.equalsIgnoreCase("null") || TextUtils.isEmpty(adopted)) {
            detailBt2.setEnabled(true);
        } else {
            detailBt2.setEnabled(false);
        }

        boolean flagCollected = false;
        // Any non-empty collection value marks the animal as already collected: the button is
        // disabled and relabelled, and because the receivers check isEnabled, they will not
        // restart the pulse.
        if (!collected.equalsIgnoreCase("null") && !TextUtils.isEmpty(collected)) {
            detailBt3.setEnabled(false);
            detailBt3.setText(getString(R.string.already_collect));
            stopPulse();
        } else {
            detailBt3.setEnabled(true);
        }
        // flagCollected becomes true only when the collection object's seen_animals equals this
        // animalID, ignoring case; it decides the pulse at the end of this handler.
        JSONObject collection = jsonObject.optJSONObject("collection");
        if (collection != null) {
            String animalCol = collection.optString("seen_animals");

            if (animalCol.equalsIgnoreCase(animalID)) {
                flagCollected = true;
            }
        }

        if (isAdoptable) {
            detailBt2.setEnabled(true);
        } else {
            detailBt2.setEnabled(false);
        }


        // Example: adopted 12 and animalID "12" match, so adopt is hidden and the updates button
        // shown; a different id leaves adopt enabled only if the animal is adoptable.
        JSONObject adoptedJson = jsonObject.optJSONObject("adoption");
        if (adoptedJson != null) {
            int adoptID = adoptedJson.optInt("adopted");
            if (adoptID == Integer.parseInt(animalID)) {
                detailBt2.setEnabled(false);
                detailBt2.setVisibility(View.GONE);
                detailBt4.setVisibility(View.VISIBLE);
            } else {
                if (isAdoptable) {
                    detailBt2.setEnabled(true);
                }
            }
        }

        LatLng coordinate = new LatLng(latitude, longitude);
        mMap.addMarker(new MarkerOptions()
                .position(coordinate).icon(BitmapIcon
                        .bitmapDescriptorFromVector(this, R.drawable.ic_custom_marker_4)));
        // Bearing 130 and zoom 17 around the marker; the camera target is still held inside the
        // bounds set in onMapReady.
        CameraPosition cameraPosition = CameraPosition.builder().target(coordinate).bearing(130).zoom(17).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        animal_name = localName;

        // Skips the image load when the activity is already finishing. The progress bar is hidden
        // only when the image arrives, and returning false from both callbacks lets Glide go on to
        // set the image or handle the failure itself.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(image)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            detailPB1.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(detail1IV1);
        }
        // Built in the same order as detailTitle so each title meets its own value at the same
        // index.
        String[] elements = new String[]{localName, commonName, scientificName, genus, species, description,
                status, dietary, habitat, funFacts, storyFacts};

        // Genus and species rows are not shown
        for (int i = 0; i < detailTitle.length; i++) {
            if (i != 3 && i != 4) {
                details.add(new Detail(detailTitle[i], elements[i]));
                adapter.notifyItemInserted(i);
            }
        }

        detail1TV4.setText(commonName);

        detail1RV1.setAdapter(adapter);

        // Pulses only when the user is within 35 m and the seen_animals entry does not match this
        // animal; otherwise any running pulse is cancelled.
        if (isWithinDistance()) {
            if (flagCollected) {
                stopPulse();
            } else {
                startPulse();
            }
        } else {
            stopPulse();
        }

    };

    /**
     * Sends the collect request only when the user is within DISTANCE of the animal; otherwise
     * shows the "closer" dialog and sends nothing.
     */
    private void collectAnimal(String _animal_id) {

        if (isWithinDistance()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("visitor_id", AppSingleton.getInstance(this).getUserID());
                jsonObject.put("animal_id", _animal_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Form fields are visitor_id and animal_id, taken from getParams when Volley builds
            // the body.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, APIEndpoint.COLLECT_ANIMAL, collectListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("visitor_id", AppSingleton.getInstance(AnimalDetailsActivity1.this).getUserID());
                    params.put("animal_id", _animal_id);
                    return params;
                }
            };

            AppSingleton.getInstance(this)
                    .addToRequestQueue(stringRequest);
        } else {
            showDialog();
        }
    }

    /**
     * On success the collect button is disabled as well as the pulse stopped, which keeps both
     * receivers from restarting it, and changed is set for onBackPressed. The sound player
     * releases itself when playback completes.
     */
    private Response.Listener<String> collectListener = response -> {
        Log.i("VOLLEY", "response: " + response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String result = jsonObject.optString("result");

        if (result.equalsIgnoreCase("success")) {
            showMessageDialog(AnimalDetailsActivity1.this.getString(R.string.thanks));

            stopPulse();

            detailBt3.setEnabled(false);
            detailBt3.setText(getString(R.string.already_collect));
            changed = true;
            MediaPlayer player = MediaPlayer.create(AnimalDetailsActivity1.this, R.raw.collected_1);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } else {
            // Any result other than "success", including a missing one, counts as a failure.
            Toast.makeText(AnimalDetailsActivity1.this, "Failed to collect", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Called from onPurchasesUpdated after a purchase completes; duration is the 1 or 6 chosen in
     * the adopt dialog, sent as text.
     */
    private void adoptAnimal(String _animal_id, int duration) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, APIEndpoint.ADOPT_ANIMAL, adoptListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("visitor_id", AppSingleton.getInstance(AnimalDetailsActivity1.this).getUserID());
                params.put("animal_id", _animal_id);
                params.put("duration", String.valueOf(duration));
                return params;
            }
        };

        AppSingleton.getInstance(this)
                .addToRequestQueue(stringRequest);
    }

    /**
     * Shows the server's message in either case; only a success swaps the adopt button for the
     * updates button, matching what detailsListener does for an already adopted animal.
     */
    private Response.Listener<String> adoptListener = response -> {
        Log.i("VOLLEY", "response: " + response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        String result = jsonObject.optString("result");
        String message = jsonObject.optString("message");

        if (result.equalsIgnoreCase("success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            detailBt2.setEnabled(false);
            detailBt2.setVisibility(View.GONE);
            detailBt4.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    };

    private void reportAnimal(String _animal_id) {

        // A visitor who is not logged in is reported with an empty visitor_id.
        String userId = AppSingleton.getInstance(this).isUserLoggedIn() ? AppSingleton.getInstance(this).getUserID() : "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("visitor_id", userId);
            jsonObject.put("animal_id", _animal_id);
            jsonObject.put("flag", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/public/api/CantSeeAnimal", reportListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("visitor_id", userId);
                params.put("animal_id", _animal_id);
                // The flag goes as the text "1", as form fields are strings.
                params.put("flag", "1");
                return params;
            }
        };

        AppSingleton.getInstance(this)
                .addToRequestQueue(stringRequest);
    }

    /**
     * Only a success is answered with a dialog; any other result is logged and nothing else
     * happens.
     */
    private Response.Listener<String> reportListener = response -> {
        Log.i("VOLLEY", "response: " + response);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String result = jsonObject.optString("result");
        String message = jsonObject.optString("message");
        if (result.equalsIgnoreCase("success")) {
            showMessageDialog(getString(R.string.cannot_find));
        }
    };

    /**
     * After a collect, returns RESULT_OK with the animal id and the user's last known coordinates
     * so the caller can refresh; otherwise returns RESULT_CANCELED with an empty intent.
     */
    @Override
    public void onBackPressed() {

        if (changed) {
            Intent intent = new Intent();
            intent.putExtra("changed", changed);
            intent.putExtra("id", animalID);
            intent.putExtra("LAT", userLocation.getLatitude());
            intent.putExtra("LNG", userLocation.getLongitude());
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            super.onBackPressed();
        }
    }

    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity1.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (di, i) -> di.dismiss());
        builder.create().show();
    }

    /**
     * Uses the name and image fields that detailsListener set, so the dialog shows them only once
     * the details have arrived. The two buy buttons start a subscription for duration 1 or 6; the
     * third only closes the dialog.
     */
    @SuppressLint("InflateParams")
    private void showAdoptDialog(String _animal_name, String _animal_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity1.this);
        LayoutInflater inflater = LayoutInflater.from(AnimalDetailsActivity1.this);

        final View view = inflater.inflate(R.layout.dialog_adopt, null);
        builder.setView(view);

        AlertDialog dialog = builder.create();

        Button adoptBt1 = view.findViewById(R.id.adoptBt1);
        Button adoptBt2 = view.findViewById(R.id.adoptBt2);
        Button adoptBt3 = view.findViewById(R.id.adoptBt3);

        ImageView adoptIV1 = view.findViewById(R.id.adoptIV1);

        TextView adoptTV1 = view.findViewById(R.id.adoptTV1);
        adoptTV1.setText(name);

        Glide.with(AnimalDetailsActivity1.this).load(image)
                .apply(RequestOptions.circleCropTransform())
                .into(adoptIV1);

        adoptBt1.setOnClickListener(view1 -> subscribeAnimal(_animal_id, 1));

        adoptBt2.setOnClickListener(view12 -> subscribeAnimal(_animal_id, 6));

        adoptBt3.setOnClickListener(view13 -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Compares the straight-line distance between the two locations with DISTANCE. Example: 20 m
     * gives true, 40 m gives false.
     */
    private boolean isWithinDistance() {
        if (userLocation != null) {

            Log.i("LOC", "animal Lat : " + animalLocation.getLatitude());
            Log.i("LOC", "animal Lat : " + animalLocation.getLongitude());

            float distanceInMeters = animalLocation.distanceTo(userLocation);
            Log.i("DISTANCE", "distance : " + distanceInMeters);

            if (distanceInMeters <= DISTANCE) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shown by collectAnimal when the user is farther than DISTANCE from the animal.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnimalDetailsActivity1.this);
        builder.setMessage("You need to be closer to the animal to collect");
        builder.setPositiveButton("OK", (di, i) -> di.dismiss());
        builder.create().show();
    }

    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            // A broadcast on the same action without coordinates (the pedometer's steps) keeps
            // the user where the last fix put them.
            double lat = bundle.getDouble("LAT", userLocation.getLatitude());
            double lng = bundle.getDouble("LNG", userLocation.getLongitude());

            LatLng latLng = new LatLng(lat, lng);
            Log.i("LOC", "Location : " + lat + ", " + lng);

            // Updates the shared userLocation that isWithinDistance and onBackPressed read.
            userLocation.setLatitude(lat);
            userLocation.setLongitude(lng);

            // A collected animal's button is disabled and does not pulse.
            if (isWithinDistance() && detailBt3.isEnabled()) {
                Log.i("DISTANCE", "isWithinDistance");
                startPulse();
            } else {
                Log.i("DISTANCE", "outside distance");
                stopPulse();
            }
        }
    };

    /**
     * Reacts only to intents carrying a Geo extra: the pulse starts when the Geo is this animal,
     * it reports being within proximity, and the collect button is still enabled; a Geo for any
     * other animal stops it. As both receivers handle the same broadcast, either may start or stop
     * the pulse.
     */
    BroadcastReceiver proximityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Geo geo = (Geo) intent.getSerializableExtra("GEO");

                if (geo != null) {
                    if (geo.getId().equalsIgnoreCase(animalID) && geo.isWithinProxy() && detailBt3.isEnabled()) {
                        Log.i("DISTANCE", "isWithinProxy");
                        startPulse();
                    } else {
                        Log.i("DISTANCE", "outside proxy");
                        stopPulse();
                    }
                }
            }
        }
    };

    // Pulses the collect button while the animal is near
    private void startPulse() {

        // The animator runs from the button's current scale to 1.14 in 310 ms and then back,
        // repeating forever, so one full grow-and-shrink takes 620 ms.
        final float pulseSize = 1.14f;

        // Only one pulse runs, so stopPulse always cancels the one that is running.
        stopPulse();

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", pulseSize);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", pulseSize);
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(detailBt3, scaleX, scaleY);

        scaleDown.setDuration(310);

        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        scaleDown.start();
    }

    /**
     * Does nothing before the first startPulse, when no animator exists yet.
     */
    private void stopPulse() {
        if (scaleDown != null) {
            scaleDown.cancel();
        }
    }

    /**
     * Replaced by each subscribeAnimal call, so purchase always uses the client from the latest
     * dialog choice.
     */
    private BillingClient billingClient;

    /**
     * Stores the chosen animal and duration in animalSubscribe for onPurchasesUpdated, then
     * connects to billing. When setup succeeds, duration 1 picks "adopt_one_" plus the id and any
     * other value "adopt_six_"; for id "12" and duration 6 that is "adopt_six_12". Other setup
     * results start no purchase.
     */
    void subscribeAnimal(String animalID, int duration) {

        animalSubscribe = new AnimalSubscribe(animalID, duration);

        billingClient = BillingClient.newBuilder(AnimalDetailsActivity1.this).setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    String sku;
                    if (duration == 1) {
                        sku = "adopt_one_" + animalID;
                    } else {
                        sku = "adopt_six_" + animalID;
                    }
                    purchase(sku);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Each purchase in the list sends its own adopt request using the stored animalSubscribe; a
     * user cancel shows a toast, and every other result code is ignored.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Toast.makeText(this, "Subscription successful", Toast.LENGTH_SHORT).show();
                Log.d("PURCHASE", "Order ID: " + purchase.getOrderId());
                Log.d("PURCHASE", "SKU: " + purchase.getSku());
                Log.d("PURCHASE", "Time: " + purchase.getPurchaseTime());

                adoptAnimal(animalSubscribe.getId(), animalSubscribe.getDuration());
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Toast.makeText(this, "Subscription cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a subscription purchase for the SKU and shows the raw response code returned by the
     * launch as a toast.
     */
    private void purchase(String sku) {

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        int response = billingClient.launchBillingFlow(AnimalDetailsActivity1.this, params);

        Toast.makeText(this, "" + response, Toast.LENGTH_SHORT).show();
    }
}
