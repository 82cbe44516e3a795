/*
 * Second pedometer screen that so far only looks up its text views and pager and sets up the
 * toolbar with an up arrow. The options menu either returns to MainActivity, clearing the
 * activities above it, or finishes this screen on up.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;

public class TestPedometerActivity2 extends AppCompatActivity {

    private TextView pedo2TV1, pedo2TV2, pedo2TV3;
    private ViewPager pedo2VP1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_pedometer_2);

        pedo2TV1 = findViewById(R.id.pedo2TV1);
        pedo2TV2 = findViewById(R.id.pedo2TV2);
        pedo2TV3 = findViewById(R.id.pedo2TV3);

        pedo2VP1 = findViewById(R.id.pedo2VP1);

        Toolbar toolbar = findViewById(R.id.mainTB);

        setSupportActionBar(toolbar);
        setTitle("Pedometer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home-menu entry and the toolbar's up arrow arrive here as menu item IDs; other IDs
        // go to the superclass.
        switch (item.getItemId()){

            case R.id.action_back_home:

                // CLEAR_TOP finishes the activities stacked above an existing MainActivity,
                // including this one, instead of adding another copy on top.
                startActivity(new Intent(this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                return true;

            case android.R.id.home:

                // Up simply finishes this screen and returns to whatever started it, unlike the
                // other screens, which start MainActivity.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
