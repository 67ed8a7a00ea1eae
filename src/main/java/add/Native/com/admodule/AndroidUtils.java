package add.Native.com.admodule;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

import retrofit2.Retrofit;

public class AndroidUtils {
    private static final String SESSION_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh 16-character session: the AES key of one request. */
    public static String getSession() {
        StringBuilder session = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            session.append(SESSION_CHARS.charAt(RANDOM.nextInt(SESSION_CHARS.length())));
        }
        return session.toString();
    }

    /** The server's address, from the system property base.url. */
    public static String getBaseUrl() {
        return System.getProperty("base.url", "http://localhost:8080/");
    }

    public static API callAPI() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                // answers reach the listeners on the main thread
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(API.class);
    }

    public static API callAdAPI() {
        return callAPI();
    }

    /** The hidden name as it stands, less its trailing newline. */
    public static String getPath(byte[] hidden) {
        return new String(hidden).trim();
    }
}
