package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dravotor.retricacamera.R;

/**
 * Base of the photo selector and the editors: shows and hides a progress indicator while photos
 * are loaded or a collage is saved.
 */
public class CollageBaseActivity extends Activity {

	private ProgressDialog loadingDialog;

	public void showLoading() {
		// The dialog is made once and reused, so repeated calls never stack a second indicator.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setCancelable(false);
		}
		// Showing a dialog on a finishing activity fails, so it is skipped then; a call while it
		// already shows does nothing.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
