/*
 * Exercises sign-in against TestHost, which starts with USERID "-1". Each case fills the two
 * fields and clicks the button through signIn, then checks the stored user ID, the started
 * activity, toasts and whether the controls are enabled again. Good credentials store "1" and open
 * the main screen. Empty input, a wrong password or a 500 reply leave the ID at "-1".
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private SignInActivity activity;
    private EditText email, password;

    @Before
    public void setUp() throws Exception {
        TestHost.start("-1");
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        email = (EditText) activity.findViewById(R.id.signET1);
        password = (EditText) activity.findViewById(R.id.signET2);
    }

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    private void signIn(String mail, String pass) {
        email.setText(mail);
        password.setText(pass);
        activity.findViewById(R.id.signBt1).performClick();
        // Running the main looper's pending tasks lets work posted by the click happen before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String userId() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("USERID", null);
    }

    @Test
    public void goodCredentialsStoreUserAndOpenMain() throws Exception {
        signIn("alice@example.com", "secret1");
        // The reply comes back later, so the test waits for the next activity rather than
        // asserting at once.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("1", userId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldOrBadCredentialsKeepUserOut() throws Exception {
        // A single space counts as empty, so this input is rejected before any request is sent and
        // no toast appears.
        signIn(" ", "secret1");
        TestHost.settle();
        assertEquals("Email cannot be empty", email.getError().toString());
        assertTrue(email.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());

        signIn("alice@example.com", "wrong");
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(email.isEnabled() && password.isEnabled() && activity.findViewById(R.id.signBt1).isEnabled());
        assertEquals("-1", userId());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The next reply is a server error; waiting for the button to be enabled again shows that
        // the request has finished.
        TestHost.answer(500, "Server error");
        signIn("alice@example.com", "secret1");
        TestHost.waitFor(() -> activity.findViewById(R.id.signBt1).isEnabled());
        assertEquals("-1", userId());
    }
}
