/*
 * Stand-in for the analytics SDK's agent, which no package registry serves. It sends nothing: each
 * call the app makes is only logged, so a run shows that it was reached.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onError(Context context) {
        Log.i(TAG, "onError");
    }

    public static void updateOnlineConfig(Context context) {
        Log.i(TAG, "updateOnlineConfig");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }
}
