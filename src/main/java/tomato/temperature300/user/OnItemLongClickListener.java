/*
 * Long-press callback; returning true consumes the press, as Android's OnLongClickListener
 * expects.
 */
package tomato.temperature300.user;

import android.view.View;

public interface OnItemLongClickListener<T> {

    boolean onItemLongClick(View view, int position, T data);
}
