package tomato.temperature300.rx;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tomato.temperature300.UserData;
import tomato.temperature300.user.UserDataMapper;
import tomato.temperature300.user.UserModel;

/**
 * What the screens that list users have in common: their subscriptions, dropped together when
 * the screen goes, and the stored users as models.
 */
public class RxScreenHelper {

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final UserDataMapper mUserDataMapper = new UserDataMapper();

    public UserDataMapper getUserDataMapper() {
        return mUserDataMapper;
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void clear() {
        mDisposables.clear();
    }

    /** The stored users, read when subscribed to, on the subscriber's scheduler. */
    public Observable<List<UserModel>> userEntityList(int type) {
        return Observable.fromCallable(() -> mUserDataMapper.transForm(UserData.listAll(UserData.class), type));
    }
}
