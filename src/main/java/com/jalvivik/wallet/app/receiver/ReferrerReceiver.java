package com.jalvivik.wallet.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivik.wallet.app.util.StoreUserData;

/** Keeps the install referrer as "referral", which login sends as "code". */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            new StoreUserData(context).setString("referral", referrer);
        }
    }
}
