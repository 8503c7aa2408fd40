package tomato.temperature300.user;

/**
 * A user as the lists show it: the stored id and the name.
 */
public class UserModel {

    private final long id;
    private final String title;

    public UserModel(long id, String title) {
        this.id = id;
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
