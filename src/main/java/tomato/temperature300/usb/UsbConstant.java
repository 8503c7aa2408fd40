/*
 * Fixed USB settings: a permission action string, device IDs, baud rate and port index, plus a
 * prober that matches one vendor and product pair to the CDC-ACM driver.
 */
package tomato.temperature300.usb;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialProber;

public class UsbConstant {

    public static final String INTENT_ACTION_GRANT_USB = "com.partron.babytemp.usb.GRANT_USB";

    public static int USB_VENDER_ID = 4292;
    public static int USB_PRODUCE_ID = 60000;
    public static int USB_BAUD_RATE = 115200;
    public static int USB_PORT = 0;


    /**
     * The returned prober recognises only the pair listed in the table; devices not listed in it
     * are not matched.
     */
    public static UsbSerialProber getCustomProber(){
        ProbeTable customTable = new ProbeTable();
        customTable.addProduct(5840, 2174, CdcAcmSerialDriver.class);

        return new UsbSerialProber(customTable);
    }
}
