/*
 * Shows two fixed ticket price lists, each in its own vertical RecyclerView inside a
 * NestedScrollView, under a toolbar, with a fade window transition. Each list's rows come from
 * three parallel string arrays. onCreate first attaches an empty list to each TicketAdapter, then
 * fills it one row at a time, notifying the adapter after each add so SlideInUpAnimator animates
 * every row in. Nothing is loaded from the network.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Ticket;
import com.dalvavik.grouptracker.ui.adapters.TicketAdapter;
import com.dalvavik.grouptracker.util.Advertisement;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class TicketActivity extends AppCompatActivity {

    /**
     * Rows of the first list. type1, age1 and price1 are read at the same index, so all three must
     * keep the same length (seven now), or the loop over type1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] type1 = {"Malaysian Adult", "Malaysian Children", "Malaysian Senior Citizen"
            , "Foreigner Adult", "Foreigner Children", "OKU - Adult", "OKU - Children"};
    /**
     * An empty string gives a row with no age note.
     */
    private String[] age1 = {"*age 13-59", "*age 4-12", "", "*age 13-59", "*age 4-12", "", "*age 4-12"};
    private String[] price1 = {"RM 17.80", "RM 7.10", "RM 7.10", "RM 23.70", "RM 17.80", "RM 7.10", "RM 5.00"};

    /**
     * Rows of the second list, read the same way, so type2, age2 and price2 must also stay the
     * same length (two).
     */
    private String[] type2 = {"Adult", "Child"};
    private String[] age2 = {"", "*"};
    private String[] price2 = {"RM 5.00", "RM 3.00"};

    private RecyclerView ticketRV1, ticketRV2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ticket);

        Advertisement.callAd(this);

        //initialise
        ticketRV1 = findViewById(R.id.ticketRV1);
        ticketRV2 = findViewById(R.id.ticketRV2);
        NestedScrollView ticketNSV = findViewById(R.id.ticketNSV);
        Toolbar mainTB = findViewById(R.id.mainTB);

        setSupportActionBar(mainTB);
        setTitle(getString(R.string.ticket));
        mainTB.setLogo(R.drawable.ic_ticket_white);

        //For Transitions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Leaving the status and navigation bar backgrounds out of the fade keeps the system
            // bars steady while the window content fades.
            Fade fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);

            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);

            // Naming the toolbar lets a scene transition started under the same name carry a
            // shared view onto it.
            mainTB.setTransitionName("IMAGE3");
        }

        //Objects
        List<Ticket> ticketForeignList = new ArrayList<>();
        List<Ticket> ticketZooList = new ArrayList<>();

        TicketAdapter ticketAdapter1 = new TicketAdapter(this, ticketForeignList);
        TicketAdapter ticketAdapter2 = new TicketAdapter(this,ticketZooList);

        ticketRV1.setAdapter(ticketAdapter1);
        ticketRV2.setAdapter(ticketAdapter2);

        //Set scrolling to false to enable scrolling on Nestedscrollview
        ticketRV1.setNestedScrollingEnabled(false);
        // With nested scrolling off in both lists, the outer NestedScrollView does all the
        // scrolling, so the two lists scroll together as one page and neither list takes the
        // gesture.
        ticketRV2.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(this
                , LinearLayoutManager.VERTICAL
                , false);

        DividerItemDecoration dividerHorizontal1 = new DividerItemDecoration(this
                , LinearLayoutManager.VERTICAL);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(this
                , LinearLayoutManager.VERTICAL
                , false);

        DividerItemDecoration dividerHorizontal2 = new DividerItemDecoration(this
                , LinearLayoutManager.VERTICAL);

        ticketRV1.setLayoutManager(mLayoutManager1);
        ticketRV2.setLayoutManager(mLayoutManager2);
        ticketRV1.addItemDecoration(dividerHorizontal1);
        ticketRV2.addItemDecoration(dividerHorizontal2);
        ticketRV1.setItemAnimator(new SlideInUpAnimator());
        ticketRV2.setItemAnimator(new SlideInUpAnimator());

        // Each add is followed by notifyItemInserted at the same index. Because the list started
        // empty, i is exactly the new row's position: the third pass adds the row at 2 and
        // notifies 2.
        for(int i = 0;i < type1.length;i++) {
            ticketForeignList.add(new Ticket(type1[i],age1[i],price1[i]));

            ticketAdapter1.notifyItemInserted(i);
        }

        for(int i=0;i<type2.length;i++) {
            ticketZooList.add(new Ticket(type2[i],age2[i],price2[i]));

            ticketAdapter2.notifyItemInserted(i);
        }
    }
}
