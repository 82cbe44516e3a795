/*
 * Splash screen that sets up the Mobile Ads SDK, plays an intro video from raw resources, and
 * moves on to MainActivity when the video ends. Finishing after the hand-off keeps the splash off
 * the back stack.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.MobileAds;
import com.dalvavik.grouptracker.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialization happens here, before any ad screen is reached, using the app ID held in
        // resources.
        MobileAds.initialize(this, getString(R.string.admob_id));

        setContentView(R.layout.activity_splash);
        ImageView splashIV = findViewById(R.id.splashIV);
        VideoView splashVV = findViewById(R.id.splashVV);

        View splashView = findViewById(R.id.splashView);

        // Registered before playback starts so the end of the video is always caught; the view
        // made visible here covers the last frame while MainActivity starts.
        splashVV.setOnCompletionListener(mediaPlayer -> {
            splashView.setVisibility(View.VISIBLE);
            startActivity(new Intent(SplashActivity.this,MainActivity.class));
            finish();
        });

        splashVV.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.zoogle_intro));
        splashVV.animate().alpha(1);
        // Rewinds to the start before start() so playback always begins from the first frame.
        splashVV.seekTo(0);
        splashVV.start();


    }

}
