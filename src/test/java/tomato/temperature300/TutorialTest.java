/*
 * Tests the tutorial screen. It has six pages, or five under a Russian default locale, and a row
 * of dot images marks the current page. The disable checkbox row shows only on the last page, and
 * its clicks toggle a preference. Pressing start seeds four users only on the first run. The
 * default locale is JVM-wide state, so it is saved before each test and restored after it.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.start.Screens;
import tomato.temperature300.tutorial.TutorialActivity;

public class TutorialTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so this holds the locale from before the current
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void sixPagesWithDotsAndTheCheckboxOnTheLast() throws Exception {
        TutorialActivity tutorial = start(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        View checkLayout = tutorial.findViewById(R.id.check_layout);
        assertEquals(6, pager.getAdapter().getCount());
        assertDots(tutorial, 0, 6);
        assertEquals(View.INVISIBLE, checkLayout.getVisibility());

        pager.setCurrentItem(5, false);
        // Lets the page-change handling update the dots and the checkbox row.
        idle();
        assertDots(tutorial, 5, 6);
        assertEquals(View.VISIBLE, checkLayout.getVisibility());
        Screens.save(tutorial, "tutorial_last_page");

        View check = tutorial.findViewById(R.id.tutorial_disable_check);
        // Each click flips the stored flag: 1 after the first click, 0 after the second.
        check.performClick();
        assertEquals(1, TemperaturePreference.get().getTutorialDisable());
        check.performClick();
        assertEquals(0, TemperaturePreference.get().getTutorialDisable());
    }

    @Test
    public void fivePagesInRussian() {
        // Set before start so the activity builds its pages in Russian.
        Locale.setDefault(new Locale("ru"));
        TutorialActivity tutorial = start(TutorialActivity.class);
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(5, pager.getAdapter().getCount());

        pager.setCurrentItem(4, false);
        idle();
        assertDots(tutorial, 4, 5);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.check_layout).getVisibility());
    }

    @Test
    public void startStoresFourUsersOnlyTheFirstTime() {
        // The second run must still find four users, not eight, so the users are seeded only when
        // the app starts for the first time.
        for (int run = 0; run < 2; run++) {
            TutorialActivity tutorial = start(TutorialActivity.class);
            ((ViewPager) tutorial.findViewById(R.id.tutorial_pager)).setCurrentItem(5, false);
            idle();
            tutorial.findViewById(R.id.app_start_button).performClick();

            List<UserData> users = UserData.listAll(UserData.class);
            assertEquals(4, users.size());
            for (UserData user : users) {
                assertEquals(app.getString(R.string.user_string), user.title);
            }
            assertEquals(1, TemperaturePreference.get().getKeyAppStart());
            assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
            assertTrue(tutorial.isFinishing());
        }
    }

    private static void assertDots(Activity tutorial, int current, int count) {
        for (int i = 0; i < count; i++) {
            // Assumes the dot ids are consecutive integers starting at Imageindex1; if the
            // generated ids are spaced otherwise, other views are looked up.
            ImageView dot = tutorial.findViewById(R.id.Imageindex1 + i);
            assertEquals(i == current ? R.drawable.dot_on : R.drawable.dot_off,
                    shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
    }
}
