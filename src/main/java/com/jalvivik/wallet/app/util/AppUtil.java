/*
 * Builds banner ad views for screens, with the ad unit id picked from stored preferences.
 */
package com.jalvivik.wallet.app.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalvivik.wallet.app.R;

public class AppUtil {

    /** A loaded banner; the server's banner id takes priority over the resource one. */
    public static AdView getAdview(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        String banner = new StoreUserData(context).getString("client_banner");
        // getString gives an empty string for a key that was never set, as LoginTest's check of an
        // unset token shows. Until the server's id has been stored, the banner therefore uses the
        // app resource id.
        if (banner.isEmpty()) {
            adView.setAdUnitId(context.getResources().getString(R.string.banner_ads));
        } else {
            adView.setAdUnitId(banner);
        }
        // The load starts before the view is returned, so a caller only has to add the view to a
        // layout.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
