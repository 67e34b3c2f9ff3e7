package android.support.v4.view.a;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

public final class h
{
    private static i a;
    private final Object b;
    
    static {
        // The implementation is chosen once, when the class loads: platform level 16 and above get
        // one variant, older platforms the other.
        if (Build.VERSION.SDK_INT >= 16) {
            h.a = new j();
        }
        else {
            h.a = new l();
        }
    }
    
    /**
     * The new provider object comes from the static implementation and receives this instance, so
     * its calls can route back here.
     */
    public h() {
        this.b = h.a.newAccessibilityNodeProviderBridge(this);
    }
    
    /**
     * Wraps an existing provider object as is, without building a new bridge.
     */
    public h(final Object provider) {
        this.b = provider;
    }
    
    public final Object getProvider() {
        return this.b;
    }
    
    public final a createAccessibilityNodeInfo(final int virtualViewId) {
        return null;
    }
    
    public final List findAccessibilityNodeInfosByText(final String text, final int virtualViewId) {
        return null;
    }
    
    public final boolean performAction(final int virtualViewId, final int action, final Bundle arguments) {
        return false;
    }
}
