/*
 * Checks that the about screen, once created, started and resumed, shows the about_text string
 * resource in aboutTV1.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.widget.TextView;

import com.dalvavik.grouptracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAboutText() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView text = (TextView) activity.findViewById(R.id.aboutTV1);
        // Comparing against getString from the activity keeps the check independent of the
        // resource's wording and locale.
        assertEquals(activity.getString(R.string.about_text), text.getText().toString());
    }
}
