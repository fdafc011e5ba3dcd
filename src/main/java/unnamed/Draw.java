package unnamed;

import javax.microedition.lcdui.Graphics;

// Text and drawing helpers.
public final class Draw
{
	// The clip saved by saveClip or clipRect, for restoreClip.
	private static int clipX, clipY, clipW, clipH;

	/**
	 * Only one clip is kept: a second save overwrites the first, so saves do not nest.
	 */
	public static void saveClip(Graphics g)
	{
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
	}

	public static void restoreClip(Graphics g)
	{
		g.setClip(clipX, clipY, clipW, clipH);
	}

	// Saves the clip, then narrows it to the rectangle.
	public static void clipRect(Graphics g, int x, int y, int w, int h)
	{
		saveClip(g);
		g.clipRect(x, y, w, h);
	}

	// Replaces every occurrence of from in s with to.
	public static String replace(String s, String from, String to)
	{
		StringBuffer out = new StringBuffer();
		int start = 0;
		// Each search starts after the last match in s, so a to that contains from is not searched
		// again; e.g. replace("a-b-c", "-", "+") gives "a+b+c".
		for (int i; (i = s.indexOf(from, start)) >= 0; start = i + from.length())
			out.append(s.substring(start, i)).append(to);
		return out.append(s.substring(start)).toString();
	}

	// Removes the spaces and control characters at both ends.
	public static String trimSpaces(String s)
	{
		return s.trim();
	}

	// Dotted line from x to x + w at y, in the current colour: a marked underline.
	public static void drawArrow(Graphics g, int x, int y, int w)
	{
		// Every second pixel, both ends included when w is even: w of 4 draws at x, x + 2 and x +
		// 4.
		for (int i = 0; i <= w; i += 2)
			g.drawLine(x + i, y, x + i, y);
	}

	// Outline of a w by h box in the given colour.
	public static void drawArrow(Graphics g, int x, int y, int w, int h, int color)
	{
		Rect2.drawRect(g, x, y, w, h, color);
	}

	// Fills a w by h box in the given colour: a highlight bar.
	public static void fillHighlight(Graphics g, int x, int y, int w, int h, int color)
	{
		Rect2.fillRect(g, x, y, w, h, color);
	}

	// Width of a title in the phone's own font.
	public static int getLabelWidth(String title)
	{
		return title == null ? 0 : javax.microedition.lcdui.Font.getDefaultFont().stringWidth(title);
	}
}
