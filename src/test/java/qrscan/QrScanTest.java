/*
 * Checks QrScan under Robolectric. startCapture opens the library's CaptureActivity, and decoded
 * text reaches the listener that was passed in. init keeps its first ScanConfig until destroy is
 * called. StaticsRule covers QrScan and QrScanCore, whose singletons both tests configure.
 */
package qrscan;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.netease.scan.ui.CaptureActivity;
import com.tordevia.tangshan.StaticsRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    @Rule
    public final StaticsRule statics = new StaticsRule(QrScan.class, QrScanCore.class);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startCaptureOpensScannerWhoseResultReachesTheListener() {
        QrScan.getInstance().init(ScanConfig.defaultConfig(app));
        // A one-element array lets the lambda store the decoded text for the assertion.
        String[] result = new String[1];

        QrScan.getInstance().startCapture(app, (context, text) -> result[0] = text);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // onDecoded must pass the text to the listener and finish the scanner.
        activity.onDecoded("TS-0001");
        assertEquals("TS-0001", result[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstConfigStaysUntilDestroy() {
        ScanConfig first = new ScanConfig.Builder(app).setTitleText("A").build();
        ScanConfig second = new ScanConfig.Builder(app).setTitleText("B").build();
        QrScan scan = QrScan.getInstance();
        Resources res = app.getResources();

        scan.init(first);
        // A second init while already initialised is ignored, so the title still comes from the
        // first config.
        scan.init(second);
        assertEquals("A", QrScanCore.getInstance().getTitleText(res));

        // After destroy the instance reports not initialised, and the next init takes effect.
        scan.destroy();
        assertFalse(scan.isInitialized());
        scan.init(second);
        assertEquals("B", QrScanCore.getInstance().getTitleText(res));
    }
}
