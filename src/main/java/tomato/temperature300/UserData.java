package tomato.temperature300;

import com.orm.SugarRecord;

/**
 * A stored user; title is the user's name. Temperature rows point at its id.
 */
public class UserData extends SugarRecord<UserData> {

    public String title;

    /**
     * Sugar ORM needs this no-argument constructor to create rows when loading.
     */
    public UserData() {
    }

    public UserData(String title) {
        this.title = title;
    }
}
