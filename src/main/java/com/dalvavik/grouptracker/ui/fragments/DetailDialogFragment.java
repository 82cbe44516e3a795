/*
 * Shows a full-screen dialog that holds a stack of detail pages in its detailFL container,
 * starting with DetailFragment1. The child pages call navigateFragment to push more pages and pop
 * themselves through this dialog's child fragment manager. The child pages read the "ANIMALID"
 * string from this dialog's arguments, so the dialog must be shown with that argument set.
 */
package com.dalvavik.grouptracker.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalvavik.grouptracker.R;

public class DetailDialogFragment extends DialogFragment
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The support DialogFragment builds its dialog from getTheme(), which is overridden below,
        // so FullScreenDialog takes the place of this Holo theme while STYLE_NO_FRAME still
        // applies.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.detail_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageButton detailIB1 = view.findViewById(R.id.detailIB1);

        // Dismissing closes the whole dialog, along with every page on its child back stack.
        detailIB1.setOnClickListener(view1 -> dismiss());

        // After a rotation the child fragment manager restores the fragments shown before.
        if (savedInstanceState == null)
        {
            navigateFragment(new DetailFragment1());
        }
    }

    public void navigateFragment(Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Adding rather than replacing keeps the earlier page in the container under the new one,
        // so popping the back stack shows it again.
        fragmentTransaction.add(R.id.detailFL, fragment);
        fragmentTransaction.addToBackStack("");
        fragmentTransaction.commit();
    }

    @Override
    public int getTheme()
    {
        return R.style.FullScreenDialog;
    }
}
