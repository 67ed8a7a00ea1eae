/*
 * Home screen that lists notifications and routes to the spin, redeem and invite screens behind an
 * interstitial ad. onCreate marks the user as logged in and attaches the notification adapter to
 * an initially empty list. It then fires three backend calls: one stores ad unit ids, one stores
 * the server date in Constants.DATE, and one fills the list. Each button tap goes through showAd,
 * which loads a new interstitial and opens the chosen screen once the ad is closed or fails to
 * load. showAd reads back the fullscreen id that getAds saved.
 */
package com.jalvivik.wallet.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.adapter.NotificationAdapter;
import com.jalvivik.wallet.app.pojo.NotificationPojo;
import com.jalvivik.wallet.app.util.AppUtil;
import com.jalvivik.wallet.app.util.Constants;
import com.jalvivik.wallet.app.util.StoreUserData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static add.Native.com.admodule.Constants.TAG_ADS;
import static add.Native.com.admodule.Constants.TAG_DATE;
import static add.Native.com.admodule.Constants.TAG_GET_NOTIFICATION;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView spin, redeem, invite;
    StoreUserData storeUserData;
    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    NotificationAdapter adapter;
    /**
     * The adapter holds this same list, so new items are appended here and the adapter is notified
     * rather than replaced.
     */
    ArrayList<NotificationPojo.Data> notificationList = new ArrayList<>();
    Gson gson = new Gson();
    RecyclerView recv_notification;
    LinearLayout adView;
    /**
     * Counts failed date requests; nothing resets it, so the retry limit applies for the life of
     * this activity.
     */
    int dateRetries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        storeUserData = new StoreUserData(MainActivity.this);

        spin = findViewById(R.id.spin);
        redeem = findViewById(R.id.redeem);
        invite = findViewById(R.id.invite);
        recv_notification = findViewById(R.id.recv_notification);
        recv_notification.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        adView = findViewById(R.id.adView);

        adView.addView(AppUtil.getAdview(this));

        spin.setOnClickListener(this);
        redeem.setOnClickListener(this);
        invite.setOnClickListener(this);

        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCancelable(false);

        // Written each time this screen is created.
        storeUserData.setBoolean("is_login", true);

        adapter = new NotificationAdapter(MainActivity.this, notificationList);
        recv_notification.setAdapter(adapter);

        // The three calls do not wait on each other. getDate and getNotification show the same
        // progress dialog, and each dismisses it when its own call ends.
        getAds();
        getDate();
        getNotification();
    }

    @Override
    public void onClick(View view) {
        // Each case passes the screen key that showAd's listener matches to choose the activity to
        // open.
        switch (view.getId()) {
            case R.id.spin:
                showAd("spin");
                break;
            case R.id.redeem:
                showAd("redeem");
                break;
            case R.id.invite:
                showAd("invite");
                break;
        }
    }

    private void getAds() {
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_ADS, new HashMap<String, String>(), new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a status of 1 updates the stored ids; any other status, a JSON error or
                    // a failed call keeps the previous values.
                    if (obj.getString("status").equals("1")) {
                        JSONObject objdata = obj.getJSONObject("data");
                        String banner = objdata.getString("banner");
                        String fullscreen = objdata.getString("fullscreen");
                        String video = objdata.getString("video");

                        // Backslashes are removed from each id before it is stored, so a value
                        // sent as a\/b is stored as a/b.
                        banner = banner.replace("\\", "");
                        fullscreen = fullscreen.replace("\\", "");
                        video = video.replace("\\", "");

                        storeUserData.setString("client_banner", banner);
                        storeUserData.setString("client_fullscreen", fullscreen);
                        storeUserData.setString("client_video", video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure is ignored, leaving whatever ids are already stored.
            @Override
            public void onFailed(String s) {

            }
        });
    }

    private void getDate() {
        progressDialog.show();
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_DATE, new HashMap<String, String>(), new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                progressDialog.dismiss();
                // The raw response body is stored as the date, with no parsing.
                Constants.DATE = response;
            }

            @Override
            public void onFailed(String s) {
                progressDialog.dismiss();
                // dateRetries is compared before it is incremented. Failures seen at counts 0, 1
                // and 2 retry, and the fourth failure sees 3 and stops, so the date is requested
                // at most four times.
                if (dateRetries++ < 3) {
                    getDate();
                }
            }
        });
    }

    private void getNotification() {
        progressDialog.show();
        AddShow addShow = new AddShow();
        addShow.handleCall(this, TAG_GET_NOTIFICATION, new HashMap<String, String>(), new ErrorListner() {
            @Override
            public void onLoaded(String response) {
                progressDialog.dismiss();
                // Gson maps the response onto NotificationPojo; a status other than 1 shows the
                // server's msg instead of adding items.
                NotificationPojo notificationPojo = gson.fromJson(response,NotificationPojo.class);
                if (notificationPojo.getStatus().equals("1")){
                    // addAll appends, so a second successful call would add the items again.
                    notificationList.addAll(notificationPojo.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.this,""+notificationPojo.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String s) {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this,""+s,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a new InterstitialAd on each tap. screen must be "spin", "redeem" or "invite"; any
     * other value shows the ad and then opens nothing.
     */
    private void showAd(final String screen) {
        progressDialog.show();
        interstitialAd = new InterstitialAd(MainActivity.this);
        // A non-empty id stored by getAds takes priority; an empty stored value falls back to the
        // interstitial id in resources.
        if (storeUserData.getString("client_fullscreen").isEmpty()) {
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads));
        } else {
            interstitialAd.setAdUnitId(storeUserData.getString("client_fullscreen"));
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // By the time the ad closes, onAdLoaded has already dismissed the progress dialog,
                // so this branch only navigates.
                if (screen.equals("spin")) {
                    Intent intent = new Intent(MainActivity.this, Spin_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (screen.equals("redeem")) {
                    Intent intent = new Intent(MainActivity.this, Redeem_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (screen.equals("invite")) {
                    Intent intent = new Intent(MainActivity.this, InviteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progressDialog.dismiss();
                if (screen.equals("spin")) {
                    Intent intent = new Intent(MainActivity.this, Spin_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (screen.equals("redeem")) {
                    Intent intent = new Intent(MainActivity.this, Redeem_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (screen.equals("invite")) {
                    Intent intent = new Intent(MainActivity.this, InviteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progressDialog.dismiss();
                // The ad is shown as soon as it loads; navigation waits for onAdClosed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // loadAd starts the request, and the listener above decides what happens next.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
