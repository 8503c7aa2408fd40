/*
 * Stand-in for the USB thermometer: a CDC-ACM device (vendor 5840, product 2174) with a data
 * interface of bulk endpoints, attached with permission. Once the app has opened it, send() gives
 * it a 20-byte packet of the temperatures it is handed.
 */
package tomato.temperature300.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class Thermometer {

    public static final int VENDOR_ID = 5840;
    public static final int PRODUCT_ID = 2174;
    /** One packet a read: the IN endpoint's packet size is the packet's. */
    public static final int PACKET_SIZE = 20;

    private final UsbManager mUsbManager;
    private final UsbDevice mDevice;
    private final int mVersion;

    private Thermometer(UsbManager usbManager, UsbDevice device, int version) {
        mUsbManager = usbManager;
        mDevice = device;
        mVersion = version;
    }

    /** Plugs in a thermometer whose firmware has the given version digit (1 to 9). */
    public static Thermometer attach(Context context, int version) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0);
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "thermometer", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{data});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID,
                UsbConstants.USB_CLASS_COMM, 0, 0, "host", "thermometer", "1.0",
                new UsbConfiguration[]{configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        return new Thermometer(usbManager, device, version);
    }

    public void detach() {
        shadowOf(mUsbManager).removeUsbDevice(mDevice);
    }

    /** The connection the app opened, or null while it has none. */
    public UsbDeviceConnection connection() {
        return HostUsbManager.openedConnection(mDevice);
    }

    /** Sends one reading, temperatures in degrees, to the app. */
    public void send(float objectTemp, float humanTemp, float ambientTemp) {
        shadowOf(connection()).writeIncomingData(packet(objectTemp, humanTemp, ambientTemp, mVersion));
    }

    /**
     * A sign digit (1 for below zero) and five digits of hundredths of a degree for each of the
     * object, body and ambient temperature, the version digit, and a checksum byte that makes all
     * 20 bytes add up to 0.
     */
    public static byte[] packet(float objectTemp, float humanTemp, float ambientTemp, int version) {
        String text = field(objectTemp) + field(humanTemp) + field(ambientTemp) + version;
        byte[] packet = new byte[PACKET_SIZE];
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, packet, 0, ascii.length);
        int sum = 0;
        for (int i = 0; i < PACKET_SIZE - 1; i++) {
            sum += packet[i];
        }
        packet[PACKET_SIZE - 1] = (byte) -sum;
        return packet;
    }

    private static String field(float degrees) {
        return (degrees < 0 ? "1" : "0") + String.format(Locale.US, "%05d", Math.round(Math.abs(degrees) * 100));
    }
}
