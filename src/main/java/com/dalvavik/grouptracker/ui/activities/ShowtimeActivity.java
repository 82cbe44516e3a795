/*
 * Lists fixed show schedules in a vertical RecyclerView. The five arrays are parallel, and
 * onCreate joins the entries at each index into one Showtime row. The adapter is attached to an
 * empty list first, and rows are then added one at a time with an insert notice each, so
 * SlideInUpAnimator animates every row in. On Lollipop and later the window fades in and out,
 * leaving the status and navigation bars out of the fade.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Showtime;
import com.dalvavik.grouptracker.ui.adapters.ShowtimeRVAdapter;
import com.dalvavik.grouptracker.util.Advertisement;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class ShowtimeActivity extends AppCompatActivity {

    private RecyclerView showtimeRV1;

    /**
     * Each array is read by the same index, so all five must have at least as many entries as
     * show; index 0 of each describes the first row.
     */
    String[] show =    {"Bird Show", "Keeper Talk", "Elephant Feeding"};
    String[] day1 =     {"Weekdays", "Weekends, School & Public Holidays:", "Weekends, School & Public Holidays:"};
    String[] time1 =    {"11.00am & 3.30pm", "12.00pm at Tiger Eye", "11.30am & 2.30pm"};
    String[] day2 =    {"Weekends, School & Public Holidays", "", ""};
    String[] time2 =   {"11.00am, 2.00pm & 4.00pm", "", ""};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_showtime);

        Advertisement.callAd(this);

        showtimeRV1 = findViewById(R.id.showtimeRV1);
        Toolbar toolbar = findViewById(R.id.mainTB);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.showtime));
        toolbar.setLogo(R.drawable.ic_clock_white);

        // Transition APIs exist only from Lollipop on; older devices skip the fade and the
        // transition name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // fade transition that leaves the system bars out
            Fade fade = new Fade();

            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            //Transition
            toolbar.setTransitionName("IMAGE4");

        }

        List<Showtime> items = new ArrayList<>();
        ShowtimeRVAdapter adapter;

        // The adapter holds the same list that the loop below fills, so adding to items is what
        // makes rows appear once they are notified.
        adapter = new ShowtimeRVAdapter(this, items);

        showtimeRV1.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration did = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        // Disabling nested scrolling lets an enclosing scrolling parent scroll the list instead of
        // the RecyclerView scrolling on its own.
        showtimeRV1.setNestedScrollingEnabled(false);
        showtimeRV1.setLayoutManager(llm);
        showtimeRV1.addItemDecoration(did);
        showtimeRV1.setItemAnimator(new SlideInUpAnimator());

        // Notifying after each add, rather than once at the end, gives each row its own insert
        // animation; for example, i=0 adds the first show and announces position 0.
        for(int i=0;i<show.length;i++){
            items.add(new Showtime(show[i],day1[i],time1[i],day2[i],time2[i]));
            adapter.notifyItemInserted(i);
        }

    }
}
