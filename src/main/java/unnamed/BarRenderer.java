package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws the pulsing bar of a PulseBar.
public final class BarRenderer
{
	// The widest the fill grows, and how much it grows or shrinks a frame.
	public static int maxFill = 60;
	public static int fillStep = 6;

	/**
	 * Fills left to right and top to bottom, the corners rounded by radius, shading from c1 at the
	 * left through c2 in the middle to c3 at the right.
	 */
	public static void paintBar(Graphics g, int left, int right, int top, int bottom, int radius, int c1, int c2, int c3)
	{
		// When the bar is under 2 pixels wide, half is 0 and every column shades from c2 to c3
		// over the whole width, so n is never 0.
		int half = (right - left) / 2;
		for (int x = left; x < right; x++)
		{
			// d is how far the column lies inside a corner, and it is positive only within radius
			// of either end.
			int d = radius - Math.min(x - left, right - 1 - x);
			// The column is cut at top and bottom to follow a circle. For example, with radius 4
			// the outermost column (d 4) is cut by 4 and the fifth column (d 0) is not cut.
			int inset = d > 0 ? radius - (int) Math.sqrt(radius * radius - d * d) : 0;
			int k = x - left;
			g.setColor(k < half ? mix(c1, c2, k, half) : mix(c2, c3, k - half, right - left - half));
			g.drawLine(x, top + inset, x, bottom - 1 - inset);
		}
	}

	// The colour k / n of the way from a to b.
	private static int mix(int a, int b, int k, int n)
	{
		int c = 0;
		for (int shift = 0; shift < 24; shift += 8)
		{
			int ca = (a >> shift) & 0xFF;
			// Each of the low three bytes moves k / n of the way, and the top byte is dropped. For
			// example, from 0x00 to 0xFF with k 1 and n 2 gives 0x7F.
			c |= (ca + (((b >> shift) & 0xFF) - ca) * k / n) << shift;
		}
		return c;
	}
}
