/*
 * Checks BlurProcessor on a black-to-white edge. Radius 4 mixes the columns next to the edge while
 * far columns and alpha stay. Radius 0 leaves the picture as it was.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurProcessorTest {

	/** Left half black, right half white: a sharp vertical edge between x=19 and x=20. */
	private static Bitmap edge() {
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 20; y++) {
				bitmap.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
			}
		}
		return bitmap;
	}

	@Test
	public void blurSoftensASharpEdge() {
		BlurProcessor blur = new BlurProcessor(edge());
		blur.setRadius(4);
		Bitmap result = blur.getResult();

		assertEquals(40, result.getWidth());
		// Columns 18 and 21 lie within the radius of the edge, so each takes in part of the other
		// side.
		int left = Color.red(result.getPixel(18, 10));
		int right = Color.red(result.getPixel(21, 10));
		assertTrue(left > 40 && left < 128);
		assertTrue(right > 128 && right < 215);
		// The blurred ramp still rises from left to right across the edge.
		assertTrue(Color.red(result.getPixel(19, 10)) < Color.red(result.getPixel(20, 10)));
		// Far from the edge the colours stay, and the blur keeps the picture opaque.
		assertEquals(0, Color.red(result.getPixel(2, 10)));
		assertEquals(255, Color.red(result.getPixel(37, 10)));
		assertEquals(255, Color.alpha(result.getPixel(20, 0)));
	}

	@Test
	public void radiusZeroKeepsTheEdge() {
		BlurProcessor blur = new BlurProcessor(edge());
		blur.setRadius(0);
		// With no radius the two columns at the edge keep their exact colours.
		assertEquals(Color.BLACK, blur.getResult().getPixel(19, 10));
		assertEquals(Color.WHITE, blur.getResult().getPixel(20, 10));
	}
}
