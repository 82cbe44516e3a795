/*
 * Exercises the premium screen for a signed-out visitor, an upgrade that is not paid, and a paid
 * purchase. open starts the host for a user id and keeps the activity and its status label in
 * fields. clickAndSettle presses the upgrade button, idles the main looper and then settles the
 * host, so toasts and label updates from any reply have landed before the assertions.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.util.Advertisement;
import com.dalvavik.grouptracker.util.AppSingleton;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    private PremiumActivity activity;
    private TextView text;

    private void open(String userId) throws Exception {
        TestHost.start(userId);
        activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        text = (TextView) activity.findViewById(R.id.premiumTV1);
    }

    private void clickAndSettle() throws Exception {
        activity.findViewById(R.id.premiumBt1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.settle();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void signedOutIsToldToLogInAndBackOpensMain() throws Exception {
        open("-1");
        String logIn = activity.getString(R.string.need_to_log_in_premium);
        // Signed out, the label shows the log-in message, and pressing upgrade shows that same
        // message as a toast.
        assertEquals(logIn, text.getText().toString());
        clickAndSettle();
        assertEquals(logIn, ShadowToast.getTextOfLatestToast());

        // Back from this screen opens MainActivity and finishes.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidUpgradeChangesNothing() throws Exception {
        open("1");
        assertEquals(activity.getString(R.string.premium_upgrade), text.getText().toString());
        // An upgrade with no payment shows "Upgrade cancelled" and leaves both the premium flag
        // and the label unchanged.
        clickAndSettle();
        assertEquals("Upgrade cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSingleton.getInstance(activity).isUserPremium());
        assertEquals(activity.getString(R.string.premium_upgrade), text.getText().toString());
    }

    @Test
    public void paidPurchaseUpgradesAndEndsAds() throws Exception {
        open("1");
        // Builds a Purchase from its JSON and signature and passes it straight to
        // onPurchasesUpdated with an OK response, bypassing the billing flow.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"premium_01\"}", "sig");
        activity.onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(purchase));
        // The premium flag is set after the purchase is handled, not during the call, so the test
        // polls for it.
        TestHost.waitFor(() -> AppSingleton.getInstance(activity).isUserPremium());
        assertEquals(activity.getString(R.string.premium_done), text.getText().toString());

        // Sets COUNTER2 to 4, then calls callAd. An unchanged interstitial load count shows that a
        // premium user gets no ad loaded.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("COUNTER2", 4).commit();
        int loads = InterstitialAd.getLoadCount();
        Advertisement.callAd(activity);
        assertEquals(loads, InterstitialAd.getLoadCount());
    }
}
