/*
 * Runs an RxTaskCall's doInBackground on the io scheduler and delivers its result or error on the
 * main thread.
 */
package tomato.temperature300.rx;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    public static <T> void runOnBackground(RxTaskCall<T> task) {
        // A null result reaches onError, since a Single cannot carry null.
        Single.fromCallable(task::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onResult, task::onError);
    }
}
