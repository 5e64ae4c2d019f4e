package unnamed;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: setRadius runs three box-blur passes of that radius (close to a Gaussian blur)
 * over a copy of the source, and getResult returns the copy.
 */
public class BlurProcessor {

	private final Bitmap source;
	private Bitmap result;

	public BlurProcessor(Bitmap source) {
		this.source = source;
	}

	public void setRadius(int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		// Holds w*h ARGB pixels; with the buffer below, that is 8 bytes per pixel in total.
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		// A radius of 0 or less returns an unblurred copy.
		if (radius > 0) {
			int[] buffer = new int[w * h];
			for (int pass = 0; pass < 3; pass++) {
				// The horizontal pass writes into buffer and the vertical pass writes back into
				// pixels, so every round ends in pixels.
				boxBlur(pixels, buffer, w, h, radius, 1, w);
				boxBlur(buffer, pixels, h, w, radius, w, 1);
			}
		}
		result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public Bitmap getResult() {
		return result;
	}

	// Averages each pixel with its radius neighbours along one direction: `lines` lines of
	// `length` pixels, `step` apart within a line and `lineStep` apart between lines. Edge pixels
	// are repeated past the border.
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step,
			int lineStep) {
		// The window size, for example 5 pixels for radius 2.
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				// The unsigned shift keeps the alpha from being sign-extended into a negative
				// number.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Integer division rounds down. Each sum is at most 255 * size, so it fits in an
				// int.
				out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
				// Slides the window by one: the pixel on the left leaves and the next one on the
				// right enters, both clamped to the line.
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
