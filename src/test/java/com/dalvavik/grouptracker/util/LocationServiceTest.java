/*
 * Drives LocationService with simulated GPS locations and checks their effects: GEO extras
 * broadcast by the service, a pulsing collect button on an animal screen, the radius setting
 * deciding proximity, and a member's position appearing on another member's group map. The service
 * is built once per test and reused, geos reads every broadcast sent so far, and tearDown takes
 * down the screen before the service.
 */
package com.dalvavik.grouptracker.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.model.Geo;
import com.dalvavik.grouptracker.ui.activities.AnimalDetailsActivity1;
import com.dalvavik.grouptracker.ui.activities.GroupActivity4;
import com.dalvavik.grouptracker.ui.activities.GroupActivity4Test;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first call to the location helper and destroyed in tearDown; it stays null in a
     * test that sends no location.
     */
    private ServiceController<LocationService> service;
    private ActivityController<?> screen;

    @Before
    public void setUp() {
        // Granting fine location first lets the service request GPS updates without a permission
        // failure.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        TestHost.stop();
    }

    /** Starts the service as the groups screen does and lets the GPS report one fix. */
    private void fix(double latitude, double longitude, long time) {
        if (service == null) {
            // Created and started only once, so every location in a test reaches the same service
            // instance.
            service = Robolectric.buildService(LocationService.class).create().startCommand(0, 0);
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        // The location time is in milliseconds and elapsed realtime is in nanoseconds, so 10000 ms
        // becomes 10,000,000,000 ns.
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf((LocationManager) service.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Geo> geos() {
        List<Geo> geos = new ArrayList<>();
        // Broadcast intents are kept in send order, so geos().get(1) is the result for the second
        // location. Intents without GEO, such as the STEPS one, are skipped.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("GEO")) {
                geos.add((Geo) intent.getSerializableExtra("GEO"));
            }
        }
        return geos;
    }

    /** Runs ten frames; frames run only as the clock moves, so a pulse shows midway. */
    private static void frames() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** True when the scale moves from one frame to the next. */
    private static boolean pulsing(View view) {
        float scale = view.getScaleX();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (view.getScaleX() != scale) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fixAtAnimalMakesItsCollectButtonPulse() throws Exception {
        TestHost.start("1");
        Intent intent = new Intent(app, AnimalDetailsActivity1.class).putExtra("ANIMALID", "131");
        screen = Robolectric.buildActivity(AnimalDetailsActivity1.class, intent).setup();
        // With the choreographer paused, animation frames wait for the clock, so the frames and
        // pulsing helpers decide how far the animation runs.
        ShadowChoreographer.setPaused(true);
        TextView name = (TextView) screen.get().findViewById(R.id.detail1TV4);
        TestHost.waitFor(() -> name.getText().length() > 0);
        View collect = screen.get().findViewById(R.id.detailBt3);
        frames();
        assertEquals(1f, collect.getScaleX(), 0f);

        fix(2.2774, 102.3012, 0);
        TestHost.waitFor(() -> geos().size() == 1);
        frames();
        // After a location at the animal, the button has grown past scale 1 and is still changing.
        assertTrue(collect.getScaleX() > 1f);
        assertTrue(pulsing(collect));

        fix(2.2800, 102.3000, 10000);
        TestHost.waitFor(() -> geos().size() == 2);
        // A location away from the animal stops the pulse; pulsing returns false when five frames
        // bring no change in scale.
        assertFalse(pulsing(collect));

        // the pedometer's steps come on the same action, without coordinates
        fix(2.2774, 102.3012, 20000);
        TestHost.waitFor(() -> geos().size() == 3);
        app.sendBroadcast(new Intent(LocationService.ACTION).putExtra("STEPS", 12));
        shadowOf(Looper.getMainLooper()).idle();
        // The STEPS broadcast, which has no GEO extra, must not clear the pulse started by the
        // third location at the animal.
        assertTrue(pulsing(collect));
    }

    @Test
    public void radiusSettingWidensTheProximity() throws Exception {
        TestHost.start("-1");
        // about 100 m north of the tiger (131), the nearest animal
        fix(2.2783, 102.3012, 0);
        TestHost.waitFor(() -> geos().size() == 1);
        assertEquals("131", geos().get(0).getId());
        // 0.0009 degrees of latitude is about 100 m, since one degree is about 111 km. The default
        // radius leaves that distance outside, while a 200 m radius takes it in.
        assertFalse(geos().get(0).isWithinProxy());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("RADIUS", 200).commit();
        fix(2.2783, 102.3012, 10000);
        TestHost.waitFor(() -> geos().size() == 2);
        assertTrue(geos().get(1).isWithinProxy());
    }

    @Test
    public void memberPositionShowsOnAnotherMembersGroupMap() throws Exception {
        TestHost.start("2");
        fix(2.2800, 102.3000, 0);
        // The position is sent under user "2"; waiting for the VOLLEY log line ensures the request
        // has finished before the test changes users.
        TestHost.waitFor(() -> ShadowLog.getLogsForTag("VOLLEY").stream()
                .anyMatch(log -> log.msg.contains("Position updated")));

        // Switching to user "1" and opening the group screen shows the map as another member sees
        // it; the marker at index 1 is checked against the sent position.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("USERID", "1").commit();
        screen = GroupActivity4Test.openFamilyTrip();
        LatLng bob = GroupActivity4Test.map((GroupActivity4) screen.get())
                .getMarkers().get(1).getPosition();
        assertEquals(2.2800, bob.latitude, 1e-9);
        assertEquals(102.3000, bob.longitude, 1e-9);
    }
}
