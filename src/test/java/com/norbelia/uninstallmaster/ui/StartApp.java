/*
 * Starts MainActivity on a prepared device that has one system APK in the bin, and prints every
 * page of the main screen as text. For each page it selects the tab, waits for rows, and prints
 * the visible title and text lines of each row, the on-card and disabled marks, the three action
 * buttons and the status bar. It then goes back to the first page, lets the main looper settle and
 * draws the whole window into a PNG under target. Native graphics mode is needed so that drawing
 * produces real pixels.
 */
package com.norbelia.uninstallmaster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.TrashFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start here: the host gives the device its sample apps, then MainActivity starts under
 * UMApplication as the manifest names them, and the main screen is printed (and drawn to a PNG).
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.prepare();
        // A bin APK makes sure the recycle bin tab has at least one row to wait for.
        Files.copy(Device.sampleApk("clock").toPath(), TrashFiles.getTrashFilePath("Clock.system.apk").toPath());
        // setup() runs the activity through create, start, resume and its first layout, so the
        // pager and its pages exist before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        System.out.println("== " + activity.getTitle());
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // false switches the page without the scroll animation, so currentPage() returns the
            // new page at once.
            pager.setCurrentItem(page, false);
            BaseListFragment fragment = activity.currentPage();
            // Waits until the page has at least one row, so an empty page would block here.
            ListAdapter adapter = Device.waitForRows(fragment, 1);
            System.out.println("-- tab: " + pager.getAdapter().getPageTitle(page));
            ListView list = fragment.getListView();
            for (int row = 0; row < adapter.getCount(); row++) {
                View view = adapter.getView(row, null, list);
                StringBuilder line = new StringBuilder("   ");
                // Only visible text views are printed, because a row hides the lines that do not
                // apply to it, such as the APK path on the user page.
                for (int id : new int[] {android.R.id.title, android.R.id.text1, android.R.id.text2}) {
                    TextView text = (TextView) view.findViewById(id);
                    if (text.getVisibility() == View.VISIBLE) {
                        line.append(text.getText()).append(" | ");
                    }
                }
                // Index 2 is the right-hand compound drawable, the same mark MainScreenTest checks
                // on Camera Plus.
                if (((TextView) view.findViewById(android.R.id.text1)).getCompoundDrawables()[2] != null) {
                    line.append("[SD] ");
                }
                // The visible icon1 view is the disabled mark.
                if (view.findViewById(android.R.id.icon1).getVisibility() == View.VISIBLE) {
                    line.append("[disabled]");
                }
                System.out.println(line);
            }
            // The lock button holds an image, so its resource entry name is printed in place of
            // text.
            System.out.println("   buttons: [" + text(activity, android.R.id.button1) + "] ["
                    + text(activity, android.R.id.button2) + "] [icon: "
                    + activity.getResources().getResourceEntryName(
                            shadowOf(((ImageButton) activity.findViewById(android.R.id.button3)).getDrawable())
                                    .getCreatedFromResId()) + "]");
            System.out.println("   status: " + text(activity, R.id.info) + " | " + text(activity, R.id.avail));
        }
        pager.setCurrentItem(0, false);
        // Runs the main looper's pending work, so the switch back to the first page has finished
        // before the window is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the window's laid-out size; a window not yet laid out, with width or
        // height 0, would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening it fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/main-screen.png");
    }

    /**
     * Fails with a ClassCastException if the view under id is not a TextView.
     */
    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
