/*
 * Wraps an Entities font and forwards each call to it under other member names. The static text
 * helpers go to Entities' static methods, while measuring, drawing and wrapping go to the wrapped
 * instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A font under the member names of the build that calls it TextFont; Entities does the work.
public class TextFont
{
	/**
	 * Every instance method delegates to this font; only the constructor sets it.
	 */
	protected final Entities font;

	public TextFont(Entities font)
	{
		this.font = font;
	}

	public static String prepare(String text)
	{
		return Entities.decodeEntities(text);
	}

	public static int findBreak(String text, int from)
	{
		return Entities.findBreak(text, from);
	}

	public static int suffixLength()
	{
		return Entities.lineBreakLength();
	}

	public int drawString(Graphics g, String text, int x, int y, int type)
	{
		// Returns whatever drawText returns, with type passed on unchanged.
		return font.drawText(g, text, x, y, type);
	}

	public int charWidth(char c)
	{
		return font.charWidth(c);
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public int getHeight()
	{
		return font.getLineHeight();
	}

	public String[] wrap(String text, int width, int maxRows, boolean hyphenate)
	{
		return font.wrapText(text, width, maxRows, hyphenate);
	}

	public String[] wrapAt(String text, int width, int maxRows, int indent, boolean hyphenate)
	{
		// Like wrap, but it also passes indent on, to wrapTextMode.
		return font.wrapTextMode(text, width, maxRows, indent, hyphenate);
	}
}
