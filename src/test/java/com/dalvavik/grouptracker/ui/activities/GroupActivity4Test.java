/*
 * Exercises the group map screen, built from an intent carrying a group name, id and admin flag
 * like the one the groups screen sends. The controller lives in a field so tearDown can pause,
 * stop and destroy the activity before stopping the host. Every test must therefore assign it, or
 * tearDown throws a NullPointerException. openFamilyTrip and map are public static, so code
 * outside this class can open the same map and reach its GoogleMap.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupActivity4Test {

    private ActivityController<GroupActivity4> controller;

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        TestHost.stop();
    }

    private static ActivityController<GroupActivity4> build() {
        // Uses the same extras as a row click on the groups screen: the group name, id "1" and
        // admin true.
        Intent intent = new Intent().putExtra("NAME", "Family Trip").putExtra("ID", "1").putExtra("ADMIN", true);
        return Robolectric.buildActivity(GroupActivity4.class, intent).setup();
    }

    /** Opens group 1's map as its row in the groups screen does and waits for both markers. */
    public static ActivityController<GroupActivity4> openFamilyTrip() throws Exception {
        ActivityController<GroupActivity4> controller = build();
        // Waits for both markers, the visitor's own and one member's, which the map only gains
        // after its reply arrives.
        TestHost.waitFor(() -> map(controller.get()) != null && map(controller.get()).getMarkers().size() == 2);
        return controller;
    }

    public static GoogleMap map(GroupActivity4 activity) {
        // The map may not be ready yet, which is why openFamilyTrip checks for null first.
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void successWithoutMembersShowsNone() throws Exception {
        TestHost.start("1");
        // A success reply with no member data must leave the member list empty. The test first
        // waits for that single request and lets it settle.
        TestHost.answer(200, "{\"result\":\"success\"}");
        controller = build();
        TestHost.waitFor(() -> TestHost.asked().size() == 1);
        TestHost.settle();
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.group3RV1)).getAdapter().getItemCount());
    }

    @Test
    public void mapListsMembersFollowsTapsAndSharesCode() throws Exception {
        TestHost.start("1");
        controller = openFamilyTrip();
        // stop polling so no reply replaces the markers and rows under the taps
        controller.pause();
        // Lets work already in flight finish, so the markers and rows read below stay fixed.
        TestHost.settle();
        GroupActivity4 activity = controller.get();
        GoogleMap map = map(activity);
        List<Marker> markers = map.getMarkers();
        // Marker 0 is the visitor's own position and marker 1 is the other member, matching the
        // two list rows.
        assertEquals("Your Location", markers.get(0).getTitle());
        assertEquals("Bob Lim", markers.get(1).getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.group3RV1);
        assertEquals(2, list.getAdapter().getItemCount());

        // a list one pixel high shows one row: the one the tapped marker scrolled to
        map.clickMarker(markers.get(1));
        // Measures the list only one pixel tall, so exactly one row is laid out and the first
        // visible position shows where the marker tap scrolled to.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1);
        assertEquals(1, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Tapping a member's row moves the camera onto that member's marker. Both coordinates are
        // compared within 1e-9.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.memberCL1).performClick();
        LatLng target = map.getCameraPosition().target;
        assertEquals(markers.get(1).getPosition().latitude, target.latitude, 1e-9);
        assertEquals(markers.get(1).getPosition().longitude, target.longitude, 1e-9);

        // The share item wraps an ACTION_SEND in a chooser, and the shared text ends with this
        // group's code.
        shadowOf(activity).clickMenuItem(R.id.action_group_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("K7Q2XM"));
    }
}
