package com.evdatix.wsbox.poster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evdatix.wsbox.adapter.ImageFilterAdapter;
import com.evdatix.wsbox.filter.IImageFilter;
import com.evdatix.wsbox.filter.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The 13 filters of the poster editor, applied as PhosterActivity's processImageTask does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
	/**
	 * 40 by 40 keeps the sample points whole: the rainbow is read at x 0, 16 and 32. The halves of
	 * the multiple-image check are 20 by 20.
	 */
	static final int W = 40, H = 40;

	interface Paint {
		int at(int x, int y);
	}

	static Bitmap picture(Paint p) {
		Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < H; y++) {
			for (int x = 0; x < W; x++) {
				b.setPixel(x, y, p.at(x, y));
			}
		}
		return b;
	}

	/**
	 * Row-major with a stride of the width, so pixel (x, y) sits at index y * W + x and index 0 is
	 * the top-left corner.
	 */
	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** The filter at position of the list, run as processImageTask runs it. */
	static Bitmap apply(int position, Bitmap source) {
		// A new adapter is built on every call. Position 12 gives null, so for it the process and
		// copy steps are skipped and the untouched source Image is returned.
		IImageFilter filter = (IImageFilter) new ImageFilterAdapter(RuntimeEnvironment.getApplication()).getItem(position);
		Image img = new Image(source);
		if (filter != null) {
			// process, then copyPixelsFromBuffer, then getImage: this is the order
			// processImageTask uses. The editor's on-screen result is compared pixel for pixel
			// against this method.
			img = filter.process(img);
			img.copyPixelsFromBuffer();
		}
		return img.getImage();
	}

	static Bitmap apply(int position, int color) {
		return apply(position, picture((x, y) -> color));
	}

	/**
	 * The largest channel minus the smallest. For rgb(150, 110, 100) that is 150 - 100 = 50, so
	 * saturation must push it above 70.
	 */
	static int spread(int c) {
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
	}

	@Test
	public void originalGivesThePictureBackAndFiltersLeaveTheSourceAlone() {
		// Six steps per pixel stays within 0..234, so no channel clips and every pixel differs
		// from its neighbours.
		Bitmap src = picture((x, y) -> Color.rgb(x * 6, y * 6, 100));
		int[] before = pixels(src);
		// Position 12 is the last of the 13 entries and has no filter behind it.
		assertNull(new ImageFilterAdapter(RuntimeEnvironment.getApplication()).getItem(12));
		assertArrayEquals(before, pixels(apply(12, src)));
		// the unfiltered crop is the source of every later filter
		for (int i = 0; i < 12; i++) {
			Bitmap out = apply(i, src);
			assertEquals(W, out.getWidth());
			// Every real filter must change this gradient, and none may write into the source
			// bitmap it was given.
			assertTrue("filter " + i + " changes pixels", !java.util.Arrays.equals(before, pixels(out)));
			assertArrayEquals("filter " + i + " keeps the source", before, pixels(src));
		}
	}

	@Test
	public void colourTones() {
		int gray = Color.rgb(128, 128, 128);
		// 黄色渐变: yellow at the top, fading out at the bottom
		Bitmap yellow = apply(0, gray);
		int top = yellow.getPixel(W / 2, 0), bottom = yellow.getPixel(W / 2, H - 1);
		assertTrue(Color.red(top) > 170 && Color.green(top) > 160 && Color.blue(top) < 80);
		// Only the top is tinted; the bottom row comes back exactly unchanged.
		assertEquals(gray, bottom);
		// 暖黄: red and green up, blue down
		int warm = apply(1, gray).getPixel(5, 5);
		assertTrue(Color.red(warm) > 128 && Color.green(warm) > 128 && Color.blue(warm) < 128);
		// 水红: red over green
		int rose = apply(2, gray).getPixel(5, 5);
		assertTrue(Color.red(rose) > 160 && Color.green(rose) < 120 && Color.blue(rose) > Color.green(rose));
		// 复古: even a blue picture turns sepia brown
		int retro = apply(3, Color.BLUE).getPixel(5, 5);
		assertTrue(Color.red(retro) > Color.green(retro) && Color.green(retro) > Color.blue(retro));
		// 饱和度: channels spread apart, grey stays grey
		int muted = Color.rgb(150, 110, 100);
		assertTrue(spread(apply(10, muted).getPixel(5, 5)) > spread(muted) + 20);
		assertEquals(gray, apply(10, gray).getPixel(5, 5));
		// 彩虹: red on the left, green, then blue to the right
		Bitmap rainbow = apply(11, gray);
		int left = rainbow.getPixel(0, 5), mid = rainbow.getPixel(W * 2 / 5, 5), right = rainbow.getPixel(W * 4 / 5, 5);
		assertTrue(Color.red(left) > Color.green(left) + 50 && Color.red(left) > Color.blue(left) + 50);
		assertTrue(Color.green(mid) > Color.red(mid) + 50 && Color.green(mid) > Color.blue(mid) + 50);
		assertTrue(Color.blue(right) > Color.red(right) + 30 && Color.blue(right) > Color.green(right) + 50);
	}

	@Test
	public void lightAndShade() {
		int gray = Color.rgb(128, 128, 128);
		// 昏暗场景: darker everywhere, darkest in the corners
		Bitmap dim = apply(7, gray);
		// The input is grey, so the red channel alone stands for brightness.
		int centre = Color.red(dim.getPixel(W / 2, H / 2)), corner = Color.red(dim.getPixel(0, 0));
		assertTrue(centre < 100 && corner < centre - 20);
		// 窗纸透视: lighter and of less contrast
		Bitmap stripes = picture((x, y) -> x % 10 < 5 ? Color.BLACK : Color.WHITE);
		int[] paper = pixels(apply(4, stripes));
		int min = 255, max = 0;
		for (int c : paper) {
			min = Math.min(min, Color.red(c));
			max = Math.max(max, Color.red(c));
		}
		// Black must be lifted above 80 while white stays at full 255.
		assertTrue(min > 80 && max == 255);
		// 经典影楼: a soft glow, brighter, and spreading past a white edge into the dark
		Bitmap edge = picture((x, y) -> x < W / 2 ? Color.rgb(40, 40, 40) : Color.WHITE);
		Bitmap studio = apply(8, edge);
		// x 19 is the dark pixel next to the white half. It must gain more than 40 over x 2, which
		// lies far from the edge.
		assertTrue(Color.red(studio.getPixel(W / 2 - 1, 5)) > Color.red(studio.getPixel(2, 5)) + 40);
		assertTrue(Color.red(apply(8, gray).getPixel(5, 5)) > 170);
	}

	@Test
	public void blurMirrorAndRepeats() {
		// 高斯模糊: a hard edge turns into a ramp, far from it nothing changes
		Bitmap edge = picture((x, y) -> x < W / 2 ? Color.BLACK : Color.WHITE);
		Bitmap blur = apply(9, edge);
		// x 19 and x 20 are the two pixels either side of the edge. Both must move towards the
		// middle but not reach the other side.
		int a = Color.red(blur.getPixel(W / 2 - 1, 5)), b = Color.red(blur.getPixel(W / 2, 5));
		assertTrue(a > 40 && a < 128 && b > 128 && b < 215);
		assertEquals(Color.BLACK, blur.getPixel(2, 5));
		assertEquals(Color.WHITE, blur.getPixel(W - 3, 5));
		// 哈哈镜: the middle bulges, a small square in it grows, the corners stay
		Bitmap dot = picture((x, y) -> Math.abs(x - W / 2 + 0.5) < 3 && Math.abs(y - H / 2 + 0.5) < 3 ? Color.RED : Color.BLUE);
		int[] before = pixels(dot), after = pixels(apply(5, dot));
		assertTrue(count(after, Color.RED) > 2 * count(before, Color.RED));
		assertEquals(Color.BLUE, after[0]);
		// 多重影像: the picture, halved, two by two
		Bitmap src = picture((x, y) -> Color.rgb(x * 6, y * 6, 100));
		Bitmap multi = apply(6, src);
		// Sampled every third pixel. Each quadrant's (x, y) must equal source pixel (2x, 2y).
		for (int y = 0; y < H / 2; y += 3) {
			for (int x = 0; x < W / 2; x += 3) {
				int c = src.getPixel(x * 2, y * 2);
				assertEquals(c, multi.getPixel(x, y));
				assertEquals(c, multi.getPixel(x + W / 2, y));
				assertEquals(c, multi.getPixel(x, y + H / 2));
				assertEquals(c, multi.getPixel(x + W / 2, y + H / 2));
			}
		}
	}

	static int count(int[] p, int color) {
		int n = 0;
		for (int c : p) {
			// Exact ARGB equality: a pixel only counts if its alpha matches too.
			if (c == color) {
				n++;
			}
		}
		return n;
	}
}
