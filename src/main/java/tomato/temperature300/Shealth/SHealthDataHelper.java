package tomato.temperature300.Shealth;

/**
 * Stand-in for the helper that sends readings to Samsung Health, a service this app does not
 * reach: the main screen only holds a field of this type.
 */
public class SHealthDataHelper {
}
