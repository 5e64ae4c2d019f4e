/*
 * Callback that receives an item index together with its View.
 */
package unnamed;

import android.view.View;

public interface OnItemViewListener {
    void onItemView(int index, View view);
}
