package stats;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the face SDK's analytics reporter: events are logged and kept in memory, nothing is sent. */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();
    public final List<String> events = new ArrayList<>();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String event, Object label, Object properties) {
        Log.i("StatsReporter", event);
        events.add(event);
    }
}
