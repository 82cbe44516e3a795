/*
 * Test screen that starts and stops PedometerService with one button and shows step counts that
 * arrive by broadcast. isRunning only records which action this screen last took, and it picks
 * start or stop on the next tap. The receiver is registered in onResume and unregistered in
 * onPause, so counts update only while the screen is in front. The menu offers a jump back to
 * MainActivity.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.util.CustomEditText;
import com.dalvavik.grouptracker.util.PedometerService;

public class TestPedometerActivity extends AppCompatActivity {

    private Button pedoBt1;
    private CustomEditText pedoET1;
    private TextView pedoTV1;

    /**
     * Starts false on every creation, so the first tap on a new instance always sends a start.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_pedometer);

        pedoBt1 = findViewById(R.id.pedoBt1);
        pedoET1 = findViewById(R.id.pedoET1);
        pedoTV1 = findViewById(R.id.pedoTV1);

        Toolbar toolbar = findViewById(R.id.mainTB);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.pedometer));
        toolbar.setLogo(R.drawable.ic_walking_white);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // fade transition that leaves the system bars out
            Fade fade = new Fade();

            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            //Transition
            toolbar.setTransitionName("IMAGE5");

        }

        // Each tap flips between startService and stopService and resets the label; starting shows
        // zero until the first broadcast arrives.
        pedoBt1.setOnClickListener(view -> {

            if (isRunning){
                stopService(new Intent(TestPedometerActivity.this, PedometerService.class));
                isRunning = false;
                pedoTV1.setText("STOPPED");
            } else {
                startService(new Intent(TestPedometerActivity.this, PedometerService.class));
                isRunning = true;
                pedoTV1.setText("STEPS: " + 0);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only broadcasts carrying exactly this action string reach the receiver; the registration
        // is paired with the unregister in onPause.
        registerReceiver(receiver,new IntentFilter("com.dalvavik.grouptracker.ui.activities"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering in onPause matches the register in onResume, so the receiver is never
        // registered twice and updates stop while the screen is hidden.
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "STEPS" extra shows 0.
            int step = intent.getIntExtra("STEPS",0);
            Log.i("PEDO","Steps: " + step);
            pedoTV1.setText("STEPS: " + step);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_back_home){

            // CLEAR_TOP finishes every activity above an existing MainActivity on the back stack
            // and brings that MainActivity to the front; if none exists, a new one is started.
            startActivity(new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
