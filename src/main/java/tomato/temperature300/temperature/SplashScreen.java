/*
 * Shows the splash layout for one second, then starts the next screen and finishes. MainActivity
 * is chosen only when both the app-start and tutorial-disable preference values are above zero;
 * otherwise the tutorial opens. Both intents use the same new-task and clear-top flags. Any data
 * URI from the launching intent is set on the next intent.
 */
package tomato.temperature300.temperature;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import tomato.temperature300.L;
import tomato.temperature300.MainActivity;
import tomato.temperature300.R;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.tutorial.TutorialActivity;

public class SplashScreen extends Activity {

    static final int REQUEST_CODE_BODY_TEMPERATURE = 10101;

    /**
     * Delay in milliseconds before the next screen opens.
     */
    private static int SPLASH_TIME_OUT = 1000;

    private Uri uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.e("SplashScreen oncreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().getData() != null) {
            uri = getIntent().getData();
        }

        new Handler().postDelayed(() -> {
            /* Open the main screen, or the tutorial until it has been completed. */
            Intent mainIntent = null;
            if(TemperaturePreference.get().getKeyAppStart() > 0 && TemperaturePreference.get().getTutorialDisable() > 0){
                mainIntent = new Intent(SplashScreen.this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else{
                mainIntent = new Intent(SplashScreen.this, TutorialActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Hands on the launching data URI, so the main screen can answer the caller.
            mainIntent.setData(uri);
            startActivity(mainIntent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }, SPLASH_TIME_OUT);
    }
}
