package unnamed;

import android.view.View;

/**
 * Callback that receives an item index together with its view.
 */
public abstract interface OnItemViewListener {
    public abstract void onItemView(int paramInt, View paramView);
}
