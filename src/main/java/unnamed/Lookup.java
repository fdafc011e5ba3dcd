package unnamed;

import javax.microedition.lcdui.Graphics;

// Draw's text and drawing helpers under the names of the build that calls them Lookup.
public final class Lookup
{
	public static String trim(String s)
	{
		return Draw.trimSpaces(s);
	}

	public static void drawUnderline(Graphics g, int x, int y, int w)
	{
		Draw.drawArrow(g, x, y, w);
	}

	public static void drawFrame(Graphics g, int x, int y, int w, int h, int color)
	{
		Draw.drawArrow(g, x, y, w, h, color);
	}

	// The numeric id that a label stands for; -1 when the label is no number.
	public static int idOf(String label)
	{
		try
		{
			return Integer.parseInt(label);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
