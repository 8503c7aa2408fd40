/*
 * Fades one view from transparent to opaque over 500 ms, building a new AlphaAnimation on every
 * animate call.
 */
package tomato.temperature300.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view in from transparent.
 */
public class FadeInAnimation {

    private static final long DURATION = 500;

    private final View mView;

    public FadeInAnimation(View view) {
        mView = view;
    }

    public void animate() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(DURATION);
        mView.startAnimation(fadeIn);
    }
}
