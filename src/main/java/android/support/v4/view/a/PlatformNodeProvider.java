/*
 * Subclasses the platform AccessibilityNodeProvider and forwards each of its three overridden
 * calls, with arguments unchanged, to the bridge given at construction.
 */
package android.support.v4.view.a;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

final class PlatformNodeProvider extends AccessibilityNodeProvider
{
    final AccessibilityNodeInfoBridge bridge;
    
    PlatformNodeProvider(final AccessibilityNodeInfoBridge bridge) {
        this.bridge = bridge;
    }
    
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(final int virtualViewId) {
        // The bridge returns Object, so this cast throws ClassCastException for any other type; a
        // null result passes through unchanged.
        return (AccessibilityNodeInfo)this.bridge.createAccessibilityNodeInfo(virtualViewId);
    }
    
    @Override
    public final List findAccessibilityNodeInfosByText(final String text, final int virtualViewId) {
        return this.bridge.findAccessibilityNodeInfosByText(text, virtualViewId);
    }
    
    @Override
    public final boolean performAction(final int virtualViewId, final int action, final Bundle arguments) {
        return this.bridge.performAction(virtualViewId, action, arguments);
    }
}
