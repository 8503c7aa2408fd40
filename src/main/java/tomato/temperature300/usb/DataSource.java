/*
 * Contract for a USB serial data source: callers connect, write and disconnect through it and
 * register one EventListener, and since it extends EventListener it can also receive events from a
 * lower layer.
 */
package tomato.temperature300.usb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;

public interface DataSource  extends EventListener{

    public void setEventListener(EventListener eventListener);
    public void onSerialConnect(Context activity, UsbDeviceConnection connection, UsbSerialPort port, int portNum) throws IOException;
    public void onSerialDisconnect();
    public void onSerialWrite(byte[]data) throws IOException;
    public void onSerialIoError(Exception e);
}
