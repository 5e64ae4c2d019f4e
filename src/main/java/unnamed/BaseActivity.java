package unnamed;

import android.app.Activity;

/**
 * Base of the start and home screens.
 */
public class BaseActivity extends Activity {
}
