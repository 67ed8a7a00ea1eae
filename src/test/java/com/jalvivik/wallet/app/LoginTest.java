/*
 * Checks Google sign-in on LoginActivity against the test server. A good account stores the
 * server's token and id plus the Google profile, then opens home. A refused account shows a toast
 * and the screen stays. A cancel hides the dialog and creates no user.
 */
package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.jalvivik.wallet.app.activity.LoginActivity;
import com.jalvivik.wallet.app.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

public class LoginTest extends AppTestBase {

    @Test
    public void signingInOpensHomeWithTheUserStored() throws Exception {
        ActivityController<LoginActivity> login = signIn("Asha", "asha@example.com", "g-100");
        await(() -> login.get().isFinishing());
        WalletServer.User user = server.users.get("g-100");
        // The token and user_id must match the server's record for Google id g-100, so they come
        // from the server's answer.
        assertEquals(user.token, prefs().getString("token"));
        assertEquals(user.user_id, prefs().getString("user_id"));
        assertEquals("Asha", prefs().getString("name"));
        assertEquals("asha@example.com", prefs().getString("email"));
        assertEquals("g-100", prefs().getString("social_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        // No log line may hold the email or a udid= parameter, so request details stay out of the
        // log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("asha@example.com") || item.msg.contains("udid="));
        }
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndStays() throws Exception {
        // An address that is not an email makes the server refuse the login.
        ActivityController<LoginActivity> login = signIn("Asha", "not-an-email", "g-100");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed"));
        assertFalse(login.get().isFinishing());
        // An empty token means nothing was stored, since an unset key reads as "".
        assertEquals("", prefs().getString("token"));
    }

    @Test
    public void cancelledSignInDismissesTheDialog() {
        signIn(null, null, null);
        // The latest dialog is the one opened by the tap. A cancelled result must hide it, and no
        // request may create a user.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertTrue(server.users.isEmpty());
    }
}
