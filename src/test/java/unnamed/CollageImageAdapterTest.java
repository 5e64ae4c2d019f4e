/*
 * Checks, under Robolectric, what CollageImageAdapter binds for each position: position 1 gives a
 * black colour tile with a visible "C2" title, and position 3 gives a bitmap tile titled "P3"
 * whose width comes from the item sizes. Handing that tile back as the convert view for another
 * position recycles the bitmap it held.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollageImageAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void bindsColourAndImageTiles() {
		CollageImageAdapter adapter = new CollageImageAdapter(context, 1);
		adapter.setItemSize(50, 40, 10);
		FrameLayout parent = new FrameLayout(context);
		assertEquals(30, adapter.getCount());

		View colour = adapter.getView(1, null, parent);
		ImageView image = (ImageView) colour.findViewById(R.id.img_icon);
		assertEquals(Color.BLACK, ((ColorDrawable) image.getBackground()).getColor());
		TextView title = (TextView) colour.findViewById(R.id.img_text);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("C2", title.getText().toString());

		View tile = adapter.getView(3, null, parent);
		image = (ImageView) tile.findViewById(R.id.img_icon);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(48, bitmap.getWidth());
		// Each dip value is converted on its own and then added, so the expected width rounds the
		// same way the adapter's is compared.
		assertEquals(DisplayUtil.dip2px(context, 40) + DisplayUtil.dip2px(context, 10),
				tile.getLayoutParams().width);
		assertEquals("P3", ((TextView) tile.findViewById(R.id.img_text)).getText().toString());

		// Rebinding a view frees the bitmap it showed before.
		adapter.getView(0, tile, parent);
		assertTrue(bitmap.isRecycled());
	}
}
