package tomato.temperature300.util;

import android.util.Log;

/**
 * Logging with an explicit tag, through android.util.Log.
 */
public class PTDLog {

    public static final String TAG = "PTD300";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
