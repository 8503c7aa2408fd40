package tomato.temperature300.temperature;

/**
 * The reading mode the thermometer is in: 0xb1 while body temperature is measured, 0 when none.
 */
public class TempReadThread {

    public static byte smconfig = 0;

    public static void clearConfig() {
        smconfig = 0;
    }
}
