/*
 * Drives MainActivity against the test server after a real login, so a stored token and user exist
 * before home is built. The tests check the notification list, the ad ids and date that home
 * stores, each button's path through an interstitial to its screen, and how many times a failing
 * date request is sent.
 */
package com.jalvivik.wallet.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvivik.wallet.app.activity.InviteActivity;
import com.jalvivik.wallet.app.activity.MainActivity;
import com.jalvivik.wallet.app.activity.Redeem_activity;
import com.jalvivik.wallet.app.activity.Spin_activity;
import com.jalvivik.wallet.app.util.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    @Test
    public void homeListsTheServersNotificationsAndKeepsItsAdIdsAndDate() throws Exception {
        login();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recv_notification);
        // These values come in through asynchronous answers, so the test waits for all three
        // before any assert reads them.
        await(() -> list.getChildCount() == 2 && !prefs().getString("client_video").isEmpty() && !Constants.DATE.isEmpty());
        assertEquals("Welcome! Spin the wheel every day to earn coins.", ((TextView) list.getChildAt(0).findViewById(R.id.noti_text)).getText().toString());
        assertEquals("2026-12-10", ((TextView) list.getChildAt(1).findViewById(R.id.created_date)).getText().toString());
        assertEquals("server-banner-1", prefs().getString("client_banner"));
        assertEquals("server-interstitial-1", prefs().getString("client_fullscreen"));
        assertEquals("server-rewarded-1", prefs().getString("client_video"));
        // Constants.DATE must equal today's date in the ISO form that LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), Constants.DATE);
    }

    @Test
    public void emptyNotificationListShowsTheServersMessage() throws Exception {
        Path data = Files.createTempFile("wallet", ".json");
        Files.writeString(data, "{\"ads\": {}, \"notifications\": []}");
        // The server is restarted with this data before login, so the user is created on the
        // server whose list is empty.
        startServer(data);
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // An empty list leads to the server's message shown as a toast, which the test waits for.
        await(() -> "No notifications yet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachHomeButtonShowsAnInterstitialThenOpensItsScreen() throws Exception {
        login();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.spin, R.id.redeem, R.id.invite};
        // Buttons and the screens they open are paired by index.
        Class<?>[] screens = {Spin_activity.class, Redeem_activity.class, InviteActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // The interstitial's load is posted to the main looper, so the start is awaited, with
            // await idling the looper, rather than read at once.
            await(() -> shadowOf(home).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the next round's peek sees only the
            // next button's start.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFailingDateIsAskedForAFewTimesOnly() throws Exception {
        login();
        // The switch happens after login, so every request from home gets a 500 with no body, and
        // only GETs are counted.
        AtomicInteger dates = answerAllWith(500);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Five settles each move the looper clock on by five seconds, which gives any delayed
        // retry time to fire. The total of 4 GETs must stay fixed however long the test runs.
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertEquals(4, dates.get());
    }
}
