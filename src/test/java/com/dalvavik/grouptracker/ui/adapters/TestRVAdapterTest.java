/*
 * Binds a two-string list through TestRVAdapter into a bare RecyclerView and checks that each
 * row's testTV1 shows its string, in order.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestRVAdapterTest {

    @Test
    public void bindsEachString() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new TestRVAdapter(context, Arrays.asList("a", "b")));
        // The list has no window, so it is measured and laid out by hand at 360 by 800 pixels;
        // without that pass it would have no children to check.
        list.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 800);

        // Two strings give two child rows, and 800 pixels is tall enough for both.
        assertEquals(2, list.getChildCount());
        assertEquals("a", ((TextView) list.getChildAt(0).findViewById(R.id.testTV1)).getText().toString());
        assertEquals("b", ((TextView) list.getChildAt(1).findViewById(R.id.testTV1)).getText().toString());
    }
}
