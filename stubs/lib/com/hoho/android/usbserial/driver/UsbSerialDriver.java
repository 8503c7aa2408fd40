/*
 * Replacement for usb-serial-for-android, which no registry here serves: only what the app calls,
 * written from its callers on Android's USB host API.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** A driver for one attached device, with its serial ports. */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
