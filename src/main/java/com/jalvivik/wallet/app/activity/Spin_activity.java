/*
 * Runs a spin-the-wheel screen that spends a stored spin count on a random coin prize and lets the
 * user buy more spins by watching a rewarded video. The count lives in StoreUserData under "spin"
 * and is re-read from there after every change. A tap on the arrow picks an index and plays two
 * chained wheel animations; their end maps the index to coins and loads an interstitial. Closing
 * that ad, or its failure to load, takes one spin, re-enables tapping and sends the coins to the
 * server through AddShow. A completed rewarded video adds three spins.
 */
package com.jalvivik.wallet.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalvivik.wallet.app.R;
import com.jalvivik.wallet.app.util.AppUtil;
import com.jalvivik.wallet.app.util.StoreUserData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import static add.Native.com.admodule.Constants.TAG_ADD_COIN;

public class Spin_activity extends AppCompatActivity {
    ImageView spin_arrow,spin_wheel,iv_back;
    /**
     * Set false when a spin starts and back to true only in the interstitial close or load-failure
     * callbacks, so taps during the animation and the ad are ignored.
     */
    boolean spinClickabe = true;
    TextView txt_spin,earnspin;
    StoreUserData storeUserData;
    int coins = 0;
    private RewardedVideoAd rewardedVideoAd;
    boolean isRewardedVideo = false;
    /**
     * Mirrors the stored "spin" value after each change, but the click handler reads StoreUserData
     * directly, so the store is what decides whether a spin is allowed.
     */
    int total_spin = 3;
    int earn_spin = 0;
    String earnSpin = "earn_spin_";
    ProgressDialog dialog;
    private int total_spins = 0;
    LinearLayout adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_activity);
        storeUserData = new StoreUserData(this);
        spin_arrow = findViewById(R.id.spin_arrow);
        spin_wheel = findViewById(R.id.spin_wheel);
        txt_spin = findViewById(R.id.txt_spin);
        earnspin = findViewById(R.id.earnSpin);
        iv_back = findViewById(R.id.iv_back);
        // One non-cancelable dialog is shared by the interstitial load, the rewarded video load
        // and the coin request, and each of them shows and dismisses it.
        dialog = new ProgressDialog(Spin_activity.this);
        dialog.setMessage("Please Wait..");
        dialog.setCancelable(false);
        adView = findViewById(R.id.adView);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        interstitialAd = new InterstitialAd(this);
        // A non-empty stored "client_fullscreen" unit id overrides the one in the string
        // resources.
        if(storeUserData.getString("client_fullscreen").isEmpty()){
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads));
        }else{
            interstitialAd.setAdUnitId(storeUserData.getString("client_fullscreen"));
        }
        // The banner built by AppUtil goes into the adView container.
        adView.addView(AppUtil.getAdview(Spin_activity.this));
        // The label is refreshed from the store this way after every change and again in onResume.
        txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));

        spin_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinClickabe) {
                    if(storeUserData.getInt("spin") > 0){
                        // nextInt(5) yields 0 to 4 inclusive, and that one value sets both the
                        // wheel's stop angle and the prize.
                        spinNow(new Random().nextInt(5));
                    }else{
                        Toast.makeText(Spin_activity.this, "You Have No More Spin Earn More Spin Click on Earn Spin Button", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        earnspin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideoAd();
            }
        });

    }

    /**
     * Disables further taps, then plays the spinrotate resource animation and, when it ends, a
     * second decelerating rotation that stops on the chosen slot.
     */
    private void spinNow(final int randomInt) {
        spinClickabe = false;
        // Each slot is 36 degrees, so the wheel stops at 360 minus 36 per index, turning about the
        // view's centre; for index 2 it turns from 0 to 288 degrees.
        final RotateAnimation rotate = new RotateAnimation(0, 360 - 36 * randomInt,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Lower indices turn farther and so run longer: index 2 gives 36 * 8 + 1000 = 1288 ms, and
        // index 4 gives 1216 ms.
        rotate.setDuration(36 * (10 - randomInt) + 1000);
        rotate.setInterpolator(new DecelerateInterpolator());
        // Keeps the wheel at its final angle after the animation instead of snapping back, so the
        // prize slot stays in view.
        rotate.setFillAfter(true);
        spin_wheel.setDrawingCacheEnabled(true);
        final RotateAnimation spinRotate = (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spinrotate);
        spinRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the animations: the stop-on-slot rotation begins only once the resource
                // animation finishes.
                spin_wheel.startAnimation(rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Maps the index to a coin amount, for example index 3 gives 100 coins; coins
                // keeps its previous value if no case matches.
                switch (randomInt) {
                    case 0:
                        coins = 25;
                        break;
                    case 1:
                        coins = 75;
                        break;
                    case 2:
                        coins = 50;
                        break;
                    case 3:
                        coins = 100;
                        break;
                    case 4:
                        coins = 150;
                        break;
                    case 5:
                        coins = 175;
                        break;
                    case 6:
                        coins = 200;
                        break;
                    case 7:
                        coins = 300;
                        break;
                    case 8:
                        coins = 500;
                        break;
                    case 9:
                        coins = 1000;
                        break;
                }
                // Coins are not credited here; crediting waits until the interstitial closes or
                // fails to load.
                showAd(coins);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        spin_wheel.startAnimation(spinRotate);
    }

    /**
     * Sends the prize to the server with TAG_ADD_COIN, giving a title such as "Spin Bonus" and the
     * amount as text; an int prize of 50 widened to double becomes "50.0".
     */
    public void AddCoin(double amount, String message) {
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("title",message+" Bonus");
        map.put("amount",""+amount);
        new AddShow().handleCall(Spin_activity.this, TAG_ADD_COIN, map, new ErrorListner() {
            @Override
            public void onLoaded(String s) {
                // The dialog is dismissed before parsing, so it also closes when the reply is not
                // valid JSON.
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A status of "1" means success; any other status shows the server's "msg",
                    // and a parse error is only printed.
                    if (jsonObject.getString("status").equals("1")){
                        Toast.makeText(Spin_activity.this, "Balance Added Successfully", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(Spin_activity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s) {
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Toast.makeText(Spin_activity.this, s, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds a new listener and loads a new interstitial on every spin; the listener is attached
     * before loadAd so the load callbacks reach it.
     */
    private void showAd(final int coins) {
        dialog.show();
        interstitialAd.setAdListener(new AdListener(){
                                         @Override
                                         public void onAdClosed() {
                                             super.onAdClosed();
                                             // The spin is charged only once the ad is dismissed,
                                             // for example 3 stored spins become 2, and then the
                                             // coins are requested.
                                             spinClickabe = true;
                                             total_spin = storeUserData.getInt("spin");
                                             total_spin = total_spin - 1;
                                             storeUserData.setInt("spin", total_spin);
                                             txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));
                                             AddCoin(coins,"Spin");
                                         }

                                         @Override
                                         public void onAdFailedToLoad(int i) {
                                             super.onAdFailedToLoad(i);
                                             // Runs the same charge-and-credit steps as a closed
                                             // ad, so a spin still completes without an ad; the
                                             // dialog is dismissed here because onAdLoaded never
                                             // ran.
                                             dialog.dismiss();
                                             spinClickabe = true;
                                             total_spin = storeUserData.getInt("spin");
                                             total_spin = total_spin - 1;
                                             storeUserData.setInt("spin", total_spin);
                                             txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));
                                             AddCoin(coins,"Spin");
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
                                             // The wait dialog is closed before the ad is shown so
                                             // it does not stay on screen behind the ad.
                                             dialog.dismiss();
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
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the count when the screen returns, since it may have changed while the activity
        // was paused.
        txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));
    }

    /**
     * The rewarded unit id comes only from the stored "client_video" value, with no fallback to a
     * resource string.
     */
    private void LoadRewardedVideoAd() {
        rewardedVideoAd.loadAd(storeUserData.getString("client_video"),
                new AdRequest.Builder().build());
    }
    /**
     * Shows the wait dialog, attaches a listener that plays the video as soon as it loads, and
     * adds three spins when the reward is granted.
     */
    private void showRewardedVideoAd() {

        LoadRewardedVideoAd();
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (dialog != null && dialog.isShowing()){
                    dialog.show();
                }
                // Plays the video straight away once it has loaded, without waiting for another
                // tap.
                rewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // The dialog stays up from the request until the video actually opens.
                if (dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                isRewardedVideo = true;
                Toast.makeText(Spin_activity.this, "You Have Get 3 More Spin", Toast.LENGTH_SHORT).show();
                // Adds three spins to the stored count, for example 0 becomes 3, then syncs the
                // label and total_spin with the new value.
                int total_spins = storeUserData.getInt("spin");
                total_spins = total_spins + 3;
                storeUserData.setInt("spin", total_spins);
                txt_spin.setText(String.valueOf(storeUserData.getInt("spin")));
                total_spin = storeUserData.getInt("spin");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On load failure only the dialog and a message change; the spin count stays the
                // same.
                dialog.dismiss();
                Toast.makeText(Spin_activity.this, "Rewarded Video Not Available Try After Some Time", Toast.LENGTH_SHORT).show();
            }
        });
        LoadRewardedVideoAd();
    }
}
