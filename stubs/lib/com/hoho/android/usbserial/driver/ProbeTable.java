/*
 * Replacement for usb-serial-for-android, which no registry here serves: only what the app calls,
 * written from its callers on Android's USB host API.
 */
package com.hoho.android.usbserial.driver;

import java.util.HashMap;
import java.util.Map;

/** Which driver serves a vendor and product id. */
public class ProbeTable {

    private final Map<String, Class<? extends UsbSerialDriver>> mDrivers = new HashMap<>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        mDrivers.put(vendorId + ":" + productId, driverClass);
        return this;
    }

    public Class<? extends UsbSerialDriver> findDriver(int vendorId, int productId) {
        return mDrivers.get(vendorId + ":" + productId);
    }
}
