/*
 * Base for parsed packets; subclasses expose their decoded result through getItem.
 */
package tomato.temperature300.usb.parser;

public abstract class BasePacket {

    public int index=1;
    public int status;

    //Abstract Method 사용
    public abstract Object getItem();


}
