/*
 * Accepts a context, frames and camera settings, but every method body is empty, so calls have no
 * effect.
 */
package turing;

import android.content.Context;

import frame.Frame;

public class PreviewController {
    public PreviewController(Context context) {
    }

    public void onFrame(Frame frame) {
    }

    public void configure(int facingId, int degree, int nearestAspect) {
    }
}
