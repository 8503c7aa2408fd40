package tomato.temperature300.util;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Small view, colour and language helpers.
 */
public class UIHelper {

    public static final int LANGUAGE_KOREAN = 0;
    public static final int LANGUAGE_OTHER = 1;

    /**
     * A short pulse on the view: it grows (or shrinks, with grow false) by a tenth and returns.
     */
    public static void scaleAnimator(View view, boolean grow) {
        float scale = grow ? 1.1f : 0.9f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(100));
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** 0 when the default language is Korean, 1 otherwise. */
    public static int getCurrentLanguage() {
        return Locale.getDefault().getLanguage().equals("ko") ? LANGUAGE_KOREAN : LANGUAGE_OTHER;
    }
}
