/*
 * Shows the stored users in a list and lets the user rename, delete and add them. onCreate reads
 * the extras, applies the saved orientation and binds the toolbar views. It then builds the
 * adapter and its listeners in onInitView before getUsers loads the rows, because the load writes
 * into that adapter. A tap opens a rename dialog and a long press opens a delete dialog. Both
 * dialogs act on the userId field, write the change through UserData, then update the adapter row
 * so the list matches storage. The add handler saves a new default-named record on a background
 * thread and appends it, up to MAX_USER_COUNT rows.
 */
package tomato.temperature300;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tomato.temperature300.rx.RxHelper;
import tomato.temperature300.rx.RxTaskCall;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.user.OnItemLongClickListener;
import tomato.temperature300.user.UserModel;
import tomato.temperature300.user.UserRecyclerAdapter;

public class SettingUserEditActivity extends RecyclerViewActivity {

    private String TAG = SettingUserEditActivity.class.getSimpleName();

    private RecyclerView rvContentUser;
    TextView toolbarTitleTextView;
    LinearLayout backBtnImageView;
    LinearLayout viewRightContainer;

    UserRecyclerAdapter mUserAdapter;
    List<UserData> userDatas;

    private String userName;

    /**
     * Set by both the tap and the long-press handlers and read later by their dialog buttons, so
     * it always holds the id of the row most recently tapped or long-pressed.
     */
    long userId;
    /**
     * Filled from the launching intent's extras and left at false and 0.0f when there are no
     * extras.
     */
    private boolean isZeroDateFlag = false;
    private float tempValue = 0.0f;

    InputMethodManager imm;

    /**
     * Upper bound on adapter rows, checked against getItemCount() before each add.
     */
    public final int MAX_USER_COUNT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        L.e("SettingUserEditActivity  onCreate");

        setContentView(R.layout.activity_setting_user_edit);


        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getBoolean and getFloat return false and 0.0f when a key is absent, so
                // missing extras keep the field defaults.
                isZeroDateFlag = bundle.getBoolean("ZERO_FLAG");
                tempValue = bundle.getFloat("ZERO_DATA");
            }
        }

        // A stored screen position of 1 turns this screen upside down (reverse portrait).
        if (TemperaturePreference.get().get_SCREEN_POSITION() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

        }

        rvContentUser = findViewById(R.id.rv_content_user);
        toolbarTitleTextView = findViewById(R.id.toolbar_title_text_view);
        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);
        viewRightContainer = findViewById(R.id.view_right_container);
        viewRightContainer.setVisibility(View.VISIBLE);
        toolbarTitleTextView.setText(R.string.user);

        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);


        backBtnImageView.setOnClickListener(v -> {
            finish();
        });

        // Order matters: getUsers' subscriber calls mUserAdapter.addData, and mUserAdapter only
        // exists once onInitView has run.
        onInitView();
        getUsers();
    }


    private void onInitView() {

        mUserAdapter = new UserRecyclerAdapter(this);


        rvContentUser.setLayoutManager(new LinearLayoutManager(this));
        rvContentUser.setHasFixedSize(true);
        rvContentUser.setAdapter(mUserAdapter);
        rvContentUser.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The tapped model's title and id are copied into fields so the dialog's confirm button
        // can find the record again.
        mUserAdapter.setOnItemClickListener((view, position, model) -> {
            L.d("[UserAdapter] onItemClick");
            userName = model.getTitle();
            userId = model.getId();
            L.i("::::userName " + userName + " userId " + userId);

            L.d("측정 기록에서 선택한 유저 id 값 : " +userId);


            final Dialog dialog = new Dialog(SettingUserEditActivity.this);
            View customViewDialog = View.inflate(getApplicationContext(), R.layout.dialog_edit_user_name, null);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customViewDialog);

            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();

            final EditText text = dialog.findViewById(R.id.name_edit_text);
            // Prefills the current name, using an empty string when the title is null so setText
            // gets no null.
            text.setText(userName == null ? "" : userName);

            final TextView nameChangeButton = dialog.findViewById(R.id.user_name_change_btn_text_view);


            // Puts the caret after the existing name, focuses the field and forces the soft
            // keyboard open, so it must be hidden explicitly when the dialog closes.
            text.setSelection(text.length());
            text.requestFocus();
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); // 키보드 자동 올리기

            nameChangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty name is refused with a toast and the dialog stays open for another
                    // try.
                    if (text.getText().length() > 0) {

                        // Reloads the record by the stored id, overwrites its title and saves it.
                        // The mapped model then replaces the adapter item at the same position, so
                        // the row shows the new name without reloading the list.
                        UserData user = UserData.findById(UserData.class, userId);
                        user.title = text.getText().toString();
                        user.save();
                        UserModel userModel = mUserDataMapper.transForm(user, 1);

                        mUserAdapter.updateItem(position, userModel);

                        // Hidden before dismiss because the keyboard was forced open when the
                        // dialog appeared.
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0); // 다이얼로그 종료시 키보드 내려감

                        dialog.dismiss();


                    } else {
                        Toast.makeText(getApplicationContext(), "이름을 입력해주세요.", Toast.LENGTH_LONG).show();

                    }
                }
            });


            // Dialog Cancle Event
            dialog.findViewById(R.id.user_name_cancle_btn_text_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0); // 다이얼로그 종료시 키보드 내려감

                    dialog.dismiss();
                }
            });

        });

        // A long press asks for confirmation before deleting; the record is not touched unless the
        // confirm button is pressed.
        mUserAdapter.setOnItemLongClickListener(new OnItemLongClickListener<UserModel>() {
            @Override
            public boolean onItemLongClick(View itemView, int position, UserModel data) {

                L.d("측정 기록에서 삭제 롱클릭 선택한 유저 id 값 : " + data.getId());

                userId = data.getId();

                final Dialog dialog = new Dialog(SettingUserEditActivity.this);
                View customViewDialog = View.inflate(getApplicationContext(), R.layout.dialog_list_delete, null);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(customViewDialog);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                View btnDelete = dialog.findViewById(R.id.user_delete_btn_text_view);// 확인 버튼

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.e("[Edit]DELTE UserID: " + userId);
                        // Deletes the stored record by the saved id first, then removes the same
                        // model object from the adapter so list and storage stay in step.
                        UserData user = UserData.findById(UserData.class, userId);
                        user.delete();

                        mUserAdapter.remove(data);

                        dialog.dismiss();
                    }
                });


                // Dialog Cancle Event
                dialog.findViewById(R.id.user_delete_cancle_btn_text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });


                return false;
            }
        });


    }

    /**
     * Runs the user query from userEntityList(1) on the IO scheduler and delivers the list on the
     * main thread. The subscription goes through addDisposable, and on error only a log line is
     * written, so the list stays empty.
     */
    private void getUsers() {

        addDisposable(userEntityList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {

                    L.i(":::::::::::::유저 사이즈 " + model.size());
                    mUserAdapter.addData(model);

                }, e -> {
                    L.e(":::::::error " + e);
                }));
    }


    /**
     * Refuses to add once the row count reaches the cap. For example, with 100 rows the check 100
     * <= 100 shows a toast and returns, while with 99 rows a hundredth user is created.
     */
    public void onAddUserClicked(View v) {

        L.i(":::::onAddUserClicked " + mUserAdapter.getItemCount());

        if(MAX_USER_COUNT <= mUserAdapter.getItemCount()) {
            Toast.makeText(getApplicationContext() , R.string.dialog_nomore_user , Toast.LENGTH_LONG).show();
            return;
        }

        // The new record gets the default name from resources and is saved off the main thread;
        // onResult then appends its mapped model as the last row. A failure does nothing visible,
        // because onError is empty.
        RxHelper.runOnBackground(new RxTaskCall<UserData>() {
            @Override
            public UserData doInBackground() {
                UserData data = new UserData(getResources().getString(R.string.user_string));
                data.save();

                return data;
            }

            @Override
            public void onResult(UserData userData) {
                mUserAdapter.addData(mUserDataMapper.transForm(userData, 1));
                L.i(":::::::::::::유저 사이즈 " + mUserAdapter.getItemCount());

            }

            @Override
            public void onError(Throwable t) {
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item is reported as handled without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
