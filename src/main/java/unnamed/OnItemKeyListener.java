/*
 * Callback that receives a key code and its KeyEvent and returns a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface OnItemKeyListener {
	boolean onItemKey(int keyCode, KeyEvent event);
}
