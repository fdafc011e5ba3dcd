package unnamed;

import javax.microedition.lcdui.Graphics;

// Draw's text and drawing helpers under the names of the build that calls them GraphicsUtil.
public final class GraphicsUtil
{
	public static String trimText(String s)
	{
		return Draw.trimSpaces(s);
	}

	/**
	 * Every second pixel, as Draw.drawArrow does: a dotted underline.
	 */
	public static void drawMarker(Graphics g, int x, int y, int w)
	{
		Draw.drawArrow(g, x, y, w);
	}

	public static void drawMarkerBox(Graphics g, int x, int y, int w, int h, int color)
	{
		// Only an outline in the given colour; the inside is not filled.
		Draw.drawArrow(g, x, y, w, h, color);
	}

	public static int measureText(String title)
	{
		return Draw.getLabelWidth(title);
	}
}
