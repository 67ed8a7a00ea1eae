package com.google.android.gms.ads.reward;

/** Stand-in for the reward of a watched video. */
public interface RewardItem {
}
