/*
 * Gathers helpers for the temperature app: tone playback, screenshots, temperature formatting,
 * bitmap decoding, permission checks and toasts. It is also a broadcast receiver that stops sound
 * and temperature reading when audio output becomes noisy. Tone output has two paths chosen by
 * PTDCommon.SOUNDSEL: with 0, a SoundThread keeps writing a generated square-wave buffer to one
 * shared AudioTrack; otherwise two MediaPlayer clips are started and paused. setplaySound2 builds
 * the track, the audio manager and the players that the play, stop and volume calls rely on. Sound
 * state lives in static fields, so all instances and threads share one track, one tone thread and
 * one pair of players.
 */
package tomato.temperature300.temperature;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

import tomato.temperature300.Common.PTDCommon;
import tomato.temperature300.L;
import tomato.temperature300.MainActivity;
import tomato.temperature300.R;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.util.PTDLog;

public class Utils extends BroadcastReceiver {

    /**
     * Appended to the external storage root path by writeLog, so it must start with a separator.
     */
    public static String finalfilename = "/log.csv";
    /**
     * Idle players until setplaySound2 replaces them with players built from raw resources.
     */
    private static MediaPlayer Sound_ptd100 = new MediaPlayer();
    private static MediaPlayer Sound_ptd200 = new MediaPlayer();
    /**
     * While non-null, startSoundThread starts nothing; stopSoundThread clears it after
     * interrupting.
     */
    public static SoundThread mSoundPlayThread;


    /**
     * Set only by setplaySound2 and read by setVolumeMax, which therefore needs that call first.
     */
    private static AudioManager am;

    static MainActivity mMainActivity = new MainActivity();


    /**
     * Appends one line ending in CRLF, in append mode so earlier entries stay; the file is created
     * on first use and any IO failure is dropped, so callers get no sign a line was lost.
     */
    public void writeLog(String log) {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + finalfilename;

        File file = new File(filepath);
        BufferedWriter bufferedWriter = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(filepath, true));
                bufferedWriter.write(log);
                bufferedWriter.write("\r\n");
                bufferedWriter.flush();
                bufferedWriter.close();

            } catch (FileNotFoundException fnfe) {
            }
        } catch (IOException e) {
        }
    }

    /**
     * With SOUNDSEL 0 the tone thread is interrupted; otherwise each playing MediaPlayer is
     * paused, not stopped, so a later start resumes where it left off, and an
     * IllegalStateException is only printed.
     */
    public static void stopSound2() {
        if(PTDCommon.SOUNDSEL == 0){
            stopSoundThread();
        }else {
            try {
                if (Sound_ptd100 != null) {
                    if (Sound_ptd100.isPlaying() == true) {
                        Sound_ptd100.pause();
                        Log.d("sound", "ptd100 stop");
                    }
                }
                if (Sound_ptd200 != null) {
                    if (Sound_ptd200.isPlaying() == true) {
                        Sound_ptd200.pause();
                        Log.d("sound", "ptd200 stop");
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setSound builds the AudioTrack and square-wave buffer, the audio manager is kept for
     * setVolumeMax, and two raw clips load, only the second set to loop so it sounds until paused.
     */
    public static void setplaySound2(Context context)
    {
        setSound();
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        Sound_ptd100 = MediaPlayer.create(context,R.raw.square_4000_2sec);
        Sound_ptd200 = MediaPlayer.create(context,R.raw.square_4000_1min);
        Sound_ptd200.setLooping(true);
    }

    /**
     * With SOUNDSEL 0 this restarts the tone thread, blocking the caller about one second.
     * Otherwise model 0 starts the short clip and model 200 the looping one, each only if not
     * already playing; any other model plays nothing.
     */
    public void playSound2(int model)
    {
        if(PTDCommon.SOUNDSEL == 0) {
            restartSoundThread();
        }else {
            // busy-wait until the temperature read thread has started
            while(true)
            {
                if(PTDCommon.TEMPREADTHREAD_STATUS == PTDCommon.TEMPREADTHREAD_START)
                {
                    break;
                }
            }
            try {
                L.e("model : " + model);
                if ((model == 0) && (Sound_ptd100.isPlaying() == false)) {
                    Sound_ptd100.start();
                    Log.d("sound", "ptd100 start");
                }else if((model == 200) && (Sound_ptd200.isPlaying() == false)){
                    Sound_ptd200.start();
                    Log.d("sound", "ptd200 start");
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets the music stream to its maximum index; FLAG_PLAY_SOUND asks the system to sound its
     * feedback tone for the change.
     */
    public static void setVolumeMax() {
        am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Saves the view as a JPEG named with the date and time to the second. From Android 10 it is
     * drawn into a new bitmap and written through a MediaStore row; earlier versions compress the
     * drawing-cache bitmap into the public Pictures directory.
     */
    public static void screenshotGallery(Context context, View view)  throws Exception {
        view.setDrawingCacheEnabled(true);
        Bitmap screenBitmap = view.getDrawingCache();
        long systemTime = System.currentTimeMillis();
        Date mDate = new Date(systemTime);
        SimpleDateFormat defaultDate = new SimpleDateFormat("yyyy_MM_dd");
        SimpleDateFormat mTime = new SimpleDateFormat("HH_mm_ss");
        String filename = "PTD300_"+defaultDate.format(mDate)+ mTime.format(mDate) + ".jpg";
        L.e(":::filename "+filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The new bitmap gets the view's background, or white if it has none, before the view
            // itself, so transparent areas are not left empty.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            // A pending row stays hidden from other apps until its bytes are written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            L.e("::::Q ContentValues 설정..");
            ContentResolver resolver = context.getContentResolver();
            Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(imageUri, "w", null);
            L.e(":::pdf : "+pfd);

            if (pfd != null) {

                InputStream is = getImageInputStram(bitmap, Bitmap.CompressFormat.JPEG);
                byte[] byteArray = getBytes(is);
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                fileOutputStream.write(byteArray);
                fileOutputStream.close();
                is.close();
                pfd.close();

                resolver.update(imageUri, values, null, null);
            }
            // Clearing the values and setting IS_PENDING to 0 publishes the finished image.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(imageUri, values, null, null);

        } else {
            L.e(":::::Q 아님...");
            File storageLoc = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(storageLoc, filename);
            file.createNewFile();
            OutputStream fos = new FileOutputStream(file);
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

            // Scanning adds the file to the media index so gallery apps list it.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
            Toast.makeText(context, R.string.save_gallay, Toast.LENGTH_SHORT).show();
            view.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Saves the view as a PNG and returns where it went: from Android 10, the content URI string
     * of a row under DCIM/PTD300; earlier, the file path in a PTD300 folder at the storage root.
     * Names have minute resolution, so on the older path a second capture in the same minute
     * overwrites the first.
     */
    public static String screenshot(Context context, View view) throws Exception {
        PTDLog.d(PTDLog.TAG, "[Util]screenshot");
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        long systemTime = System.currentTimeMillis();
        Date mDate = new Date(systemTime);
        SimpleDateFormat defaultDate = new SimpleDateFormat("yyyy_MM_dd");
        SimpleDateFormat mTime = new SimpleDateFormat("HH_mm");
        String filename = "PTD300_"+defaultDate.format(mDate)+ mTime.format(mDate) + ".png";
            L.e("::::filename "+filename);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable!=null) {
                bgDrawable.draw(canvas);
            }else{
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,"DCIM/PTD300");
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            L.e("::::Q ContentValues 설정..");
            ContentResolver resolver = context.getContentResolver();
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            L.e(":::::::imageUri "+imageUri);
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(imageUri, "w", null);
            if (pfd != null) {
                InputStream is = getImageInputStram(b, Bitmap.CompressFormat.PNG);
                byte[] byteArray = getBytes(is);
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                fileOutputStream.write(byteArray);
                fileOutputStream.close();
                is.close();
                pfd.close();
                resolver.update(imageUri, values, null, null);
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(imageUri, values, null, null);
            return String.valueOf(imageUri);
        }else {
            String save_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(save_path + "/PTD300");
            // mkdirs returns false when the folder already exists; the result is not checked, so
            // the write goes ahead either way.
            file.mkdirs(); // 위의 경로에 디렉토리 생성
            File image = new File(file, filename);
            FileOutputStream out = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            view.setDrawingCacheEnabled(false);
            return image.getPath();
        }
    }

    /**
     * Encodes the bitmap in the given format at quality 100 into memory.
     */
    private static InputStream getImageInputStram(Bitmap bmp, Bitmap.CompressFormat format) {
        ByteArrayOutputStream od = new ByteArrayOutputStream();
        bmp.compress(format, 100, od);
        // The whole encoded image is held in memory; callers drain this stream with getBytes.
        return new ByteArrayInputStream(od.toByteArray());
    }

    /**
     * Reads to end of stream in 1024-byte chunks and returns everything read; the stream is not
     * closed here, and an empty stream gives an empty array.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    //온도단위 'C, 'F 출력
    public String rtnTempUnitvalue(float status, boolean tnuvIntent) {
        L.d("[Util]rtnTempUnitvalue : "+status);
        String tempView;
        // Unit 0 means Celsius, shown as is; any other unit converts through CtoF. Both round to
        // one decimal, e.g. 37.0 shown in Fahrenheit becomes 98.6, or "98.6˚F" when tnuvIntent is
        // true.
        if(TemperaturePreference.get().getTempUnit() == 0){
            tempView = String.valueOf(roundUp2(status, 1));
            if (tnuvIntent) {
                tempView = tempView + "˚C";
            }
        }else{
            tempView = String.valueOf(roundUp2(CtoF(status), 1));
            if (tnuvIntent) {
                tempView = tempView + "˚F";
            }
        }
        return tempView;
    }


    /**
     * Same one-decimal value as rtnTempUnitvalue without a unit suffix, parsed back from its
     * string form.
     */
    public float sendShealthTempUnitvalue(float status) {
        String tempView;
        if (TemperaturePreference.get().getTempUnit() == 0) {
            tempView = String.valueOf(roundUp2(status, 1));
        }else{
            tempView = String.valueOf(roundUp2(CtoF(status), 1));
        }

        return  Float.valueOf(tempView);
    }

    /**
     * @method - CtoF
     *
     * @param - Celsius
     *
     * @return - Fahrenheit
     */
    public float CtoF(float cel_status) {
        // Computed in double and narrowed to float; 37 gives 98.6.
        return (float)(cel_status*1.8 + 32);
    }

    /**
     * Returns the package's version name, or an empty string if the package lookup fails.
     */
    public static String getAppVersion(Context context) {

        String versionCode = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {  }

        return versionCode;
    }

    /**
     * Only values above 0xf000 (61440) are taken as negative 16-bit readings and have 65536
     * subtracted, e.g. 65036 becomes -500; smaller values pass through unchanged.
     */
    public float plusOrMinus(float status) {
        if(status > 0xf000){
            status = (int)status - 65536;
        }
        return status;
    }

    /**
     * Scales by 10^point, rounds to a whole number and scales back; with point 1, 36.66 becomes
     * 367 / 10 = 36.7.
     */
    public float roundUp2(double f, int point){
        return (float)(((float) Math.round(f * Math.pow(10, point))) / Math.pow(10,point));
    }

    //오디오 출력 장치 연결이 끊겼을 때 소리 및 온도측정 중단
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            L.d("ACTION_AUDIO_BECOMING_NOISY");
            PTDCommon.ConnectionStatus = false;
            stopSound2();
            TempReadThread.clearConfig();
        }
    }

    /*
     * Calculate inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Returns a power-of-two factor, 1 when the image already fits. Each doubling leaves both
        // decoded sides larger than requested, because the loop tests half the size.
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth){
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Example: 2000 x 1000 with 200 x 200 requested gives halves 1000 and 500; the factor
            // goes to 2, then 4, and stops because 500 / 4 = 125 is not above 200.
            while((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /*
     * Decoding Bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resourecsId, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // uses the computed sample size and returns the bitmap.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(resources, resourecsId, options);

        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resourecsId, options);
    }

    /**
     * At a scaled density of 3, 30 px gives 10 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    public static int getFirmwareVer() {
        return PTDCommon.firmware_version;
    }

    /**
     * True on API 23 and later, where permissions are granted at runtime.
     */
    public boolean versionCodeCheck(){
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 마쉬멜로 이상 버전일 때,
            result = true;
        }else{ // 미만
            //퍼미션 체크 없이 로직 수행
        }
        return result;
    }

    /**
     * Below API 23 this is true without checking; otherwise it is false at the first permission
     * not granted, and an empty array counts as granted.
     */
    public boolean hasStoragePermission(Context context, String[] permissions) {
        if(!versionCodeCheck())
            return true;

        for(String perm : permissions) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    /**
     * The result reaches the activity's permission callback with the given request code.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if(!hasStoragePermission(activity, permissions)) ActivityCompat.requestPermissions(activity, permissions, requestCode);

    }

    //Sound
    private static AudioTrack mAudioTrack;

    final private static int SAMPLE_RATE = 44100;

    private static short[] mBuffer;

    private final static String TAG = "sound";

    public static void setSound() {

        // getMinBufferSize gives the smallest buffer the device accepts for 44100 Hz mono 16-bit
        // PCM, used as the track's buffer size.
        int iBufferShortSize = 0;
        int i;
        Log.i(TAG, "setSound");

        /*PCM_16BIT 지원여부 확인*/
        iBufferShortSize = AudioTrack.getMinBufferSize(
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );

        /*AudioTrack 설정*/
        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                iBufferShortSize,
                AudioTrack.MODE_STREAM
        );

        // 8820 samples at 44100 Hz is 0.2 seconds.
        mBuffer = new short[8820];


        //Square
        for (i = 0; i < mBuffer.length; i++) {
            // Sums odd harmonics 1 to 97 of a sine with a period of 11.025 samples (44100 / 11.025
            // = 4000 Hz) and keeps only the sign, giving a full-scale square wave; a zero sum, as
            // at i = 0, gives Short.MIN_VALUE. The 8820 samples hold exactly 800 periods, so
            // repeated writes join without a phase jump.
            double sum = 0.0;
            int k;

            for (k = 1; k < 50; k++)
                sum += (1.0 / (k*2.0-1.0)) * Math.sin((k*2.0-1.0) * 2.0 * Math.PI * i / 11.025);

            if (sum > 0.0)
                mBuffer[i] = Short.MAX_VALUE;
            else
                mBuffer[i] = Short.MIN_VALUE;
        }
        mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());

    }

    /**
     * Each pass starts the track if needed and writes one 0.2 second buffer, blocking until it is
     * queued, so count * 5 passes last about count seconds; 3 gives 15 writes.
     */
    public static void playSound(int count) {
        Log.i(TAG, "TONE playSound sec " + count);
        for (int i = 0; i < (count * 5); i++) {
            mAudioTrack.play();
            mAudioTrack.write(mBuffer, 0, mBuffer.length);
        }
    }



    /**
     * Starts the track only when it is not already playing; an IllegalStateException from an
     * unusable track is only printed.
     */
    public static void playSound() {
        if(mAudioTrack != null) {
            Log.i(TAG, "TONE playSound");
            try {
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                    mAudioTrack.play();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
    }

    /**
     * Queues one 0.2 second buffer; SoundThread calls this on each loop pass to keep the stream
     * fed.
     */
    public static void playwrite() {

        if(mAudioTrack != null) {
            mAudioTrack.write(mBuffer, 0, mBuffer.length);
        }
    }

    /**
     * Acts only while the track is playing, so a stopped or missing track is left as it is.
     */
    public static void stopSound() {
        if(mAudioTrack != null) {
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Log.i(TAG, "TONE stop!!!");
                mAudioTrack.flush();
                mAudioTrack.stop();
            }
        }
    }

    /**
     * After release the track cannot play until setSound builds a new one.
     */
    public static void releaseSound() {
        if(mAudioTrack != null) {
            Log.i(TAG, "release!!!");
            mAudioTrack.release();
        }
    }

    /**
     * The first 500 ms pause gives the interrupted thread time to run stopSound before the new
     * thread starts on the same track; the caller is blocked about a second. If interrupted, the
     * trace is printed and the remaining steps are skipped.
     */
    public static void restartSoundThread()
    {
        try {
            L.i("stopSoundThread");
            stopSoundThread();
            Thread.sleep(500);

            L.i("sound play");
            startSoundThread();
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting only when no thread is recorded keeps repeated calls from stacking tone threads.
     */
    public static void startSoundThread(){
        if(mSoundPlayThread == null) {
            mSoundPlayThread = new SoundThread();
            mSoundPlayThread.start();
        }
    }

    /**
     * The thread sees the interrupt at its next loop check and stops the track in its finally
     * block.
     */
    public static void stopSoundThread(){
        if(mSoundPlayThread != null && mSoundPlayThread.isAlive()) {
            mSoundPlayThread.interrupt();
            mSoundPlayThread = null;
        }
    }

    /**
     * Scales by densityDpi / 160 and rounds; at 480 dpi, 10 dp gives 30 pixels.
     */
    public static float convertDpToPixel(float dp) {
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static boolean checkGPS(Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsCheck = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!gpsCheck) {
            return false;
        }else{
            return true;
        }
    }
    /**
     * Single Toast Msg
     */
    private static Toast mToast = null;
    /**
     * Cancelling the previous toast makes messages replace each other instead of queueing; a null
     * context still cancels it but shows nothing.
     */
    public static void setToastMsg(Context c, String message, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        if(c == null)
            return;

        mToast = Toast.makeText(c, message, duration);
        mToast.show();
    }
}
