/*
 * Exercises the data layer under the app lists on a Robolectric device, with each test starting
 * from a reset device. It covers per-page sort states stored through AppSettings, including what
 * is read back from unparseable or partial JSON. It checks how AppEntryComparator orders entries
 * by each key in both directions. It also covers UMApplication's in-memory lists of operated,
 * removed and restored entries, and two settings flags. The entry helper builds bare AppEntry
 * objects without the PackageManager. The sorted helper turns a sort into a list of names, so one
 * fixture list can be checked under many keys.
 */
package com.norbelia.uninstallmaster.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.SpannableString;

import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.ui.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the lists: sort states, the comparator, the application's lists and the settings. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The Robolectric application, which the list tests cast to UMApplication.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Device.prepare clears the app's singletons and installs the sample apps, so no state
        // leaks between tests; the comparator test needs those installed packages.
        Device.prepare();
        context = Device.context();
    }

    /**
     * The package name is "p." plus the label, so two entries with the same label share a package
     * name, e.g. both "Notes" entries become "p.Notes".
     */
    private static AppEntry entry(String name, long modified, long size, int versionCode) {
        AppEntry entry = new AppEntry();
        entry.pkgName = "p." + name;
        entry.appName = name;
        entry.lastModified = modified;
        entry.size = size;
        entry.versionCode = versionCode;
        return entry;
    }

    private List<String> sorted(List<AppEntry> entries, int sortBy, boolean descending) {
        // Sorting a copy leaves the caller's list in its fixture order, so each later call in a
        // test starts from the same input.
        List<AppEntry> copy = new ArrayList<>(entries);
        Collections.sort(copy, new AppEntryComparator(context, descending, sortBy));
        List<String> names = new ArrayList<>();
        for (AppEntry entry : copy) {
            // appName is a CharSequence, and may be a SpannableString, so it is turned into a
            // String to compare with plain expected names.
            names.add(entry.appName.toString());
        }
        return names;
    }

    @Test
    public void sortStatesAreSavedAndLoadedPerPage() {
        // Nothing is saved yet, so the User page falls back to key 0, descending.
        SortState fallback = SortState.getState(context, AppListType.USER);
        assertEquals(0, fallback.sortBy);
        assertTrue(fallback.isDesc);
        assertTrue(SortState.saveState(context, 2, false, AppListType.USER.ordinal()));
        assertTrue(SortState.saveState(context, 4, true, AppListType.TRASH.ordinal()));
        // A second save for the User page replaces the first one (2, ascending), while the Trash
        // state stays as it was.
        assertTrue(SortState.saveState(context, 1, true, AppListType.USER.ordinal()));
        assertEquals(1, SortState.getState(context, AppListType.USER).sortBy);
        assertTrue(SortState.getState(context, AppListType.USER).isDesc);
        assertEquals(4, SortState.getState(context, AppListType.TRASH).sortBy);
        // The System page was never saved, so it still reads the fallback key 0.
        assertEquals(0, SortState.getState(context, AppListType.SYSTEM).sortBy);
    }

    @Test
    public void badStoredSortStatesFallBack() {
        AppSettings settings = new AppSettings(context);
        // Text that is not JSON does not throw; getState returns the fallback.
        settings.setSortState("not json");
        assertEquals(0, SortState.getState(context, AppListType.USER).sortBy);
        // The type-2 entry has a key but no direction; the type-0 entry has no key at all.
        settings.setSortState("{\"key_states\":[{\"key_app_type\":2,\"key_sort_by\":3},{\"key_app_type\":0}]}");
        assertEquals(3, SortState.getState(context, AppListType.TRASH).sortBy);
        // A stored entry without a direction reads as ascending, unlike the descending fallback
        // used when nothing is stored.
        assertFalse(SortState.getState(context, AppListType.TRASH).isDesc);
        assertEquals(0, SortState.getState(context, AppListType.USER).sortBy);
    }

    @Test
    public void comparatorSortsByEachKeyInBothOrders() throws Exception {
        List<AppEntry> entries = Arrays.asList(entry("b", 300, 10, 2), entry("a", 100, 30, 3), entry("C", 200, 20, 1));
        // Swapping in a SpannableString checks that the comparator handles labels that are not
        // plain Strings.
        entries.get(2).appName = new SpannableString("C"); // a styled label
        // Dates 100 < 200 < 300 give a, C, b ascending; the descending line reverses this.
        assertEquals(Arrays.asList("a", "C", "b"), sorted(entries, AppEntryComparator.SORT_BY_DATE, false));
        assertEquals(Arrays.asList("b", "C", "a"), sorted(entries, AppEntryComparator.SORT_BY_DATE, true));
        // Title order is case-sensitive: "C" (67) sorts before "a" (97) and "b".
        assertEquals(Arrays.asList("C", "a", "b"), sorted(entries, AppEntryComparator.SORT_BY_TITLE, false));
        assertEquals(Arrays.asList("b", "a", "C"), sorted(entries, AppEntryComparator.SORT_BY_TITLE, true));
        // Sizes 10 < 20 < 30 give b, C, a.
        assertEquals(Arrays.asList("b", "C", "a"), sorted(entries, AppEntryComparator.SORT_BY_SIZE, false));
        assertEquals(Arrays.asList("a", "C", "b"), sorted(entries, AppEntryComparator.SORT_BY_SIZE, true));
        // Version codes 1 < 2 < 3 give C, b, a.
        assertEquals(Arrays.asList("C", "b", "a"), sorted(entries, AppEntryComparator.SORT_BY_VERCODE, false));
        assertEquals(Arrays.asList("a", "b", "C"), sorted(entries, AppEntryComparator.SORT_BY_VERCODE, true));
        // An unknown key (9) gives the same order as title descending, so unknown keys fall back
        // to title order.
        assertEquals(Arrays.asList("b", "a", "C"), sorted(entries, 9, true));

        PackageManager pm = context.getPackageManager();
        // Disabling Notes gives the freeze key one disabled app and one enabled app to separate.
        pm.setApplicationEnabledSetting(Device.NOTES, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // These entries are built from installed PackageInfo, so their labels and enabled state
        // come from the package manager.
        List<AppEntry> installed = Arrays.asList(new AppEntry(context, pm.getPackageInfo(Device.NOTES, 0)),
                new AppEntry(context, pm.getPackageInfo(Device.CAMERA, 0)));
        // Ascending puts the enabled Camera Plus before the disabled Notes; descending reverses
        // them.
        assertEquals(Arrays.asList("Camera Plus", "Notes"), sorted(installed, AppEntryComparator.SORT_BY_FREEZE, false));
        assertEquals(Arrays.asList("Notes", "Camera Plus"), sorted(installed, AppEntryComparator.SORT_BY_FREEZE, true));
    }

    @Test
    public void applicationListsOfOperatedRemovedAndRestoredApps() {
        UMApplication app = (UMApplication) context;
        AppEntry notes = entry("Notes", 0, 0, 1);
        AppEntry camera = entry("Camera", 0, 0, 1);
        // Nothing has been recorded yet, so the lookup is null.
        assertNull(app.getAppEntryOper(notes.pkgName));
        app.addAppEntryOper(Arrays.asList(notes, camera));
        // Adding a single entry replaces the list added just before, so Notes is no longer found.
        app.addAppEntryOper(camera);
        assertNull(app.getAppEntryOper(notes.pkgName));
        // The lookup ignores case ("P.CAMERA" finds "p.Camera") and returns the same object that
        // was added.
        assertSame(camera, app.getAppEntryOper(camera.pkgName.toUpperCase()));

        app.addRemoveApp(notes);
        // A second entry with the same package name "p.Notes" does not add a second record.
        app.addRemoveApp(entry("Notes", 5, 5, 5));
        assertEquals(1, app.getRemoveInfo().size());
        app.clearRemoveAppInfo();
        assertTrue(app.getRemoveInfo().isEmpty());

        assertFalse(app.isAppEntryRestore(notes));
        // The restore flag is kept per entry and can be set and then cleared again.
        app.setAppEntryRestoreState(notes, true);
        assertTrue(app.isAppEntryRestore(notes));
        app.setAppEntryRestoreState(notes, false);
        assertFalse(app.isAppEntryRestore(notes));
    }

    @Test
    public void settingsWritesAreKept() {
        AppSettings settings = new AppSettings(context);
        assertFalse(settings.isNotShowSetAppStateTips());
        // The setter returns true when the write succeeds.
        assertTrue(settings.setNotShowSetAppStateTips(true));
        assertTrue(settings.isNotShowSetAppStateTips());
        assertFalse(settings.isUnlockAllow());
        ((UMApplication) context).setUnlockAllow(true);
        // A fresh AppSettings sees the unlock flag set through UMApplication, so the flag is
        // stored rather than held only by that object.
        assertTrue(new AppSettings(context).isUnlockAllow());
    }
}
