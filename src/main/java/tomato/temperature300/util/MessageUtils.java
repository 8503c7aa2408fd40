/*
 * Shows a string resource as a long toast in the given context.
 */
package tomato.temperature300.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

    public static void showLongToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
    }
}
