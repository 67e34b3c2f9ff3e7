package android.support.v4.view.a;

/**
 * Builds the platform provider object for a compat provider.
 */
interface AccessibilityNodeProviderImpl {
    Object newAccessibilityNodeProviderBridge(AccessibilityNodeProviderCompat compat);
}
