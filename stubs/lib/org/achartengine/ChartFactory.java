/*
 * Replacement for AChartEngine, which no registry here serves: only what the app calls, written
 * from its callers.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;

public class ChartFactory {

    /** A view that draws each series of the dataset as points joined by lines. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset) {
        return new GraphicalView(context, dataset);
    }
}
