/*
 * Stand-in for the unlocker app (LicenseChecker.PKG_UNLOCKER), a licence server. It always refuses:
 * it answers every licence request with the request's own token and the refusal result (-1) that
 * LicenseReceiver reads. Tests register it on the device together with the unlocker's package.
 */
package com.belvavik.masteruninstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class LicenseRequestReceiver extends BroadcastReceiver {
    public static final String ACTION_REQUEST = "action.norbelia.um.checklvl.request";
    public static final String ACTION_RESPONSE = "action.norbelia.um.checklvl.response";

    @Override
    public void onReceive(Context context, Intent request) {
        Intent response = new Intent(ACTION_RESPONSE);
        response.putExtra("extra_request_token", request.getDoubleExtra("extra_request_token", -1));
        response.putExtra("extra_result_code", -1);
        context.sendBroadcast(response);
    }
}
