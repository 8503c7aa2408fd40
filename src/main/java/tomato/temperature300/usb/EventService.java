/*
 * Lower-level serial session contract: open a port on a given connection, write to it, close it,
 * report raw reads and errors, and notify one registered EventListener.
 */
package tomato.temperature300.usb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;

public interface EventService {

    public void onSerialRead(byte[] data);
    void setEventListener(EventListener xConnectionListener);
    public void onSerialConnect(Context activity, UsbDeviceConnection connection, UsbSerialPort port, int portNum) throws IOException;
    public void onSerialDisconnect();
    public void onSerialWrite(byte[]data) throws IOException;
    public void onSerialIoError(Exception e);

}
