/*
 * Turns a request into an encrypted call to a backend and reports the decoded answer through an
 * ErrorListner. A key-value map is flattened into one string and encrypted with the session string
 * from AndroidUtils, along with a device-info string. Plain calls go through the Retrofit API, and
 * calls carrying a file go through AsyncHttpClient. The tag picks the endpoint path, whether the
 * token kept in StoreUserData is attached, and how the reply is decoded. A successful login or
 * signup stores the token later calls send.
 */
package add.Native.com.admodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static add.Native.com.admodule.Constants.*;

public class AddShow {

    /**
     * Joins each map entry as key=value with "::" between entries, in the map's iteration order;
     * for example {a=1, b=2} gives "a=1::b=2". A null or empty map sends an empty string. An
     * exception thrown here is only printed, and the listener is not called.
     */
    public void handleCall(Context mContext, int tag, Map<String, String> map, ErrorListner errorListner) {
        try {
            StringBuilder data = new StringBuilder();

            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if (data.length() > 0)
                        data.append("::");
                    data.append(key + "=" + map.get(key));
                }
            }
            CallFinalApi(mContext, errorListner, tag, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the map the same way as the map-only overload, then hands the file to the multipart
     * upload path.
     */
    public void handleCall(Context mContext, int tag, Map<String, String> map, File image, ErrorListner errorListner) {
        try {
            StringBuilder data = new StringBuilder();

            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if (data.length() > 0)
                        data.append("::");
                    data.append(key + "=" + map.get(key));
                }
            }
            CallFinalApi(mContext, errorListner, tag, data.toString(), image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One session string serves three purposes: it is the key for encrypting both the payload and
     * the device info, and, trimmed, it is also sent as the session header.
     */
    public void CallFinalApi(Context mContext, ErrorListner errorListner, int tag, String data) {
        try {
            String session = AndroidUtils.getSession();

            String en_data = Security.encrypt(data, session);
            Log.d("Data", "Encrypted Data : " + en_data);
            String en_dinfo = Security.encrypt(getDeviceInfo(mContext), session);
            Log.d("Data", "Encrypted Device Info : " + en_dinfo);

            Map<String, String> mMap = new HashMap<>();
            mMap.put(HEADER_SESSION, session.trim());
            // The token saved after a login or signup is added for every tag except TAG_LOGIN.
            // getString returns "" when no token is stored, and the length check skips that case.
            String token = new StoreUserData(mContext).getString(HEADER_TOKEN);
            if (token != null && token.length() > 0 && tag != TAG_LOGIN) {
                mMap.put(Constants.HEADER_TOKEN, token);
            }
            // TAG_DATE and TAG_AD use GET calls that carry neither the encrypted fields nor the
            // header map. TAG_AD goes through the separate ad client and passes the app's package
            // name as the app query. Every other tag POSTs the encrypted data and d_info with the
            // headers.
            Call<ResponseBody> call = tag == TAG_AD || tag == TAG_DATE ? (tag == TAG_DATE ? AndroidUtils.callAPI().getDate(AndroidUtils.getPath(getUrl(tag))) : AndroidUtils.callAdAPI().getAdId(AndroidUtils.getPath(getUrl(tag)), mContext.getPackageName())) : AndroidUtils.callAPI().callData(mMap, AndroidUtils.getPath(getUrl(tag)), en_data, en_dinfo);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A non-2xx response or a null body is reported to the listener as
                        // response.message().
                        if (response.isSuccessful() && response.body() != null) {
                            if (tag != TAG_DATE) {
                                String orignalResponse = response.body().string();
                                // the first 16 characters are the key for the rest of the response
                                String decrypKeyReponse = orignalResponse.substring(0, 16);
                                // The text after index 16 is Base64 ciphertext decrypted with the
                                // 16-character prefix as the AES key. A body shorter than 16
                                // characters throws here and ends in onFailed("Error").
                                String ActualResponse = orignalResponse.substring(16);
                                ActualResponse = Security.decrypt(ActualResponse, decrypKeyReponse);
                                // For login and signup the decrypted text must be JSON carrying
                                // status. When status equals "1" (compared case-insensitively),
                                // data.token is stored before onLoaded. Any other status passes
                                // msg to onFailed. A missing key throws JSONException, which is
                                // reported as "Error".
                                if (tag == TAG_LOGIN || tag == TAG_SIGNUP) {
                                    JSONObject jsonObject = new JSONObject(ActualResponse);
                                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                        StoreUserData userData = new StoreUserData(mContext);
                                        userData.setString(HEADER_TOKEN, jsonObject.getJSONObject("data").getString("token"));
                                        errorListner.onLoaded(ActualResponse);
                                    } else {
                                        errorListner.onFailed(jsonObject.getString("msg"));
                                    }
                                } else {
                                    errorListner.onLoaded(ActualResponse);
                                }
                            } else if (tag == TAG_DATE) {
                                // The date reply goes to the listener as plain text, with no
                                // decryption.
                                errorListner.onLoaded(response.body().string());
                            } else {
                                String orignalResponse = response.body().string();
                                if(!orignalResponse.equals("")){
                                    String decrypKeyReponse = Security.decodeString(orignalResponse);
                                    errorListner.onLoaded(decrypKeyReponse);
                                }
                            }
                        } else {
                            errorListner.onFailed(response.message());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorListner.onFailed("Error");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // Transport failures, such as no connection or a timeout, arrive here with a
                    // fixed message, and the Throwable is not passed on.
                    errorListner.onFailed("Error While Rtriving ");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multipart variant: the same encrypted data and d_info go as form params next to the file.
     * They are posted with AsyncHttpClient to the base URL plus the path, not through the Retrofit
     * service.
     */
    public void CallFinalApi(Context mContext, ErrorListner errorListner, int tag, String data, File image) {
        String session = AndroidUtils.getSession();
        String en_data = Security.encrypt(data, session);
        Log.d("Data", "Encrypted Data : " + en_data);
        String en_dinfo = Security.encrypt(getDeviceInfo(mContext), session);
        Log.d("Data", "Encrypted Device Info : " + en_dinfo);

        RequestParams params = new RequestParams();
        params.put("data", en_data);
        params.put("d_info", en_dinfo);
        try {
            // RequestParams throws FileNotFoundException when the file does not exist. The
            // listener then gets "File not found", and no request is sent.
            params.put("file", image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorListner.onFailed("File not found");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader(HEADER_SESSION, session.trim());
        String token = new StoreUserData(mContext).getString(HEADER_TOKEN);
        if (token != null && token.length() > 0 && tag != TAG_LOGIN) {
            client.addHeader(Constants.HEADER_TOKEN, token);
        }
        // The value is in milliseconds, so 60000 gives the upload a 60-second timeout.
        client.setTimeout(60000);
        client.post(AndroidUtils.getBaseUrl() + AndroidUtils.getPath(getUrl(tag)), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String orignalResponse = new String(responseBody);
                    // The reply is split the same way as in the Retrofit path: the first 16
                    // characters are the key and the rest is ciphertext. Any exception, including
                    // one from a reply under 16 characters, gives the generic retry message.
                    String decrypKeyReponse = orignalResponse.substring(0, 16);
                    String ActualResponse = orignalResponse.substring(16);
                    ActualResponse = Security.decrypt(ActualResponse, decrypKeyReponse);

                    errorListner.onLoaded(ActualResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorListner.onFailed("Something went wrong. Please try again");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                errorListner.onFailed("Something went wrong. Please try again");
            }
        });
    }

    /**
     * Maps a tag to the byte array passed to AndroidUtils.getPath, whose result becomes the
     * endpoint path. An unknown tag yields an empty array.
     */
    private byte[] getUrl(int tag) {
        switch (tag) {
            case TAG_LOGIN:
                return URL_LOGIN;
            case TAG_SIGNUP:
                return URL_SIGNUP;
            case TAG_ADD_COIN:
                return URL_ADD_COIN;
            case TAG_BALANCE:
                return URL_BALANCE;
            case TAG_GET_TRANSACTION:
                return URL_GET_TRANSACTION;
            case TAG_MAKE_REQUEST:
                return URL_MAKE_REQUEST;
            case TAG_AD:
                return URL_AD;
            case TAG_DATE:
                return URL_DATE;
            case TAG_GET_NETWORK:
                return URL_GET_NETWORK;
            case TAG_GET_NOTIFICATION:
                return URL_GET_NOTIFICATION;
            case TAG_ADS:
                return URL_ADS;
            default:
                return new byte[]{};
        }
    }

    public static final String d1 = "viau";

    @SuppressLint("MissingPermission")
    public static String getDeviceInfo(Context mContext) {
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String manufactre = Build.MANUFACTURER;
        String model = Build.MODEL;
        String serial = Build.SERIAL;
        String IMEI;
        String version = "2.4.4";
        try {
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = manager.getDeviceId();
        } catch (Exception e) {
            IMEI = "3481156846581195";
        }
        try {
            // If the package lookup throws, version keeps its initial value.
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        if (manufactre == null || manufactre.equals(""))
            manufactre = "unknown";
        if (model == null || model.equals(""))
            model = "unknown";
        if (version == null || version.equals(""))
            version = "unknown";
        if (serial == null || serial.equals(""))
            serial = "unknown";
        return "name=" + manufactre + "||model=" + model + "||imei=" + IMEI + "||version=" + version + "||udid=" + android_id;
    }
}
