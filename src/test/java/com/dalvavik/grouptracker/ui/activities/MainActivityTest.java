/*
 * Exercises the home screen. Setup must schedule an alarm, and each of the nine feature entries
 * must open its screen. The map must carry a tile overlay and six place markers whose info windows
 * open a quick-view dialog. The places dialog must open an animal with the user's location and,
 * once that animal is collected, mark its row. startMap waits for the map fragment to report all
 * six markers before a test uses the map.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.model.Place;
import com.dalvavik.grouptracker.ui.adapters.DialogRVAdapter;
import com.dalvavik.grouptracker.ui.fragments.DetailDialogFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    private GoogleMap startMap(MainActivity activity) throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // Polls because the map and its markers appear after setup returns.
        TestHost.waitFor(() -> fragment.getMap() != null && fragment.getMap().getMarkers().size() == 6);
        return fragment.getMap();
    }

    @Test
    public void everyFeatureOpensItsScreen() throws Exception {
        Context context = TestHost.start("-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting the screen up schedules at least one alarm.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        RecyclerView features = (RecyclerView) activity.findViewById(R.id.mainRV1);
        Class<?>[] screens = {CollectionActivity.class, GroupActivity3.class, TicketActivity.class,
                ShowtimeActivity.class, TestPedometerActivity.class, ZooNewsActivity.class,
                AboutActivity.class, PremiumActivity.class};
        // Nine entries: the first eight start the listed activities and the ninth opens the
        // privacy link through ACTION_VIEW.
        assertEquals(9, features.getChildCount());
        for (int i = 0; i < 9; i++) {
            features.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.featureCL1).performClick();
            // Idles so the click's posted work, including any finish call, has run before reading
            // the started intent.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (i < 8) {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals(activity.getString(R.string.privacy_url), next.getDataString());
            }
            // The home screen finishes only from entry 7 (PremiumActivity) on; isFinishing stays
            // true for entry 8 as well.
            assertEquals(i >= 7, activity.isFinishing());
        }
    }

    @Test
    public void markerInfoWindowOpensQuickView() throws Exception {
        TestHost.start("-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap map = startMap(activity);
        TileProvider tiles = map.getTileOverlays().get(0).getTileProvider();
        // The tile provider serves a 256-pixel tile at x 102782, y 64706, zoom 17, but returns
        // NO_TILE for tile 0,0 at the same zoom. Tiles are therefore only served for some
        // coordinates.
        assertEquals(256, tiles.getTile(102782, 64706, 17).width);
        assertSame(TileProvider.NO_TILE, tiles.getTile(0, 0, 17));

        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            // Each marker carries its Place as its tag, and both the title and the info window
            // name come from that place's name.
            Place place = (Place) marker.getTag();
            assertEquals(place.getName(), marker.getTitle());
            titles.add(marker.getTitle());
            map.clickMarker(marker);
            TextView name = (TextView) marker.getInfoWindowView().findViewById(R.id.infoTV1);
            assertEquals(place.getName(), name.getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("Harimau Malaya", "Gajah", "Orang Utan", "Tapir",
                "Enggang", "Buaya")), titles);

        // Markers 1 and 5 open the quick view through their info windows.
        for (int i : new int[]{1, 5}) {
            map.clickMarker(map.getMarkers().get(i));
            map.clickInfoWindow(map.getMarkers().get(i));
            shadowOf(Looper.getMainLooper()).idle();
            DetailDialogFragment quick = (DetailDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DETAIL");
            TextView description = (TextView) quick.getView().findViewById(R.id.detailTV);
            // The description fills after the dialog appears, so the test waits until it is
            // non-empty.
            TestHost.waitFor(() -> description.length() > 0);
            assertEquals(i == 1 ? "The largest land animal in Asia." : "The largest living reptile.",
                    description.getText().toString());
            // Closes the quick view and idles so it is gone before the next marker opens one under
            // the same "DETAIL" tag.
            quick.getView().findViewById(R.id.detailIB1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void placeInListOpensAnimalWithLocation() throws Exception {
        Context context = TestHost.start("1");
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("SERVER", null);
        // Records one collection for visitor 1 straight on the server named in the SERVER
        // preference before the screen opens, so exactly one place row starts marked collected.
        HttpURLConnection post = (HttpURLConnection) new URL(server + "/public/api/CollectAnimals").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("visitor_id=1&animal_id=131".getBytes());
        assertEquals(200, post.getResponseCode());

        // Grants fine location and feeds a GPS fix, so the screen has a position to send as
        // USERLAT and USERLNG.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(2.2790);
        location.setLongitude(102.3040);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        startMap(activity);
        shadowOf(activity).clickMenuItem(R.id.action_places);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.dialogRV1);
        assertEquals(6, list.getAdapter().getItemCount());

        for (int i = 0; i < 6; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String name = ((TextView) row.findViewById(R.id.infoTV1)).getText().toString();
            // Only the row of the animal collected above shows infoIV2; the other five keep it
            // INVISIBLE.
            assertEquals(name.equals("Harimau Malaya") ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.infoIV2).getVisibility());
        }
        // Row 3 (the tapir, checked at the end) opens the details screen with that place's id and
        // the simulated position.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.infoCL).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnimalDetailsActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals(((DialogRVAdapter) list.getAdapter()).getPlaces().get(3).getId(), next.getStringExtra("ANIMALID"));
        assertEquals(2.2790, next.getDoubleExtra("USERLAT", 0), 1e-9);
        assertEquals(102.3040, next.getDoubleExtra("USERLNG", 0), 1e-9);

        // Collect the tapir there, come back, and its row shows it collected
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AnimalDetailsActivity1 details = Robolectric.buildActivity(AnimalDetailsActivity1.class, next).setup().get();
        RecyclerView facts = (RecyclerView) details.findViewById(R.id.detail1RV1);
        // Waits for all nine facts; the collect button is pressed only after they load.
        TestHost.waitFor(() -> facts.getAdapter().getItemCount() == 9);
        details.findViewById(R.id.detailBt3).performClick();
        // The button disables once the collection has gone through.
        TestHost.waitFor(() -> !details.findViewById(R.id.detailBt3).isEnabled());
        details.onBackPressed();
        // Hands the details screen's result code and intent to the home screen by hand, since the
        // two controllers are separate.
        shadowOf(activity).receiveResult(next, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Measures and lays the list out again so the rebound tapir row is read and not a stale
        // view.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 360, list.getMeasuredHeight());
        View tapir = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Tapir", ((TextView) tapir.findViewById(R.id.infoTV1)).getText().toString());
        assertEquals(View.VISIBLE, tapir.findViewById(R.id.infoIV2).getVisibility());
    }
}
