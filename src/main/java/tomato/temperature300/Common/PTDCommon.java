package tomato.temperature300.Common;

/**
 * State shared by the measuring screen, the packet handler and the sound helpers.
 */
public class PTDCommon {

    public static final int TEMPREADTHREAD_START = 1;

    /** Version digit of the last packet; 0 until a packet has arrived. */
    public static int firmware_version = 0;

    public static boolean bodyBTNAnimationStatus = true;
    /** True from a press of the start button until the averaged reading has been taken. */
    public static boolean SendON = false;
    /** Debug (raw value) mode; off in this app. */
    public static boolean KFDA = false;
    public static boolean ConnectionStatus = false;

    /** 1 while the self timer before a measurement runs. */
    public static int timerwork = 0;
    public static int selfTimerCNT = 0;
    /** 0 plays the generated tone, anything else the two clips. */
    public static int SOUNDSEL = 0;
    public static int TEMPREADTHREAD_STATUS = 0;
}
