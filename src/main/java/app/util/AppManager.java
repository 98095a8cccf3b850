package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a message when the app's notifications are off and a system Toast would not appear: a
 * toast-like view over the activity's content, taken away after the toast's duration.
 */
public class AppManager {
    public static TextView messageView;
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    /**
     * showTime is a Toast duration (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). context must be an
     * Activity.
     */
    public static void showNotification(Context context, String msg, int showTime) {
        release();
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0333333);
        view.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        params.bottomMargin = (int) (64 * density);
        content.addView(view, params);
        messageView = view;
        handler.postDelayed(hideTask, showTime == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    // Takes away the message on screen, if any; BaseActivity calls it when a screen is destroyed.
    public static void release() {
        handler.removeCallbacks(hideTask);
        if (messageView != null && messageView.getParent() != null) {
            ((ViewGroup) messageView.getParent()).removeView(messageView);
        }
        messageView = null;
    }
}
