/*
 * Checks when Advertisement.callAd counts calls and loads an interstitial ad. A premium user is
 * not counted at all. For other users, COUNTER2 rises by one per call while the ad load count
 * stays the same for four calls and rises by one on the fifth.
 */
package com.dalvavik.grouptracker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvavik.grouptracker.TestHost;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void adOnlyPastThreeScreensAndNeverForPremium() throws Exception {
        Context context = TestHost.start("1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Loads are compared against this starting value, so loads made before the test do not
        // affect the checks.
        int loads = InterstitialAd.getLoadCount();

        prefs.edit().putBoolean("PREMIUM", true).commit();
        Advertisement.callAd(context);
        assertEquals(0, prefs.getInt("COUNTER2", 0));

        prefs.edit().putBoolean("PREMIUM", false).commit();
        for (int i = 1; i <= 4; i++) {
            Advertisement.callAd(context);
            assertEquals(i, prefs.getInt("COUNTER2", 0));
            assertEquals(loads, InterstitialAd.getLoadCount());
        }
        Advertisement.callAd(context);
        assertEquals(loads + 1, InterstitialAd.getLoadCount());
    }
}
