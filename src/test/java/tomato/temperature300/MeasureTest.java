/*
 * Tests measurement on the main screen end to end with a simulated thermometer attached. Covered
 * are the guide dialog and its never-show choice, the countdown, a reading shown with its mark, a
 * body reading the screen rejects, a thermometer that sends nothing, pressing start with no
 * thermometer, answering an app that opened the screen through a link, and the
 * audio-becoming-noisy broadcast. Each Thermometer.send is one packet, and a reading is taken
 * after six of them.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tomato.temperature300.host.Thermometer;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.start.Screens;
import tomato.temperature300.temperature.SplashScreen;
import tomato.temperature300.temperature.TempReadThread;

public class MeasureTest extends AppTest {

    @Test
    public void measuresBodyTemperatureFromThermometer() throws Exception {
        Thermometer thermometer = Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        assertEquals(MainActivity.Connected.True, main.getUsbConnectState());
        TemperatureMainBodyFragment fragment = bodyFragment(main);

        // With fresh preferences the first press shows the guide.
        fragment.startBtnImageView.performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        Screens.save(guide, "measure_guide");
        guide.findViewById(R.id.guide_never_check).performClick();
        guide.findViewById(R.id.guide_confirm_btn).performClick();
        assertFalse(guide.isShowing());
        assertTrue(TemperaturePreference.getDisableGuide(app));

        // Runs the first countdown tick, which shows 3.
        idle();
        assertEquals("3", fragment.valueTextView.getText().toString());
        // After four seconds the countdown is over and the screen asks for the body temperature.
        passSeconds(4);
        assertEquals(app.getString(R.string.calc_value_body_temperature), fragment.valueTextView.getText().toString());

        // body 36.5 at an ambient of 25: TempHandler adds 0.1 below an ambient of 28
        for (int i = 0; i < 6; i++) {
            thermometer.send(30f, 36.5f, 25f);
        }
        // tempValue stays 0 until a reading is handled, so a non-zero value marks its arrival.
        idleUntil(() -> fragment.tempValue != 0);
        assertEquals(36.6f, fragment.tempValue, 0.001f);
        assertEquals("36.6", ((TextView) main.findViewById(R.id.object_temp)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.body_object_textView).getVisibility());
        // mark_a is the mark expected for 36.6; the 38.6 reading below expects mark_h.
        assertEquals(R.drawable.mark_a, shadowOf(fragment.body_mark.getDrawable()).getCreatedFromResId());
        assertTrue(fragment.startBtnImageView.isEnabled());
        Screens.save(main, "main_measured");

        // a fever, measured again: the guide is not shown a second time
        measure(main, thermometer, 38.5f, 25f);
        // Still the first guide: with never-show checked, the second press opened no new dialog.
        assertSame(guide, ShadowDialog.getLatestDialog());
        // 38.5 plus 0.1 at an ambient of 25 gives 38.6.
        assertEquals(38.6f, fragment.tempValue, 0.001f);
        assertEquals(R.drawable.mark_h, shadowOf(fragment.body_mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readingOutOfRangeShowsNoTemperature() throws Exception {
        Thermometer thermometer = Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        TemperatureMainBodyFragment fragment = bodyFragment(main);

        // A body reading of 31 at an ambient of 25 is expected to be rejected: empty value, hidden
        // label, and start usable again.
        measure(main, thermometer, 31.0f, 25f);

        assertEquals("", ((TextView) main.findViewById(R.id.object_temp)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.body_object_textView).getVisibility());
        assertTrue(fragment.startBtnImageView.isEnabled());
    }

    @Test
    public void noPacketsShowRetry() throws Exception {
        Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        TemperatureMainBodyFragment fragment = bodyFragment(main);

        pressStart(main);
        // No packet is sent; after five more seconds the screen is expected to offer Retry.
        passSeconds(5);

        assertEquals(app.getString(R.string.Retry), fragment.valueTextView.getText().toString());
        assertTrue(fragment.startBtnImageView.isEnabled());
    }

    @Test
    public void withoutThermometerStartAsksToConnectIt() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(MainActivity.Connected.False, main.getUsbConnectState());
        Screens.save(main, "main");

        bodyFragment(main).startBtnImageView.performClick();

        assertEquals(app.getString(R.string.usb_connect_request), ShadowToast.getTextOfLatestToast());
        // Without a thermometer no guide opens and smconfig stays 0, so measuring mode was never
        // entered.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, TempReadThread.smconfig);
    }

    @Test
    public void answersTheAppThatOpenedIt() throws Exception {
        Thermometer thermometer = Thermometer.attach(app, 1);
        // Both preferences are set so the splash skips the tutorial and opens MainActivity
        // directly, as the cast on startNext requires.
        TemperaturePreference.get().setKeyAppStart(1);
        TemperaturePreference.get().setTutorialDisable(1);
        // The link names the calling package and sets finishMode=N; the answer is expected to go
        // to that package with bodyTemperature=36.6 while the screen stays open.
        Uri link = Uri.parse("partron_temp://measure?yourPackage=com.example.caller&finishMode=N");
        SplashScreen splash = start(SplashScreen.class, new Intent(Intent.ACTION_VIEW, link));
        passSeconds(1);
        MainActivity main = (MainActivity) startNext(splash);
        assertEquals(link, main.getReceiveUri());

        measure(main, thermometer, 36.5f, 25f);

        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.caller", result.getPackage());
        assertEquals("36.6", result.getData().getQueryParameter("bodyTemperature"));
        assertFalse(main.isFinishing());

        // without finishMode the screen closes once it has answered
        Uri closing = Uri.parse("partron_temp://measure?yourPackage=com.example.caller");
        // Destroys the first screen before a second one is started from a link without finishMode.
        close(main);
        MainActivity second = start(MainActivity.class, new Intent(app, MainActivity.class).setData(closing));
        measure(second, thermometer, 36.5f, 25f);
        assertTrue(second.isFinishing());
    }

    @Test
    public void noisyAudioOutputClearsMeasuringMode() throws Exception {
        Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        pressStart(main);
        assertEquals((byte) 0xb1, TempReadThread.smconfig);

        // The broadcast is expected to clear the measuring config from 0xb1 back to 0.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();

        assertEquals(0, TempReadThread.smconfig);
    }
}
