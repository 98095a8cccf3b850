package stats;

import android.content.Context;
import android.util.Log;

/** Stand-in for the face SDK's analytics reporter: events are logged, nothing is sent. */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String event, Object label, Object properties) {
        Log.i("StatsReporter", event);
    }
}
