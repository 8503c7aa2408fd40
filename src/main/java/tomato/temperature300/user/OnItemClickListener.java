/*
 * Callback for a tap on a list row, given its position and item.
 */
package tomato.temperature300.user;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View view, int position, T data);
}
