/*
 * Replacement for usb-serial-for-android, which no registry here serves: only what the app calls,
 * written from its callers on Android's USB host API.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

/**
 * Reads the port in a loop, run on a thread of the caller's choosing, until stop(): each read goes
 * to onNewData, and a failure while running ends the loop through onRunError.
 */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort mPort;
    private volatile Listener mListener;
    private volatile boolean mStopped;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        mPort = port;
        mListener = listener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[mPort.getReadEndpoint().getMaxPacketSize()];
            while (!mStopped) {
                int length = mPort.read(buffer, 0);
                Listener listener = mListener;
                if (length > 0 && listener != null) {
                    listener.onNewData(Arrays.copyOf(buffer, length));
                }
            }
        } catch (Exception e) {
            Listener listener = mListener;
            if (!mStopped && listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
