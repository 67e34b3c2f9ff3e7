/*
 * Checks the licence handshake between the app and the unlocker app, and what each outcome shows.
 * On start, with an unlocker installed, the app broadcasts a request carrying a double token. The
 * response broadcast's token, result code and error code decide whether the app unlocks or shows a
 * failure dialog. The tests install an unlocker with a matching or a different signature, register
 * a receiver that refuses, or answer themselves with reply, using the token read back from
 * Robolectric's broadcast log. assertLocked defines locked as the unlock flag being false while
 * the list still has its one header view.
 */
package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.belvavik.masteruninstaller.LicenseRequestReceiver;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.LicenseChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The licence check against the unlocker app, and its results. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    MainActivity activity;

    @Before
    public void prepare() throws Exception {
        // Only the device is prepared here; each test installs what it needs before starting the
        // activity itself.
        Device.prepare();
    }

    /** The token of the licence request sent last. */
    private static double requestToken() {
        // Robolectric records every broadcast sent. Scanning from the end finds the newest
        // request, so a repeated check answers the latest token. If the extra is absent, -1 is
        // returned.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (LicenseRequestReceiver.ACTION_REQUEST.equals(sent.get(i).getAction())) {
                return sent.get(i).getDoubleExtra(LicenseChecker.EXTRA_REQUEST_TOKEN, -1);
            }
        }
        throw new AssertionError("no licence request sent");
    }

    /** A test's own answer in the unlocker's place. */
    private static void reply(double token, int result, int error) {
        // The response carries the token, result code and error code, which the app uses to decide
        // the outcome.
        Intent response = new Intent(LicenseRequestReceiver.ACTION_RESPONSE);
        response.putExtra(LicenseChecker.EXTRA_REQUEST_TOKEN, token);
        response.putExtra(LicenseChecker.EXTRA_RESULT_CODE, result);
        response.putExtra(LicenseChecker.EXTRA_ERROR_CODE, error);
        Device.context().sendBroadcast(response);
    }

    private void assertLocked() {
        assertFalse(activity.app.isUnlockAllow());
        // While locked, the list keeps one header view; unlocking removes it.
        assertEquals(1, activity.currentPage().getListView().getHeaderViewsCount());
    }

    @Test
    public void withoutTheUnlockerTheAppStaysLockedWithNoDialog() throws Exception {
        activity = Device.start();
        // With no unlocker installed, no check runs and no dialog appears.
        assertNull(Device.dialog());
        assertLocked();
    }

    @Test
    public void anotherSignatureGivesTheCertificateDialogWhoseActionReinstallsTheUnlocker() throws Exception {
        // The unlocker's signature differs from the app's own APP_SIGNATURE, so the check fails on
        // the certificate before any request is sent.
        Device.installUnlocker(new Signature("ffee"));
        activity = Device.start();
        AlertDialog dialog = Device.dialog();
        assertEquals("Unlock", shadowOf(dialog).getTitle().toString());
        assertEquals("The unlock check failed: the unlocker's certificate does not match.", Device.message(dialog));
        assertLocked();
        Device.click(DialogInterface.BUTTON_POSITIVE);
        // The positive action uninstalls the unlocker behind a progress dialog; the test waits for
        // it to close.
        Device.waitForProgress("the uninstall");
        // Data URIs are collected in a set because only their presence is asserted, not their
        // order.
        Set<Uri> started = new HashSet<>();
        for (Intent intent : Device.started()) {
            started.add(intent.getData());
        }
        assertTrue(started.contains(Uri.parse("package:" + LicenseChecker.PKG_UNLOCKER)));
        assertTrue(started.contains(Uri.parse("market://details?id=" + LicenseChecker.PKG_UNLOCKER)));
    }

    @Test
    public void theUnlockerStandInRefusesAndTheAppStaysLocked() throws Exception {
        Device.installUnlocker(Device.APP_SIGNATURE);
        // The registered receiver refuses every request.
        Device.registerUnlockerStandIn();
        activity = Device.start();
        AlertDialog dialog = Device.dialog();
        assertEquals("The unlock check failed: the unlocker refused the licence.", Device.message(dialog));
        // For a refusal, the positive button is hidden, so the dialog offers no further action.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertLocked();
    }

    @Test
    public void aReplyWithAnotherTokenOrTheErrorResultShowsItsDialog() throws Exception {
        Device.installUnlocker(Device.APP_SIGNATURE);
        activity = Device.start();
        // A token that is not the one in the request gives the mismatch dialog, even though the
        // result code is 0.
        reply(5.0, 0, 0);
        AlertDialog token = Device.dialog();
        assertEquals("The unlock check failed: the unlocker's answer does not belong to this request.", Device.message(token));
        assertEquals("Reinstall the unlocker", token.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertLocked();
        // Refresh sends a new request. The reply then carries the right token but the error
        // result, and the message includes the error code 9.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        reply(requestToken(), -2, 9);
        assertEquals("The unlock check failed: the unlocker reported error 9.", Device.message(Device.dialog()));
        assertLocked();
    }

    @Test
    public void onlyAnAllowingReplyUnlocks() throws Exception {
        Device.installUnlocker(Device.APP_SIGNATURE);
        activity = Device.start();
        // Only a reply with the request's own token and result 0 unlocks the app.
        reply(requestToken(), 0, 0);
        AlertDialog notice = Device.dialog();
        assertEquals("Unlock", shadowOf(notice).getTitle().toString());
        assertEquals("Every function is unlocked. Thank you!", shadowOf(notice).getMessage().toString());
        assertTrue(activity.app.isUnlockAllow());
        assertEquals(0, activity.currentPage().getListView().getHeaderViewsCount());
        // Unlocking also changes the button3 icon to the delete drawable.
        assertEquals(R.drawable.ic_action_delete, shadowOf(((ImageView) activity
                .findViewById(android.R.id.button3)).getDrawable()).getCreatedFromResId());
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("More apps", menu.findItem(R.id.action_refresh).getTitle().toString());
    }
}
