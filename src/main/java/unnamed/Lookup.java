package unnamed;

import java.util.Vector;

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

	// Helpers only this build calls.

	// The parts of s between the separators; null for no string.
	public static String[] split(String s, char separator)
	{
		if (s == null)
			return null;
		Vector parts = new Vector();
		int start = 0;
		for (int i; (i = s.indexOf(separator, start)) >= 0; start = i + 1)
			parts.addElement(s.substring(start, i));
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	// The number a hexadecimal string such as "ff8000" gives.
	public static int parseHex(String s)
	{
		return Integer.parseInt(s, 16);
	}

	// The colour half way between a and b.
	public static int blend(int a, int b)
	{
		return ((a & 0xFEFEFE) + (b & 0xFEFEFE)) >> 1;
	}
}
