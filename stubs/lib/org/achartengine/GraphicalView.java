/*
 * Replacement for AChartEngine, which no registry here serves: only what the app calls, written
 * from its callers.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

/**
 * Draws the dataset's series as points joined by lines, scaled so that the smallest and largest
 * values of all series fill the view, inside a margin.
 */
public class GraphicalView extends View {

    private static final float MARGIN_DP = 16f;
    private static final float POINT_RADIUS_DP = 4f;

    private final XYMultipleSeriesDataset mDataset;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset) {
        super(context);
        mDataset = dataset;
        float density = context.getResources().getDisplayMetrics().density;
        // Colour and stroke width are fixed here, and no labels or legend are drawn; in
        // AChartEngine these come from the renderer given with the dataset.
        mLinePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mLinePaint.setStrokeWidth(2 * density);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float margin = MARGIN_DP * density;
        float left = margin;
        float top = margin;
        float right = getWidth() - margin;
        float bottom = getHeight() - margin;
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        canvas.drawLine(left, top, left, bottom, mAxisPaint);

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        // A single value, or equal values, sit in the middle of that axis.
        double spanX = maxX > minX ? maxX - minX : 0;
        double spanY = maxY > minY ? maxY - minY : 0;

        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            float prevX = 0, prevY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (spanX == 0 ? (left + right) / 2 : left + (series.getX(i) - minX) / spanX * (right - left));
                float y = (float) (spanY == 0 ? (top + bottom) / 2 : bottom - (series.getY(i) - minY) / spanY * (bottom - top));
                if (i > 0) {
                    canvas.drawLine(prevX, prevY, x, y, mLinePaint);
                }
                canvas.drawCircle(x, y, POINT_RADIUS_DP * density, mLinePaint);
                prevX = x;
                prevY = y;
            }
        }
    }
}
