/*
 * Immutable value of one parsed packet: all four fields are final and set once in the constructor.
 */
package tomato.temperature300.usb.parser;

/**
 * One packet's readings in hundredths of a degree, and the firmware version digit.
 */
public class Temp {

    private final float objectTemp;
    private final float humanTemp;
    private final float ambientTemp;
    private final int version;

    /**
     * Argument order is object, human, ambient, unlike IBleInfoInterface's object, ambient, slope,
     * human, so callers must keep the two orders apart.
     */
    public Temp(float objectTemp, float humanTemp, float ambientTemp, int version) {
        this.objectTemp = objectTemp;
        this.humanTemp = humanTemp;
        this.ambientTemp = ambientTemp;
        this.version = version;
    }

    public float getObjectTemp() {
        return objectTemp;
    }

    public float getHumanTemp() {
        return humanTemp;
    }

    public float getAmbientTemp() {
        return ambientTemp;
    }

    public int getVersion() {
        return version;
    }
}
