/*
 * Stand-in for the update SDK's agent, which no package registry serves. It checks for no update:
 * each call the app makes is only logged, so a run shows that it was reached.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public final class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";

    public static void update(Context context) {
        Log.i(TAG, "update");
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.i(TAG, "setUpdateOnlyWifi " + onlyWifi);
    }
}
