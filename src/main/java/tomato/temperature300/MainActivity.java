/*
 * Shows the body temperature page in a one-page pager and owns the USB serial link to the
 * thermometer. connectUsb runs on every start, on an attach broadcast and after permission is
 * granted; it opens the first driver found and hands the connection to the UsbControllor
 * singleton, whose onConnect callback then marks the screen connected. A detach, a controller
 * disconnect or an I/O error each end in disconnectUsb. Readings go out through a static listener
 * list, and the self timer counts down on the main looper before calling the fragment's
 * start_body_measure.
 */
package tomato.temperature300;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.hoho.android.usbserial.driver.UsbSerialDriver;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tomato.temperature300.Common.PTDCommon;
import tomato.temperature300.temperature.TempReadThread;
import tomato.temperature300.temperature.Utils;
import tomato.temperature300.usb.EventListener;
import tomato.temperature300.usb.UsbConstant;
import tomato.temperature300.usb.UsbControllor;

/**
 * The main screen: the body temperature page, and the thermometer's USB connection.
 */
public class MainActivity extends AppCompatActivity implements EventListener {

    /**
     * mConnected starts at False; only onConnect sets True, and disconnectUsb puts it back.
     */
    public enum Connected { False, True }

    /** Seconds the self timer counts down before a measurement. */
    private static final int SELF_TIMER_SECONDS = 3;

    /**
     * Shared by every instance: the packet handler and Utils build instances of their own and
     * reach the registered screens through them.
     */
    private static final List<IBleInfoInterface> sIBleInfoInterfaces = new CopyOnWriteArrayList<>();

    /**
     * Static, so it is shared by all instances, and each onCreate replaces it with its own pager.
     */
    public static CustomViewPager viewPager;

    public View rootView;
    public int batteryValue;

    private TemperatureMainBodyFragment mBodyFragment;
    private Connected mConnected = Connected.False;
    /**
     * Set only during the open in connectUsb and cleared in its finally block, even when the open
     * throws.
     */
    private boolean mLoading;
    private Handler mTimerHandler;
    private Utils mNoisyReceiver;

    /**
     * never carries the state of the guide's "don't show again" box at the moment confirm was
     * pressed.
     */
    public interface OnGuideConfirmListener {
        void onConfirm(View view, Dialog dialog, boolean never);
    }

    /**
     * A refused grant does nothing here; permission is asked for again on the next start or
     * attach.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbConstant.INTENT_ACTION_GRANT_USB.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connectUsb();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                connectUsb();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                disconnectUsb();
            }
        }
    };

    /**
     * With selfTimerCNT at 0 it shows 3, 2, 1 a second apart and starts the measurement on the
     * fourth run; selfTimerCNT is not reset here, so it must be 0 before onSelfTimerStart or the
     * countdown is skipped.
     */
    private final Runnable mSelfTimer = new Runnable() {
        @Override
        public void run() {
            if (PTDCommon.selfTimerCNT < SELF_TIMER_SECONDS) {
                mBodyFragment.valueTextView.setText(String.valueOf(SELF_TIMER_SECONDS - PTDCommon.selfTimerCNT));
                PTDCommon.selfTimerCNT++;
                mTimerHandler.postDelayed(this, 1000);
            } else {
                mBodyFragment.start_body_measure();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootView = findViewById(R.id.main_root);
        mTimerHandler = new Handler(Looper.getMainLooper());

        mBodyFragment = TemperatureMainBodyFragment.newInstance();
        viewPager = findViewById(R.id.main_view_pager);
        // Every position maps to mBodyFragment, which holds because getCount limits the pager to
        // one page.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mBodyFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        findViewById(R.id.share_btn).setOnClickListener(v -> mBodyFragment.showSendDiag());

        // Set before onStart's connectUsb, so the controller's first onConnect reaches this
        // screen.
        UsbControllor.getInstance().setEventListener(this);
        IntentFilter usbFilter = new IntentFilter(UsbConstant.INTENT_ACTION_GRANT_USB);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerOwnReceiver(mUsbReceiver, usbFilter);
        mNoisyReceiver = new Utils();
        registerOwnReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Catches a device already attached when the screen appears, when no attach broadcast
        // comes; connectUsb returns at once if already connected.
        connectUsb();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick so it cannot touch the fragment after the screen is gone.
        mTimerHandler.removeCallbacks(mSelfTimer);
        unregisterReceiver(mUsbReceiver);
        unregisterReceiver(mNoisyReceiver);
        disconnectUsb();
        super.onDestroy();
    }

    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 added the exported flag; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Connects the first attached thermometer, asking for permission first when there is none.
     */
    private void connectUsb() {
        if (mConnected == Connected.True || mLoading) {
            return;
        }
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> drivers = UsbConstant.getCustomProber().findAllDrivers(usbManager);
        if (drivers.isEmpty()) {
            return;
        }
        // With several thermometers attached, only the first driver found is used.
        UsbSerialDriver driver = drivers.get(0);
        if (!usbManager.hasPermission(driver.getDevice())) {
            Intent grant = new Intent(UsbConstant.INTENT_ACTION_GRANT_USB).setPackage(getPackageName());
            // From Android 12 a mutability flag is required, and a mutable intent lets the system
            // add EXTRA_PERMISSION_GRANTED to the reply.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            usbManager.requestPermission(driver.getDevice(), PendingIntent.getBroadcast(this, 0, grant, flags));
            // Connecting resumes when the grant broadcast arrives and calls connectUsb again.
            return;
        }
        mLoading = true;
        try {
            UsbDeviceConnection connection = usbManager.openDevice(driver.getDevice());
            // A null connection opens nothing and leaves mConnected False, so the next start or
            // attach tries again.
            if (connection != null) {
                // mConnected is not set here; it turns True when the controller calls onConnect.
                UsbControllor.getInstance().onSerialConnect(this, connection,
                        driver.getPorts().get(UsbConstant.USB_PORT), UsbConstant.USB_BAUD_RATE);
            }
        } catch (IOException e) {
            L.e("connect failed: " + e.getMessage());
            // Resets the state and tells the controller to drop any half-open link.
            disconnectUsb();
        } finally {
            mLoading = false;
        }
    }

    private void disconnectUsb() {
        mConnected = Connected.False;
        UsbControllor.getInstance().onSerialDisconnect();
    }

    public Connected getUsbConnectState() {
        return mConnected;
    }

    /** True while a connection is being opened. */
    public boolean getLoadingEnable() {
        return mLoading;
    }

    /** The data URI the app was launched with, or null. */
    public Uri getReceiveUri() {
        return getIntent().getData();
    }

    /**
     * With no thermometer connected, asks for it and returns false. Connected, returns true, and
     * with start puts the thermometer in the given reading mode.
     */
    public boolean startGettingTemperature(int config, boolean start) {
        if (mConnected != Connected.True) {
            Toast.makeText(this, R.string.usb_connect_request, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (start) {
            // The byte cast keeps the low eight bits: 0xb1, which is 177, is stored as -79.
            TempReadThread.smconfig = (byte) config;
        }
        return true;
    }

    /** Counts down a second a step, then starts the body measurement. */
    public void onSelfTimerStart() {
        // post, not postDelayed, so the first number shows at once.
        mTimerHandler.post(mSelfTimer);
    }

    public void showMeasureGuidePopup(OnGuideConfirmListener listener) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_measure_guide);
        CheckBox never = dialog.findViewById(R.id.guide_never_check);
        // The dialog is passed on and not dismissed here, so the listener decides when it closes.
        dialog.findViewById(R.id.guide_confirm_btn).setOnClickListener(v -> listener.onConfirm(v, dialog, never.isChecked()));
        dialog.show();
    }

    public void setIBleInfoInterfaceCb(IBleInfoInterface callback) {
        // Registering the same callback twice is ignored, so each reading reaches it once.
        if (!sIBleInfoInterfaces.contains(callback)) {
            sIBleInfoInterfaces.add(callback);
        }
    }

    public void unsetIBleInfoInterfaceCb(IBleInfoInterface callback) {
        sIBleInfoInterfaces.remove(callback);
    }

    public void returnIBleInforInterfaceCb(float objectTemp, float ambientTemp, float ambientSlope, float humanTemp) {
        // The copy-on-write list walks a snapshot, so a callback may unregister itself during the
        // loop.
        for (IBleInfoInterface callback : sIBleInfoInterfaces) {
            callback.getTemperature(objectTemp, ambientTemp, ambientSlope, humanTemp);
        }
    }

    @Override
    public void onConnect() {
        mConnected = Connected.True;
    }

    @Override
    public void onDisconnect() {
        disconnectUsb();
    }

    @Override
    public void onReadData(byte[] data) {
        // Packets reach the screen through TempHandler; raw bytes are not shown.
    }

    /**
     * disconnectUsb changes mConnected, which the UI thread reads, so the call is moved onto that
     * thread.
     */
    @Override
    public void onSerialIoError(Exception e) {
        // Called on the reader's thread.
        runOnUiThread(this::disconnectUsb);
    }
}
