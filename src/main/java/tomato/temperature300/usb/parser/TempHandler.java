/*
 * Turns each parsed Temp into displayed temperatures on the Handler's thread. setInitailize loads
 * the averaging windows and calibration values from preferences and resets the filter state; each
 * message then scales the raw readings by 1/100 and smooths the ambient and human values with
 * TemperLib. It filters the ambient slope, adds ambient- and slope-dependent corrections to the
 * human value, and remaps high object readings with a cubic. The rounded results go to
 * MainActivity's callback.
 */
package tomato.temperature300.usb.parser;

import android.os.Handler;
import android.os.Message;

import com.partron.temperandroid.partrontemperlib.temperature.TemperLib;

import tomato.temperature300.Common.PTDCommon;
import tomato.temperature300.L;
import tomato.temperature300.MainActivity;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.temperature.Utils;

public class TempHandler extends Handler {
    Utils mUtils = new Utils();
    MainActivity mMainActivity = new MainActivity();

    private int objectMAVR;
    private int ambientMAVR;

    private double avrambslope;
    private double avrambslope_prev;
    private int correction_apy_count;
    private double ambient_temp;
    private double human_temp;
    private double object_temp;
    private boolean iscorrection_aply;
    private double correction;
    private TemperLib mTemperLib;

    private double Slope_IIR;
    private int slope_cnt;
    private Double m_00;
    private int m_11;

    private double finaldegree;//오브젝트 온도 완료값
    private double finalhuman;//휴먼 온도 완료값

    private double EQ1;
    private double EQ2;
    private double EQ3;

    /**
     * Must run before the first message, since mTemperLib is created here; EventServiceImpl calls
     * it on every connect.
     */
    public void setInitailize() {
        objectMAVR = TemperaturePreference.get().getObjectMAVR();
        ambientMAVR = TemperaturePreference.get().getAmbientMAVR();
        m_00 = TemperaturePreference.get().get_m_00();
        m_11 = TemperaturePreference.get().get_m_11();
        iscorrection_aply = true;
        PTDCommon.firmware_version = 0;
        mTemperLib = new TemperLib();
        slope_cnt = 0;
        avrambslope = 0;
        avrambslope_prev = 0;
        Slope_IIR = 0;
        EQ1 = EQ2 = EQ3 = 0;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object mObject = msg.obj;

        if (mObject instanceof Temp) {
            try {
                object_temp = ((Temp) mObject).getObjectTemp();
                human_temp = ((Temp) mObject).getHumanTemp();
                ambient_temp = ((Temp) mObject).getAmbientTemp();
                PTDCommon.firmware_version = ((Temp) mObject).getVersion();

                // Raw fields arrive in hundredths of a degree, so 2534 becomes 25.34.
                double P_AMBIE = (mUtils.plusOrMinus((float) ambient_temp)) / 100.0F;
                double P_HUMAN = ((float) human_temp) / 100.0F;
                double Goalpointambient = mTemperLib.P_MAVR_AmbDegree((float) P_AMBIE, ambientMAVR);
                avrambslope = (float) (mTemperLib.P_MAVR_slope((float) mTemperLib.P_MAVRGetSlopeByDegree(Goalpointambient)));
                finalhuman = mTemperLib.P_MAVR_Degree((float) P_HUMAN, objectMAVR);
                finaldegree = (mUtils.plusOrMinus((float) object_temp)) / 100.0F;

                // Counts samples since the last reset, so the filter below starts only after a
                // warm-up period.
                slope_cnt++;

                // For the first 70 samples the filter just tracks the raw slope; from sample 71 it
                // applies a first-order IIR filter.
                if (slope_cnt > 70) {
                    // The coefficients sum to 1 (2 × 0.006244035 + 0.98751193), so a steady slope
                    // s stays s; subtracting the negative coefficient means adding 0.98751193 ×
                    // Slope_IIR.
                    Slope_IIR = 0.006244035 * avrambslope + 0.006244035 * avrambslope_prev - (-0.98751193) * Slope_IIR;
                } else {
                    Slope_IIR = avrambslope;
                }
                avrambslope_prev = avrambslope;

                // Example: ambient 25 and Slope_IIR 0.01 give EQ1 = 0.4, EQ2 = 0 and EQ3 = -0.15,
                // so a human value of 36.00 becomes 36.25.
                if (Goalpointambient < 28) {
                    EQ1 = 30 * Slope_IIR + (0.1);
                } else if (Goalpointambient > 31) {
                    EQ1 = -0.5;
                } else {
                    EQ1 = 0.00578704 * Goalpointambient * Goalpointambient * Goalpointambient - 0.50595238 * Goalpointambient * Goalpointambient + 14.60135582 * Goalpointambient - 139.31944444;
                }
                // EQ2 is non-zero only when ambient is at least 28 and the filtered slope is at
                // least 0.006.
                if (Goalpointambient >= 28) {
                    if (Slope_IIR >= 0.006) {
                        EQ2 = 30 * Slope_IIR + (0.1);
                    } else {
                        EQ2 = 0.0;
                    }
                } else {
                    EQ2 = 0.0;
                }

                if (Slope_IIR >= 0.006)
                    EQ3 = -0.15;
                else
                    EQ3 = 0.0;

                // Readings below 32 are left uncorrected.
                if (finalhuman >= 32) {
                    finalhuman = finalhuman + EQ1 + EQ2 + EQ3;
                }

                // Example: 100 maps to -65 + 194.55 - 49.6195 + 29.396215 = 109.33; values below
                // 90 pass through unchanged.
                if (finaldegree >= 90) {
                    finaldegree = (-0.000065 * (finaldegree * finaldegree * finaldegree)) + (0.019455 * (finaldegree * finaldegree)) - (0.496195 * finaldegree) + 29.396215;
                }
                float roundedDegree = mUtils.roundUp2(finaldegree, 2);
                float roundedAmbient = mUtils.roundUp2(Goalpointambient, 2);
                float roundedHuman = mUtils.roundUp2(finalhuman, 2);
                if (mMainActivity != null) {
                    mMainActivity.returnIBleInforInterfaceCb(roundedDegree, roundedAmbient, (float) avrambslope, roundedHuman);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                L.d(e.getMessage());
            }
        }
    }

}
