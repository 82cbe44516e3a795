/*
 * Shows a tab bar for image, video and sound, plus a list, and a back button that pops this page
 * off the parent dialog's stack. The fragment registers itself as the tab listener in
 * onViewCreated. Selecting a tab shows a toast naming it.
 */
package com.dalvavik.grouptracker.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalvavik.grouptracker.R;

public class DetailFragment3 extends Fragment implements TabLayout.OnTabSelectedListener
{
    private ImageButton detail3IB1;
    private TabLayout detail3TL1;
    private RecyclerView detail3RV1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.details_fragment_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        detail3IB1 = view.findViewById(R.id.detail3IB1);
        detail3RV1 = view.findViewById(R.id.detail3RV1);
        detail3TL1 = view.findViewById(R.id.detail3TL1);

        detail3TL1.addOnTabSelectedListener(this);

        detail3IB1.setOnClickListener(view1 -> {
            // getFragmentManager here is the parent dialog's child manager, so popping removes
            // this page and reveals the page it was added over.
            FragmentManager childFragmentManager = getFragmentManager();
            childFragmentManager.popBackStack();
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Reads the position from the layout rather than from the tab argument. Positions beyond 2
        // match no case and show nothing.
        switch (detail3TL1.getSelectedTabPosition())
        {
            case 0:
                showToastMessage("Image tab");

                break;

            case 1:
                showToastMessage("Video tab");

                break;

            case 2:
                showToastMessage("Sound tab");

                break;
        }
    }

    private void showToastMessage(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }
}
