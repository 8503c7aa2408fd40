package tomato.temperature300.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import tomato.temperature300.TemperatureApplication;

/**
 * The app's settings, kept in SharedPreferences so that they outlive the process.
 */
public class TemperaturePreference {

    private static final String PREF_NAME = "temperature300";

    private static final String KEY_APP_START = "key_app_start";
    private static final String KEY_TUTORIAL_DISABLE = "key_tutorial_disable";
    private static final String KEY_TEMP_UNIT = "key_temp_unit";
    private static final String KEY_OBJECT_MAVR = "key_object_mavr";
    private static final String KEY_AMBIENT_MAVR = "key_ambient_mavr";
    private static final String KEY_M_00 = "key_m_00";
    private static final String KEY_M_11 = "key_m_11";
    private static final String KEY_SCREEN_POSITION = "key_screen_position";
    private static final String KEY_DISABLE_GUIDE = "key_disable_guide";

    private static final TemperaturePreference INSTANCE = new TemperaturePreference();

    public static TemperaturePreference get() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(TemperatureApplication.getAppContext());
    }

    /** 0 until the tutorial's start button has stored the first users. */
    public int getKeyAppStart() {
        return prefs().getInt(KEY_APP_START, 0);
    }

    public void setKeyAppStart(int value) {
        prefs().edit().putInt(KEY_APP_START, value).apply();
    }

    /** Greater than 0 when "don't show again" was checked on the tutorial. */
    public int getTutorialDisable() {
        return prefs().getInt(KEY_TUTORIAL_DISABLE, 0);
    }

    public void setTutorialDisable(int value) {
        prefs().edit().putInt(KEY_TUTORIAL_DISABLE, value).apply();
    }

    /** 0 is Celsius, anything else Fahrenheit. */
    public int getTempUnit() {
        return prefs().getInt(KEY_TEMP_UNIT, 0);
    }

    /** Number of readings the body degree is averaged over. */
    public int getObjectMAVR() {
        return prefs().getInt(KEY_OBJECT_MAVR, 1);
    }

    /** Number of readings the ambient degree is averaged over. */
    public int getAmbientMAVR() {
        return prefs().getInt(KEY_AMBIENT_MAVR, 1);
    }

    public Double get_m_00() {
        return (double) prefs().getFloat(KEY_M_00, 0f);
    }

    public int get_m_11() {
        return prefs().getInt(KEY_M_11, 0);
    }

    /** 1 turns the users screen upside down. */
    public int get_SCREEN_POSITION() {
        return prefs().getInt(KEY_SCREEN_POSITION, 0);
    }

    /** True once "don't show again" was confirmed on the measuring guide. */
    public static boolean getDisableGuide(Context context) {
        return prefs(context).getBoolean(KEY_DISABLE_GUIDE, false);
    }

    public static void setDisableGuide(Context context, boolean disable) {
        prefs(context).edit().putBoolean(KEY_DISABLE_GUIDE, disable).apply();
    }
}
