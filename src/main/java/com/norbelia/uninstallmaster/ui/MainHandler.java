/*
 * Handler that turns the numbered results of the unlock check into actions on MainActivity. Cases
 * 2, 4, 5 and 7 open the invalid-unlock dialog with a formatted message, case 0 clears the unlock
 * flag, and case 3 dismisses progress and sets the flag. Case 6 starts the check again, and the
 * unlock state display is refreshed after each handled message.
 */
package com.norbelia.uninstallmaster.ui;

import android.os.Handler;
import android.os.Message;

import com.norbelia.common.LogUtils;

final class MainHandler extends Handler {
    final MainActivity activity;
    /**
     * Holds the notice most recently shown by case 3.
     */
    ConfirmDialogFragment alertDialog;

    MainHandler(MainActivity m) {
        activity = m;
    }

    // Reacts to the results of the unlock check
    @Override
    public final void handleMessage(Message message) {
        // Messages that arrive once the activity is finishing are dropped, so no dialog is opened
        // on a closing activity.
        if (!activity.isFinishing()) {
            switch (message.what) {
                case 5:
                    // The integer extra_error_code from the message data fills the inner string,
                    // and that result fills the outer one.
                    MainActivity.showInvalidUnlockDialog(activity, activity.getString(2130968771, new Object[]{activity.getString(2130968774, new Object[]{Integer.valueOf(message.getData().getInt("extra_error_code"))})}), true);
                    break;
                case 2:
                    MainActivity.showInvalidUnlockDialog(activity, activity.getString(2130968771, new Object[]{activity.getString(2130968772)}), true);
                    break;
                case 4:
                    // The only invalid-unlock case that passes false as the last argument.
                    MainActivity.showInvalidUnlockDialog(activity, activity.getString(2130968771, new Object[]{activity.getString(2130968773)}), false);
                    break;
                case 7:
                    MainActivity.showInvalidUnlockDialog(activity, activity.getString(2130968771, new Object[]{activity.getString(2130968778)}), true);
                    break;
                case 0:
                    LogUtils.d(this, "\u6ca1\u5b89\u88c5\u89e3\u9501\u5668");
                    activity.app.setUnlockAllow(false);
                    break;
                case 1:
                    LogUtils.d(this, "\u8bc1\u4e66\u5339\u914d");
                    break;
                case 3:
                    activity.dismissProgress();
                    // The notice appears only when the flag goes from false to true, because it is
                    // set right after; a second case 3 shows nothing.
                    if (!activity.app.isUnlockAllow()) {
                        alertDialog = ConfirmDialogFragment.buildAlertDialog(2130968633, 0, activity.getString(2130968770));
                        alertDialog.show(activity.getSupportFragmentManager());
                    }
                    activity.app.setUnlockAllow(true);
                    break;
                case 6:
                    activity.startCheck();
                    break;
                default:
                    break;
            }
            // Runs after every message while the activity is not finishing, including unknown
            // codes.
            MainActivity.updateUnlockState(activity);
        }
    }
}
