package android.support.v4.view.a;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the compat provider to the bridge interface, converting compat node wrappers
 * into the platform objects they hold.
 */
final class CompatProviderBridge implements AccessibilityNodeInfoBridge
{
    final AccessibilityNodeProviderJellyBeanImpl impl;
    final AccessibilityNodeProviderCompat compat;
    
    CompatProviderBridge(final AccessibilityNodeProviderJellyBeanImpl impl, final AccessibilityNodeProviderCompat compat) {
        this.impl = impl;
        this.compat = compat;
    }
    
    /**
     * A null node from the compat side is passed on as null rather than unwrapped.
     */
    @Override
    public final Object createAccessibilityNodeInfo(final int virtualViewId) {
        final AccessibilityNodeInfoCompat accessibilityNodeInfo = this.compat.createAccessibilityNodeInfo(virtualViewId);
        Object result;
        if (accessibilityNodeInfo == null) {
            result = null;
        }
        else {
            result = accessibilityNodeInfo.getInfo();
        }
        return result;
    }
    
    /**
     * Builds a fresh list of unwrapped objects in the same order as the compat results. No list
     * from the compat side is passed on as null, as the platform's own default returns.
     */
    @Override
    public final List findAccessibilityNodeInfosByText(final String text, final int virtualViewId) {
        final List<AccessibilityNodeInfoCompat> accessibilityNodeInfosByText = this.compat.findAccessibilityNodeInfosByText(text, virtualViewId);
        if (accessibilityNodeInfosByText == null) {
            return null;
        }
        final ArrayList<Object> list = new ArrayList<Object>();
        for (int size = accessibilityNodeInfosByText.size(), i = 0; i < size; ++i) {
            list.add(accessibilityNodeInfosByText.get(i).getInfo());
        }
        return list;
    }
    
    @Override
    public final boolean performAction(final int virtualViewId, final int action, final Bundle arguments) {
        return this.compat.performAction(virtualViewId, action, arguments);
    }
}
