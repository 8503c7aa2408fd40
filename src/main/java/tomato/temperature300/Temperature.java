/*
 * Stores one temperature reading as a SugarRecord row, holding the owning user's id, a date value
 * and the measured temperature.
 */
package tomato.temperature300;

import com.orm.SugarRecord;

public class Temperature extends SugarRecord<Temperature> {

    public long userId;
    public long date;
    public float temperature;

    public Temperature() {

    }

    /**
     * The first argument is stored as userId, the user the reading belongs to, not as the record's
     * own id.
     */
    public Temperature(long id, long date, float temp) {
        this.userId = id;
        this.date = date;
        this.temperature = temp;
    }

    @Override
    public String toString() {
        return "Temperature{" +
                "userId=" + userId +
                ", date=" + date +
                ", temperature=" + temperature +
                '}';
    }
}
