package android.support.v4.view.a;

/**
 * Below level 16 the platform has no node provider.
 */
final class l implements i {
    @Override
    public final Object newAccessibilityNodeProviderBridge(final h compat) {
        return null;
    }
}
