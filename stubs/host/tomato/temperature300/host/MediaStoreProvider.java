/*
 * Stand-in for the phone's media store, which Robolectric lacks: it keeps each row the app inserts
 * or updates and the bytes it writes into each, in the app's files folder.
 */
package tomato.temperature300.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

public class MediaStoreProvider extends ContentProvider {

    private final Map<Uri, ContentValues> mRows = new LinkedHashMap<>();

    /** Installs a new, empty media store. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Every row stored so far, by its URI. */
    public Map<Uri, ContentValues> rows() {
        return mRows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri item = ContentUris.withAppendedId(uri, mRows.size() + 1);
        mRows.put(item, new ContentValues(values));
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = mRows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!mRows.containsKey(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        File file = new File(folder, String.valueOf(ContentUris.parseId(uri)));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query gets null here, while the media store returns a cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = mRows.get(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mRows.remove(uri) == null ? 0 : 1;
    }
}
