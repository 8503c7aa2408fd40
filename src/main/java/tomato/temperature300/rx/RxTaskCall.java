package tomato.temperature300.rx;

/**
 * Work for RxHelper.runOnBackground: doInBackground runs off the main thread, then onResult or
 * onError on it.
 */
public interface RxTaskCall<T> {

    T doInBackground();

    void onResult(T result);

    void onError(Throwable t);
}
