package thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void runsTasksInTheOrderAddedEachOnItsThread() throws Exception {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        TaskChain.create()
                .thenSub(() -> log.add("sub1 main=" + ThreadUtils.isMainThread()))
                .thenUi(() -> log.add("ui main=" + ThreadUtils.isMainThread()))
                .thenSub(() -> log.add("sub2 main=" + ThreadUtils.isMainThread()))
                .execute();
        waitFor(log, 3);
        assertEquals(Arrays.asList("sub1 main=false", "ui main=true", "sub2 main=false"), log);
    }

    // A task that throws gives null, both from submit and to submitWithResult's callback on the main thread.
    @Test
    public void failingTaskGivesNull() throws Exception {
        Callable<String> failing = () -> { throw new IllegalStateException("boom"); };
        assertNull(ThreadUtils.submit(failing).get());

        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        ThreadUtils.submitWithResult(failing, r -> results.add(r + " main=" + ThreadUtils.isMainThread()));
        waitFor(results, 1);
        assertEquals(Arrays.asList("null main=true"), results);
    }
}
