/*
 * Reports whether touch exploration, as screen readers use it, is on.
 */
package com.evdedex.infra.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityChecker {

    /**
     * True when a screen reader with explore-by-touch is on.
     */
    public static boolean exploreByTouchEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing service counts as off, and touch exploration counts only while accessibility
        // is enabled.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
