package tomato.temperature300.util;

import android.content.res.Resources;

public class ScreenUtility {

    /** Pixels of the screen for the given density-independent pixels. */
    public static float getPixelFromDP(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
