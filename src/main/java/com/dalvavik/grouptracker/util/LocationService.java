/*
 * Runs as a started service that requests GPS fixes and handles each one twice: it asks the server
 * for animal positions and broadcasts the fix with the nearest animal, and it posts the fix for a
 * signed-in user. Both requests go through AppSingleton's shared Volley queue, so replies arrive
 * on the main thread and neither request waits for the other. Updates begin in onStartCommand and
 * end in onDestroy.
 */
package com.dalvavik.grouptracker.util;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalvavik.grouptracker.model.Geo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the device's GPS position while the user has groups: each fix is broadcast with the
 * nearest animal's proximity, and a signed-in user's fix is sent to the server.
 */
public class LocationService extends Service
{
    /**
     * The action of every broadcast sent here; PedometerService sends step counts under the same
     * string, so one receiver can hear both.
     */
    public static final String ACTION = "com.dalvavik.grouptracker.ui.activities";
    /**
     * With at least 5000 ms between fixes and a minimum move of 0 m, updates are paced by time
     * alone.
     */
    private static final long TIME_IN_MILLI = 5000;
    private static final float DISTANCE_IN_METRES = 0;

    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            checkNearestAnimal(location);
            updateUserLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }

        @Override
        public void onProviderEnabled(String provider)
        {
        }

        @Override
        public void onProviderDisabled(String provider)
        {
        }
    };

    /**
     * Concatenating with "" turns a null message into the text "null" before it is logged.
     */
    private final Response.ErrorListener errorListener = error -> Log.e("VOLLEY", "" + error.getMessage());

    @Override
    public void onCreate()
    {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Asking again with the same listener replaces the earlier request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            // Without the fine location permission no updates are requested, yet the service keeps
            // running and sends nothing.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    TIME_IN_MILLI, DISTANCE_IN_METRES, locationListener);
        }

        // START_STICKY asks the system to recreate the service if it is killed, which calls
        // onStartCommand and requests updates again.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void checkNearestAnimal(final Location location)
    {
        // The error path still broadcasts the position without a GEO extra, so receivers get every
        // fix even when the server fails.
        StringRequest request = new StringRequest(Request.Method.GET, APIEndpoint.GEOFENCE_ANIMAL,
                response -> broadcast(location, nearestAnimal(location, response)),
                error ->
                {
                    errorListener.onErrorResponse(error);
                    broadcast(location, null);
                });

        AppSingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returns the animal nearest to the fix, within proxy when no farther than the RADIUS setting
     * (metres); null when the reply holds no animal.
     */
    private Geo nearestAnimal(Location location, String response)
    {
        JSONArray data;
        try
        {
            // A reply that is not JSON returns null; a JSON reply without a "data" array leaves
            // data null, the loop runs zero times, and null is returned as well.
            data = new JSONObject(response).optJSONArray("data");
        }
        catch (JSONException e)
        {
            return null;
        }

        String nearestID = null;
        float nearest = Float.MAX_VALUE;
        float[] distance = new float[1];

        for (int i = 0; data != null && i < data.length(); i++)
        {
            JSONObject animal = data.optJSONObject(i);
            // distanceBetween writes the metres into distance[0], and the one array is reused for
            // every animal.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    animal.optDouble("latitude"), animal.optDouble("longitude"), distance);

            // Strict less-than keeps the earlier animal on a tie. Animals at 20 m and 50 m with
            // RADIUS 35 give the 20 m animal's id and true; at 40 m and 50 m, the 40 m id and
            // false.
            if (distance[0] < nearest)
            {
                nearest = distance[0];
                nearestID = animal.optString("id");
            }
        }

        if (nearestID == null)
        {
            return null;
        }

        int radius = PreferenceManager.getDefaultSharedPreferences(this).getInt("RADIUS", 35);
        return new Geo(nearestID, nearest <= radius);
    }

    private void broadcast(Location location, Geo geo)
    {
        Intent intent = new Intent(ACTION);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("LAT", location.getLatitude());
        intent.putExtra("LNG", location.getLongitude());

        // GEO is left out when no animal was found or the request failed, so receivers must handle
        // its absence.
        if (geo != null)
        {
            intent.putExtra("GEO", geo);
        }

        sendBroadcast(intent);
    }

    private void updateUserLocation(final Location location)
    {
        // A user counts as signed in when USERID is anything but "-1"; otherwise no position is
        // sent.
        if (!AppSingleton.getInstance(this).isUserLoggedIn())
        {
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, APIEndpoint.UPDATE_USER_LOCATION,
                response -> Log.i("VOLLEY", "response: " + response), errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the form body, so the user ID is read at
                // send time; coordinates use Double's text form, such as 2.2774.
                Map<String, String> params = new HashMap<>();
                params.put("visitor_id", AppSingleton.getInstance(LocationService.this).getUserID());
                params.put("latitude", String.valueOf(location.getLatitude()));
                params.put("longitude", String.valueOf(location.getLongitude()));
                return params;
            }
        };

        AppSingleton.getInstance(this).addToRequestQueue(request);
    }
}
