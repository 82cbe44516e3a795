/*
 * Drives the settings screen end to end: TestHost starts with user "1", which the screen shows as
 * its ID, then the test saves a new ID and a radius through the screen's buttons and reads both
 * back from the default shared preferences.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void storesUserIdAndRadius() throws Exception {
        TestHost.start("1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        TextView id = (TextView) activity.findViewById(R.id.testTV1);
        assertEquals("ID: 1", id.getText().toString());

        ((EditText) activity.findViewById(R.id.testET1)).setText("2");
        // Clicking the save button must both write USERID and refresh the label, so both are
        // asserted after one click.
        activity.findViewById(R.id.testBt1).performClick();
        assertEquals("2", prefs.getString("USERID", null));
        assertEquals("ID: 2", id.getText().toString());

        EditText radius = (EditText) activity.findViewById(R.id.testET2);
        radius.setText("250");
        activity.findViewById(R.id.testBt2).performClick();
        assertEquals(250, prefs.getInt("RADIUS", 0));

        // 99999999999 is above the int maximum of 2147483647, so it cannot be stored as an int;
        // the earlier 250 must stay in RADIUS, and the field shows an error instead.
        radius.setText("99999999999");
        activity.findViewById(R.id.testBt2).performClick();
        assertEquals(250, prefs.getInt("RADIUS", 0));
        assertEquals("Radius must be a whole number of metres", radius.getError().toString());
    }
}
