package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvivik.wallet.app.activity.Spin_activity;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

/**
 * Checks the spin screen, whose spin count is the stored int "spin". A spin uses one spin and
 * credits one of the wheel's coin values on the server. With no spins left, a toast appears and
 * nothing is sent. The rewarded video adds three spins only when it actually rewards.
 */
public class SpinTest extends AppTestBase {

    @Test
    public void spinningTakesASpinAndAddsTheWheelsCoinsOnTheServer() throws Exception {
        WalletServer.User user = login();
        // With two spins, one remains after the spin, showing a drop of exactly one in both prefs
        // and the on-screen count.
        prefs().setInt("spin", 2);
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.spin_arrow).performClick();
        await(() -> "Balance Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, prefs().getInt("spin"));
        assertEquals("1", ((TextView) spin.findViewById(R.id.txt_spin)).getText().toString());
        // The wheel's stop is random and the balance starts at zero, so it must equal one of the
        // five segment values.
        assertTrue(user.balance.toString(), Arrays.asList(25, 75, 50, 100, 150).contains(user.balance.intValueExact()));
    }

    @Test
    public void withNoSpinsLeftTheToastSaysSoAndNothingIsSent() throws Exception {
        WalletServer.User user = login();
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.spin_arrow).performClick();
        // Read right after the click with no wait, so the refusal must happen at once on the main
        // thread.
        assertEquals("You Have No More Spin Earn More Spin Click on Earn Spin Button", ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to land, so a balance still at zero shows none was
        // sent.
        settle();
        assertEquals(0, prefs().getInt("spin"));
        assertEquals(BigDecimal.ZERO, user.balance);
    }

    @Test
    public void theRewardedVideoAddsThreeSpinsOnce() throws Exception {
        // Built without login, since only the local spin count is involved.
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        spin.findViewById(R.id.earnSpin).performClick();
        // The video loads through a callback posted to the main looper, and once shown it rewards
        // before it closes.
        await(() -> "You Have Get 3 More Spin".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(3, prefs().getInt("spin"));
        // A single toast shows the reward was counted once, not again on close or reload.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("3", ((TextView) spin.findViewById(R.id.txt_spin)).getText().toString());
    }

    @Test
    public void aVideoClosedBeforeItsEndAddsNoSpins() throws Exception {
        Spin_activity spin = Robolectric.buildActivity(Spin_activity.class).setup().get();
        // The private field is replaced by a video whose show opens and closes it without calling
        // onRewarded, as when a video is left early.
        Field video = Spin_activity.class.getDeclaredField("rewardedVideoAd");
        video.setAccessible(true);
        video.set(spin, new RewardedVideoAd() {
            RewardedVideoAdListener listener;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                // The listener is kept as well as passed to super, so show can call it while
                // loading still goes through the parent.
                super.setRewardedVideoAdListener(this.listener = listener);
            }

            @Override
            public void show() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoAdClosed();
            }
        });
        spin.findViewById(R.id.earnSpin).performClick();
        settle();
        assertEquals(0, prefs().getInt("spin"));
        // With no reward there is neither a spin nor a toast, not even on close.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
