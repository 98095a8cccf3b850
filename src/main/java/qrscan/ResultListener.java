/*
 * Receives a scan result string together with a Context and is registered through
 * QrScan.startCapture.
 */
package qrscan;

import android.content.Context;

public interface ResultListener {
    void onResult(Context context, String result);
}
