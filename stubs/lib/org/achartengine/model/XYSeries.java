/*
 * Replacement for AChartEngine, which no registry here serves: only what the app calls, written
 * from its callers.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Points of one line, in the order added. */
public class XYSeries {

    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public int getItemCount() {
        return mPoints.size();
    }

    public double getX(int index) {
        return mPoints.get(index)[0];
    }

    public double getY(int index) {
        return mPoints.get(index)[1];
    }
}
