package unnamed;

import javax.microedition.lcdui.Graphics;

// Draw's text and drawing helpers under the names of the build that calls them StringUtil.
public final class StringUtil
{
	public static String trimText(String s)
	{
		return Draw.trimSpaces(s);
	}

	public static void drawMarker(Graphics g, int x, int y, int w)
	{
		Draw.drawArrow(g, x, y, w);
	}

	public static void drawFrame(Graphics g, int x, int y, int w, int h, int color)
	{
		Draw.drawArrow(g, x, y, w, h, color);
	}

	public static int textWidth(String title)
	{
		return Draw.getLabelWidth(title);
	}

	public static void saveClip(Graphics g)
	{
		Draw.saveClip(g);
	}

	public static void restoreClip(Graphics g)
	{
		Draw.restoreClip(g);
	}

	public static String replace(String s, String from, String to)
	{
		return Draw.replace(s, from, to);
	}

	// The number at the start of s ("12px" gives 12); 0 when there is none.
	public static int parseInt(String s)
	{
		int value = 0;
		if (s == null)
			return 0;
		// "  -12px" gives -12, and "px", "-" and "" give 0.
		s = s.trim();
		boolean negative = s.startsWith("-");
		// Stops at the first non-digit, so "3,7" gives 3.
		for (int i = negative ? 1 : 0; i < s.length() && Character.isDigit(s.charAt(i)); i++)
			value = value * 10 + s.charAt(i) - '0';
		return negative ? -value : value;
	}
}
