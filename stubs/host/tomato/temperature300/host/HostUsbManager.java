/*
 * Stand-in for the phone's USB host service, on Robolectric's: it also keeps the connection the app
 * opened to each device, so that the thermometer stand-in can send into it.
 */
package tomato.temperature300.host;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class HostUsbManager extends ShadowUsbManager {

    private static final Map<String, UsbDeviceConnection> sOpened = new HashMap<>();

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        UsbDeviceConnection connection = super.openDevice(device);
        sOpened.put(device.getDeviceName(), connection);
        return connection;
    }

    /** The connection the app opened last to the device, or null. */
    public static UsbDeviceConnection openedConnection(UsbDevice device) {
        return sOpened.get(device.getDeviceName());
    }

    @Resetter
    public static void reset() {
        ShadowUsbManager.reset();
        sOpened.clear();
    }
}
