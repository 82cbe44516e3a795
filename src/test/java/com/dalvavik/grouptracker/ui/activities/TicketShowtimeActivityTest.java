/*
 * Checks the fixed ticket price and showtime lists. Each screen is built with TestHost running,
 * and its rows are read through their view holders by adapter position. The tall screen qualifier
 * gives room for every row, so the child counts equal the full lists of seven, two and three
 * items.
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
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * At a height of 1200dp every row is laid out. On a shorter screen, getChildCount would count only
 * the visible rows, and later positions would have no view holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TicketShowtimeActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void ticketsListBothPriceLists() throws Exception {
        Context context = TestHost.start("-1");
        TicketActivity activity = Robolectric.buildActivity(TicketActivity.class,
                new Intent(context, TicketActivity.class)).setup().get();
        RecyclerView list1 = (RecyclerView) activity.findViewById(R.id.ticketRV1);
        RecyclerView list2 = (RecyclerView) activity.findViewById(R.id.ticketRV2);

        // The first list has seven rows and the second has two; positions 0 and 6 are the first
        // and last rows of the first list.
        assertEquals(7, list1.getChildCount());
        assertEquals("Malaysian Adult", text(list1, 0, R.id.itemTicketTV1));
        assertEquals("*age 13-59", text(list1, 0, R.id.itemTicketTV2));
        assertEquals("RM 17.80", text(list1, 0, R.id.itemTicketTV3));
        assertEquals("OKU - Children", text(list1, 6, R.id.itemTicketTV1));
        assertEquals("RM 5.00", text(list1, 6, R.id.itemTicketTV3));
        assertEquals(2, list2.getChildCount());
        assertEquals("Child", text(list2, 1, R.id.itemTicketTV1));
        assertEquals("RM 3.00", text(list2, 1, R.id.itemTicketTV3));
    }

    @Test
    public void showtimesListTheThreeShows() throws Exception {
        Context context = TestHost.start("-1");
        ShowtimeActivity activity = Robolectric.buildActivity(ShowtimeActivity.class,
                new Intent(context, ShowtimeActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.showtimeRV1);

        assertEquals(3, list.getChildCount());
        assertEquals("Bird Show", text(list, 0, R.id.itemShowTV1));
        assertEquals("11.00am & 3.30pm", text(list, 0, R.id.itemShowTV3));
        assertEquals("11.00am, 2.00pm & 4.00pm", text(list, 0, R.id.itemShowTV5));
        assertEquals("Keeper Talk", text(list, 1, R.id.itemShowTV1));
        assertEquals("Elephant Feeding", text(list, 2, R.id.itemShowTV1));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so asking
     * for an off-screen row fails here with a NullPointerException.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
