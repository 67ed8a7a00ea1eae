package com.jalvivik.wallet.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jalvivik.wallet.app.activity.LoginActivity;
import com.jalvivik.wallet.app.util.StoreUserData;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.WalletServer;

/** Starts the server stand-in on a free port and points base.url at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WalletServer server;
    private HttpServer blank;

    @Before
    public void startServer() throws Exception {
        startServer(Paths.get("stubs/server/data.json"));
    }

    protected void startServer(Path dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new WalletServer(0, dataFile);
        System.setProperty("base.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Points base.url at a server that answers every request with the status and no body; counts the GETs. */
    protected AtomicInteger answerAllWith(int status) throws IOException {
        AtomicInteger gets = new AtomicInteger();
        blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                gets.incrementAndGet();
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        blank.start();
        System.setProperty("base.url", "http://127.0.0.1:" + blank.getAddress().getPort() + "/");
        return gets;
    }

    @After
    public void stopServer() {
        server.stop();
        if (blank != null) {
            blank.stop(0);
        }
    }

    protected static StoreUserData prefs() {
        return new StoreUserData(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets whatever is under way finish: answers in flight, animations, ads. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Opens LoginActivity, taps sign-in and hands back the given account (none: cancelled). */
    protected static ActivityController<LoginActivity> signIn(String name, String email, String id) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.google_signin).performClick();
        Intent request = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        if (id != null) {
            result.putExtra(GoogleSignIn.EXTRA_NAME, name).putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_ID, id);
        }
        shadowOf(login.get()).receiveResult(request, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return login;
    }

    /** Signs in as a user of the server and waits for home to be started. */
    protected WalletServer.User login() throws InterruptedException {
        LoginActivity login = signIn("Asha", "asha@example.com", "g-100").get();
        await(() -> login.isFinishing());
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        return server.users.get("g-100");
    }
}
