/*
 * Stand-in for the sensor maker's calibration library, which no registry here serves, written from
 * its callers alone. The moving averages are real; the calibration steps pass the temperature
 * through, since their constants are not known.
 */
package com.partron.temperandroid.partrontemperlib.temperature;

import java.util.ArrayDeque;
import java.util.Deque;

public class TemperLib {

    private final Deque<Double> mAmbientDegrees = new ArrayDeque<>();
    private final Deque<Double> mSlopes = new ArrayDeque<>();
    private final Deque<Double> mDegrees = new ArrayDeque<>();
    private int mAmbientWindow = 1;
    private double mPreviousAmbient = Double.NaN;

    /** The ambient degree averaged over the last window readings. */
    public double P_MAVR_AmbDegree(float degree, int window) {
        mAmbientWindow = Math.max(1, window);
        return average(mAmbientDegrees, degree, mAmbientWindow);
    }

    /** The change from the previous averaged ambient degree; 0 for the first. */
    public double P_MAVRGetSlopeByDegree(double averagedDegree) {
        double slope = Double.isNaN(mPreviousAmbient) ? 0 : averagedDegree - mPreviousAmbient;
        mPreviousAmbient = averagedDegree;
        return slope;
    }

    /** The slope averaged over as many readings as the ambient degree. */
    public double P_MAVR_slope(float slope) {
        return average(mSlopes, slope, mAmbientWindow);
    }

    /** The body degree averaged over the last window readings. */
    public double P_MAVR_Degree(float degree, int window) {
        return average(mDegrees, degree, Math.max(1, window));
    }

    public double P_get_sTmeas(double targetTemp) {
        return targetTemp;
    }

    public double P_get_sTs(int mode, double sTmeas, float ambientTemp) {
        return sTmeas;
    }

    public double P_get_finalTargetTemp(double sTs) {
        return sTs;
    }

    public double P_FT_Algorithm(double targetTemp) {
        return targetTemp;
    }

    private static double average(Deque<Double> values, double value, int window) {
        values.addLast(value);
        while (values.size() > window) {
            values.removeFirst();
        }
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum / values.size();
    }
}
