/*
 * Forwards each call to the Entities font it was built with, so code using these member names
 * measures, draws and wraps through that font. wrapSuffixLength returns the hyphen length of the
 * latest wrap by any font, because Entities keeps it in one static field, so read it straight
 * after wrapping.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A font under the member names of the build that calls it Font; Entities does the work.
public class Font
{
	protected final Entities font;

	public Font(Entities font)
	{
		this.font = font;
	}

	public static String normalize(String text)
	{
		return Entities.decodeEntities(text);
	}

	public static int findBreak(String text, int from)
	{
		return Entities.findBreak(text, from);
	}

	public static int wrapSuffixLength()
	{
		return Entities.lineBreakLength();
	}

	/**
	 * Anchor bit 1 centres the text on x and bit 2 on y; the result is the drawn width.
	 */
	public int draw(Graphics g, String text, int x, int y, int anchor)
	{
		return font.drawText(g, text, x, y, anchor);
	}

	public int charWidth(char c)
	{
		return font.charWidth(c);
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public int lineHeight()
	{
		return font.getLineHeight();
	}

	public String[] wrap(String text, int width, int maxLines, boolean hyphenate)
	{
		return font.wrapText(text, width, maxLines, hyphenate);
	}

	public String[] wrapLines(String text, int width, int maxLines, int indent, boolean hyphenate)
	{
		return font.wrapTextMode(text, width, maxLines, indent, hyphenate);
	}
}
