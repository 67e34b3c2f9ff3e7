package android.support.v4.view.a;

/**
 * Level 16 and above: a platform provider forwarding to the compat provider.
 */
final class j implements i {
    @Override
    public final Object newAccessibilityNodeProviderBridge(final h compat) {
        return new n(new k(this, compat));
    }
}
