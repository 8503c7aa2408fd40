/*
 * Sets up the application: SugarApp's onCreate runs first, then a weak static reference and the
 * application context are stored for static lookup. Logging is initialized and the application
 * registers itself for activity lifecycle callbacks. The only callback with a body,
 * onActivityCreated, finishes any activity that is being recreated from saved state and restarts
 * the app's launch activity in a fresh task, so no screen is rebuilt from a saved bundle.
 */
package tomato.temperature300;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orm.SugarApp;

import java.lang.ref.WeakReference;

/**
 * Application
 */
public class TemperatureApplication extends SugarApp implements Application.ActivityLifecycleCallbacks {

    protected static WeakReference<TemperatureApplication> instance;
    private static Context context;

    public TemperatureApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so getCurrentApplication() and getAppContext()
        // return values once this method has finished.
        TemperatureApplication.setCurrentApplication(this);
        context = getApplicationContext();
        L.initialize("ptd_", false);
        registerActivityLifecycleCallbacks(this);


    }

    /**
     * Get Current Application
     *
     * @return current application
     */
    public static TemperatureApplication getCurrentApplication() {
        // Returns null if setCurrentApplication was never called or if the weak reference has been
        // cleared.
        if (instance != null) return instance.get();
        return null;
    }

    /**
     * Set Application
     *
     * @param context
     */
    public static void setCurrentApplication(Context context) {
        // The cast throws ClassCastException when the given context's application is not this
        // class.
        instance = new WeakReference<TemperatureApplication>(
                (TemperatureApplication) context.getApplicationContext());
    }

    /**
     * Get Current Application
     *
     * @param context context
     * @return Application
     */
    public static TemperatureApplication getCurrentApplication(Context context) {
        setCurrentApplication(context);
        return (TemperatureApplication) context.getApplicationContext();
    }

    /**
     * Application Context
     *
     * @return Application Context
     */
    public static Context getAppContext() {
        return TemperatureApplication.context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A non-null bundle means the activity is being recreated from saved state. It is finished
        // with no animation, and the launch activity is started through makeRestartActivityTask,
        // which clears the existing task and starts that activity at its root.
        if (bundle != null) {
            activity.finish();
            activity.overridePendingTransition(0,0);
            L.d("[onActivityCreated] reCreated");

            Intent startActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(Intent.makeRestartActivityTask(startActivity.getComponent()));

            activity.overridePendingTransition(0,0);

            L.d("[onActivityCreated] reCreated finish.");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
