/*
 * The RewardedVideoAd here never reports failed loads or leaving the app.
 */
package com.google.android.gms.ads.reward;

/** Stand-in for Google's rewarded video events. */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
