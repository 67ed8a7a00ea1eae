/*
 * Covers two paths. The install referrer broadcast must reach the server as the new user's code.
 * AddShow.handleCall under TAG_ADD_COIN must upload a file whole. The server's answer must reach
 * onLoaded and credit the amount, and an empty 200 answer must reach onFailed with a fixed
 * message.
 */
package com.jalvivik.wallet.app;

import static add.Native.com.admodule.Constants.TAG_ADD_COIN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.WalletServer;

public class ReferralAndFileTest extends AppTestBase {

    @Test
    public void theInstallReferrerReachesTheServerAsTheNewUsersCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app, so only its receiver gets the referrer. That
        // receiver stores the referrer before login sends it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "1001"));
        assertEquals("1001", login().code);
    }

    @Test
    public void aFileIsSentWholeAndTheAnswerReachesTheListener() throws Exception {
        WalletServer.User user = login();
        File file = File.createTempFile("proof", ".png");
        // Seed 7 makes the content the same on every run. 70000 bytes is more than 65536, so a
        // body cut at a common buffer size would fail the comparison.
        byte[] content = new byte[70000];
        new java.util.Random(7).nextBytes(content);
        Files.write(file.toPath(), content);
        Map<String, String> map = new HashMap<>();
        map.put("title", "Proof Bonus");
        map.put("amount", "30");
        assertEquals("1", new JSONObject(upload(map, file)).getString("status"));
        // The server keys received files by their file name.
        assertArrayEquals(content, server.files.get(file.getName()));
        // The user starts at zero, so the balance equals the "amount" field of 30.
        assertEquals(new BigDecimal(30), user.balance);

        // Each answer is now a 200 with no body, which gives handleCall nothing to read. It
        // reports the fixed retry message to onFailed.
        answerAllWith(200);
        assertEquals("failed: Something went wrong. Please try again", upload(map, file));
    }

    /**
     * Turns the callback into a return value. The listener fills the reference, and await runs the
     * main looper until it is set. Failures come back prefixed with "failed: ".
     */
    private static String upload(Map<String, String> map, File file) throws InterruptedException {
        AtomicReference<String> answer = new AtomicReference<>();
        new AddShow().handleCall(RuntimeEnvironment.getApplication(), TAG_ADD_COIN, map, file, new ErrorListner() {
            @Override
            public void onFailed(String message) {
                answer.set("failed: " + message);
            }

            @Override
            public void onLoaded(String response) {
                answer.set(response);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }
}
