package android.support.v4.view.a;

/**
 * Below level 16 the platform has no node provider.
 */
final class AccessibilityNodeProviderStubImpl implements AccessibilityNodeProviderImpl {
    @Override
    public final Object newAccessibilityNodeProviderBridge(final AccessibilityNodeProviderCompat compat) {
        return null;
    }
}
