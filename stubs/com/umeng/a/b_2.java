/*
 * Stand-in for the analytics SDK's process-exit hook, which no package registry serves. It saves
 * nothing: the call is only logged, so a run shows that it was reached.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {
    public static void onKillProcess(Context context) {
        Log.i("b_2", "onKillProcess");
    }
}
