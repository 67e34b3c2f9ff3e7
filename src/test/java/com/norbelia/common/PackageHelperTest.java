/*
 * Checks PackageHelper lookups on the prepared device: unknown packages, an installed package
 * whose APK file is removed, app and component enabled state, the updated-system flag, the
 * launcher activity, and calls to hidden platform methods.
 */
package com.norbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norbelia.uninstallmaster.ui.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    private PackageHelper helper;
    private PackageManager pm;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        helper = PackageHelper.getInstance(Device.context());
        pm = Device.context().getPackageManager();
    }

    @Test
    public void unknownPackagesAndInstalledOnesWhoseApkIsGone() {
        // An unknown package gives null infos and false for both checks, not an exception.
        assertNull(helper.getPackageInfo("com.example.none"));
        assertNull(helper.getApplicationInfo("com.example.none"));
        assertFalse(helper.isPackageInstalled("com.example.none"));
        assertFalse(helper.isAppDisabled("com.example.none"));
        assertTrue(helper.isPackageInstalled(Device.NOTES));
        // Deleting the APK under Device.root makes the package read as not installed, so installed
        // also depends on that file existing.
        assertTrue(new File(Device.root, "data/app/" + Device.NOTES + "-1.apk").delete());
        assertFalse(helper.isPackageInstalled(Device.NOTES));
    }

    @Test
    public void disabledAppsAndComponents() {
        ComponentName main = new ComponentName(Device.NOTES, Device.NOTES + ".Main");
        assertFalse(helper.isAppDisabled(Device.NOTES));
        assertFalse(helper.isComponentDisabled(main));
        // Disabling one component marks only that component; the app stays enabled until its own
        // setting is disabled.
        pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertTrue(helper.isComponentDisabled(main));
        assertFalse(helper.isAppDisabled(Device.NOTES));
        pm.setApplicationEnabledSetting(Device.NOTES, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertTrue(helper.isAppDisabled(Device.NOTES));
        // An empty component name gives false rather than failing.
        assertFalse(helper.isComponentDisabled(new ComponentName("", "")));
    }

    @Test
    public void updatedSystemAppsAndTheLauncherActivity() {
        assertFalse(helper.isPackSystemUpdate(Device.CLOCK));
        // The flag is set on the shadow's stored package info, so both helper checks see it on
        // their next lookup.
        shadowOf(pm).getInternalMutablePackageInfo(Device.CLOCK).applicationInfo.flags |=
                ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        assertTrue(helper.isPackSystemUpdate(Device.CLOCK));
        assertTrue(helper.isSystemUpdatePackage(Device.CLOCK));
        assertFalse(helper.isPackSystemUpdate("com.example.none"));
        assertEquals(Device.NOTES + ".Main", helper.getMainActionResolveInfo(Device.NOTES).activityInfo.name);
        assertNull(helper.getMainActionResolveInfo(Device.CAMERA));
    }

    @Test
    public void hiddenPlatformCallsAreMadeWhereDeclaredAndGiveFalseWhereAbsent() {
        // With null second arguments only delCacheFile reports success; cleanCache and both
        // queryPackageSize calls give false, the last even with a null package name.
        assertFalse(helper.cleanCache(null));
        assertTrue(helper.delCacheFile(Device.NOTES, null));
        assertFalse(helper.queryPackageSize(Device.NOTES, null));
        assertFalse(helper.queryPackageSize(null, null));
    }
}
