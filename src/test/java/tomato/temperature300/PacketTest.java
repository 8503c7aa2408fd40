package tomato.temperature300;

import static org.junit.Assert.assertEquals;

import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import tomato.temperature300.host.Thermometer;
import tomato.temperature300.usb.EventServiceImpl;

/**
 * Packets from the thermometer to the readings the screens get: joining, checksum, parsing and
 * TempHandler's ambient correction.
 */
public class PacketTest extends AppTest {

    private final List<float[]> readings = new ArrayList<>();
    private Thermometer thermometer;

    @Before
    public void connect() {
        thermometer = Thermometer.attach(app, 1);
        MainActivity main = start(MainActivity.class);
        main.setIBleInfoInterfaceCb((objectTemp, ambientTemp, slope, humanTemp) ->
                readings.add(new float[]{objectTemp, ambientTemp, slope, humanTemp}));
    }

    @Test
    public void shortChunksAreJoinedAndBadChecksumsDropped() {
        SerialInputOutputManager.Listener service = (SerialInputOutputManager.Listener) EventServiceImpl.getInstance();
        byte[] packet = Thermometer.packet(30f, 36.5f, 25f, 1);

        service.onNewData(Arrays.copyOfRange(packet, 0, 8));
        service.onNewData(Arrays.copyOfRange(packet, 8, 15));
        idle();
        assertEquals(0, readings.size());
        service.onNewData(Arrays.copyOfRange(packet, 15, 20));
        idle();
        assertEquals(1, readings.size());
        assertEquals(36.6f, readings.get(0)[3], 0.001f);

        byte[] corrupt = packet.clone();
        corrupt[5]++;
        service.onNewData(corrupt);
        idle();
        assertEquals(1, readings.size());

        // chunks that run past a packet: the rest starts the next one
        byte[] two = new byte[40];
        System.arraycopy(packet, 0, two, 0, 20);
        System.arraycopy(Thermometer.packet(30f, 38.5f, 25f, 1), 0, two, 20, 20);
        service.onNewData(Arrays.copyOfRange(two, 0, 15));
        service.onNewData(Arrays.copyOfRange(two, 15, 30));
        service.onNewData(Arrays.copyOfRange(two, 30, 40));
        idle();
        assertEquals(3, readings.size());
        assertEquals(36.6f, readings.get(1)[3], 0.001f);
        assertEquals(38.6f, readings.get(2)[3], 0.001f);
    }

    @Test
    public void ambientDecidesTheBodyCorrection() throws Exception {
        // each ambient twice, so that its slope is 0 on the second reading
        float[][] sent = {{-5f, 36.5f, 35f}, {30f, 36.5f, 29.5f}, {30f, 31f, 35f},
                {654.36f, 36.5f, 35f}};
        for (float[] values : sent) {
            thermometer.send(values[0], values[1], values[2]);
            thermometer.send(values[0], values[1], values[2]);
        }
        idleUntil(() -> readings.size() == 8);

        assertEquals(-5f, readings.get(1)[0], 0.001f);     // the sign digit
        assertEquals(36.0f, readings.get(1)[3], 0.001f);   // above 31: -0.5
        assertEquals(36.18f, readings.get(3)[3], 0.001f);  // 28 to 31: the cubic, -0.32 at 29.5
        assertEquals(31.0f, readings.get(5)[3], 0.001f);   // below 32 the body reading is left alone
        assertEquals(29.5f, readings.get(3)[1], 0.001f);
        assertEquals(-1f, readings.get(7)[0], 0.001f);     // -1.00 as a 16-bit value, no sign digit
    }

    @Test
    public void risingAmbientKeepsItsCorrectionPastTheSlopeFilter() throws Exception {
        // the ambient rises 0.05 a reading; from the 71st reading the slope is filtered
        for (int i = 0; i < 100; i++) {
            thermometer.send(30f, 36.5f, 20f + 0.05f * i);
        }
        idleUntil(() -> readings.size() == 100);

        assertEquals(0.05f, readings.get(99)[2], 0.001f);
        assertEquals(37.95f, readings.get(99)[3], 0.01f);  // 36.5 + 30 * 0.05 + 0.1 - 0.15
    }
}
