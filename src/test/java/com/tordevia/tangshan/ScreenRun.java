package com.tordevia.tangshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lets a screen run under Robolectric and reads what it shows: texts, dialogs, toasts, notifications. */
public final class ScreenRun {

    private ScreenRun() {
    }

    /**
     * Runs the main looper, its clock moving on with the wall clock (delayed posts, animations), until done holds,
     * at most maxMillis. With done null (the start only, no test) until it stays idle for quietMillis.
     */
    public static void run(long maxMillis, long quietMillis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done != null && done.getAsBoolean()) {
                return;
            }
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (done == null && now - quietSince >= quietMillis) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Texts of the toasts (as each was shown, see ToastTextShadow) and notifications shown so far, in order. */
    public static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            out.add("toast: " + text);
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            out.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** Dialogs still showing. */
    public static List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.add(dialog);
            }
        }
        return out;
    }

    /** Visible texts under a view, depth first. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen and, centred on it, each dialog showing; saves it as a PNG. */
    public static void savePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
