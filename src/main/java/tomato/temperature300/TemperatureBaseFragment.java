package tomato.temperature300;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import tomato.temperature300.rx.RxScreenHelper;
import tomato.temperature300.user.UserModel;

/**
 * Base of the main screen's fragment. Subscriptions added here are disposed when the fragment is
 * destroyed.
 */
public class TemperatureBaseFragment extends Fragment {

    private final RxScreenHelper mRxScreenHelper = new RxScreenHelper();

    protected void addDisposable(Disposable disposable) {
        mRxScreenHelper.addDisposable(disposable);
    }

    protected Observable<List<UserModel>> userEntityList(int type) {
        return mRxScreenHelper.userEntityList(type);
    }

    @Override
    public void onDestroy() {
        mRxScreenHelper.clear();
        super.onDestroy();
    }
}
