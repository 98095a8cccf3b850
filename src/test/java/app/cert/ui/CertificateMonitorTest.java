/*
 * Checks that CertificateMonitor passes SplitController's split-info updates to a registered
 * consumer on the given executor until it is unregistered. A plain Robolectric activity has no
 * splits, so the one update is an empty list.
 */
package app.cert.ui;

import static org.junit.Assert.*;

import android.app.Activity;

import androidx.core.util.Consumer;
import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateMonitorTest {

    @Test
    public void registeredConsumerGetsTheSplitListUntilUnregistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CertificateMonitor monitor = new CertificateMonitor(SplitController.getInstance(activity));
        List<List<SplitInfo>> updates = new ArrayList<>();
        Consumer<List<SplitInfo>> consumer = updates::add;

        monitor.register(activity, Runnable::run, consumer);
        monitor.unregister(consumer);

        // Exactly one update reached the consumer before unregister.
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).isEmpty());
    }
}
