/*
 * Shows interstitial ads to users who are not premium, at most about once every five calls. The
 * call count is kept in the default shared preferences under the COUNTER2 key. callAd either
 * raises the count or, once it exceeds 3, loads an ad and shows it when it arrives. clearCounter
 * sets the count back to 0 and runs when an ad opens.
 */
package com.dalvavik.grouptracker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvavik.grouptracker.R;

public class Advertisement
{
    private static final String COUNTER = "COUNTER2";

    public static void callAd(Context context)
    {
        // Premium users return before the counter is read, so their calls are never counted.
        if (AppSingleton.getInstance(context).isUserPremium())
        {
            return; // No ads for premium users
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Starting from 0, the first four calls store 1, 2, 3 and 4. The fifth call reads 4 and
        // requests an ad.
        int mCounter = defaultSharedPreferences.getInt(COUNTER, 0);

        Log.i("COUNTER", "mCounter: " + mCounter);

        if (mCounter > 3) // Show an ad once the counter exceeds 3
        {
            final InterstitialAd mInterstitialAd = new InterstitialAd(context);

            mInterstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_02));

            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // The count resets only when an ad actually opens. After a failed load, every later
            // call requests an ad again until one is shown.
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded() { mInterstitialAd.show(); }

                @Override
                public void onAdFailedToLoad(int errorCode) { }

                @Override
                public void onAdOpened() { clearCounter(context); } // If ad is opened, reset counter to 0

                @Override
                public void onAdLeftApplication() { }

                @Override
                public void onAdClosed() { }
            });
        }
        else
        {
            mCounter++;

            Log.i("COUNTER", "mCounter: " + mCounter);

            // apply writes in the background, but the new value is readable from the same
            // preferences right away.
            defaultSharedPreferences.edit().putInt(COUNTER, mCounter).apply();
        }
    }

    public static void clearCounter(Context context)
    {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        defaultSharedPreferences.edit().putInt(COUNTER, 0).apply();
    }
}
