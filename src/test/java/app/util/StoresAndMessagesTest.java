/*
 * Tests ToastUtil and NotificationHelper, which keep state in static fields between calls:
 * ToastUtil holds one Toast, and NotificationHelper records in notifyMode which way it last showed
 * a message. StaticsRule is given both classes, and setUp also nulls ToastUtil.toast.
 * NotificationHelper.showLong shows a toast while the app may post notifications; otherwise it
 * adds a text view over the activity's content and removes it later.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.StaticsRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StoresAndMessagesTest {
    @Rule
    public final StaticsRule statics = new StaticsRule(ToastUtil.class, NotificationHelper.class);
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Nulled so the first show call must create the Toast; otherwise one held from an earlier
        // test could be reused.
        ToastUtil.toast = null;
    }

    // One Toast is reused: the second message replaces the first in it.
    @Test
    public void toastUtilReusesOneToast() {
        ToastUtil.showLongText(context, "first");
        Toast first = ToastUtil.toast;
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        // The short resource call reuses the same Toast, changing both its text and its duration.
        ToastUtil.showShortResource(context, android.R.string.ok);
        assertSame(first, ToastUtil.toast);
        // android.R.string.ok resolves to "OK" in Robolectric's default resources.
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());
    }

    @Test
    public void showLongToastsWhileNotificationsAreOn() {
        NotificationHelper.showLong(context, "no network");
        assertEquals("no network", ShadowToast.getTextOfLatestToast());
        // notifyMode 0 marks the toast path.
        assertEquals(0, NotificationHelper.notifyMode);
    }

    // With the app's notifications off, the message shows over the screen and goes after the long toast time.
    @Test
    public void showLongUsesAppManagerWhileNotificationsAreOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The op constant is hidden from the SDK, so it is read by reflection; MODE_IGNORED for
        // this app's uid and package is what makes its notifications count as off.
        int op = ReflectionHelpers.getStaticField(AppOpsManager.class, "OP_POST_NOTIFICATION");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(op, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);

        NotificationHelper.showLong(activity, "no network");

        // notifyMode 1 marks the on-screen view path, and no toast was made.
        assertEquals(1, NotificationHelper.notifyMode);
        assertNull(ShadowToast.getLatestToast());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The message view is the last child added to the content frame.
        TextView shown = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("no network", shown.getText().toString());
        // Advancing the main looper by 3500 ms runs the removal showLong posted, after which the
        // view has no parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shown.getParent());
    }
}
