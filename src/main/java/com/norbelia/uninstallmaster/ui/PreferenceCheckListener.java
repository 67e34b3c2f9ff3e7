/*
 * Writes a checkbox's state to preferences under the captured key whenever it changes;
 * ConfirmDialogFragment.buildCheckBoxDialog attaches it.
 */
package com.norbelia.uninstallmaster.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norbelia.common.PreferenceHelper;

final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final PreferenceHelper prefs;
    private final String key;
    private final CheckBox checkBox;

    PreferenceCheckListener(PreferenceHelper prefs, String key, CheckBox checkBox) {
        this.prefs = prefs;
        this.key = key;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Reads the state from the stored checkBox instead of the checked argument; the two agree
        // when the listener is attached to that same box.
        prefs.setBoolean(key, checkBox.isChecked());
    }
}
