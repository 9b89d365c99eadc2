/*
 * Thin wrappers over android.util.Log: debug lines under the fixed tag "novel" or a caller's own
 * tag, and error lines under "novel".
 */
package ad.reward.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "novel";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        // Log refuses a null message
        Log.e(TAG, "" + msg);
    }
}
