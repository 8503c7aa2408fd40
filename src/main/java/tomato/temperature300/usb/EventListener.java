/*
 * Callbacks for connection changes, incoming serial data and I/O errors.
 */
package tomato.temperature300.usb;

public interface EventListener {

    public void onConnect();

    public void onDisconnect();

    public void onReadData(byte[]data);

    public void onSerialIoError(Exception e);

}
