package tomato.temperature300.chart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature300.Temperature;

/**
 * Builds the charts of the readings the chart screen shows, and holds them until it goes.
 */
public class ChartManager {

    private static ChartManager sInstance;

    private final Context mContext;
    private final List<Chart> mDataSet = new ArrayList<>();

    private ChartManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ChartManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChartManager(context);
        }
        return sInstance;
    }

    /** The charts of the readings: first of them the single line of the readings in order. */
    public List<Chart> getDataSet(List<Temperature> temperatures) {
        mDataSet.clear();
        mDataSet.add(new SingleLineChart(mContext, temperatures));
        return mDataSet;
    }

    public void removeSingleData() {
        mDataSet.clear();
    }
}
