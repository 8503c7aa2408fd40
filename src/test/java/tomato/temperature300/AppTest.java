/*
 * Shared base for the Robolectric tests. Before each test it takes the application and installs a
 * media store provider. It records each activity controller a test starts, so that after the test
 * those activities are closed and the USB controller, TempReadThread config and PTDCommon statics
 * are reset for the next test. The helpers drive the main looper once, over simulated seconds, or
 * repeatedly until a condition holds while background threads catch up. pressStart answers the
 * guide and waits out the countdown, and measure builds on it by sending six packets and waiting
 * until a counting callback has seen six readings.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tomato.temperature300.Common.PTDCommon;
import tomato.temperature300.host.MediaStoreProvider;
import tomato.temperature300.host.Thermometer;
import tomato.temperature300.temperature.TempReadThread;
import tomato.temperature300.usb.UsbControllor;

/**
 * Base of the app's tests: a phone with a media store, the activities a test starts (closed after
 * it), and the steps of a measurement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Application app;
    protected MediaStoreProvider mediaStore;
    /**
     * Only activities opened through start are listed here; close removes an entry so
     * closeActivities does not close it twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        mediaStore = MediaStoreProvider.install();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        // These are singletons and static fields, so they outlive the test instance; without this
        // reset a later test could begin connected or still in measuring mode.
        UsbControllor.getInstance().onSerialDisconnect();
        TempReadThread.clearConfig();
        PTDCommon.SendON = false;
        PTDCommon.timerwork = 0;
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        started.add(controller);
        // Runs the tasks the activity posted while starting, so callers get a screen that has
        // finished its first round of work.
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    /** Takes the activity through to destroyed, as leaving it would. */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.close();
                // Removing from the list inside the for-each is only possible because the loop
                // returns at once and never reads the iterator again.
                started.remove(controller);
                return;
            }
        }
    }

    /** Opens the activity that the given one started last, as the system would. */
    protected Activity startNext(Activity from) throws ClassNotFoundException {
        // With no started intent recorded this is null, and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, so the test opens whichever activity the
        // app chose, with the app's own intent and extras.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void passSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, giving background threads up to 5 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, not looper time, because the work being awaited runs
        // on real threads; the 5 ms sleep gives them time between checks.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which is what ends the loop on a timeout.
                fail("condition not met in 5 s");
            }
            Thread.sleep(5);
        }
    }

    protected static TemperatureMainBodyFragment bodyFragment(MainActivity main) {
        // Takes the first fragment as the body fragment; if another fragment comes first, the cast
        // throws ClassCastException.
        return (TemperatureMainBodyFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /** Presses start, answers the guide if it shows (checking "don't show again"), waits out the 3 s countdown. */
    protected static void pressStart(MainActivity main) {
        // The dialog from before the click tells a guide opened by this click apart from an older
        // one; once the guide is disabled the latest dialog stays the same and nothing is
        // answered.
        Dialog before = ShadowDialog.getLatestDialog();
        bodyFragment(main).startBtnImageView.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != before && guide != null && guide.isShowing()) {
            ((CheckBox) guide.findViewById(R.id.guide_never_check)).setChecked(true);
            guide.findViewById(R.id.guide_confirm_btn).performClick();
        }
        // Four seconds covers the 3-second countdown with a second to spare.
        passSeconds(4);
    }

    /** A whole measurement: start, then the six packets the body reading takes. */
    protected static void measure(MainActivity main, Thermometer thermometer, float human, float ambient)
            throws InterruptedException {
        pressStart(main);
        // 0xb1 in smconfig shows that start put the reader into measuring mode before any packet
        // is sent.
        assertEquals((byte) 0xb1, TempReadThread.smconfig);
        // A one-element array lets the lambda increment a count, since it can only capture
        // effectively final locals.
        int[] readings = {0};
        IBleInfoInterface counter = (objectTemp, ambientTemp, slope, humanTemp) -> readings[0]++;
        main.setIBleInfoInterfaceCb(counter);
        for (int i = 0; i < 6; i++) {
            thermometer.send(30f, human, ambient);
        }
        idleUntil(() -> readings[0] == 6);
        // Unregistering keeps this counter from counting readings in a later measurement.
        main.unsetIBleInfoInterfaceCb(counter);
    }
}
