/*
 * Checks two separate pieces under Robolectric: a compat provider built with no argument yields a
 * platform provider whose calls reach the compat class, and the grey-scale helper adds and removes
 * a colour-matrix filter.
 */
package android.support.v4.view.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.accessibility.AccessibilityNodeProvider;

import com.norbelia.common.image.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The accessibility provider bridge, and the grey icon of a disabled app. */
@RunWith(RobolectricTestRunner.class)
public class ProviderBridgeTest {
    @Test
    public void aNewProviderIsAPlatformProviderWhoseCallsReachTheCompatProvider() {
        Object provider = new AccessibilityNodeProviderCompat().getProvider();
        // At this level the static choice picks the JellyBean variant, so getProvider holds the
        // platform provider.
        assertTrue(provider instanceof AccessibilityNodeProvider);
        // Null, false and null are what the compat class's own methods return, so each call
        // arrives there unchanged; the bridge passes the null list straight through.
        assertNull(((AccessibilityNodeProvider) provider).createAccessibilityNodeInfo(1));
        assertFalse(((AccessibilityNodeProvider) provider).performAction(1, 16, null));
        assertNull(((AccessibilityNodeProvider) provider).findAccessibilityNodeInfosByText("Notes", 1));
        // The stub variant builds nothing, whatever compat object it is given.
        assertNull(new AccessibilityNodeProviderStubImpl().newAccessibilityNodeProviderBridge(
                new AccessibilityNodeProviderCompat()));
    }

    @Test
    public void grayScaleIsSetAndCleared() {
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        ImageUtils.setDrawableGrayScale(icon, true);
        assertTrue(icon.getColorFilter() instanceof ColorMatrixColorFilter);
        ImageUtils.setDrawableGrayScale(icon, false);
        assertNull(icon.getColorFilter());
    }
}
