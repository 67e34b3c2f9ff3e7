/*
 * Robolectric tests of the main screen, run after Device.prepare has set up the device before each
 * test. Most tests start MainActivity, select a page, build each row from the page's adapter and
 * check row text, icons and marks. They also check the page titles, the action buttons and the
 * status bar. The selection test taps list rows and reads the running count on the action button.
 * The banner test taps the list's header view and expects the unlocker dialog. Expected values
 * such as "2 apps, 0 disabled" follow from the apps that the prepared device holds.
 */
package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.TrashFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The main screen, its three lists, selection and the in-house banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by start() or activityWithNotesDisabled(); the row helpers read it, so a test must start
     * the activity before calling them.
     */
    MainActivity activity;

    @Before
    public void prepare() throws Exception {
        // Runs before every test, so no device state set up by one test carries over into the
        // next.
        Device.prepare();
    }

    private void start() throws InterruptedException {
        activity = Device.start();
    }

    /**
     * Fails with a ClassCastException if the view under id is not a TextView, and with a
     * NullPointerException if no view has that id.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each row's view by its title, on the page shown after selecting it. */
    private Map<String, View> rows(int page, int count) throws Exception {
        // The page is selected first, and its adapter is only read once it holds exactly count
        // rows; a different count fails here instead of later during a map lookup.
        ListAdapter adapter = Device.show(activity, page).getListAdapter();
        assertEquals(count, adapter.getCount());
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter inflate a new row, so no two map entries share
            // one recycled view.
            View row = adapter.getView(i, null, activity.currentPage().getListView());
            // Rows are keyed by their title text, for example "Notes 2.1", so two rows with the
            // same title would leave only one entry in the map.
            rows.put(text(row, android.R.id.title), row);
        }
        return rows;
    }

    @Test
    public void startShowsThreePagesButtonsAndStatusBar() throws Exception {
        start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals("User apps", pager.getAdapter().getPageTitle(0));
        assertEquals("System apps", pager.getAdapter().getPageTitle(1));
        assertEquals("Recycle bin", pager.getAdapter().getPageTitle(2));
        View screen = activity.getWindow().getDecorView();
        assertEquals("Uninstall", text(screen, android.R.id.button1));
        assertEquals("Sort", text(screen, android.R.id.button2));
        // The lock button shows an image, not text, so the check compares the resource id that the
        // drawable was created from with the closed-lock icon.
        assertEquals(R.drawable.ic_action_lock_closed, shadowOf(((ImageView) activity
                .findViewById(android.R.id.button3)).getDrawable()).getCreatedFromResId());
        assertEquals("2 apps, 0 disabled", text(screen, R.id.info));
        assertEquals("Free 2.9 G of 7.6 G", text(screen, R.id.avail));
    }

    @Test
    public void userPageShowsNameVersionAgeSizeIconAndMarks() throws Exception {
        // The disabled state has to be set before the activity starts, so that the first load of
        // the list already sees it.
        activityWithNotesDisabled();
        Map<String, View> rows = rows(0, 2);
        View notes = rows.get("Notes 2.1");
        View camera = rows.get("Camera Plus 1.0");
        // The line holds the install age followed by the APK size.
        assertEquals("3 days ago 741 B", text(notes, android.R.id.text1));
        // The icon1 view is the disabled mark: it is visible for Notes, which is disabled, and
        // gone for Camera Plus.
        assertEquals(View.VISIBLE, notes.findViewById(android.R.id.icon1).getVisibility());
        // The platform's default app icon is adaptive: its layers carry the grey filter.
        assertNotNull(((AdaptiveIconDrawable) ((ImageView) notes.findViewById(android.R.id.icon))
                .getDrawable()).getBackground().getColorFilter());
        assertEquals(View.GONE, camera.findViewById(android.R.id.icon1).getVisibility());
        // Index 2 of the compound drawables is the right-hand one. Camera Plus has it and Notes
        // does not; StartApp prints this mark as "[SD]".
        assertNull(((TextView) notes.findViewById(android.R.id.text1)).getCompoundDrawables()[2]);
        assertNotNull(((TextView) camera.findViewById(android.R.id.text1)).getCompoundDrawables()[2]);
        // The status bar counts the disabled app: the same two user apps as at start, now with one
        // disabled.
        assertEquals("2 apps, 1 disabled", text(activity.getWindow().getDecorView(), R.id.info));
    }

    private void activityWithNotesDisabled() throws InterruptedException {
        // The final 0 is the flags argument to setApplicationEnabledSetting.
        Device.context().getPackageManager().setApplicationEnabledSetting(Device.NOTES,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        start();
    }

    @Test
    public void systemPageShowsTheApkPath() throws Exception {
        start();
        View clock = rows(1, 1).get("Clock 5.0");
        // The system page puts the APK path, under the device root, in text2, where the user page
        // shows only age and size.
        assertEquals(new File(Device.root, "system/app/Clock.apk").getPath(), text(clock, android.R.id.text2));
        assertEquals("1 apps, 0 disabled", text(activity.getWindow().getDecorView(), R.id.info));
    }

    @Test
    public void binPageListsApksMarkedAndDropsSameVersionCopies() throws Exception {
        // Two copies of the same Notes APK under different names, plus one Clock APK whose name
        // ends in ".system.apk".
        Files.copy(Device.sampleApk("notes").toPath(), TrashFiles.getTrashFilePath("a.apk").toPath());
        Files.copy(Device.sampleApk("notes").toPath(), TrashFiles.getTrashFilePath("b.apk").toPath());
        Files.copy(Device.sampleApk("clock").toPath(), TrashFiles.getTrashFilePath("Clock.system.apk").toPath());
        start();
        // Three files go in but the page shows two rows: the two Notes copies collapse into one.
        Map<String, View> rows = rows(2, 2);
        assertEquals("User app", text(rows.get("Notes 2.1"), android.R.id.text2));
        // The second line tells the two kinds apart, apparently by the ".system.apk" name: Clock
        // is a system app and Notes a user app.
        assertEquals("System app", text(rows.get("Clock 5.0"), android.R.id.text2));
        // Passing an empty name gives the bin directory itself, which now holds 2 files, so one of
        // the same-version copies has been deleted from disk.
        assertEquals(2, TrashFiles.getTrashFilePath("").list().length);
        // On the bin page the first action button reads "Restore" in place of "Uninstall".
        assertEquals("Restore", text(activity.getWindow().getDecorView(), android.R.id.button1));
    }

    @Test
    public void tappingRowsTicksThemAndCountsOnTheActionButton() throws Exception {
        start();
        ListView list = activity.currentPage().getListView();
        // Positions start at 1 because position 0 is the banner header (see the banner test), so
        // these taps hit the two app rows.
        for (int position = 1; position <= 2; position++) {
            list.performItemClick(list.getChildAt(position), position, 0);
        }
        assertEquals("Uninstall(2)", text(activity.getWindow().getDecorView(), android.R.id.button1));
        // Tapping a ticked row again unticks it, and the count drops from 2 to 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("Uninstall(1)", text(activity.getWindow().getDecorView(), android.R.id.button1));
    }

    @Test
    public void bannerShowsWhileLockedAndItsTapStartsTheCheck() throws Exception {
        start();
        ListView list = activity.currentPage().getListView();
        // The single header view is the in-house banner.
        assertEquals(1, list.getHeaderViewsCount());
        View banner = list.findViewById(R.id.ad_image);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Tapping the banner opens the "Get the unlocker" dialog.
        assertEquals("Get the unlocker", shadowOf(Device.dialog()).getTitle().toString());
        // Opening the dialog does not unlock the app.
        assertFalse(activity.app.isUnlockAllow());
    }
}
