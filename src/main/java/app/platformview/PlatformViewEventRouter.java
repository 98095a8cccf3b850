/*
 * Passes accessibility hover events and embedded-view accessibility event requests to an
 * AccessibilityBridge when one is set, and answers false when none is set.
 */
package app.platformview;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.view.AccessibilityBridge;

public class PlatformViewEventRouter {
    /**
     * Null until setAccessibilityBridge gives a bridge, and null again if it is passed null; both
     * methods check it before use.
     */
    public AccessibilityBridge accessibilityBridge;

    public PlatformViewEventRouter() {}

    public void setAccessibilityBridge(@Nullable AccessibilityBridge accessibilityBridge) {
        this.accessibilityBridge = accessibilityBridge;
    }

    /**
     * Returns the bridge's answer; with no bridge it returns false, so the event counts as not
     * handled.
     */
    public boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        if (this.accessibilityBridge == null) {
            return false;
        } else {
            return this.accessibilityBridge.onAccessibilityHoverEvent(event, ignorePlatformViews);
        }
    }

    /**
     * Both views and the event go to the bridge unchanged; with no bridge nothing is sent and
     * false is returned.
     */
    public boolean requestSendAccessibilityEvent(
            @NonNull View embeddedView,
            @NonNull View accessibilityView,
            @NonNull AccessibilityEvent event) {
        if (this.accessibilityBridge == null) {
            return false;
        } else {
            return this.accessibilityBridge.externalViewRequestSendAccessibilityEvent(embeddedView, accessibilityView, event);
        }

    }
}
