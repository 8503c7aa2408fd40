/*
 * Replacement for usb-serial-for-android, which no registry here serves: only what the app calls,
 * written from its callers on Android's USB host API.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * A USB CDC-ACM device: line coding and control lines through class requests on the control
 * interface, data through the bulk endpoints of the data interface.
 */
public class CdcAcmSerialDriver implements UsbSerialDriver {

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts;

    public CdcAcmSerialDriver(UsbDevice device) {
        mDevice = device;
        mPorts = Collections.singletonList(new CdcAcmSerialPort());
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return mPorts;
    }

    /**
     * The device gets a single port; the library can give several for composite devices.
     */
    class CdcAcmSerialPort implements UsbSerialPort {

        private static final int USB_RT_ACM = UsbConstants.USB_TYPE_CLASS | 0x01; // to the interface
        private static final int SET_LINE_CODING = 0x20;
        private static final int SET_CONTROL_LINE_STATE = 0x22;
        private static final int CONTROL_TIMEOUT_MILLIS = 5000;

        private UsbDeviceConnection mConnection;
        private UsbInterface mControlInterface;
        private UsbInterface mDataInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;
        private UsbRequest mReadRequest;
        private boolean mDtr;
        private boolean mRts;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (mConnection != null) {
                throw new IOException("Already open");
            }
            mControlInterface = null;
            mDataInterface = null;
            for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
                UsbInterface intf = mDevice.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                    mControlInterface = intf;
                } else if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    mDataInterface = intf;
                }
            }
            if (mDataInterface == null) {
                throw new IOException("No CDC data interface");
            }
            if (mControlInterface != null && !connection.claimInterface(mControlInterface, true)) {
                throw new IOException("Could not claim the control interface");
            }
            if (!connection.claimInterface(mDataInterface, true)) {
                throw new IOException("Could not claim the data interface");
            }
            mReadEndpoint = null;
            mWriteEndpoint = null;
            for (int i = 0; i < mDataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = mDataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    mReadEndpoint = endpoint;
                } else {
                    mWriteEndpoint = endpoint;
                }
            }
            if (mReadEndpoint == null || mWriteEndpoint == null) {
                throw new IOException("No bulk endpoints on the data interface");
            }
            mReadRequest = new UsbRequest();
            if (!mReadRequest.initialize(connection, mReadEndpoint)) {
                throw new IOException("Could not initialize the read request");
            }
            mConnection = connection;
        }

        @Override
        public void close() throws IOException {
            if (mConnection == null) {
                throw new IOException("Already closed");
            }
            mReadRequest.close();
            if (mControlInterface != null) {
                mConnection.releaseInterface(mControlInterface);
            }
            mConnection.releaseInterface(mDataInterface);
            mConnection = null;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Any value other than STOPBITS_1 is coded as two stop bits. The library also has a
            // 1.5 setting, sent as code 1, and rejects a baud rate that is not positive, which
            // this code does not check.
            byte stopBitsCode = (byte) (stopBits == STOPBITS_1 ? 0 : 2);
            byte[] lineCoding = {
                    (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                    stopBitsCode, (byte) parity, (byte) dataBits};
            sendAcmControl(SET_LINE_CODING, 0, lineCoding);
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            mDtr = value;
            sendControlLines();
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            mRts = value;
            sendControlLines();
        }

        private void sendControlLines() throws IOException {
            sendAcmControl(SET_CONTROL_LINE_STATE, (mRts ? 0x2 : 0) | (mDtr ? 0x1 : 0), null);
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            checkOpen();
            int offset = 0;
            while (offset < src.length) {
                int length = Math.min(src.length - offset, mWriteEndpoint.getMaxPacketSize());
                int written = mConnection.bulkTransfer(mWriteEndpoint, src, offset, length, timeout);
                if (written <= 0) {
                    throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
                }
                offset += written;
            }
        }

        /**
         * The timeout is ignored, so the read always waits on the queued request. The library uses
         * a timed bulk transfer when the timeout is not zero.
         */
        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            checkOpen();
            ByteBuffer buffer = ByteBuffer.wrap(dest);
            if (!mReadRequest.queue(buffer, dest.length)) {
                throw new IOException("Read request failed");
            }
            if (mConnection.requestWait() != mReadRequest) {
                throw new IOException("Read wait failed");
            }
            return buffer.position();
        }

        @Override
        public UsbEndpoint getReadEndpoint() {
            return mReadEndpoint;
        }

        private void sendAcmControl(int request, int value, byte[] data) throws IOException {
            checkOpen();
            int index = (mControlInterface != null ? mControlInterface : mDataInterface).getId();
            int length = data == null ? 0 : data.length;
            if (mConnection.controlTransfer(USB_RT_ACM, request, value, index, data, length, CONTROL_TIMEOUT_MILLIS) < 0) {
                throw new IOException("Control request " + request + " failed");
            }
        }

        private void checkOpen() throws IOException {
            if (mConnection == null) {
                throw new IOException("Not open");
            }
        }
    }
}
