/*
 * Checks AppUtils helpers on the prepared device: the empty-selection guard and its toast, the
 * version values, and showing then cancelling a notice-bar notification.
 */
package com.norbelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norbelia.uninstallmaster.ui.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Device.prepare runs before each test, and the context for every AppUtils call comes from
        // Device.context.
        Device.prepare();
        context = Device.context();
    }

    @Test
    public void checkSelectAsksForASelectionWhenNothingIsSelected() {
        // A count of zero fails the check and shows the selection toast.
        assertFalse(AppUtils.getInstance(context).checkSelect(0));
        assertEquals("Please select at least one item.", ShadowToast.getTextOfLatestToast());
        // A count above zero passes without a toast, so the shown count stays at the single toast
        // from the empty case.
        assertTrue(AppUtils.getInstance(context).checkSelect(2));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void versionOfThisApp() {
        assertEquals("1.0", AppUtils.getAppVersionName(context));
        assertEquals(1, AppUtils.getAppVersionCode(context));
        assertEquals(35, AppUtils.getAndroidVersion());
    }

    @Test
    public void noticeBarNotificationIsShownAndCleared() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(Intent.ACTION_MAIN);
        // True as the last argument shows notification 7 with the ongoing flag; the helper also
        // adds FLAG_ACTIVITY_NEW_TASK to the passed intent, the only flag that intent holds
        // afterwards.
        AppUtils.setNoticeBarIcon(context, open, 7, android.R.drawable.stat_notify_sdcard, "Title", "Text",
                Notification.FLAG_ONGOING_EVENT, true);
        Notification shown = shadowOf(manager).getNotification(7);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        // False as the last argument, with zero and null values beside it, cancels id 7 and leaves
        // the manager with no notifications.
        AppUtils.setNoticeBarIcon(context, open, 7, 0, null, null, 0, false);
        assertEquals(0, shadowOf(manager).size());
    }
}
