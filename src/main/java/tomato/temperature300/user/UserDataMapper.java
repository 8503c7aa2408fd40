package tomato.temperature300.user;

import java.util.ArrayList;
import java.util.List;

import tomato.temperature300.UserData;

/**
 * Turns stored users into the models the lists show. The type says which list asks (1 the users
 * screen, 2 the save dialog); both lists show a user alike.
 */
public class UserDataMapper {

    public UserModel transForm(UserData user, int type) {
        return new UserModel(user.getId(), user.title);
    }

    public List<UserModel> transForm(List<UserData> users, int type) {
        List<UserModel> models = new ArrayList<>();
        for (UserData user : users) {
            models.add(transForm(user, type));
        }
        return models;
    }
}
