/*
 * Takes a Context at construction but keeps no state and has no other members.
 */
package turing;

import android.content.Context;

public class TuringConfig {
    public TuringConfig(Context context) {
    }
}
