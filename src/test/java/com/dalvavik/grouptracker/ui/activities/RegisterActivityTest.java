/*
 * Exercises the registration screen, reached the same way a user reaches it: setUp presses signBt2
 * on a signed-out sign-in screen and builds RegisterActivity from the intent it started. register
 * fills the name, email, password and confirm fields, presses the button and idles the main
 * looper. The tests cover local validation, a good sign-up, failed or unreadable replies, and
 * field errors returned by the server.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Intent;
import android.os.Looper;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start("-1");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Starting from the sign-in screen's own intent gives the register screen whatever extras
        // sign-in attaches.
        signIn.findViewById(R.id.signBt2).performClick();
        Intent intent = shadowOf(signIn).getNextStartedActivity();
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Idles after the click so local validation errors or posted work are visible right away.
     */
    private void register(String name, String email, String password, String confirm) {
        field(R.id.registerET2).setText(name);
        field(R.id.registerET3).setText(email);
        field(R.id.registerET4).setText(password);
        field(R.id.registerET5).setText(confirm);
        activity.findViewById(R.id.registerBt1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyOrMismatchedFieldIsFlaggedAndNothingSent() throws Exception {
        register(" ", "", "", "");
        // A name of only a space counts as empty, so the check trims before testing length.
        assertEquals("Username cannot be empty", field(R.id.registerET2).getError().toString());

        register("Carol", "carol@example.com", "secret3", "secret4");
        // Matching fails on the confirm field alone, and no request is made: after settling, the
        // button stays enabled and no toast has appeared.
        assertEquals("Does not match with password", field(R.id.registerET5).getError().toString());
        TestHost.settle();
        assertTrue(activity.findViewById(R.id.registerBt1).isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodInputRegistersAndOpensMain() throws Exception {
        register("Carol", "carol@example.com", "secret3", "secret3");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedOrUnreadableReplyLetsUserSendAgain() throws Exception {
        // A 500 reply and then a 200 reply with an HTML body each bring the button back to
        // enabled. The test waits on that, and the screen stays open both times.
        TestHost.answer(500, "Server error");
        register("Carol", "carol@example.com", "secret3", "secret3");
        TestHost.waitFor(() -> activity.findViewById(R.id.registerBt1).isEnabled());

        TestHost.answer(200, "<html>Server error</html>");
        register("Carol", "carol@example.com", "secret3", "secret3");
        TestHost.waitFor(() -> activity.findViewById(R.id.registerBt1).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedInputShowsServerErrors() throws Exception {
        // registerET1 stays empty: a name error would mean the wrong field was sent.
        register("Alice", "alice@example.com", "abc", "abc");
        // The server's errors arrive with the reply, so the test waits for the email error. The
        // taken email and the too-short password land on the email and password fields, and the
        // name field gets no error. The button comes back and no screen is started.
        TestHost.waitFor(() -> field(R.id.registerET3).getError() != null);

        assertEquals("The email has already been taken.", field(R.id.registerET3).getError().toString());
        assertEquals("The password must be at least 6 characters.", field(R.id.registerET4).getError().toString());
        assertNull(field(R.id.registerET2).getError());
        assertTrue(activity.findViewById(R.id.registerBt1).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
