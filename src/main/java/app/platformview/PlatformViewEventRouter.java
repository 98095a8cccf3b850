package app.platformview;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.view.AccessibilityBridge;

/**
 * Forwards events to an optional accessibility bridge. Every method returns false while no bridge
 * is set.
 */
public class PlatformViewEventRouter {
    public AccessibilityBridge flutterView;

    public PlatformViewEventRouter() {}

    /**
     * Passing null detaches the bridge.
     */
    public void setFlutterView(@Nullable AccessibilityBridge view) {
        this.flutterView = view;
    }

    public boolean dispatchTouchEvent(MotionEvent event, boolean isPlatformView) {
        if (this.flutterView == null) {
            return false;
        } else {
            // Routes the motion event to the bridge's hover handling, passing the flag unchanged.
            return this.flutterView.onAccessibilityHoverEvent(event, isPlatformView);
        }
    }

    public boolean requestSendAccessibilityEvent(
            @NonNull View embeddedView,
            @NonNull View accessibilityView,
            @NonNull AccessibilityEvent event) {
        if (this.flutterView == null) {
            return false;
        } else {
            return this.flutterView.externalViewRequestSendAccessibilityEvent(embeddedView, accessibilityView, event);
        }

    }
}
