/*
 * Exercises the groups screen. It covers listing a visitor's groups, starting or stopping
 * LocationService depending on whether any groups exist, and creating a group and then joining it
 * as a second visitor with the share code. It also covers surviving replies that are not JSON and
 * turning signed-out visitors away. The helpers open the activity and wait for an expected group
 * count, and lay the list out before fetching a row. They also click a view and idle the main
 * looper, so any dialog, toast or dismissal that the click posts has happened before the test
 * asserts.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.util.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupActivity3Test {

    /**
     * The application shadow records the services started and stopped, which the tracking checks
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    /**
     * Returns once the adapter reports exactly the given number of groups. A count that passes
     * through that number and keeps growing could still be caught mid-way.
     */
    private GroupActivity3 open(int groups) throws Exception {
        GroupActivity3 activity = Robolectric.buildActivity(GroupActivity3.class).setup().get();
        TestHost.waitFor(() -> count(activity) == groups);
        return activity;
    }

    private static int count(GroupActivity3 activity) {
        return ((RecyclerView) activity.findViewById(R.id.group2RV1)).getAdapter().getItemCount();
    }

    private static View row(GroupActivity3 activity, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.group2RV1);
        // Forces a 720 by 2000 pixel layout so the requested row has a bound view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the latest dialog shown. In a test where the click opens none, this is null, as the
     * signed-out test expects.
     */
    private static Dialog dialogAfterClick(GroupActivity3 activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog, int field, int button, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opening with one group starts LocationService, and the row click carries name, id and admin
     * flag to the group map screen.
     */
    @Test
    public void listsEachGroupOnceAndStartsTracking() throws Exception {
        TestHost.start("1");
        GroupActivity3 activity = open(1);
        // Lets any pending loads finish, then rechecks the count, so a second refresh adding the
        // same group again would fail here.
        TestHost.settle();
        assertEquals(1, count(activity));

        View row = row(activity, 0);
        assertEquals("Family Trip", ((TextView) row.findViewById(R.id.groupTV1)).getText().toString());
        assertEquals("2 Members", ((TextView) row.findViewById(R.id.groupTV2)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.groupTV3).getVisibility());
        // Having at least one group starts LocationService.
        assertEquals(LocationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupActivity4.class.getName(), next.getComponent().getClassName());
        assertEquals("Family Trip", next.getStringExtra("NAME"));
        assertEquals("1", next.getStringExtra("ID"));
        // Visitor "1" is the group's admin here, so ADMIN is true.
        assertTrue(next.getBooleanExtra("ADMIN", false));
    }

    @Test
    public void unknownVisitorHasNoGroupsAndStopsTracking() throws Exception {
        // A visitor with no groups makes the screen stop LocationService and start none.
        TestHost.start("99");
        Robolectric.buildActivity(GroupActivity3.class).setup();
        Intent[] stopped = new Intent[1];
        // A one-element array lets the lambda store the stopped-service intent for the assertion
        // after the wait.
        TestHost.waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(LocationService.class.getName(), stopped[0].getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void createdGroupIsJoinedByAnotherVisitorWithItsCode() throws Exception {
        TestHost.start("1");
        GroupActivity3 admin = open(1);
        Dialog create = dialogAfterClick(admin, R.id.group2RL1);
        // An empty name is refused locally with a toast, and the create dialog stays open.
        submit(create, R.id.createET1, R.id.createBt1, "");
        assertEquals("Name is required", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isShowing());

        submit(create, R.id.createET1, R.id.createBt1, "Zoo Day");
        // A successful create replaces the create dialog with a share dialog and adds a second
        // group to the list.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != create && count(admin) == 2);
        String code = ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shareET1)).getText().toString();
        assertEquals(6, code.length());

        // Switching USERID to "2" in the default preferences makes the next screen act as a
        // different visitor with one group of their own.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("USERID", "2").commit();
        GroupActivity3 member = open(1);
        Dialog join = dialogAfterClick(member, R.id.group2RL2);
        submit(join, R.id.joinET1, R.id.joinBt1, "");
        assertEquals("Code is required", ShadowToast.getTextOfLatestToast());

        // An unknown code changes nothing: after settling, the member still has one group.
        submit(join, R.id.joinET1, R.id.joinBt1, "NOCODE");
        TestHost.settle();
        assertEquals(1, count(member));

        // Opens the join dialog again and submits the real code, after which "Zoo Day" appears as
        // the second row.
        submit(dialogAfterClick(member, R.id.group2RL2), R.id.joinET1, R.id.joinBt1, code);
        TestHost.waitFor(() -> count(member) == 2);
        assertEquals("Zoo Day", ((TextView) row(member, 1).findViewById(R.id.groupTV1)).getText().toString());
    }

    @Test
    public void unreadableRepliesLeaveTheScreenUsable() throws Exception {
        TestHost.start("1");
        GroupActivity3 activity = open(1);
        // Every later reply becomes a 200 response with an HTML body. Create, join and a fresh
        // screen's list load each make one request, three in all. After settling, the first screen
        // still shows its single group and nothing has thrown.
        TestHost.answer(200, "<html>Server error</html>");
        submit(dialogAfterClick(activity, R.id.group2RL1), R.id.createET1, R.id.createBt1, "Zoo Day");
        submit(dialogAfterClick(activity, R.id.group2RL2), R.id.joinET1, R.id.joinBt1, "ABC123");
        Robolectric.buildActivity(GroupActivity3.class).setup();
        TestHost.waitFor(() -> TestHost.asked().size() == 3);
        TestHost.settle();
        assertEquals(1, count(activity));
    }

    @Test
    public void signedOutVisitorIsAskedToLogIn() throws Exception {
        // User id "-1" is the signed-out case: the log-in view shows, and both the create and the
        // join buttons show a toast instead of a dialog.
        TestHost.start("-1");
        GroupActivity3 activity = Robolectric.buildActivity(GroupActivity3.class).setup().get();
        String logIn = activity.getString(R.string.need_to_log_in_create);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logView).getVisibility());

        assertNull(dialogAfterClick(activity, R.id.group2RL1));
        assertEquals(logIn, ShadowToast.getTextOfLatestToast());
        // Clears the first toast so the second assertion cannot pass on the earlier one.
        ShadowToast.reset();
        assertNull(dialogAfterClick(activity, R.id.group2RL2));
        assertEquals(logIn, ShadowToast.getTextOfLatestToast());
    }
}
