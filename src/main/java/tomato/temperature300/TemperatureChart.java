/*
 * Shows one user's stored temperature history as a line chart. The user id and name come from the
 * launching intent's extras, and the screen finishes at once when there are none. matchTempDB runs
 * on the IO thread; on the main thread its result fills the name and latest-temperature labels.
 * The result is also handed to the shared ChartManager, whose first chart must be a
 * SingleLineChart so its view can be added to the chart container. onDestroy clears the manager's
 * single-chart data, so a new instance of this screen starts clean.
 */
package tomato.temperature300;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.achartengine.GraphicalView;

import tomato.temperature300.chart.Chart;
import tomato.temperature300.chart.ChartManager;
import tomato.temperature300.chart.SingleLineChart;
import tomato.temperature300.temperature.Utils;
import tomato.temperature300.util.MessageUtils;

public class TemperatureChart extends RecyclerViewActivity {


    ImageView backBtnImageView;
    private final int X_AXIS_MAX = 11;

    private double X_ASIX_CENTER_VALUE = 5;
    private int X_TOTAL_COUNT = 0;

    private ViewGroup mGraphicViewLayout;
    private Chart mChart;
    private GraphicalView mGraphicalView;
    private ChartManager mChartManager;

    private long userId;
    private String user;
    ImageView alarmBtnImageView;

    private ImageView tipBtn;
    private Utils mUtils = new Utils();

    TextView userTitleView;
    TextView userTemperatureView;

    private static final String MONTH_DAY_FORMAT = "MM.dd";
    private static final String HOUR_MINUTE_FORMAT = "HH:mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance is finished by the application's lifecycle callback during
        // super.onCreate, so it returns here without building the layout or querying.
        if (savedInstanceState != null) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_temperature_chart);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            L.i("::::::bundle " + bundle);
            // Without extras the screen finishes before any query, so the chart is never built for
            // a default userId of 0.
            if (bundle != null) {
                userId = bundle.getLong("EXTRA_USER_INDEX");
                user = bundle.getString("EXTRA_USER_NAME");
                L.i("::::::::::userId " + userId + " user " + user);
            } else {
                finish();
                return;
            }
        }

        // ChartManager is obtained through getInstance and is not owned by this activity; its
        // single-chart data is cleared again in onDestroy.
        mChartManager = ChartManager.getInstance(getApplicationContext());

        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);


        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        alarmBtnImageView = findViewById(R.id.alarm_btn_image_view);
        alarmBtnImageView.setImageResource(R.drawable.selector_alarm_btn);
        alarmBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlarmSettingActivity2.class);
                startActivity(intent);

            }
        });

        mGraphicViewLayout = findViewById(R.id.chart_container);

        userTitleView = findViewById(R.id.user_text_view);
        userTemperatureView = findViewById(R.id.temperature_text_view);
        tipBtn = findViewById(R.id.tip_image_view);
        tipBtn.setOnClickListener(v -> {
            String urlString = getResources().getString(R.string.redirect_url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
        });


        // The query runs on the IO thread and the result is handled on the main thread. The last
        // element is shown as the current temperature, so the list must not be empty. An exception
        // thrown inside this handler, such as from an empty list or from drawChart, is passed by
        // RxJava's lambda observer to the error handler, which shows the warning toast.
        addDisposable(
                matchTempDB(userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {

                            L.e(":::::::result " + result);
                            userTitleView.setText(user);
                            userTemperatureView.setText(mUtils.rtnTempUnitvalue(result.get(result.size() - 1).temperature, true));

                            // Only the first chart the manager builds from the readings is drawn.
                            mChart = mChartManager.getDataSet(result).get(0);

                            drawChart();

                        }, e -> {
                            L.e("::::::::error " + e.getMessage());
                            MessageUtils.showLongToast(getApplicationContext() , R.string.chart_no_select_body_warning);
                        }));


    }


    /**
     * Accepts only a SingleLineChart and throws for any other chart type. The chart view is first
     * detached from any earlier parent, because a view can have only one parent and addView would
     * throw otherwise.
     */
    private void drawChart() {
        if (mChart instanceof SingleLineChart) {
            mGraphicalView = (GraphicalView) mChart.getChartView();
            if (mGraphicalView.getParent() != null)
                ((ViewGroup) mGraphicalView.getParent()).removeView(mGraphicalView);

            mGraphicViewLayout.addView(mGraphicalView);
        } else {
            throw new IllegalArgumentException("chart instanceof SingleChart not compatible");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.e("onDestroy");
        // The null check covers the early returns in onCreate, which can leave mChartManager
        // unset.
        if (mChartManager != null) mChartManager.removeSingleData();

    }
}
