package tomato.temperature300;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The alarm screen the chart's alarm button opens: its title and a back control.
 */
public class AlarmSettingActivity2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        findViewById(R.id.alarm_back_btn).setOnClickListener(v -> finish());
    }
}
