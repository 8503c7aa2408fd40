/*
 * Tests what follows a measurement. From the share dialog the screen is saved to the gallery
 * through the installed media store, shared through a chooser, or stored for a picked user, after
 * which that user's chart opens. It also checks the chart built from stored readings, its buttons,
 * and the warnings when there is no reading or no stored data. measured() gives a main screen
 * already holding 36.6, which is 36.5 sent at an ambient of 25.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tomato.temperature300.host.Thermometer;
import tomato.temperature300.start.Screens;

public class ShareAndChartTest extends AppTest {

    private MainActivity measured() throws InterruptedException {
        Thermometer thermometer = Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        measure(main, thermometer, 36.5f, 25f);
        return main;
    }

    /**
     * Clicking the share button is expected to open a dialog, and the latest dialog is taken to be
     * it.
     */
    private static Dialog openShare(MainActivity main) {
        main.findViewById(R.id.share_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryStoresTheScreen() throws Exception {
        MainActivity main = measured();
        Dialog share = openShare(main);
        Screens.save(share, "share_dialog");

        share.findViewById(R.id.gallary).performClick();

        assertEquals(app.getString(R.string.save_gallay), ShadowToast.getTextOfLatestToast());
        // Takes the first row, so the media store must hold only this test's image.
        Map.Entry<Uri, ContentValues> image = mediaStore.rows().entrySet().iterator().next();
        assertTrue(image.getValue().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("PTD300_"));
        // IS_PENDING 0 means the write was completed and the row released.
        assertEquals(0, (int) image.getValue().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        try (InputStream in = app.getContentResolver().openInputStream(image.getKey())) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // Matching the root view's width shows that the saved image is the main screen.
            assertEquals(main.rootView.getWidth(), saved.getWidth());
        }
    }

    @Test
    public void shareOpensTheChooserWithTheScreenshot() throws Exception {
        MainActivity main = measured();
        // The button with id kakao is the one expected to start sharing.
        openShare(main).findViewById(R.id.kakao).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT; its stream must be the media
        // store row just written, under DCIM/PTD300.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = mediaStore.rows().keySet().iterator().next();
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("DCIM/PTD300", mediaStore.rows().get(image).getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void saveStoresTheReadingForThePickedUserAndOpensTheChart() throws Exception {
        // Two users are saved first; the test expects the row at position 1 to be Lee, and checks
        // this through the stored userId.
        new UserData("Kim").save();
        UserData lee = new UserData("Lee");
        lee.save();
        MainActivity main = measured();

        openShare(main).findViewById(R.id.phone).performClick();
        Dialog users = ShadowDialog.getLatestDialog();
        RecyclerView list = users.findViewById(R.id.rv_content_user);
        // An item count of two is not enough: the view holder at position 1 must be bound before
        // it can be clicked.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        Screens.save(users, "save_to_user");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Picking the user stores exactly one Temperature row, for Lee, holding 36.6.
        List<Temperature> saved = Temperature.listAll(Temperature.class);
        assertEquals(1, saved.size());
        assertEquals((long) lee.getId(), saved.get(0).userId);
        assertEquals(36.6f, saved.get(0).temperature, 0.001f);

        // After saving, the main screen is expected to open the chart for that user.
        TemperatureChart chart = (TemperatureChart) startNext(main);
        // One child in the container means the chart view has been added.
        idleUntil(() -> ((ViewGroup) chart.findViewById(R.id.chart_container)).getChildCount() == 1);
        assertEquals("Lee", ((TextView) chart.findViewById(R.id.user_text_view)).getText().toString());
        assertEquals("36.6˚C", ((TextView) chart.findViewById(R.id.temperature_text_view)).getText().toString());
    }

    @Test
    public void saveWithoutAReadingIsRefused() {
        // No measurement is made, so there is no reading to save.
        MainActivity main = start(MainActivity.class);
        Dialog share = openShare(main);

        share.findViewById(R.id.phone).performClick();

        assertEquals(app.getString(R.string.no_value_body_temperature), ShadowToast.getTextOfLatestToast());
        // The share dialog is still the latest, so no user list was opened.
        assertEquals(share, ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveDialogEditButtonOpensTheUsersScreen() throws Exception {
        new UserData("Kim").save();
        MainActivity main = measured();
        openShare(main).findViewById(R.id.phone).performClick();
        Dialog users = ShadowDialog.getLatestDialog();
        RecyclerView list = users.findViewById(R.id.rv_content_user);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        users.findViewById(R.id.user_edit_btn).performClick();

        assertEquals(SettingUserEditActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private TemperatureChart openChart(UserData user) {
        // The chart receives its user through these two extras: the id as EXTRA_USER_INDEX and the
        // title as EXTRA_USER_NAME.
        Intent intent = new Intent(app, TemperatureChart.class)
                .putExtra("EXTRA_USER_INDEX", user.getId())
                .putExtra("EXTRA_USER_NAME", user.title);
        return start(TemperatureChart.class, intent);
    }

    @Test
    public void chartShowsTheLatestReadingAndTheLine() throws Exception {
        UserData kim = new UserData("Kim");
        kim.save();
        // Stored with time 2000, this is later than the 36.4 stored next at 1000, so the chart
        // should show 37.2 although it was saved first.
        new Temperature(kim.getId(), 2000L, 37.2f).save();
        new Temperature(kim.getId(), 1000L, 36.4f).save();
        // This reading belongs to another user id, so the chart must leave out 39.0 even though
        // its time of 3000 is the latest.
        new Temperature(kim.getId() + 1, 3000L, 39.0f).save();

        TemperatureChart chart = openChart(kim);
        ViewGroup container = chart.findViewById(R.id.chart_container);
        idleUntil(() -> container.getChildCount() == 1);

        assertEquals("Kim", ((TextView) chart.findViewById(R.id.user_text_view)).getText().toString());
        assertEquals("37.2˚C", ((TextView) chart.findViewById(R.id.temperature_text_view)).getText().toString());
        assertTrue(container.getChildAt(0) instanceof GraphicalView);
        // Lets posted layout and drawing work finish before the screenshot.
        idle();
        Screens.save(chart, "chart");

        chart.findViewById(R.id.tip_image_view).performClick();
        Intent tip = shadowOf(chart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tip.getAction());
        // The tip button opens redirect_url in a viewer.
        assertEquals(Uri.parse(app.getString(R.string.redirect_url)), tip.getData());

        chart.findViewById(R.id.alarm_btn_image_view).performClick();
        AlarmSettingActivity2 alarm = (AlarmSettingActivity2) startNext(chart);
        Screens.save(alarm, "alarm");
        alarm.findViewById(R.id.alarm_back_btn).performClick();
        // The back button finishes the alarm screen.
        assertTrue(alarm.isFinishing());

        chart.findViewById(R.id.main_menu_btn_image_view).performClick();
        assertTrue(chart.isFinishing());
    }

    @Test
    public void chartOfAUserWithoutReadingsWarns() throws Exception {
        UserData kim = new UserData("Kim");
        kim.save();

        openChart(kim);
        // Waits through the loop, since the warning toast may appear only after the chart's
        // loading has run.
        idleUntil(() -> app.getString(R.string.chart_no_select_body_warning).equals(ShadowToast.getTextOfLatestToast()));
    }
}
