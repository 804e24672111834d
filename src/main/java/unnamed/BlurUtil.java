package unnamed;

import android.graphics.Bitmap;

public class BlurUtil {
	// Box blur (horizontal then vertical pass) of a copy scaled by scale; returns the new bitmap.
	public static Bitmap blur(Bitmap src, float scale, int radius) {
		int w = Math.max(1, Math.round(src.getWidth() * scale));
		int h = Math.max(1, Math.round(src.getHeight() * scale));
		Bitmap out = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] px = new int[w * h];
		out.getPixels(px, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(px, tmp, w, h, 1, w, radius);
		boxPass(tmp, px, h, w, w, 1, radius);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	// Averages each line of len pixels (step apart) over a window of 2*radius+1; lines are stride apart.
	private static void boxPass(int[] in, int[] out, int len, int lines, int step, int stride, int radius) {
		for (int l = 0; l < lines; l++) {
			int base = l * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				int from = Math.max(0, i - radius), to = Math.min(len - 1, i + radius);
				for (int k = from; k <= to; k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
				}
				int n = to - from + 1;
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
