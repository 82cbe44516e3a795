/*
 * Shows a group's members as map markers and as a list, and keeps both current by polling a
 * group-details endpoint. The launching intent supplies the group name, ID and admin flag.
 * onCreate sets up the list and asks for the map asynchronously; onMapReady then sets up the
 * camera and starts a Timer that calls getGroupInfo every TIME_TO_CHECK_MEMBER ms. Each response
 * rebuilds memberList, the RecyclerView adapter and the markers list, in the same member order, so
 * marker index i and list position i stand for the same member. onPause stops polling and onResume
 * restarts it only for admins.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Member;
import com.dalvavik.grouptracker.ui.adapters.MemberRVAdapter;
import com.dalvavik.grouptracker.util.AppSingleton;
import com.dalvavik.grouptracker.util.BitmapIcon;
import com.dalvavik.grouptracker.util.CustomMapTileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polling starts in onMapReady, so no group data is fetched until the map has loaded.
 */
public class GroupActivity4 extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Read from the "ID" extra and appended to the request path on every poll.
     */
    private String groupID;
    private boolean isAdmin = false;
    /**
     * Request code sent with every location permission request made by checkLocationPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Overwritten from each member in a successful response; it keeps its initial value until a
     * response with at least one member has been parsed.
     */
    private String groupCode = "";
    private static final String VOLLEY_TAG = "VOLLEY";
    private static final float DISTANCE_IN_METRES = 15.0F;
    private static final int TIME_IN_MILLI = 5000;
    /**
     * Period in milliseconds for every Timer schedule, always with a zero initial delay.
     */
    private static final int TIME_TO_CHECK_MEMBER = 5000;

    /**
     * onMapReady cancels this Timer and replaces both it and the task before scheduling, so a
     * Timer object exists for the null checks in onResume and onPause.
     */
    Timer timer = new Timer();
    TimerTask pollTask = new TimerTask() {
        public void run() {
            // Runs on the Timer's background thread, but getGroupInfo only enqueues a Volley
            // request, and Volley delivers its listeners on the main thread, where the views and
            // map are touched.
            getGroupInfo(groupID);
        }
    };
    GoogleMap mMap;
    RecyclerView group3RV1;
    LocationManager locationManager;
    LatLng currentLocation;
    /**
     * Both lists are replaced on every response; markers stays null until the first one, which the
     * marker click listener checks for.
     */
    List<Member> memberList;
    List<Marker> markers;
    Marker marker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null for an intent without extras, so the launcher must always supply
        // NAME, ID and ADMIN.
        Bundle bundle = this.getIntent().getExtras();
        String groupName = bundle.getString("NAME");
        groupID = bundle.getString("ID");
        isAdmin = bundle.getBoolean("ADMIN");

        setContentView(R.layout.activity_group_4);

        NavigationView navigationView = findViewById(R.id.mainNV);
        group3RV1 = findViewById(R.id.group3RV1);
        Toolbar toolbar = findViewById(R.id.mainTB);
        LinearLayout linearLayout = findViewById(R.id.group4LL1);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        memberList = new ArrayList<>();
        toolbar.setLogo(R.drawable.ic_groups_white);
        setSupportActionBar(toolbar);
        setTitle(groupName);

        // Window transitions need API 21; the fade excludes the system bars and the app bar, so
        // only the content fades.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            fade.excludeTarget(R.id.appbar, true);
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
            appBarLayout.setTransitionName("APPBAR2");
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        group3RV1.setLayoutManager(linearLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(group3RV1.getContext(), DividerItemDecoration.VERTICAL);
        group3RV1.addItemDecoration(dividerItemDecoration);
        group3RV1.setItemAnimator(new SlideInUpAnimator());

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back on the main thread once the map exists, and every use of mMap
        // depends on that.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Tiles come from the app's assets through CustomMapTileProvider; mMap.clear() removes
        // overlays, so the response listener adds this again after clearing.
        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(getResources().getAssets())));
        LatLngBounds bounds;
        // The camera target is kept inside this box, and zoom is limited to 16 to 22 below; rotate
        // and tilt gestures are off, so the bearing of 130 stays as set.
        bounds = new LatLngBounds(
                new LatLng(2.266800, 102.291377), new LatLng(2.286867, 102.308034));
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(2.277394, 102.301165))
                .bearing(130)
                .zoom(17)
                .build();

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.setMaxZoomPreference(22);
        mMap.setMinZoomPreference(16);
        mMap.setLatLngBoundsForCameraTarget(bounds);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Tags are member IDs set in showMemberLocation, and markers follows memberList order, so
        // the matching index is also the adapter position. With duplicate IDs the last match wins.
        // Returning false keeps the map's default click behaviour.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markers != null) {
                    for (int i = 0; i < markers.size(); i++) {
                        if (String.valueOf(marker.getTag()).equalsIgnoreCase(String.valueOf(markers.get(i).getTag()))) {
                            group3RV1.scrollToPosition(i);
                        }
                    }
                }

                return false;
            }
        });

        // A cancelled Timer accepts no further tasks, so a new Timer and a new task are needed;
        // cancelling first stops any earlier timer.
        timer.cancel();
        timer = new Timer();

        pollTask = new TimerTask() {
            public void run() {
                getGroupInfo(groupID);
            }
        };

        // Zero delay makes the first fetch happen at once, then one every 5000 ms.
        timer.schedule(pollTask, 0L, TIME_TO_CHECK_MEMBER);

        checkLocationPermission();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start onResume runs before onMapReady, and no timer starts here until the map
        // is ready, as the response listener draws on it; onMapReady starts the first one. After a
        // pause, a new Timer is needed because onPause cancelled the old one; only admins get one
        // here.
        if (timer != null && mMap != null) {
            Bundle bundle = this.getIntent().getExtras();
            isAdmin = bundle.getBoolean("ADMIN");
            if (isAdmin) {
                timer = new Timer();

                pollTask = new TimerTask() {
                    public void run() {
                        getGroupInfo(groupID);
                    }
                };

                timer.schedule(pollTask, 0L, TIME_TO_CHECK_MEMBER);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            // cancel stops future runs; purge then drops the cancelled tasks from the timer's
            // queue.
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_group_2, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Home closes this screen; action_back_home with FLAG_ACTIVITY_CLEAR_TOP returns to an
            // existing MainActivity and removes the activities above it.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_back_home:
                startActivity(new Intent(GroupActivity4.this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            case R.id.action_group_share:
                // Shares the code from the most recent parsed response.
                shareCode(groupCode);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a GET request from the group ID and puts it on the request queue shared through
     * AppSingleton; results arrive at the two listener fields below.
     */
    private void getGroupInfo(String groupID) {
        final String url = "https://tracker.example/public/api/GroupDetails/" + groupID;

        final StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                groupLocationListener, updateLocationErrorListener);

        AppSingleton.getInstance(GroupActivity4.this).addToRequestQueue(request);
    }

    com.android.volley.Response.ErrorListener updateLocationErrorListener =
            new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A VolleyError may carry no message, so a fixed text is used. A toast is
                    // shown for each failed poll, up to once per period.
                    String errorMessage = error.getMessage() == null ? "Error" : error.getMessage();
                    Log.e(VOLLEY_TAG, errorMessage);
                    Toast.makeText(GroupActivity4.this,
                            errorMessage, Toast.LENGTH_SHORT).show();
                }
            };

    com.android.volley.Response.Listener<String> groupLocationListener =
            new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // State is reset before parsing, so an unparsable or non-success response
                    // leaves no members and no markers on the map. The adapter is built with the
                    // same list object the loop fills.
                    memberList = new ArrayList<>();
                    mMap.clear();
                    mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(getResources().getAssets())));
                    markers = new ArrayList<>();
                    group3RV1.setAdapter(new MemberRVAdapter(GroupActivity4.this,
                            Glide.with(GroupActivity4.this), memberList));
                    Log.i(VOLLEY_TAG, "response:" + response);

                    try {
                        Member member;
                        String result, baseUrl;
                        JSONArray dataArray;
                        JSONObject rootObject, dataObject;

                        rootObject = new JSONObject(response);
                        // Member data is read only when "result" equals "success", ignoring case.
                        result = rootObject.optString("result");

                        if (result.equalsIgnoreCase("success")) {
                            baseUrl = rootObject.optString("url");
                            // getJSONArray throws when "data" is missing, which the catch below
                            // takes as an unparsable response.
                            dataArray = rootObject.getJSONArray("data");

                            for (int i = 0, size = dataArray.length(); i < size; i++) {
                                member = new Member();
                                dataObject = dataArray.optJSONObject(i);

                                member.setId(dataObject.optString("member_id"));
                                member.setName(dataObject.optString("member_name"));
                                // optDouble yields NaN when a coordinate is missing.
                                member.setLatitude(dataObject.optDouble("latitude"));
                                member.setLongitude(dataObject.optDouble("longitude"));
                                // The marker image URL is the response's base "url" followed by
                                // the member's "group_marker" path.
                                member.setMarkerURL(baseUrl + dataObject.optString("group_marker"));
                                member.setGender(dataObject.optString("gender"));
                                member.setEmail(dataObject.optString("email"));

                                // getString throws JSONException when group_code is missing, which
                                // ends the loop: if the third of five members lacks it, only the
                                // first two reach memberList, because add comes after this call.
                                // Each member overwrites groupCode, so the last one wins.
                                groupCode = dataObject.getString("group_code");
                                memberList.add(member);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Called even after a parse failure, with whatever members were added before
                    // it.
                    showMemberLocation(memberList);
                }
            };

    /**
     * Returns true only when fine location is already granted. Otherwise it asks, first through a
     * rationale dialog if the system advises one, and returns false at once; the user's answer
     * arrives later with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("LOCATION PERMISSION")
                        .setMessage("Give this app access to your location?")
                        .setPositiveButton("OK", (dialog, which) -> ActivityCompat.requestPermissions(GroupActivity4.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION))
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds one marker per member, tagged with the member ID, in memberList order so index lookups
     * in the click listener and goToMarker line up. The signed-in user's marker, found by
     * comparing IDs with AppSingleton's user ID ignoring case, is titled "Your Location"; the
     * others show the member name.
     */
    private void showMemberLocation(List<Member> memberList) {
        LatLng latLng;
        BitmapDescriptor bitmapDescriptor;
        Marker marker;
        double latitude, longitude;

        for (int i = 0, size = memberList.size(); i < size; i++) {
            latLng = new LatLng(memberList.get(i).getLatitude(), memberList.get(i).getLongitude());
            Log.i("IMAGE", "url: " + memberList.get(i).getMarkerURL());
            if (memberList.get(i).getId().equalsIgnoreCase(
                    AppSingleton.getInstance(GroupActivity4.this).getUserID())) {
                bitmapDescriptor = BitmapIcon.bitmapDescriptorFromVector(GroupActivity4.this, R.drawable.ic_position_1);
                marker = mMap.addMarker(new MarkerOptions().position(latLng).title("Your Location"));
                marker.setTag(memberList.get(i).getId());

                markers.add(marker);
            } else {
                bitmapDescriptor = BitmapIcon.bitmapDescriptorFromVector(GroupActivity4.this, R.drawable.ic_position_1);
                marker = mMap.addMarker(new MarkerOptions().position(latLng).title(memberList.get(i).getName()));
                marker.setTag(memberList.get(i).getId());

                markers.add(marker);
            }
        }

        // With no markers, build() throws IllegalStateException, which the catch below absorbs.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker m : markers) {
            builder.include(m.getPosition());
        }

        try {
            LatLngBounds bounds = builder.build();

            latitude = bounds.getCenter().latitude;
            longitude = bounds.getCenter().longitude;

            CameraPosition cameraPosition = CameraPosition.builder().target(new LatLng(latitude, longitude))
                    .bearing(130)
                    .zoom(mMap.getCameraPosition().zoom)
                    .build();

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // do nothing
        }
    }

    /**
     * Opens the system chooser with a plain-text message that ends in the group code.
     */
    void shareCode(String code) {
        String shareBody = "Come join my group at ZoogleLand: " + code;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share Group Code"));
    }

    /**
     * Index is a list position, which matches the marker order; markers must be set and the index
     * in range, or get throws.
     */
    public void goToMarker(int index) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(markers.get(index).getPosition());
        mMap.animateCamera(cameraUpdate);
    }
}
