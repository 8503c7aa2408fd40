/*
 * Plots readings with AChartEngine as one line: the constructor fills the series, and getChartView
 * builds the view once and returns it after that.
 */
package tomato.temperature300.chart;

import android.content.Context;
import android.view.View;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.List;

import tomato.temperature300.Temperature;

/**
 * One user's readings as a single line, in the order given.
 */
public class SingleLineChart extends Chart {

    private final Context mContext;
    private final XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private View mChartView;

    public SingleLineChart(Context context, List<Temperature> temperatures) {
        mContext = context;
        XYSeries series = new XYSeries("temperature");
        for (int i = 0; i < temperatures.size(); i++) {
            // The x value is the list index, not the date, so points are evenly spaced: readings
            // 36.5 and 37.0 become (0, 36.5) and (1, 37.0).
            series.add(i, temperatures.get(i).temperature);
        }
        mDataset.addSeries(series);
    }

    @Override
    public View getChartView() {
        if (mChartView == null) {
            mChartView = ChartFactory.getLineChartView(mContext, mDataset);
        }
        return mChartView;
    }
}
