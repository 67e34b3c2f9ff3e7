package android.support.v4.view.a;

/**
 * Level 16 and above: a platform provider forwarding to the compat provider.
 */
final class AccessibilityNodeProviderJellyBeanImpl implements AccessibilityNodeProviderImpl {
    @Override
    public final Object newAccessibilityNodeProviderBridge(final AccessibilityNodeProviderCompat compat) {
        return new PlatformNodeProvider(new CompatProviderBridge(this, compat));
    }
}
