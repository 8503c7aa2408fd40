/*
 * Checks how the app launches. The splash opens the tutorial until its disable box is checked and
 * start is pressed, and after that the splash goes straight to main. An activity recreated from
 * saved state finishes and restarts from the splash in a fresh task.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import tomato.temperature300.temperature.SplashScreen;
import tomato.temperature300.tutorial.TutorialActivity;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTutorialUntilItIsDoneThenMain() throws Exception {
        SplashScreen splash = start(SplashScreen.class);
        // One second of looper time lets the splash's delayed step run and finish it.
        passSeconds(1);
        assertTrue(splash.isFinishing());
        TutorialActivity tutorial = (TutorialActivity) startNext(splash);

        ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).setCurrentItem(5, false);
        idle();
        tutorial.findViewById(R.id.tutorial_disable_check).performClick();
        tutorial.findViewById(R.id.app_start_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        SplashScreen again = start(SplashScreen.class);
        passSeconds(1);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activityRecreatedFromSavedStateRestartsTheTask() {
        // A non-null Bundle makes create behave as a restore from saved state; the activity is
        // only created, never started.
        TemperatureChart recreated = Robolectric.buildActivity(TemperatureChart.class).create(new Bundle()).get();

        assertTrue(recreated.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set and ignores any other flags the app
        // adds.
        assertEquals(newTask, restart.getFlags() & newTask);
    }
}
