/*
 * Owns one USB serial session. It opens and configures the port, runs a SerialInputOutputManager
 * reader on a background thread, and joins incoming chunks into 20-byte frames. Each frame whose
 * last byte matches a two's-complement checksum is parsed into a Temp and posted to TempHandler,
 * which does the temperature math. Reader errors and raw reads go to the registered EventListener.
 * onSerialConnect must come before writes, and onSerialDisconnect releases every resource and
 * resets the fields so that a later connect can pass its guard.
 */
package tomato.temperature300.usb;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tomato.temperature300.L;
import tomato.temperature300.usb.parser.Temp;
import tomato.temperature300.usb.parser.TempHandler;
import tomato.temperature300.usb.parser.TempReadParser;

public class EventServiceImpl implements EventService , SerialInputOutputManager.Listener {
    private TempHandler mTempHandler;
    private static final int WRITE_WAIT_MILLIS = 2000;
    private EventListener mEventListener;
    private SerialInputOutputManager mSerialInputOutputManager;
    private UsbSerialPort mUsbSerialPort;
    private UsbDeviceConnection mUsbDeviceConnection;
    /**
     * Lazily created shared instance; getInstance has no locking, so the first call must come from
     * one thread.
     */
    private static EventService INSTANCE;
    private Context mContext;

    /**
     * Bytes held back between reader callbacks until a full 20-byte frame is available; guarded by
     * the lock in onNewData.
     */
    private LinkedList<Byte> linkedlist = new LinkedList<Byte>();

    /**
     * Count of buffered bytes; after each frame is taken it is reset to the list size, so it stays
     * equal to linkedlist.size().
     */
    private int loopCount = 0;

    /**
     * An android Handler built with no Looper argument binds to the Looper of the constructing
     * thread, so frames posted from the reader thread are handled on that thread.
     */
    public EventServiceImpl(){
        mTempHandler = new TempHandler();
    }

    public static EventService getInstance(){
        if(INSTANCE == null){
            INSTANCE = new EventServiceImpl();
        }
        return INSTANCE;
    }

    @Override
    public void onSerialConnect(Context activity, UsbDeviceConnection connection, UsbSerialPort port, int portNumber) throws IOException {
        L.e(":::::EventServiceImpl onSerialConnect " + mUsbSerialPort);
        // A non-null port means a session is still open; onSerialDisconnect must null it before
        // the next connect can succeed.
        if (mUsbSerialPort != null) {
            throw new IOException("");
        }
        L.i("::::port open");
        if (mTempHandler != null) {
            // Reloads calibration and clears the filter state so the new session does not inherit
            // slope history from the last one.
            mTempHandler.setInitailize();
        }
        linkedlist = new LinkedList<Byte>();
        mContext = activity;
        mUsbDeviceConnection = connection;
        mUsbSerialPort = port;
        loopCount = 0;
        mUsbSerialPort.open(mUsbDeviceConnection);
        // The fourth argument is passed as the baud rate; the data format is fixed at 8 data bits,
        // 1 stop bit and no parity.
        mUsbSerialPort.setParameters(portNumber, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        mUsbSerialPort.setRTS(true);
        mSerialInputOutputManager = new SerialInputOutputManager(mUsbSerialPort, this);
        // The reader runs on its own single-thread executor, whose thread ends once the reader stops.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(mSerialInputOutputManager);
        executor.shutdown();
        // The listener is told only after the port is open and the reader has been submitted; if
        // any earlier step throws, onConnect is not sent.
        if(mEventListener != null){
            mEventListener.onConnect();
        }
    }

    @Override
    public void onSerialDisconnect() {
        L.i( "::onSerialDisconnect");
        if (mSerialInputOutputManager != null) {
            // The listener is detached before stop so that no callback arrives while the fields
            // below are being cleared.
            mSerialInputOutputManager.setListener(null);
            mSerialInputOutputManager.stop();
            mSerialInputOutputManager = null;
            L.i( "mSerialInputOutputManager null");
        }
        if (mUsbSerialPort != null) {
            // Errors from the line signals and from close are ignored, so teardown always goes on
            // to release the connection.
            try {
                mUsbSerialPort.setDTR(false);
                mUsbSerialPort.setRTS(false);
            } catch (Exception e) {
            }
            try {
                mUsbSerialPort.close();
            } catch (Exception e) {
            }
            mUsbSerialPort = null;
            L.i( "mUsbSerialPort null");
        }
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
            L.i( "mUsbDeviceConnection null");
        }
        if(linkedlist != null){
            linkedlist.clear();
            linkedlist = null;
        }
        loopCount = 0;
    }

    @Override
    public void onSerialWrite(byte[] data) throws IOException {
        L.i(":::onSerialWrite " + mUsbSerialPort);
        L.i("mUsbSerialPort " + mUsbSerialPort);
        // Writing before a connect, or after a disconnect, fails here instead of on a null port.
        if (mUsbSerialPort == null) {
            throw new IOException("not connected");
        }
        // Blocks for at most WRITE_WAIT_MILLIS (2000 ms) waiting for the device to accept the
        // bytes.
        mUsbSerialPort.write(data, WRITE_WAIT_MILLIS);
    }

    @Override
    public void onSerialRead(byte[] data) {
        L.e("::::[onSerialRead]::::: " + Thread.currentThread());

        if(mEventListener != null){
            mEventListener.onReadData(data);
        }
    }

    @Override
    public void onSerialIoError(Exception e) {
        L.e(">>>>>>>>onSerialIoError " + e.getMessage() + " listener : " + mEventListener);
        if(mEventListener != null){
            mEventListener.onSerialIoError(e);
        }
    }

    @Override
    public void setEventListener(EventListener xConnectionListener) {
        this.mEventListener = xConnectionListener;
    }

    @Override
    public void onNewData(byte[] data) {
        // Runs on the reader thread; the lock keeps linkedlist and loopCount consistent across
        // callbacks.
        synchronized (this) {
            data = isBufferCheck(data);

            // A short result means no complete frame yet; the bytes are kept in linkedlist and
            // wait for the next chunk.
            if (data.length < 20) {
                return;
            }

            if (isCheckSum(data)){
                try {
                    // A frame with non-digit text makes the parser throw; the exception is only
                    // printed, so that frame is dropped and reading goes on.
                    Temp o = (Temp) new TempReadParser(data).getItem();
                    if (o != null) {
                        // TempHandler acts on the type of the attached object, not on the what
                        // code.
                        mTempHandler.sendMessage(mTempHandler.obtainMessage(1, o));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRunError(Exception e) {
        onSerialIoError(e);
    }


    private boolean isCheckSum(byte[] packet) {

        int totalSum = 0;

        //첫번째 Byte 부터 마지막 Byte 전단계 까지 다더함.
        for (int i = 0; i < packet.length - 1; i++) {
            totalSum += packet[i];
        }

        //Bit Inverting 과 2 보수 처리
        byte sum = (byte) (totalSum & 0xFF);
        byte notSum = (byte) ~sum;
        byte complement2Sum = (byte) (notSum + 1);

        // Example: bytes 0 to 18 summing to 300 give 44 (0x2C), which inverts to 0xD3, and adding
        // one gives 0xD4, so byte 19 must be 0xD4.
        return packet[19] == complement2Sum;
    }

    /**
     * usb 로 들어온 데이터 Buffer가 갯수로 체크할수 없을 경우 임시로 buffer에 저장후, buffer count로 return 처리
     */
    private byte[] isBufferCheck(byte[] temp) {
        // Chunks of 20 bytes or more are returned as they are; shorter ones are appended, and once
        // 20 or more are held the first 20 are returned and the rest kept for the next packet. For
        // example, chunks of 8, 7 and 5 bytes yield 20 bytes on the third call.
        byte[] buffer = new byte[temp.length];
        // buffer is allocated only to test the chunk length; for a short chunk it stays
        // zero-filled.
        if (buffer.length < 20) {

            for (int i = 0; i < buffer.length; i++) {
                linkedlist.add(temp[i]);
                loopCount++;
            }

            if (loopCount >= 20) {
                // The first 20 buffered bytes are copied out and then removed, so leftover bytes
                // start the next frame.
                buffer = toPrimitives(linkedlist.subList(0, 20).toArray(new Byte[20]));
                linkedlist.subList(0, 20).clear();
                loopCount = linkedlist.size();
                return buffer;

            }

        } else{
            return temp;
        }

        // Fewer than 20 bytes are held, so a zero-filled array shorter than 20 is returned and the
        // caller stops there.
        return buffer;
    }

    private byte[] toPrimitives(Byte[] oBytes)
    {
        byte[] bytes = new byte[oBytes.length];

        for(int i = 0; i < oBytes.length; i++) {
            bytes[i] = oBytes[i];
        }

        return bytes;
    }



}
