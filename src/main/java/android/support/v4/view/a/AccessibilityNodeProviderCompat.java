/*
 * Wraps an accessibility node provider object behind one type, whatever the platform level. A
 * static implementation, picked once by SDK level, builds the underlying object, and getProvider
 * returns it.
 */
package android.support.v4.view.a;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

public final class AccessibilityNodeProviderCompat
{
    private static AccessibilityNodeProviderImpl IMPL;
    private final Object provider;
    
    static {
        // Checked once when the class loads; API 16 and above get the JellyBean implementation,
        // and older levels get the stub.
        if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new AccessibilityNodeProviderJellyBeanImpl();
        }
        else {
            IMPL = new AccessibilityNodeProviderStubImpl();
        }
    }
    
    public AccessibilityNodeProviderCompat() {
        // Hands creation of the underlying object to the chosen implementation, passing this
        // wrapper to it.
        this.provider = IMPL.newAccessibilityNodeProviderBridge(this);
    }
    
    public AccessibilityNodeProviderCompat(final Object provider) {
        this.provider = provider;
    }
    
    public final Object getProvider() {
        return this.provider;
    }
    
    public final AccessibilityNodeInfoCompat createAccessibilityNodeInfo(final int virtualViewId) {
        return null;
    }
    
    public final List findAccessibilityNodeInfosByText(final String text, final int virtualViewId) {
        return null;
    }
    
    public final boolean performAction(final int virtualViewId, final int action, final Bundle arguments) {
        return false;
    }
}
