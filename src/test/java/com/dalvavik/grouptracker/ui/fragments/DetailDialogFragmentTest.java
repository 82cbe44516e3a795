/*
 * Tests the animal quick-view dialog for animal 131, hosted in a plain FragmentActivity. The show
 * helper adds the dialog under the tag "detail", its buttons swap child fragments in the detailFL
 * container, and the close button removes it. One test checks that recreating the activity leaves
 * a single child fragment. The other test steps through each view and then closes the dialog.
 */
package com.dalvavik.grouptracker.ui.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailDialogFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Fragment changes started by a click run on the main looper, so it is idled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the quick view of animal 131 as the main screen's info window does. */
    private DetailDialogFragment show(FragmentActivity host) {
        DetailDialogFragment dialog = new DetailDialogFragment();
        Bundle args = new Bundle();
        args.putString("ANIMALID", "131");
        dialog.setArguments(args);
        // show commits asynchronously, so the looper is idled next to put the dialog and its view
        // in place before the dialog is returned.
        dialog.show(host.getSupportFragmentManager(), "detail");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void rotationKeepsOneAnimalView() throws Exception {
        TestHost.start("-1");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        show(controller.get());
        // recreate destroys and rebuilds the activity, and the dialog is found again under the
        // same tag. A single child fragment afterwards means the restored child was not joined by
        // a second one.
        controller.recreate();
        DetailDialogFragment dialog = (DetailDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("detail");
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void quickViewShowsStoriesAndMediaAndCloses() throws Exception {
        TestHost.start("-1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DetailDialogFragment dialog = show(host);
        // The child fragments' views sit inside this root, so one lookup root serves every swap
        // below.
        View root = dialog.getView();
        TestHost.waitFor(() -> text(root, R.id.detailTV).length() > 0);
        assertEquals("A large striped cat of the peninsula forests.", text(root, R.id.detailTV));

        click(root, R.id.detailIB2);
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.detailFL) instanceof DetailFragment2);
        TestHost.waitFor(() -> text(root, R.id.detail2TV1).length() > 0);
        assertEquals("The tiger once guarded the forest gate.", text(root, R.id.detail2TV1));
        click(root, R.id.detail2IB1);
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.detailFL) instanceof DetailFragment1);

        click(root, R.id.detailIB3);
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.detailFL) instanceof DetailFragment3);
        ((TabLayout) root.findViewById(R.id.detail3TL1)).getTabAt(1).select();
        assertEquals("Video tab", ShadowToast.getTextOfLatestToast());

        click(root, R.id.detailIB1);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("detail"));
    }
}
