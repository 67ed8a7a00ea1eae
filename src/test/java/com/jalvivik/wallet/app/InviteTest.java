/*
 * Checks the invite screen without a login. The stored user_id is shown as the referral code. The
 * copy button puts the Play Store link, with that id as referrer, on the clipboard. The invite
 * button starts a plain-text send whose text ends with the same link.
 */
package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvivik.wallet.app.activity.InviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InviteTest extends AppTestBase {

    @Test
    public void showsTheCodeCopiesTheStoreLinkAndSharesTheInvite() {
        // Set directly because the screen takes its code from the stored user_id, so no login is
        // needed.
        prefs().setString("user_id", "1007");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals("1007", ((TextView) invite.findViewById(R.id.referral_code)).getText().toString());

        invite.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "https://play.google.com/store/apps/details?id=com.jalvivik.wallet.app&referrer=1007";
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.btnInvite).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text is checked in parts, so its wording can change as long as it names the
        // app, carries the code and ends with the link.
        assertTrue(text, text.contains("Wallet") && text.contains("code to earn more :1007") && text.endsWith(link));
    }
}
