/*
 * Names the three calls the platform provider hands on: nodes travel as plain Object and lists as
 * raw List, and the provider does the casting.
 */
package android.support.v4.view.a;

import android.os.Bundle;

import java.util.List;

/**
 * The calls the platform provider forwards.
 */
interface AccessibilityNodeInfoBridge {
    Object createAccessibilityNodeInfo(int virtualViewId);

    List findAccessibilityNodeInfosByText(String text, int virtualViewId);

    boolean performAction(int virtualViewId, int action, Bundle arguments);
}
