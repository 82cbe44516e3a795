/*
 * Stand-in for Google Mobile Ads' InterstitialAd: there is no ad server, so an ad never loads.
 * loadAd posts to the main thread, and the posted task tells the listener set by then (also one set
 * after loadAd) onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL). show() shows nothing.
 *
 * Host hook: getLoadCount() is the number of loadAd calls made in this process, so a host or test
 * can tell that an ad was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static int loadCount = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        loadCount++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
    }

    /** Host hook: how many times loadAd has been called in this process. */
    public static int getLoadCount() {
        return loadCount;
    }
}
