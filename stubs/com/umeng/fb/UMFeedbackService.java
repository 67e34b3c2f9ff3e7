/*
 * Stand-in for the feedback SDK's service, which no package registry serves. It opens no feedback
 * screen: each call the app makes is only logged, so a run shows that it was reached.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public final class UMFeedbackService {
    private static final String TAG = "UMFeedbackService";

    public static void enableNewReplyNotification(Context context, NotificationType type) {
        Log.i(TAG, "enableNewReplyNotification " + type);
    }

    public static void openUmengFeedbackSDK(Context context) {
        Log.i(TAG, "openUmengFeedbackSDK");
    }
}
