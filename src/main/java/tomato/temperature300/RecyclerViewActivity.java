package tomato.temperature300;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tomato.temperature300.rx.RxScreenHelper;
import tomato.temperature300.user.UserDataMapper;
import tomato.temperature300.user.UserModel;

/**
 * Base of the screens that read users and readings from the database. Subscriptions added here
 * are disposed when the screen is destroyed.
 */
public class RecyclerViewActivity extends AppCompatActivity {

    private final RxScreenHelper mRxScreenHelper = new RxScreenHelper();
    protected UserDataMapper mUserDataMapper = mRxScreenHelper.getUserDataMapper();

    protected void addDisposable(Disposable disposable) {
        mRxScreenHelper.addDisposable(disposable);
    }

    protected Observable<List<UserModel>> userEntityList(int type) {
        return mRxScreenHelper.userEntityList(type);
    }

    /** The readings stored for the user, oldest first. */
    protected Observable<List<Temperature>> matchTempDB(long userId) {
        return Observable.fromCallable(() -> Temperature.find(Temperature.class, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, "date, id", null));
    }

    @Override
    protected void onDestroy() {
        mRxScreenHelper.clear();
        super.onDestroy();
    }
}
