package unnamed;

import android.view.KeyEvent;

/**
 * Callback for a key event on an item; it returns whether the event was handled.
 */
public abstract interface OnItemKeyListener {
	public abstract boolean onItemKey(int paramInt, KeyEvent paramKeyEvent);
}
