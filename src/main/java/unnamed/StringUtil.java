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
}
