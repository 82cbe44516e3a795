/*
 * Checks that the end of the splash video opens the main screen and finishes the splash screen.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.widget.VideoView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void introEndOpensMainActivity() throws Exception {
        TestHost.start("-1");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        VideoView video = (VideoView) activity.findViewById(R.id.splashVV);
        // The completion listener the activity set on the VideoView is taken from its shadow and
        // called directly with a null player, so the activity's handler must not depend on that
        // argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Finishing the splash keeps it from staying on the back stack behind the main screen.
        assertTrue(activity.isFinishing());
    }
}
