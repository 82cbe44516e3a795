/*
 * Exercises the animal collection screen under Robolectric. It waits for the list to fill with six
 * animals and checks each row's name, badge and one image. It then filters with a search text and
 * opens an animal's details from a filtered row. Finally it returns a "changed" result for that
 * animal and clears the search to check the full list again. The row helpers force a measure and
 * layout before looking up view holders, so every lookup sees bound rows.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.model.BasicAnimal;
import com.dalvavik.grouptracker.ui.adapters.CollectionRVAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs with a fixed 360dp by 1200dp configuration, so layouts and resources resolve the same way
 * on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CollectionActivityTest {

    @After
    public void tearDown() throws Exception {
        // Stops the host after each test, so the next test's start does not share it.
        TestHost.stop();
    }

    /**
     * Measures and lays the list out at 1080 by 3600 pixels before each lookup. An unlaid
     * RecyclerView has no view holders, so findViewHolderForAdapterPosition would give null and
     * the itemView read would throw.
     */
    private View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3600);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private String name(RecyclerView rv, int i) {
        // Reads the animal name from the row's animalTV1 text.
        return ((TextView) row(rv, i).findViewById(R.id.animalTV1)).getText().toString();
    }

    @Test
    public void listsSearchesAndMarksCollected() throws Exception {
        TestHost.start("1");
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.collectionRV1);
        CollectionRVAdapter adapter = (CollectionRVAdapter) rv.getAdapter();
        // The adapter fills after setup rather than during it, so the test polls until all six
        // animals are present.
        TestHost.waitFor(() -> adapter.getItemCount() == 6);

        String[] names = {"Harimau Malaya", "Gajah", "Orang Utan", "Tapir", "Enggang", "Buaya"};
        // Expected badge foreground per position: positions 0 and 1 share one border, and
        // positions 3 and 4 share another.
        int[] badges = {R.drawable.badge_border_2, R.drawable.badge_border_2, R.drawable.badge_border_3,
                R.drawable.badge_border_4, R.drawable.badge_border_4, R.drawable.badge_border_5};
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], name(rv, i));
            FrameLayout frame = (FrameLayout) row(rv, i).findViewById(R.id.animalFL1);
            assertEquals(badges[i], shadowOf(frame.getForeground()).getCreatedFromResId());
            // Only positions 2 and 4 hide animalIV3; every other row shows it.
            assertEquals(i == 2 || i == 4 ? View.GONE : View.VISIBLE,
                    row(rv, i).findViewById(R.id.animalIV3).getVisibility());
        }

        EditText search = (EditText) activity.findViewById(R.id.collectionET1);
        // "AN" keeps "Orang Utan" and "Enggang" in their original order. Both match only by
        // ignoring case ("Or-an-g", "Engg-an-g"), and the other four names do not contain "an".
        search.setText("AN");
        TestHost.waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("Orang Utan", name(rv, 0));
        assertEquals("Enggang", name(rv, 1));

        // Tapping Enggang in the filtered list sends its id, the animal object and its filtered
        // position 1, although Enggang sits at position 4 in the full list.
        row(rv, 1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnimalDetailsActivity1.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("127", started.intent.getStringExtra("ANIMALID"));
        assertEquals("Enggang", ((BasicAnimal) started.intent.getSerializableExtra("ANIMAL")).getName());
        assertEquals(1, started.intent.getIntExtra("POSITION", -1));

        Intent back = new Intent().putExtra("changed", true).putExtra("id", "127");
        // Feeds the details screen's reply back by hand, reporting that animal 127 changed.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, back);

        search.setText("");
        TestHost.waitFor(() -> adapter.getItemCount() == 6);
        for (int i = 0; i < 6; i++) {
            assertEquals(names[i], name(rv, i));
            // Only position 4 (Enggang) ends up collected, not Gajah at position 1. This shows the
            // returned id, not the returned position, picks the animal that is updated.
            assertEquals(i == 4, adapter.animals.get(i).isCollected());
        }
    }
}
