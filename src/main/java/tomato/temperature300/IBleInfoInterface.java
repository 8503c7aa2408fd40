package tomato.temperature300;

/**
 * Receives each reading the packet handler has corrected: object, ambient, ambient slope and body
 * temperature.
 */
public interface IBleInfoInterface {

    void getTemperature(float objectTemp, float ambientTemp, float ambientSlope, float humanTemp);
}
