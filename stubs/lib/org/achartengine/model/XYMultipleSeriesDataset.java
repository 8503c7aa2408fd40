/*
 * Replacement for AChartEngine, which no registry here serves: only what the app calls, written
 * from its callers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The lines one chart draws. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
