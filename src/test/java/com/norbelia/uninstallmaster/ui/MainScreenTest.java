package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.norbelia.uninstallmaster.Device;
import com.norbelia.uninstallmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        Device.prepare();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsThreePagesAndButtons() throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, Device.waitForRows(activity.currentPage(), 2).getCount());
        assertEquals("Uninstall", ((Button) activity.findViewById(android.R.id.button1)).getText().toString());
    }
}
