package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square convolution kernel applied to each colour channel: the weighted sum of the
 * neighbourhood is divided by factor, offset is added and the result is clamped to 0..255. Alpha is
 * kept, and the border pixels, which lack a full neighbourhood, are copied unchanged.
 */
public class ConvolutionFilter {
	public int size;
	public double[][] kernel;
	public double factor = 1;
	public double offset = 0;

	public ConvolutionFilter(int size) {
		this.size = size;
		kernel = new double[size][size];
	}

	public void setKernel(double[][] source) {
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				kernel[i][j] = source[i][j];
			}
		}
	}

	public static Bitmap apply(Bitmap src, ConvolutionFilter filter) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = src.copy(src.getConfig(), true);
		int half = filter.size / 2;
		for (int y = half; y < height - half; y++) {
			for (int x = half; x < width - half; x++) {
				double red = 0, green = 0, blue = 0;
				for (int i = 0; i < filter.size; i++) {
					for (int j = 0; j < filter.size; j++) {
						int p = src.getPixel(x + j - half, y + i - half);
						red += Color.red(p) * filter.kernel[i][j];
						green += Color.green(p) * filter.kernel[i][j];
						blue += Color.blue(p) * filter.kernel[i][j];
					}
				}
				result.setPixel(x, y, Color.argb(Color.alpha(src.getPixel(x, y)),
						clamp(red / filter.factor + filter.offset),
						clamp(green / filter.factor + filter.offset),
						clamp(blue / filter.factor + filter.offset)));
			}
		}
		return result;
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, value));
	}
}
