/*
 * Opens the updates screen for animal 131 with user "1" and waits for the adapter to hold both
 * fetched updates. It then lays the list out by hand and reads each row's date and text in adapter
 * order.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdatesActivity1Test {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    private String text(RecyclerView rv, int i, int id) {
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAnimalsNews() throws Exception {
        TestHost.start("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatesActivity1.class)
                .putExtra("ANIMALID", "131");
        UpdatesActivity1 activity = Robolectric.buildActivity(UpdatesActivity1.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.updates1RV1);
        // The items arrive after the screen is set up, so the count is polled until both are in.
        TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TestHost.settle();
        assertEquals(2, rv.getAdapter().getItemCount());

        // The list is measured and laid out at 1080 by 3600 pixels so that both rows get view
        // holders; without this pass, findViewHolderForAdapterPosition can return null right after
        // new data arrives.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3600);
        // Row 0 holds the earlier update and row 1 the later one.
        assertEquals("2019-03-01", text(rv, 0, R.id.updatesTV1));
        assertEquals("The tiger had a health check and is well.", text(rv, 0, R.id.updatesTV2));
        assertEquals("2019-04-12", text(rv, 1, R.id.updatesTV1));
        assertEquals("The tiger got a new pool.", text(rv, 1, R.id.updatesTV2));
    }
}
