/*
 * Renders a window's view tree into an ARGB bitmap and writes it as a full-quality PNG under a
 * folder relative to the working directory, returning the file written. The activity and dialog
 * overloads each resolve the window's decor view and pass it to the view overload. The dialog
 * overload first lays out a view that has not been measured yet, because createBitmap rejects a
 * zero width.
 */
package tomato.temperature300.start;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a window shows as a PNG under target/screens, to be looked at.
 */
public final class Screens {

    public static final File FOLDER = new File("target/screens");

    private Screens() {
    }

    public static File save(Activity activity, String name) throws IOException {
        return save(activity.getWindow().getDecorView(), name);
    }

    public static File save(Dialog dialog, String name) throws IOException {
        View view = dialog.getWindow().getDecorView();
        // A width of zero means no layout pass has run for this decor view yet, as with a dialog
        // shown outside a real window manager; an already laid-out view is drawn at its current
        // size.
        if (view.getWidth() == 0) {
            // A dialog's window is laid out at the width of the screen, its height to fit.
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return save(view, name);
    }

    public static File save(View view, String name) throws IOException {
        // The boolean result is ignored, so an existing folder is fine; a folder that cannot be
        // made shows up as the IOException from FileOutputStream below.
        FOLDER.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The same name overwrites the PNG from an earlier run.
        File file = new File(FOLDER, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
