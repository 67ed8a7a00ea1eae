/*
 * Checks the redeem screen in four cases. The balance is shown first from the cache, then from the
 * server, whose value is cached again. Empty fields are refused in the form. A request within the
 * balance succeeds, and one above it is refused with the server's message. A request that cannot
 * be sent shows a toast.
 */
package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.wallet.app.activity.Redeem_activity;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

public class RedeemTest extends AppTestBase {

    @Test
    public void showsTheCachedBalanceThenTheServersAndCachesIt() throws Exception {
        WalletServer.User user = login();
        // The server's 120 and the cached 40 differ, so the text shows which source filled it.
        user.balance = new BigDecimal(120);
        prefs().setString("current_balance", "40");
        // Nothing listens on loopback port 1, so the first screen's request fails and only the
        // cached value can show.
        System.setProperty("base.url", "http://127.0.0.1:1/");
        TextView offline = Robolectric.buildActivity(Redeem_activity.class).setup().get().findViewById(R.id.balance);
        // The failure toast marks that the request has finished, so the cached text is final.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("40", offline.getText().toString());

        System.setProperty("base.url", "http://127.0.0.1:" + server.getPort() + "/");
        TextView online = Robolectric.buildActivity(Redeem_activity.class).setup().get().findViewById(R.id.balance);
        // Once the server answers, both the text and the cache hold its 120.
        await(() -> online.getText().toString().equals("120"));
        assertEquals("120", prefs().getString("current_balance"));
    }

    /** Taps the method's button, fills the dialog and submits; returns the dialog's title after. */
    private String redeem(int method, String number, String amount) throws Exception {
        Redeem_activity redeem = Robolectric.buildActivity(Redeem_activity.class).setup().get();
        redeem.findViewById(method).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtNumber)).setText(number);
        ((EditText) form.findViewById(R.id.edtAmount)).setText(amount);
        form.findViewById(R.id.btnsubmit).performClick();
        // A number that is blank after trim, or an empty amount, is refused inside the form. With
        // no request to wait for, settle lets the toast post, and the form must still be open.
        if (number.trim().isEmpty() || amount.isEmpty()) {
            settle();
            assertTrue(form.isShowing());
            return ShadowToast.getTextOfLatestToast();
        }
        // A progress dialog may appear first. The wait skips it and stops at the result dialog,
        // whose title is the server's message.
        await(() -> ShadowDialog.getLatestDialog() != form && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void aRedeemRequestShowsTheServersMessageAndAnAmountAboveTheBalanceIsRefused() throws Exception {
        WalletServer.User user = login();
        user.balance = new BigDecimal(150);
        // A balance of 150 covers 100, so 50 remains. The second 100 is above 50 and is refused,
        // leaving 50.
        assertEquals("Your redeem request has been submitted", redeem(R.id.paytm, "9876543210", "100"));
        assertEquals(new BigDecimal(50), user.balance);
        assertEquals("Insufficient balance", redeem(R.id.paytm, "9876543210", "100"));
        assertEquals(new BigDecimal(50), user.balance);
    }

    @Test
    public void anEmptyNumberOrAmountIsRefusedAndNothingSent() throws Exception {
        WalletServer.User user = login();
        user.balance = new BigDecimal(500);
        // A single space counts as empty, and for PayPal the prompt asks for an email address.
        assertEquals("Please Enter Paypal Email Address", redeem(R.id.paypal, " ", "100"));
        assertEquals("Please Enter Amount", redeem(R.id.paypal, "asha@example.com", ""));
        // The balance is unchanged, showing neither refused form sent a request.
        assertEquals(new BigDecimal(500), user.balance);
    }

    @Test
    public void aRedeemRequestThatCannotBeSentSaysSo() throws Exception {
        login();
        Redeem_activity redeem = Robolectric.buildActivity(Redeem_activity.class).setup().get();
        // The screen's start-up requests finish against the working server before base.url is
        // switched, so only the redeem request fails.
        settle();
        System.setProperty("base.url", "http://127.0.0.1:1/");
        redeem.findViewById(R.id.paytm).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtNumber)).setText("9876543210");
        ((EditText) form.findViewById(R.id.edtAmount)).setText("100");
        form.findViewById(R.id.btnsubmit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Checked exactly, including the trailing space.
        assertEquals("Error While Rtriving ", ShadowToast.getTextOfLatestToast());
    }
}
