/*
 * Runs the body-temperature measurement screen: a start button, a result readout with a cover
 * image and marker, and dialogs to share, save or hand the result to another app. A tap goes
 * through startClickMeasure and startMeasureBodyTemp to the activity's self-timer.
 * start_body_measure then asks MainActivity to stream readings, arms a 5-second retry timeout and
 * sets displayTemperatureStatus. Readings arrive through the IBleInfoInterface callback registered
 * in onAttach, which averages, smooths and batches them in shared fields before TemperLib turns
 * the value into tempValue and the views are updated. laucherBySelf reports the outcome, or "0" on
 * failure, to a caller app named in the activity's receive URI.
 */
package tomato.temperature300;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.partron.temperandroid.partrontemperlib.temperature.TemperLib;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;

import tomato.temperature300.Common.PTDCommon;
import tomato.temperature300.Shealth.SHealthDataHelper;
import tomato.temperature300.animation.FadeInAnimation;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.temperature.TempReadThread;
import tomato.temperature300.temperature.Utils;
import tomato.temperature300.user.UserRecyclerAdapter;
import tomato.temperature300.util.MessageUtils;
import tomato.temperature300.util.PTDLog;
import tomato.temperature300.util.ScreenUtility;
import tomato.temperature300.util.SpanUtil;
import tomato.temperature300.util.UIHelper;

public class TemperatureMainBodyFragment extends TemperatureBaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Index into accum_data for the current batch of five readings; it is static, so a partial
     * batch survives into a new fragment instance.
     */
    private static int mBlecount = 0;
    /**
     * Static and set in onAttach; onCreateView, the click path and the reading callback all depend
     * on it being set first.
     */
    private static MainActivity mMainActivity;
    private String TAG = TemperatureMainBodyFragment.class.getSimpleName();
    LinearLayout debugview;
    TextView debugTextView;
    private Context context;

    ImageView body_mark;
    /**
     * Intermediate TemperLib outputs computed from the averaged fourth and fifth readings of a
     * measurement.
     */
    private double sTmeas_output_hum = 0, sTs_output_hum = 0;
    /**
     * Holds the sum of the fourth and fifth readings, then their mean, then TemperLib's final
     * target temperature derived from it.
     */
    private double avr_targettemp_hum = 0;
    /**
     * Shared smoothing state. compensated_TO is the smoothed temperature, compensated_cnt counts
     * 0.1 nudges since the last jump, and compensated_avr counts readings since PTDCommon.SendON
     * was set. onCreateView zeroes all three.
     */
    public static int compensated_cnt = 0;
    public static double compensated_TO = 0;
    public static int compensated_avr = 0;

    /**
     * Last result in Celsius; 0 means no result, which changeUnit, showSendDiag and the save
     * dialog each test for.
     */
    public float tempValue = 0.0f;
    public static float debugTempValue = 0f;
    /**
     * Five-slot batches: accum_data takes compensated_TO samples, debug_accum_data takes raw
     * Atemper_To samples only while PTDCommon.KFDA is set.
     */
    private double[] accum_data = new double[5];
    private double[] debug_accum_data = new double[5];

    private String mParam1;
    private String mParam2;
    Utils mUtils = new Utils();

    TemperLib mPartron = new TemperLib();
    private Dialog mDialog;
    /**
     * measure_body_temper blocks a second start while a measurement runs. displayTemperatureStatus
     * gates the reading callback and is cleared once a result or an out-of-range value is handled.
     */
    private boolean measure_body_temper = false;
    private boolean displayTemperatureStatus = false;

    ImageView startBtnImageView, tempCoverImageView;
    TextView valueTextView;

    private ImageView makingImageView;
    private LinearLayout body_textView, body_object_textView;
    private TextView body_unit_image, object_temp;

    private int old_getTempUnit;
    private SHealthDataHelper mSHealthDataHelper;
    ImageView tempImageView;

    public static TemperatureMainBodyFragment newInstance() {
        TemperatureMainBodyFragment fragment = new TemperatureMainBodyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TemperatureMainBodyFragment() {
    }

    /**
     * Handles the timeout armed by start_body_measure. Message 0 fires 5 seconds later unless the
     * result path removes it first. It then shows Retry, vibrates, reports "0" to any caller app
     * and resets the button state.
     */
    Handler mRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {//타임아웃후 리트라이
                L.e("RETRY_MSG");
                // The delayed message can arrive after the activity has gone, so it returns before
                // touching resources or the vibrator.
                if (getActivity() == null) return false;
                if (getActivity().isFinishing()) return false;
                valueTextView.setText(getActivity().getResources().getString(R.string.Retry));

                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(80);

                laucherBySelf("0");
                reset();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(":[onCreateView] TemperatureMainBodyFragment");

        View view = null;

        compensated_TO = 0;
        compensated_cnt = 0;
        compensated_avr = 0;
        // isInMultiWindowMode exists only from API 24, so older devices always get the
        // single-window layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mMainActivity.isInMultiWindowMode()) {
                view = inflater.inflate(R.layout.fragment_main_body_multi, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_main_body, container, false);
            }
        } else {
            L.e("::::멀티윈도우 프래그먼트 지원 X");
            view = inflater.inflate(R.layout.fragment_main_body, container, false);
        }

        body_object_textView = view.findViewById(R.id.body_object_textView);
        body_textView = view.findViewById(R.id.body_textView);
        valueTextView = view.findViewById(R.id.value_text_view);
        object_temp = view.findViewById(R.id.object_temp);
        startBtnImageView = view.findViewById(R.id.start_btn_image_view);
        tempCoverImageView = view.findViewById(R.id.temp_cover_image_view);
        body_mark = view.findViewById(R.id.body_mark);
        makingImageView = view.findViewById(R.id.making_image_view);
        tempImageView = view.findViewById(R.id.temp_image_view);
        body_unit_image = view.findViewById(R.id.body_unit_image);
        debugview = view.findViewById(R.id.debug_view);
        debugTextView = view.findViewById(R.id.debug_value);

        PTDCommon.bodyBTNAnimationStatus = true;
        startBtnImageView.setOnClickListener(v -> startClickMeasure(0));
        return view;
    }

    /**
     * Entry point for a measurement, and it does nothing while the activity reports loading. With
     * USB connected it sets PTDCommon.SendON and clears the averaging state so the next readings
     * feed a fresh compensation. Mode 1 skips the guide popup. Without USB it hands off to
     * startGettingTemperature(-80, false) instead.
     */
    public void startClickMeasure(int mode) {
        L.e("::::클릭 시도...");

        if (mMainActivity.getLoadingEnable()) {
            return;
        }

        L.e("::::");
        if (mMainActivity.getUsbConnectState() == MainActivity.Connected.True) {
            L.d("[usb Connect 된 상태]");
            PTDCommon.SendON = true;
            compensated_avr = 0;
            avr_targettemp_hum = 0;
            if (mode != 1) {
                if (!TemperaturePreference.getDisableGuide(mMainActivity)) {
                    mMainActivity.showMeasureGuidePopup((view, dialog, never) -> {
                        dialog.dismiss();
                        UIHelper.scaleAnimator(view, true);

                        // The popup's button stores the never-show choice before starting, so
                        // later taps go straight to startMeasureBodyTemp.
                        TemperaturePreference.setDisableGuide(getActivity(), never);
                        // Cleared again because readings arriving while the popup was open may
                        // already have advanced compensated_avr.
                        compensated_avr = 0;
                        avr_targettemp_hum = 0;
                        startMeasureBodyTemp();
                    });
                } else {
                    startMeasureBodyTemp();
                }
            } else {
                startMeasureBodyTemp();
            }

        } else {
            L.e("::::");
            mMainActivity.startGettingTemperature(-80, false);
        }
    }

    /**
     * Guards with PTDCommon.timerwork so repeated taps start only one self-timer: 0 becomes 1
     * here, and start_body_measure sets it back to 0 on every path. Paging and the button stay
     * locked until reset or the result path re-enables them.
     */
    private void startMeasureBodyTemp() {
        L.e("::::");
        L.e(":::: timerwork " + PTDCommon.timerwork);
        if (PTDCommon.timerwork == 0) {
            PTDCommon.timerwork = 1;

            MainActivity.viewPager.setPagingEnabled(false);
            startBtnImageView.setEnabled(false);
            body_textView.setVisibility(View.VISIBLE);
            body_object_textView.setVisibility(View.INVISIBLE);

            valueTextView.setVisibility(View.VISIBLE);

            //타이머 시작
            PTDCommon.selfTimerCNT = 0;
            mMainActivity.onSelfTimerStart();
        }
    }

    /**
     * Builds the pre-measure prompt in valueTextView from string resources. The pieces are gray
     * regular, then bold in the human-temperature span color, then gray regular again.
     */
    private void setBeforeMeasureText() {

        SpanUtil.create(getString(R.string.etc_click_script_object_1) + "\n" + getString(R.string.etc_click_script_object_2))
                .append(getString(R.string.etc_click_script_object_1)).setTextStyle(Typeface.DEFAULT).setTextColor(Color.parseColor("#717071"))
                .append(getString(R.string.etc_click_script_object_3)).setTextStyle(Typeface.DEFAULT_BOLD)
                .setTextColor(UIHelper.getColor(getActivity(), R.color.human_temp_span_color))
                .append(getString(R.string.etc_click_script_object_4)).setTextColor(Color.parseColor("#717071")).setTextStyle(Typeface.DEFAULT)
                .into(valueTextView);
    }

    /**
     * Starts streaming once the self-timer is done, and skips if a measurement is already running.
     * If startGettingTemperature(-79, false) succeeds, it vibrates and shows the calculating text.
     * It then sets displayTemperatureStatus so the callback acts on readings, arms the 5-second
     * retry message and calls startGettingTemperature(-79, true).
     */
    public void start_body_measure() {

        if (measure_body_temper) {
            // Resetting timerwork on every exit lets startMeasureBodyTemp start a measurement
            // again later.
            PTDCommon.timerwork = 0;
            return;
        }

        if (mMainActivity.startGettingTemperature(-79, false)) {
            Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(80);

            body_textView.setVisibility(View.VISIBLE);
            body_object_textView.setVisibility(View.INVISIBLE);

            this.displayTemperatureStatus = true;
            valueTextView.setText(R.string.calc_value_body_temperature);
            measure_body_temper = true;
            mRefreshHandler.sendEmptyMessageDelayed(0, 5000); // 5 seconds

            MainActivity.viewPager.setPagingEnabled(false);

            mMainActivity.startGettingTemperature(-79, true);
            // 타이머 종료
            PTDCommon.timerwork = 0;

        } else {
            PTDCommon.timerwork = 0;
        }
    }

    // self's method for sharing, send share kakaotalk
    public void showSendDiag() {
        // Shows the share dialog. Each handled button closes it after acting, except the phone
        // button without a valid reading, which returns early and leaves the dialog open.
        final Dialog mSDialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_save_send, null);

        mSDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSDialog.setContentView(view);
        mSDialog.setCanceledOnTouchOutside(false);
        mSDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mSDialog.show();

        mSDialog.findViewById(R.id.close).setOnClickListener(v -> mSDialog.dismiss());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.gallary: // 갤러리
                        L.e(":::갤러리...");
                        try {
                            // A failure in the screenshot or the gallery save is shown as a toast
                            // instead of propagating.
                            Utils.screenshotGallery(context, mMainActivity.rootView);
                            Toast.makeText(context, R.string.save_gallay, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            L.e(e.getMessage());
                            Toast.makeText(context, R.string.save_gallay_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.kakao:
                        L.e(":::공유하기...");
                        try {
                            // Utils.screenshot returns a path string that sendPictureImage turns
                            // into a shareable Uri.
                            String expectImagePath = Utils.screenshot(context, mMainActivity.rootView);
                            sendPictureImage(expectImagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.phone: // Phone
                        // 32 degrees or below counts as no reading, and saving is offered only
                        // from the first pager page.
                        if (tempValue <= 32.0f) {
                            Toast.makeText(getActivity(), R.string.no_value_body_temperature, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (MainActivity.viewPager.getCurrentItem() == 0) {
                                showSaveDiag();
                            } else {
                                Toast.makeText(getActivity(), R.string.etc_notsupport, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;

                }
                mSDialog.dismiss();
            }
        };

        mSDialog.findViewById(R.id.gallary).setOnClickListener(onClickListener);
        mSDialog.findViewById(R.id.kakao).setOnClickListener(onClickListener);
        mSDialog.findViewById(R.id.phone).setOnClickListener(onClickListener);
        mSDialog.findViewById(R.id.send_SHealth).setOnClickListener(onClickListener);

    }

    /**
     * Shares the screenshot through a chooser. On Android Q and later the path string is parsed
     * directly as a Uri. Below Q the file is wrapped by FileProvider under the package name plus
     * ".provider", an authority the manifest must declare. Any exception is only logged.
     */
    public void sendPictureImage(String imagePath) {
        L.d("[Body]sendPictureImage : " + imagePath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //안드로이드 Q
                L.e("::::android Q");
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri bmpUri = Uri.parse(imagePath);

                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.send_kakao)));


            } else {
                L.e("::::android Q Under....");
                File imageFileToShare = new File(imagePath);
                Uri bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFileToShare);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.send_kakao)));

            }

        } catch (Exception e) {
            L.e(":::e:" + e.getMessage());
        }
    }

    /**
     * Lists users in a dialog and saves tempValue for the tapped one. The list loads on the io
     * scheduler and is added to the adapter on the main thread, with the subscription passed to
     * addDisposable.
     */
    private void showSaveDiag() {
        L.e(":::::::::::::홍길동 체온 저장 다이얼로그");
        mDialog = new Dialog(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_save_user, null);

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.show();

        UserRecyclerAdapter adapter = new UserRecyclerAdapter(getActivity());

        RecyclerView recyclerView = mDialog.findViewById(R.id.rv_content_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // With tempValue 0 a tap only warns. Otherwise it stores a Temperature row with the user
        // id, the current time and the value, closes the dialog, and opens TemperatureChart for
        // that user with the battery value.
        adapter.setOnItemClickListener((view1, position, data) -> {
            long index = data.getId();
            if (tempValue == 0) {
                MessageUtils.showLongToast(getActivity(), R.string.chart_no_select_body_warning);
            } else {
                L.d("[Body]Temperature SAVE : " + tempValue);
                L.e(">>>>>>>>>>>>>>>>>>>>>> db 입력할 id.." + index);
                new Temperature(index, System.currentTimeMillis(), tempValue).save();
                mDialog.dismiss();
                Intent intent = new Intent(getActivity(), TemperatureChart.class);
                intent.putExtra("batteryValue", mMainActivity.batteryValue);

                intent.putExtra("EXTRA_USER_INDEX", data.getId());
                intent.putExtra("EXTRA_USER_NAME", data.getTitle());

                startActivity(intent);
            }
        });


        addDisposable(userEntityList(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            L.i(":::::::::::::유저 사이즈 " + list.size());
            adapter.addData(list);
        }, throwable -> {
            L.e(":::::::error " + throwable);
        }));

        mDialog.findViewById(R.id.save_dialog_close_btn_image_view).setOnClickListener(v -> mDialog.dismiss());
        // The edit button closes the dialog first, so returning from user editing does not show a
        // stale list.
        mDialog.findViewById(R.id.user_edit_btn).setOnClickListener(v -> { // 사용자 편집
            mDialog.dismiss();
            Intent mIntent = new Intent(getActivity(), SettingUserEditActivity.class);
            startActivity(mIntent);
        });
    }

    /**
     * Returns the cover offset in dp for a Celsius value: 26 at 42 degrees, growing 18 dp per
     * degree below that. For example, 36.5 gives 26 + 18 * 5.5 = 125. Values above 42 or below 30
     * return 10.
     */
    private double getTempCoverImageHeight(float body_temper_value) {
        PTDLog.d(PTDLog.TAG, "[Body]getTempCoverImageHeight : " + body_temper_value);
        if (body_temper_value > 42 || body_temper_value < 30) {
            PTDLog.i(PTDLog.TAG, "[Body]Body OVER Temperature : " + body_temper_value);
            return 10;
        }
        else if((42 - body_temper_value) < 0) {
            return 10;
        }
        return 26 + (18 * (42 - body_temper_value));
    }

    /**
     * Restores the idle state after a timeout: the button is enabled and selected, paging is on,
     * the measurement flag is cleared and tempValue is back to 0, so changeUnit shows the prompt
     * again.
     */
    public void reset() {
        PTDCommon.bodyBTNAnimationStatus = true;
        startBtnImageView.setEnabled(true);
        startBtnImageView.setSelected(true);
        MainActivity.viewPager.setPagingEnabled(true);
        measure_body_temper = false;
        tempValue = 0;
        L.i("reset : " + tempValue);
    }

    @Override
    public void onResume() {
        // Rereads the unit preference on each resume so the label and readout follow the current
        // setting.
        super.onResume();
        changeUnit();
    }


    /**
     * Unit 0 selects the Celsius label and scale image, and any other value selects Fahrenheit.
     * With no result it shows the prompt and hides the unit. Otherwise it reformats the stored
     * Celsius tempValue through Utils.rtnTempUnitvalue.
     */
    private void changeUnit() {
        if (TemperaturePreference.get().getTempUnit() == 0) {
            body_unit_image.setText(getString(R.string.unit_c));
            makingImageView.setImageResource(R.drawable.marking);
        } else {
            body_unit_image.setText(getString(R.string.unit_f));
            makingImageView.setImageResource(R.drawable.marking_f);
        }

        if (tempValue == 0.0f) {
            setBeforeMeasureText();
            body_textView.setVisibility(View.VISIBLE);
            body_object_textView.setVisibility(View.INVISIBLE);
            body_unit_image.setVisibility(View.GONE);
        } else {
            object_temp.setText(mUtils.rtnTempUnitvalue(tempValue, false));
            body_unit_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity in the static field and the application context for toasts and
        // sharing, then registers the reading callback. onDetach removes it so readings stop
        // reaching this fragment.
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;

        context = activity.getApplicationContext();

        mMainActivity.setIBleInfoInterfaceCb(mBleInfoInterface);


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mMainActivity.unsetIBleInfoInterfaceCb(mBleInfoInterface);

    }

    private boolean test = false;
    private IBleInfoInterface mBleInfoInterface = new IBleInfoInterface() {

        @Override
        public void getTemperature(float temper_Vs, float temper_Vs_f, float temper_To_f, float Atemper_To) {
            // Counted before the filters below, so readings ignored there still advance the count.
            if (PTDCommon.SendON) compensated_avr++;

            // Only readings taken while TempReadThread.smconfig holds this configuration byte are
            // used.
            if (TempReadThread.smconfig != (byte) 0xb1) {
                return;
            }

            if (displayTemperatureStatus == false) return;

            PTDCommon.bodyBTNAnimationStatus = false;
            // Only readings four and five are summed, and only when a firmware version is known.
            if (PTDCommon.SendON && PTDCommon.firmware_version != 0 && (compensated_avr == 4 || compensated_avr == 5)) {
                avr_targettemp_hum += Atemper_To;
            }
            if (compensated_avr == 5) {
                // Example: readings 36.4 and 36.6 sum to 73.0, and halving gives 36.5. That value
                // then passes through P_get_sTmeas, P_get_sTs with temper_Vs_f, and
                // P_get_finalTargetTemp.
                avr_targettemp_hum = avr_targettemp_hum / 2;
                sTmeas_output_hum = mPartron.P_get_sTmeas(avr_targettemp_hum); // to ->  avr_targettemp_hum
                sTs_output_hum = mPartron.P_get_sTs(1, sTmeas_output_hum, temper_Vs_f); //Ts

                avr_targettemp_hum = mPartron.P_get_finalTargetTemp(sTs_output_hum);
            }

            if (PTDCommon.SendON && compensated_avr == 5) {
                // The first value is taken as is. A change of 0.21 to 0.5 moves the smoothed value
                // only 0.1 toward the new one, a change of 0.51 or more jumps to it, and smaller
                // changes leave it alone. Example: compensated_TO 36.5 with a new 36.8 gives 36.6
                // and count 1, and a following 37.2 jumps and resets the count.
                if (compensated_TO == 0) compensated_TO = avr_targettemp_hum;
                else if (Math.abs(avr_targettemp_hum - compensated_TO) >= 0.21 && Math.abs(avr_targettemp_hum - compensated_TO) <= 0.5) {
                    if ((avr_targettemp_hum - compensated_TO) >= 0) compensated_TO += 0.1;
                    else compensated_TO -= 0.1;
                    compensated_cnt++;
                } else {
                    if (Math.abs(avr_targettemp_hum - compensated_TO) >= 0.51) {
                        compensated_TO = avr_targettemp_hum;
                        compensated_cnt = 0;
                    }
                }
                // After four nudges without a jump, the smoothed value catches up to the latest
                // reading so a slow steady change is followed.
                if (compensated_cnt == 4) {
                    compensated_TO = avr_targettemp_hum;
                    compensated_cnt = 0;
                }
                // Moving the count past 5 and clearing SendON makes this compensation run once per
                // measurement start, until startClickMeasure clears the count again.
                compensated_avr = 6;
                PTDCommon.SendON = false;
            }
            // LowEnd = 32, HighEnd = 42
            if ((compensated_TO <= 32 || compensated_TO >= 42) && !PTDCommon.KFDA && compensated_avr == 5) {
                displayTemperatureStatus = false;
                tempValue = 0;
                laucherBySelf("0");
                startBtnImageView.setEnabled(true);
                L.e("[Body]RETURN_03 : Temperature Range OVER");
            } else {
                // Readings fill slots 0 to 4. The next reading is not stored but triggers the
                // result and restarts the batch.
                if (mBlecount < 5) {
                    if (PTDCommon.KFDA)
                        debug_accum_data[mBlecount] = Atemper_To;
                    accum_data[mBlecount++] = compensated_TO;
                } else {
                    if (PTDCommon.KFDA) {
                        Arrays.sort(debug_accum_data);
                    }
                    // Sorting puts each batch in ascending order, so indices 1 to 3 are the middle
                    // three, with the lowest and highest dropped.
                    Arrays.sort(accum_data);
                    mBlecount = 0;

                    double sum = 0;
                    for (int i = 1; i < 4; i++) { // 처음값 제외하고 3개만 오름차순 취한다...
                        sum += accum_data[i];
                    }

                    if (PTDCommon.KFDA) {
                        float debugSum = 0;
                        for (int i = 1; i < 4; i++) { // 처음값 제외하고 3개만 오름차순 취한다...
                            debugSum += debug_accum_data[i];
                        }
                        // Mean of the middle three raw readings; for example, sorted 35.0, 35.2,
                        // 35.4, 35.6 and 36.0 give 35.4.
                        debugTempValue = debugSum / 3;
                        L.e("debugTempValue : " + debugTempValue);

                        debugview.setVisibility(View.VISIBLE);
                    } else {
                        debugTextView.setText(null);
                        debugview.setVisibility(View.GONE);
                    }
                    // The displayed result comes from the current smoothed compensated_TO.
                    tempValue = (float) mPartron.P_FT_Algorithm(compensated_TO); //Tobj

                    L.e(":::[자사] 측정값 : " + tempValue);

                    PTDCommon.bodyBTNAnimationStatus = true;
                    mMainActivity.runOnUiThread(() -> {
                        L.e("tempValue : " + (tempValue) + " debugTempValue : " + debugTempValue);

                        // 38.1 or more shows the mark_h marker. At 42 or more, or at 32.7 or
                        // below, the measurement ends without a display unless KFDA is set. Values
                        // in between show the mark_a marker.
                        if (tempValue >= 38.1) {
                            if (tempValue >= 42.0f) {
                                displayTemperatureStatus = false;
                                startBtnImageView.setEnabled(true);
                                if (!PTDCommon.KFDA) {
                                    return;
                                }
                            }
                            body_mark.setImageResource(R.drawable.mark_h);
                        } else if (tempValue <= 32.7) {
                            displayTemperatureStatus = false;
                            startBtnImageView.setEnabled(true);
                            if (!PTDCommon.KFDA) {
                                return;
                            }
                        } else {
                            body_mark.setImageResource(R.drawable.mark_a);
                        }

                        // A shown result cancels the pending retry timeout, so reset and the "0"
                        // report do not follow it.
                        mRefreshHandler.removeMessages(0);
                        valueTextView.setText(null);
                        body_textView.setVisibility(View.INVISIBLE);
                        body_object_textView.setVisibility(View.VISIBLE);
                        body_mark.setVisibility(View.VISIBLE);
                        body_unit_image.setVisibility(View.VISIBLE);
                        tempCoverImageView.setVisibility(View.VISIBLE);

                        // With KFDA set and the raw average at or below 25, the raw average is
                        // shown instead of tempValue.
                        if (PTDCommon.KFDA && debugTempValue <= 25) {
                            object_temp.setText(mUtils.rtnTempUnitvalue(debugTempValue, false));
                        } else {
                            L.i("before rtnTempUnitvalue");
                            PTDCommon.SendON = false;
                            object_temp.setText(mUtils.rtnTempUnitvalue(tempValue, false));
                        }

                        debugTextView.setText(String.format("Value : %1$s (비조정값)", mUtils.roundUp2(compensated_TO, 1)));

                        float body_temper_value = tempValue;
                        // The offset from getTempCoverImageHeight is converted to pixels. The
                        // single-window branches raise the cover by 73.5 percent of its height and
                        // place the marker at the offset.
                        int heightPixel = (int) ScreenUtility.getPixelFromDP((float) getTempCoverImageHeight(body_temper_value));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (mMainActivity.isInMultiWindowMode()) { // 멀티윈도 값 계산
                                L.i("::::[사이즈]회색뷰 height : " + tempCoverImageView.getHeight());
                                // The split layout maps 30 to 42 degrees onto 0 to 100 percent of
                                // 73.5 percent of the cover height. For example, 36 gives 50, so
                                // the result is half of that span.
                                float value = ((tempValue - 30) / 12) * 100;
                                L.e("[사이즈] value " + value);
                                int result = (int) ((tempCoverImageView.getHeight() * 0.735) - ((tempCoverImageView.getHeight() * 0.735) * value / 100));
                                L.e("[사이즈] set " + result);


                                tempCoverImageView.setY(result - (int)(tempCoverImageView.getHeight() * 0.735));
                                L.e("[사이즈] set 계산 " + (result - (int)(tempCoverImageView.getHeight() * 0.735)));

                                body_mark.setY(result - (body_mark.getHeight() * 0.735f) / 2);

                            } else {
                                tempCoverImageView.setY(heightPixel - (int) (tempCoverImageView.getHeight() * 0.735));
                                body_mark.setY(heightPixel);
                            }
                        } else {
                            tempCoverImageView.setY(heightPixel - (int) (tempCoverImageView.getHeight() * 0.735));
                            body_mark.setY(heightPixel);
                        }

                        FadeInAnimation mFadeInAnimation = new FadeInAnimation(tempCoverImageView);
                        mFadeInAnimation.animate();

                        FadeInAnimation mFadeInAnimation2 = new FadeInAnimation(object_temp);
                        mFadeInAnimation2.animate();

                        tempCoverImageView.requestLayout();

                        // Ends the measurement: the callback ignores further readings, the button
                        // and paging come back, and the one-decimal value goes to any caller app.
                        displayTemperatureStatus = false;
                        startBtnImageView.setEnabled(true);
                        startBtnImageView.setSelected(true);

                        Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(80);

                        MainActivity.viewPager.setPagingEnabled(true);
                        measure_body_temper = false;

                        // %.1f rounds, so 36.54 is sent as "36.5", and the default locale decides
                        // the decimal separator.
                        String alives_temp = String.format("%.1f", tempValue);
                        laucherBySelf(alives_temp);
                    });
                }
            }
        }

    };


    /**
     * Reports a value to the app that opened this one, and does nothing without a receive URI. The
     * target package comes from the yourPackage query parameter, and the value rides in the
     * bodyTemperature field of an intent URI.
     */
    private void laucherBySelf(String alives_temp) {
        L.i("[laucherBySelf]");

        Uri uri = mMainActivity.getReceiveUri();

        if (uri == null) {
            return;
        }
        String thirdParty = mMainActivity.getReceiveUri().getQueryParameter("yourPackage");//전해받은 url에서 패키지명을 꺼낸다
        L.i("[laucherBySelf] thirdPartyPackageName " + thirdParty);

        // the package name comes from the caller, so it is encoded to keep it from adding intent fields
        String urlIntent = "intent://page_move?"
                + "bodyTemperature="
                + alives_temp
                + "#Intent;"
                + "scheme=partron_temp;"
                + "package=" + Uri.encode(thirdParty)
                + ";"
                + "end";

        L.i("::::uri  " + urlIntent);
        boolean laucherSuccess = intentOpen(urlIntent);

        // After a successful launch the activity finishes unless finishMode equals N in any letter
        // case; with no finishMode it finishes as well.
        if (laucherSuccess) {
            String finishMode = mMainActivity.getReceiveUri().getQueryParameter("finishMode");
            if (finishMode != null) {
                try {
                    if (!finishMode.equalsIgnoreCase("N")) {
                        getActivity().finish();
                    }
                } catch (Exception e) {

                }
            } else { // finishMode 값이 없으면 그냥 finish
                getActivity().finish();
            }

        }
    }

    /**
     * Parses the intent URI, marks it browsable and starts it. Any parse or launch exception
     * returns false, so laucherBySelf skips finishing.
     */
    private boolean intentOpen(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e("::::E " + e.getMessage());
            return false;
        }
    }
}
