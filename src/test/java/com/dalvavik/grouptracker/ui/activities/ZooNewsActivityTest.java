/*
 * Covers the news list and detail screens. The list fills from TestHost, and tapping a row starts
 * the detail screen with that row's ID. The detail screen shows the title and body for that ID,
 * while an unknown ID ends in a failure toast. The second test closes a detail screen while its
 * reply is still pending.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ZooNewsActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void newsListOpensTheTappedItem() throws Exception {
        Context context = TestHost.start("-1");
        ZooNewsActivity activity = Robolectric.buildActivity(ZooNewsActivity.class,
                new Intent(context, ZooNewsActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.newsRV1);

        // Children are counted only once all three items are laid out; the tall screen qualifier
        // leaves room for all of them.
        TestHost.waitFor(() -> list.getChildCount() == 3);
        assertEquals("New tiger cubs", title(list, 0));
        assertEquals("Bird show times", title(list, 2));

        // The click goes to the row's newsCL1 view. The second row, at position 1, opens news "2".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.newsCL1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZooNewsActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("ID"));

        ZooNewsActivity2 detail = Robolectric.buildActivity(ZooNewsActivity2.class, next).setup().get();
        TextView titleTV = (TextView) detail.findViewById(R.id.news2TV1);
        // contentEquals compares against the CharSequence from getText without first turning it
        // into a String.
        TestHost.waitFor(() -> "Night safari reopens".contentEquals(titleTV.getText()));
        assertEquals("Evening tours start again this month.",
                ((TextView) detail.findViewById(R.id.news2TV2)).getText().toString());

        // ID "9" leads to the failure toast. The controller is not kept, because only the toast is
        // checked.
        Robolectric.buildActivity(ZooNewsActivity2.class, new Intent(next).putExtra("ID", "9")).setup();
        TestHost.waitFor(() -> "Failed to get news".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheReplyKeepsTheAppRunning() throws Exception {
        Context context = TestHost.start("-1");
        Intent intent = new Intent(context, ZooNewsActivity2.class).putExtra("ID", "2");
        // Only create runs, so this screen is never resumed before it is destroyed.
        ActivityController<ZooNewsActivity2> screen = Robolectric.buildActivity(ZooNewsActivity2.class, intent).create();
        // the reply is waiting on the main looper when the screen goes
        Thread.sleep(500);
        screen.destroy();
        // No assertion follows; the test fails only if something throws while TestHost settles
        // after the screen is gone.
        TestHost.settle();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.newsTV1)).getText().toString();
    }
}
