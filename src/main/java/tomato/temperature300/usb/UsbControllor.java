/*
 * Shared entry point that the app talks to. It passes connect, write and disconnect calls down to
 * the EventServiceImpl singleton and registers itself as that service's listener, so connection
 * events, reads and errors travel back up through it to one app-level EventListener.
 */
package tomato.temperature300.usb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;

import tomato.temperature300.L;

public class UsbControllor implements DataSource{
    private static  UsbControllor INSTANCE;


    private EventService mEventService;
    private EventListener mEventListener;
    /**
     * Registers itself with the shared service at construction; creating a second instance would
     * take the service's listener slot away from the first one.
     */
    public UsbControllor(){
        mEventService = EventServiceImpl.getInstance();
        mEventService.setEventListener(this);
    }

    public static UsbControllor getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new UsbControllor();
        }
        return INSTANCE;
    }

    @Override
    public void onSerialConnect(Context activity, UsbDeviceConnection connection, UsbSerialPort port, int portNum) throws IOException {
        L.i(":::::onSerialConnect request");
        mEventService.onSerialConnect(activity, connection, port, portNum);
    }

    @Override
    public void onSerialDisconnect() {
        mEventService.onSerialDisconnect();
    }

    @Override
    public void onSerialWrite(byte[] data) throws IOException {
        mEventService.onSerialWrite(data);
    }

    @Override
    public void onSerialIoError(Exception e) {
        if(mEventListener != null){
            mEventListener.onSerialIoError(e);
        }
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public void onConnect() {
        L.i(":::[UsbControllor onConnect] " + mEventListener);
        if (mEventListener != null){
            mEventListener.onConnect();
        }
    }

    @Override
    public void onDisconnect() {
        L.i(":::[UsbControllor onDisconnect]");
        if(mEventListener != null){
            mEventListener.onDisconnect();
        }
    }

    @Override
    public void onReadData(byte[] data) {
        if(mEventListener != null){
            mEventListener.onReadData(data);
        }
    }
}
