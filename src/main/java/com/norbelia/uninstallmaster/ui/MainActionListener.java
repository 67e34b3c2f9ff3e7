/*
 * Keeps the MainActivity given at construction and passes it to the static reinstallProApp on each
 * click.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

/**
 * Reinstalls the unlocker whatever button was clicked.
 */
final class MainActionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActionListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.reinstallProApp(activity);
    }
}
