/*
 * Plays the shared square-wave tone on its own thread, starting the AudioTrack and writing buffers
 * until interrupted, then stops the track in its finally block.
 */
package tomato.temperature300.temperature;

import android.util.Log;

public class SoundThread extends Thread {

    private static final String TAG = "TONYMOLY";

    public SoundThread() {
        Log.i(TAG, "SoundThread");
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1);
            while(!Thread.currentThread().isInterrupted()) {
                Utils.playSound();
                Utils.playwrite();
            }
        } catch (InterruptedException ignore) {
        } finally {
            Utils.stopSound();
        }
    }
}
