/*
 * Shows a short text about the app under a toolbar titled "About". The up arrow closes the
 * screen; on Lollipop and later the window fades in and out, leaving the system bars out.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        Toolbar mainTB = findViewById(R.id.mainTB);
        TextView aboutTV1 = findViewById(R.id.aboutTV1);

        setSupportActionBar(mainTB);
        setTitle(getString(R.string.about));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //For Transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            mainTB.setTransitionName("IMAGE6");
        }

        aboutTV1.setText(getString(R.string.about_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
