/*
 * Replacement for usb-serial-for-android, which no registry here serves: only what the app calls,
 * written from its callers on Android's USB host API.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;

/** One serial port of a device. */
public interface UsbSerialPort {

    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    /** Writes all of src, a packet of the write endpoint's size at a time. */
    void write(byte[] src, int timeout) throws IOException;

    /** Waits for the next packet and returns its length. */
    int read(byte[] dest, int timeout) throws IOException;

    UsbEndpoint getReadEndpoint();
}
