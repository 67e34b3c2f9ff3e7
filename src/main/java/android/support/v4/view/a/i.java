package android.support.v4.view.a;

/**
 * Builds the platform provider object for a compat provider.
 */
interface i {
    Object newAccessibilityNodeProviderBridge(h compat);
}
