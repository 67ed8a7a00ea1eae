package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvivik.wallet.app.activity.Spin_activity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

public class SpinTest extends AppTestBase {

    @Test
    public void spinningTakesASpinAndAddsTheWheelsCoinsOnTheServer() throws Exception {
        WalletServer.User user = login();
        prefs().setInt("spin", 2);
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.spin_arrow).performClick();
        await(() -> "Balance Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, prefs().getInt("spin"));
        assertEquals("1", ((TextView) spin.findViewById(R.id.txt_spin)).getText().toString());
        assertTrue(user.balance.toString(), Arrays.asList(25, 75, 50, 100, 150).contains(user.balance.intValueExact()));
    }

    @Test
    public void withNoSpinsLeftTheToastSaysSoAndNothingIsSent() throws Exception {
        WalletServer.User user = login();
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.spin_arrow).performClick();
        assertEquals("You Have No More Spin Earn More Spin Click on Earn Spin Button", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, prefs().getInt("spin"));
        assertEquals(BigDecimal.ZERO, user.balance);
    }

    @Test
    public void theRewardedVideoAddsThreeSpinsOnce() throws Exception {
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.earnSpin).performClick();
        await(() -> "You Have Get 3 More Spin".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(3, prefs().getInt("spin"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("3", ((TextView) spin.findViewById(R.id.txt_spin)).getText().toString());
    }
}
