/*
 * Drives the app from launch to the main screen under Robolectric and prints what that screen
 * shows. It signs nobody in, ends the splash video by hand, builds MainActivity from the intent
 * the splash started, and waits until the map has markers. It then prints the toolbar title, each
 * laid-out feature row and each marker, and TestHost.stop runs even if a step fails.
 */
package com.dalvavik.grouptracker;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvavik.grouptracker.ui.activities.MainActivity;
import com.dalvavik.grouptracker.ui.activities.SplashActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stub API server on a free loopback port, SERVER pointed at it, the
 * launcher's SplashActivity until its intro ends, then the MainActivity it opens, printed.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.start("-1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            VideoView video = (VideoView) splash.findViewById(R.id.splashVV);
            // Firing the video's completion listener ends the intro at once, which makes the
            // splash start the next activity.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Intro ended; started " + next.getComponent().getShortClassName());

            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
            // Markers appear only after server replies are delivered on the main looper, which
            // waitFor keeps running for up to ten seconds.
            TestHost.waitFor(() -> fragment.getMap() != null && !fragment.getMap().getMarkers().isEmpty());
            GoogleMap map = fragment.getMap();

            System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
            RecyclerView features = (RecyclerView) main.findViewById(R.id.mainRV1);
            // getChildCount counts only rows the RecyclerView has laid out, so rows off screen are
            // not printed; the tall screen qualifier leaves room for more.
            for (int i = 0; i < features.getChildCount(); i++) {
                System.out.println("Feature: " + ((TextView) features.getChildAt(i).findViewById(R.id.featureTV1)).getText());
            }
            for (Marker marker : map.getMarkers()) {
                System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            }
        } finally {
            TestHost.stop();
        }
    }
}
