/*
 * Robolectric tests of the user-list settings screen. Each test starts with Kim and Lee stored,
 * opens SettingUserEditActivity and waits until its RecyclerView adapter holds the expected count.
 * It then clicks or long-clicks rows and buttons and checks both the shown text and the UserData
 * read back from storage. Renaming goes through a dialog that stays open when the name is empty,
 * deleting through a long-press dialog, and adding appends a user with the default name unless 100
 * are already stored. Screens.save receives the activity or dialog with a name at chosen states.
 */
package tomato.temperature300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tomato.temperature300.start.Screens;

public class UsersScreenTest extends AppTest {

    private UserData kim;
    private UserData lee;

    /**
     * Runs before each test, saving Kim before Lee; the tests take Kim to be at list position 0
     * and Lee at position 1.
     */
    @Before
    public void storeUsers() {
        kim = new UserData("Kim");
        kim.save();
        lee = new UserData("Lee");
        lee.save();
    }

    /**
     * The list may fill after the activity starts, so this polls the adapter count through
     * idleUntil until it equals stored.
     */
    private SettingUserEditActivity openUsers(int stored) throws InterruptedException {
        SettingUserEditActivity users = start(SettingUserEditActivity.class);
        RecyclerView list = users.findViewById(R.id.rv_content_user);
        idleUntil(() -> list.getAdapter().getItemCount() == stored);
        return users;
    }

    private static View row(SettingUserEditActivity users, int position) {
        // The looper is advanced first so layout after a data change has run;
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, and
        // reading itemView would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = users.findViewById(R.id.rv_content_user);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(SettingUserEditActivity users, int position) {
        return ((TextView) row(users, position).findViewById(R.id.user_name_text_view)).getText().toString();
    }

    @Test
    public void tapRenamesUserAndRefusesAnEmptyName() throws Exception {
        SettingUserEditActivity users = openUsers(2);
        assertEquals("Kim", rowText(users, 0));
        assertEquals("Lee", rowText(users, 1));
        Screens.save(users, "users");

        row(users, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name_edit_text);
        assertEquals("Kim", name.getText().toString());
        Screens.save(dialog, "users_rename");

        // An empty name is refused: a toast is shown, the dialog stays open and the stored title
        // is still Kim.
        name.setText("");
        dialog.findViewById(R.id.user_name_change_btn_text_view).performClick();
        assertEquals("이름을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("Kim", UserData.findById(UserData.class, kim.getId()).title);

        // A non-empty name is stored, closes the dialog and shows in row 0, which is read after
        // row() idles the looper.
        name.setText("Park");
        dialog.findViewById(R.id.user_name_change_btn_text_view).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Park", UserData.findById(UserData.class, kim.getId()).title);
        assertEquals("Park", rowText(users, 0));
    }

    @Test
    public void longPressDeletesUser() throws Exception {
        SettingUserEditActivity users = openUsers(2);

        // Position 1 is Lee, so deleting it should leave only Kim, at position 0.
        row(users, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.save(dialog, "users_delete");
        dialog.findViewById(R.id.user_delete_btn_text_view).performClick();

        assertNull(UserData.findById(UserData.class, lee.getId()));
        RecyclerView list = users.findViewById(R.id.rv_content_user);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kim", rowText(users, 0));
    }

    @Test
    public void addStoresADefaultUser() throws Exception {
        SettingUserEditActivity users = openUsers(2);
        RecyclerView list = users.findViewById(R.id.rv_content_user);

        users.findViewById(R.id.add_user_btn).performClick();
        // The add is awaited through the adapter count going from 2 to 3.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);

        List<UserData> stored = UserData.listAll(UserData.class);
        assertEquals(3, stored.size());
        // The test expects the new user at index 2 of listAll, with the title from
        // R.string.user_string.
        assertEquals(app.getString(R.string.user_string), stored.get(2).title);
        assertEquals(app.getString(R.string.user_string), rowText(users, 2));
    }

    @Test
    public void addRefusesTheHundredAndFirstUser() throws Exception {
        // Indexes 2 to 99 are 98 users, which together with Kim and Lee make exactly 100.
        for (int i = 2; i < 100; i++) {
            new UserData("user " + i).save();
        }
        SettingUserEditActivity users = openUsers(100);

        users.findViewById(R.id.add_user_btn).performClick();
        // At 100 users, the add must only show the dialog_nomore_user toast; the stored count must
        // stay 100.
        idle();

        assertEquals(app.getString(R.string.dialog_nomore_user), ShadowToast.getTextOfLatestToast());
        assertEquals(100, UserData.listAll(UserData.class).size());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        SettingUserEditActivity users = openUsers(2);
        // The menu button is expected to finish the activity.
        users.findViewById(R.id.main_menu_btn_image_view).performClick();
        assertTrue(users.isFinishing());
    }
}
