package tomato.temperature300;

import android.util.Log;

/**
 * App-wide logging through android.util.Log. The tag is the prefix given to initialize followed
 * by the calling class's simple name. Debug lines are written only when initialize was told so.
 */
public class L {

    private static String sTagPrefix = "";
    private static boolean sDebug = true;

    public static void initialize(String tagPrefix, boolean debug) {
        sTagPrefix = tagPrefix;
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(tag(), String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    private static String tag() {
        // [0] getStackTrace, [1] tag, [2] d/i/e, [3] the caller
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String name = trace.length > 3 ? trace[3].getClassName() : "";
        return sTagPrefix + name.substring(name.lastIndexOf('.') + 1);
    }
}
