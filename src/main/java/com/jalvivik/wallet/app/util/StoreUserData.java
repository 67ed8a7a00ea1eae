/*
 * Makes add.Native.com.admodule.StoreUserData available in the app package, adding no behaviour.
 */
package com.jalvivik.wallet.app.util;

import android.content.Context;

public class StoreUserData extends add.Native.com.admodule.StoreUserData {

    public StoreUserData(Context parentActivity) {
        super(parentActivity);
    }
}
