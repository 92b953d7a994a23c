/*
 * Reports whether touch exploration is on, reading it from the system AccessibilityManager.
 */
package app.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import axis.log.LogManager;

public final class AccessibilityUtils {

    public static boolean isTouchExplorationEnabled(Context context) {

        try {
            // Returns false when no manager is available, or when the service is not an
            // AccessibilityManager, which is logged rather than thrown.
            final AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
        } catch( ClassCastException e ) {
            LogManager.getDefaultLogger().error("System services is not an instance of AccessibilityManager");
            return false;
        }
    }

}
