package tomato.temperature300.chart;

import android.view.View;

/**
 * A chart of stored readings that a screen can show.
 */
public abstract class Chart {

    public abstract View getChartView();
}
