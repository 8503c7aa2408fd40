package tomato.temperature300.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tomato.temperature300.host.MediaStoreProvider;
import tomato.temperature300.host.Thermometer;

/**
 * Starts the app as a phone would, with the thermometer plugged in: the launcher's intent opens
 * the launcher activity, and each activity the app starts in turn is opened, shown for two
 * seconds, saved under target/screens and named on the console.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thermometer.attach(app, 1);
        MediaStoreProvider.install();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            System.out.println("Started " + activityClass.getName());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  saved " + Screens.save(activity, screen + "_" + activityClass.getSimpleName()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
