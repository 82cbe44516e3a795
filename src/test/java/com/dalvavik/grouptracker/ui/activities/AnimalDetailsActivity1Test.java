/*
 * Exercises the details screen for animal 131 against TestHost's stub server: what the screen
 * shows, and how collecting, reporting, adopting and bad replies behave. Each test starts a fresh
 * server and user, opens the screen and waits until its nine detail rows are filled. Some then
 * point SERVER at TestHost.answer's fixed reply, either to read what the screen sent or to feed it
 * unusable text. tearDown resets the server and AppSingleton, so each test begins with a new
 * request queue.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AnimalDetailsActivity1Test {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    /**
     * With near set, the user's position is the same point as the animal's marker, 2.2774,
     * 102.3012, and the collect test relies on this.
     */
    private AnimalDetailsActivity1 build(boolean near) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimalDetailsActivity1.class)
                .putExtra("ANIMALID", "131");
        if (near) {
            intent.putExtra("USERLAT", 2.2774).putExtra("USERLNG", 102.3012);
        }
        return Robolectric.buildActivity(AnimalDetailsActivity1.class, intent).setup().get();
    }

    /** The details screen for animal 131, its list filled from the server; near = at the animal. */
    private AnimalDetailsActivity1 open(boolean near) throws Exception {
        AnimalDetailsActivity1 activity = build(near);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.detail1RV1);
        // Nine is the number of detail rows, one for each title checked below; reaching it means
        // the details reply has been applied.
        TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 9);
        return activity;
    }

    private String message() {
        // Reads the text of the most recent AlertDialog, whichever button raised it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsDetailsWithoutGenusAndSpeciesAndMarker() throws Exception {
        TestHost.start("-1");
        AnimalDetailsActivity1 activity = open(false);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.detail1RV1);
        // An exact 1080 px width with unspecified height lets every row be laid out, so
        // findViewHolderForAdapterPosition finds a holder at all nine positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        String[] titles = {"Local Name", "Common Name", "Scientific Name", "Description", "Status", "Dietary",
                "Habitat", "Fun Facts", "Folk Stories"};
        for (int i = 0; i < 9; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.detail1TV1)).getText().toString());
        }
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Harimau Malaya", ((TextView) first.findViewById(R.id.detail1TV2)).getText().toString());
        assertEquals("Malayan Tiger", ((TextView) activity.findViewById(R.id.detail1TV4)).getText().toString());

        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        assertEquals(1, map.getMap().getMarkers().size());
        LatLng at = map.getMap().getMarkers().get(0).getPosition();
        assertEquals(2.2774, at.latitude, 1e-9);
        assertEquals(102.3012, at.longitude, 1e-9);
    }

    @Test
    public void collectsOnlyNearTheAnimal() throws Exception {
        TestHost.start("1");
        // Robolectric plays the collect sound only with media info for it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        click(open(false).findViewById(R.id.detailBt3));
        assertEquals("You need to be closer to the animal to collect", message());
        // The refusal dialog is kept so the later wait can tell when a newer dialog appears.
        AlertDialog closer = ShadowAlertDialog.getLatestAlertDialog();
        // settle lets any reply from the refused attempt land before the next screen is built.
        TestHost.settle();

        AnimalDetailsActivity1 near = open(true);
        Button collect = (Button) near.findViewById(R.id.detailBt3);
        assertTrue(collect.isEnabled());
        collect.performClick();
        // A dialog other than the refusal shows that the collect reply has arrived.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != closer);
        assertEquals(near.getString(R.string.thanks), message());
        assertFalse(collect.isEnabled());
        assertEquals(near.getString(R.string.already_collect), collect.getText().toString());

        // A freshly opened screen also shows the animal as collected, with the button disabled.
        Button again = (Button) open(true).findViewById(R.id.detailBt3);
        assertFalse(again.isEnabled());
        assertEquals(near.getString(R.string.already_collect), again.getText().toString());
    }

    @Test
    public void reportShowsCannotFind() throws Exception {
        TestHost.start("1");
        AnimalDetailsActivity1 activity = open(false);
        activity.findViewById(R.id.detailBt1).performClick();
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.cannot_find), message());

        // SERVER now points at a server that records request bodies, so the next report's form
        // body can be read; it must carry visitor_id=1.
        TestHost.answer(200, "{\"result\":\"success\"}");
        activity.findViewById(R.id.detailBt1).performClick();
        TestHost.waitFor(() -> TestHost.asked().size() == 1);
        assertTrue(TestHost.asked().get(0).contains("visitor_id=1"));
    }

    @Test
    public void unreadableOrPartialRepliesKeepTheScreen() throws Exception {
        TestHost.start("1");
        AnimalDetailsActivity1 activity = open(true);
        TestHost.answer(200, "<html>Server error</html>");
        click(activity.findViewById(R.id.detailBt3));
        click(activity.findViewById(R.id.detailBt1));
        click(activity.findViewById(R.id.detailBt2));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.adoptBt1));
        Purchase paid = new Purchase("{\"orderId\":\"o1\",\"productId\":\"adopt_one_131\"}", "sig");
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(paid));
        build(false);
        // Waiting for four recorded bodies and then settling lets every reply be handled before
        // the check that unreadable replies left collect enabled.
        TestHost.waitFor(() -> TestHost.asked().size() == 4);
        TestHost.settle();
        assertTrue(activity.findViewById(R.id.detailBt3).isEnabled());

        // an animal without fun facts or folk stories
        TestHost.answer(200, "{\"data\":{\"local_name\":\"Tapir\"}}");
        // A reply holding only local_name still fills all nine rows.
        RecyclerView rv = (RecyclerView) build(false).findViewById(R.id.detail1RV1);
        TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 9);
    }

    @Test
    public void adoptsOnlyAPaidSubscription() throws Exception {
        TestHost.start("1");
        AnimalDetailsActivity1 activity = open(false);
        View updates = activity.findViewById(R.id.detailBt4);
        click(activity.findViewById(R.id.detailBt2));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.adoptBt1));
        // A cancelled subscription ends in this toast, and the updates button stays hidden.
        TestHost.waitFor(() -> "Subscription cancelled".equals(ShadowToast.getTextOfLatestToast()));
        TestHost.settle();
        assertEquals(View.GONE, updates.getVisibility());

        Purchase paid = new Purchase("{\"orderId\":\"o1\",\"productId\":\"adopt_one_131\"}", "sig");
        // Reporting an OK purchase of adopt_one_131 through the billing callback shows the updates
        // button and a thank-you naming the animal.
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(paid));
        TestHost.waitFor(() -> updates.getVisibility() == View.VISIBLE);
        assertEquals("Thank you for adopting the Malayan Tiger", ShadowToast.getTextOfLatestToast());

        updates.performClick();
        // The updates button opens UpdatesActivity1 for the same animal ID.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdatesActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("131", next.getStringExtra("ANIMALID"));
    }
}
