/*
 * Drives MainActivity through what a user does: the sort dialog, the search view, the long-press
 * action list, the row context menu, enabling and disabling while locked or unlocked, the options
 * menu, and a dialog's dismiss callback. Each test runs Device.prepare and then Device.start,
 * which waits until the current page shows rows. Helpers read row names from the page's adapter,
 * find visible rows by title text, and read the intents Robolectric recorded as started. Every
 * pick and click idles the main looper, so dialogs and started activities exist before the
 * assertions read them.
 */
package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.dao.AppEntry;
import com.norbelia.uninstallmaster.dao.AppListType;
import com.norbelia.uninstallmaster.dao.SortState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Sort, search, long-press actions, the rows' context menu and the action bar menu. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    /**
     * The activity under test; the sort test replaces it with a restarted one to check what
     * persists.
     */
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Device.prepare();
        activity = Device.start();
    }

    private String[] names() {
        // The adapter holds only AppEntry items, without the list's header view, so index i is the
        // i-th app.
        ListAdapter adapter = activity.currentPage().getListAdapter();
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((AppEntry) adapter.getItem(i)).appName.toString();
        }
        return names;
    }

    private void sortBy(int item) {
        // button2 opens the sort-key list dialog; Device.pick then chooses the key by its index.
        activity.findViewById(android.R.id.button2).performClick();
        Device.pick(item);
    }

    /**
     * Only children currently on screen are searched, and a missing row throws. A title matches
     * when it starts with the name followed by a space, because the title carries more text after
     * the label.
     */
    private View row(String name) {
        ListView list = activity.currentPage().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(android.R.id.title);
            if (title != null && title.getText().toString().startsWith(name + " ")) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private CharSequence[] longPress(String name) {
        ListView list = activity.currentPage().getListView();
        View row = row(name);
        // The long-click listener is called directly with the row's list position;
        // getPositionForView counts the header too. The items returned are those of the dialog
        // shown last.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        return shadowOf(Device.dialog()).getItems();
    }

    /**
     * Share actions wrap their intent in a chooser; this asserts the wrapper and returns the
     * wrapped intent.
     */
    private static Intent chooserTarget() {
        Intent chooser = Device.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found, or null.
     */
    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sortByTheSameKeyFlipsTheOrderAndIsKeptPerPage() throws Exception {
        // Key 1 first gives Notes before Camera Plus; picking the same key again flips the order,
        // and a third pick flips it back.
        sortBy(1);
        assertArrayEquals(new String[] {"Notes", "Camera Plus"}, names());
        sortBy(1);
        assertArrayEquals(new String[] {"Camera Plus", "Notes"}, names());
        sortBy(1);
        assertArrayEquals(new String[] {"Notes", "Camera Plus"}, names());
        // Only the current page's state is saved, so the System page keeps key 0.
        assertEquals(0, SortState.getState(activity, AppListType.SYSTEM).sortBy);
        // After a restart the saved key and direction are loaded again; the test waits for both
        // rows because start waits for only one.
        activity = Device.start();
        Device.waitForRows(activity.currentPage(), 2);
        assertArrayEquals(new String[] {"Notes", "Camera Plus"}, names());
    }

    @Test
    public void searchFiltersTheCurrentPageByNameAndCollapsingClearsIt() throws Exception {
        // The search item appears only after the action bar is built on the main looper, so the
        // test idles until it exists.
        Device.idleUntil("the search item", () -> activity.findViewById(R.id.action_search) != null);
        activity.findViewById(R.id.action_search).performClick();
        final SearchView search = findSearchView(activity.getWindow().getDecorView());
        // "NOT" matches "Notes", so matching ignores case. Filtering is asynchronous, so the test
        // idles until the count changes.
        search.setQuery("NOT", false);
        final ListAdapter adapter = activity.currentPage().getListAdapter();
        Device.idleUntil("one row", () -> adapter.getCount() == 1);
        assertArrayEquals(new String[] {"Notes"}, names());
        // An empty query brings back every row.
        search.setQuery("", false);
        Device.idleUntil("all rows", () -> adapter.getCount() == 2);
        search.setQuery("cam", false);
        Device.idleUntil("one row", () -> adapter.getCount() == 1);
        // Collapsing the search action view clears the query, and the full list returns.
        assertTrue(activity.getActionBar().collapseActionView());
        Device.idleUntil("all rows", () -> adapter.getCount() == 2);
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void longPressListsTheActionsAndEachStartsItsScreen() throws Exception {
        ListView list = activity.currentPage().getListView();
        // Shown dialogs are counted so the next check can prove that the header opens none.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(list.showContextMenuForChild(list.getChildAt(0))); // the ad header: no app, nothing offered
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Camera Plus has no Launch item because only Notes was installed with a launcher
        // activity, so Launch appears only for an app that has one.
        assertArrayEquals(new String[] {"Uninstall to bin", "Share", "Disable", "View in market", "App details"},
                longPress("Camera Plus"));
        assertArrayEquals(new String[] {"Uninstall to bin", "Share", "Disable", "View in market", "App details",
                "Launch"}, longPress("Notes"));
        // Item 5 is Launch, which starts the launcher activity of Notes.
        Device.pick(5);
        assertEquals(new ComponentName(Device.NOTES, Device.NOTES + ".Main"), Device.nextStarted().getComponent());
        longPress("Notes");
        // Item 1 is Share, which sends the app's APK file from its install path under the device
        // root.
        Device.pick(1);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(Device.root, "data/app/" + Device.NOTES + "-1.apk")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        longPress("Notes");
        // Item 3 opens the app's market page.
        Device.pick(3);
        assertEquals(Uri.parse("market://details?id=" + Device.NOTES), Device.nextStarted().getData());
        longPress("Notes");
        // Item 4 opens the system's app-details screen with a package: URI.
        Device.pick(4);
        Intent details = Device.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + Device.NOTES), details.getData());
    }

    @Test
    public void enableDisableWhileLockedOffersTheUnlockerInTheMarket() throws Exception {
        longPress("Notes");
        // Item 2 is Disable; while locked it shows an Upgrade dialog instead of acting.
        Device.pick(2);
        assertEquals("Upgrade", shadowOf(Device.dialog()).getTitle().toString());
        Device.click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the market page of the unlocker package.
        assertEquals(Uri.parse("market://details?id=com.belvavik.masteruninstaller"), Device.nextStarted().getData());
    }

    @Test
    public void enableDisableWhileUnlockedRunsThroughRootOnTheSlowThread() throws Exception {
        // Unlocking first lets item 2 perform the change instead of offering the upgrade.
        activity.app.setUnlockAllow(true);
        longPress("Notes");
        Device.pick(2);
        AlertDialog tips = Device.dialog();
        assertEquals("Disable", shadowOf(tips).getTitle().toString());
        // The tips dialog carries a do-not-show-again checkbox built on the app's checkbox layout.
        assertEquals("Do not show this again",
                ((TextView) shadowOf(tips).getView().findViewById(R.id.checkbox)).getText().toString());
        Device.click(DialogInterface.BUTTON_POSITIVE);
        // The change runs off the main thread behind a progress dialog; the test waits for that
        // dialog to close before reading the toast.
        Device.waitForProgress("the change");
        // The change does not succeed in this environment, and a toast reports the failure.
        assertEquals("Disabling failed.", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the row's context menu; the list also hands the long press to its listener, whose dialog shows later. */
    private AlertDialog contextMenu(String name) {
        activity.currentPage().getListView().showContextMenuForChild(row(name));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the item in the given menu, not in the dialog shown last, then idles so the chosen
     * action runs.
     */
    private static void pick(AlertDialog menu, int item) {
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contextMenuOffersToBinLaunchAndShare() throws Exception {
        AlertDialog menu = contextMenu("Notes");
        ListAdapter items = menu.getListView().getAdapter();
        // The context menu offers three actions, fewer than the long-press list.
        assertEquals(3, items.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {"Uninstall to bin", "Launch", "Share"}[i],
                    ((MenuItem) items.getItem(i)).getTitle().toString());
        }
        pick(menu, 1);
        List<Intent> launched = Device.started();
        // Exactly one activity starts, so the long press passed on to the listener starts nothing
        // by itself.
        assertEquals(1, launched.size());
        assertEquals(new ComponentName(Device.NOTES, Device.NOTES + ".Main"), launched.get(0).getComponent());
        // Each pick takes a newly opened menu, because the earlier pick consumed the previous one.
        pick(contextMenu("Notes"), 2);
        assertEquals(Intent.ACTION_SEND, chooserTarget().getAction());
        int shown = ShadowDialog.getShownDialogs().size();
        pick(contextMenu("Notes"), 0);
        // the long-press list, the menu and one confirm dialog: the User page's, with no root-impact note
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
        AlertDialog confirm = Device.dialog();
        assertEquals("Uninstall to bin", shadowOf(confirm).getTitle().toString());
        // The confirmation message includes the number of apps to remove, here 1.
        assertEquals("Uninstall the 1 selected apps?",
                Device.message(confirm));
    }

    @Test
    public void refreshTitleFollowsTheUnlockStateAndEachPathRuns() throws Exception {
        // A MenuBuilder is built by hand so the title of the refresh item can be read after the
        // prepare step.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // Locked and without an unlocker, the refresh item is titled Unlock, and clicking it
        // offers to get the unlocker.
        assertEquals("Unlock", menu.findItem(R.id.action_refresh).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Get the unlocker", shadowOf(Device.dialog()).getTitle().toString());
        Device.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.belvavik.masteruninstaller"), Device.nextStarted().getData());

        // With an unlocker signed like the app, refresh starts the licence check, which shows a
        // progress dialog.
        Device.installUnlocker(Device.APP_SIGNATURE);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog));

        // Once unlocked, preparing the menu again retitles the item, and clicking it opens the
        // publisher's search page in the market.
        activity.app.setUnlockAllow(true);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("More apps", menu.findItem(R.id.action_refresh).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(Uri.parse("market://search?q=pub:NorbeLia%20Studio"), Device.nextStarted().getData());
    }

    @Test
    public void aDialogsDismissListenerIsToldOfTheDismissal() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.buildAlertDialog("Title", 0, "Text");
        // A one-element array lets the lambda record the call, since a lambda cannot assign a
        // local variable.
        boolean[] told = new boolean[1];
        dialog.setOnDismissionLisenter(shown -> told[0] = true);
        dialog.show(activity.getSupportFragmentManager());
        // The positive button dismisses the dialog, and the dismiss callback then runs.
        Device.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(told[0]);
    }

    @Test
    public void menuFeedbackRateShareAndAbout() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        // Feedback is checked through a log line under its tag, because it starts no activity.
        assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").stream()
                .anyMatch(log -> log.msg.equals("openUmengFeedbackSDK")));
        shadowOf(activity).clickMenuItem(R.id.action_five_star);
        // Rating opens this app's own market page.
        assertEquals(Uri.parse("market://details?id=com.norbelia.uninstallmaster"), Device.nextStarted().getData());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Sharing the app sends its own APK file, found at the activity's package code path.
        assertEquals(Uri.fromFile(new File(activity.getPackageCodePath())),
                chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(activity).clickMenuItem(R.id.action_about);
        AlertDialog about = Device.dialog();
        assertEquals("App Uninstaller", shadowOf(about).getTitle().toString());
        assertEquals("App Uninstaller\nVersion 1.0", ((TextView) shadowOf(about).getView()).getText().toString());
        // Closing the About dialog's checks must leave the activity running.
        assertFalse(activity.isFinishing());
    }
}
