package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A font that measures, draws and wraps text: SystemFont2 draws with the phone's own font,
 * ImageFont2 with glyphs cut from an image.
 * A wrapped line where a word was cut with hyphenation on ends in a '-' that stands for no
 * character of the text. So the first line of a wrap covers its length less lineBreakLength()
 * characters of the text, and the rest of the text starts there.
 */
public abstract class Entities
{
	// Characters that end a word: a line may break after them.
	private static final String BREAKS = "-";
	private static final String[] ENTITIES = { "amp", "lt", "gt", "quot", "apos", "nbsp" };
	private static final String ENTITY_CHARS = "&<>\"' ";
	// Length of the hyphen the last wrap added to its first line.
	private static int firstSuffix;

	public abstract int charWidth(char c);

	public abstract int getLineHeight();

	// Draws text with its top left corner at x, y.
	protected abstract void draw(Graphics g, String text, int x, int y);

	public int stringWidth(String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += charWidth(text.charAt(i));
		return width;
	}

	// Draws text from x, y; type 1 centres it on x and type 2 on y, as Graphics.HCENTER and
	// Graphics.VCENTER do. Returns its width.
	public int drawText(Graphics g, String text, int x, int y, int type)
	{
		int width = stringWidth(text);
		// E.g. a text 40 wide with type 3 is drawn from x - 20 and y less half the line height.
		draw(g, text, (type & 1) != 0 ? x - width / 2 : x, (type & 2) != 0 ? y - getLineHeight() / 2 : y);
		return width;
	}

	public String[] wrapText(String text, int width, int maxRows, boolean hyphenate)
	{
		return wrapTextMode(text, width, maxRows, 0, hyphenate);
	}

	/**
	 * Splits text into lines at most width pixels wide, the first one indent pixels narrower. A
	 * line breaks before a space, after a break character, at a newline, or inside a word too long
	 * for a line. With maxRows of -1 there is no limit; otherwise the text left after maxRows
	 * lines follows as one more element, unwrapped.
	 */
	public String[] wrapTextMode(String text, int width, int maxRows, int indent, boolean hyphenate)
	{
		Vector lines = new Vector();
		// Reset first, so a wrap that cuts no word reports 0.
		firstSuffix = 0;
		int length = text.length();
		int pos = 0;
		// Only the first line loses the indent; every later line gets the full width.
		int room = width - indent;
		while (pos < length)
		{
			// A maxRows of -1 never equals the line count, so there is no limit; 0 returns the
			// whole text as one element.
			if (lines.size() == maxRows)
			{
				lines.addElement(text.substring(pos));
				break;
			}
			int end = pos;
			int cut = pos;
			for (int w = 0; end < length; end++)
			{
				char c = text.charAt(end);
				if (c == '\n')
					break;
				// Checked before the width, so a space that overflows can still end the line.
				if (c == ' ')
					cut = end;
				// end stops at the first character that would overflow room.
				if ((w += charWidth(c)) > room)
					break;
				// After the width check, so a break character that overflows is not kept on the
				// line.
				if (BREAKS.indexOf(c) >= 0)
					cut = end + 1;
			}
			String suffix = "";
			// Spaces that end the text stay on its last line.
			if (end == length || text.substring(end).trim().length() == 0)
				cut = length;
			else if (text.charAt(end) <= ' ')
				cut = end;
			else if (cut == pos)
			{
				// No break fits: the word is cut, keeping at least one character, with a hyphen
				// where one fits after it.
				if (hyphenate)
					while (end > pos + 1 && stringWidth(text.substring(pos, end)) + charWidth('-') > room)
						end--;
				// At least one character per line, so a glyph wider than room cannot stall the
				// loop.
				cut = Math.max(end, pos + 1);
				// E.g. room 20 and a '-' 4 wide: the hyphen goes on only when the cut part is at
				// most 16 wide.
				if (hyphenate && stringWidth(text.substring(pos, cut)) + charWidth('-') <= room)
					suffix = "-";
			}
			// Only the first line's hyphen is recorded.
			if (lines.isEmpty())
				firstSuffix = suffix.length();
			lines.addElement(text.substring(pos, cut) + suffix);
			room = width;
			// Skips the spaces and control characters at the break, newline included.
			for (pos = cut; pos < length && text.charAt(pos) <= ' '; pos++)
				;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// Index of the first break character at or after from, or -1.
	public static int findBreak(String text, int from)
	{
		for (int i = from; i < text.length(); i++)
			if (BREAKS.indexOf(text.charAt(i)) >= 0)
				return i;
		return -1;
	}

	// Length of the hyphen the last wrap added to its first line: 1 where it cut a word, else 0.
	public static int lineBreakLength()
	{
		return firstSuffix;
	}

	public static String decode(String text)
	{
		return decodeEntities(text);
	}

	// Replaces the markup entities (&amp; &lt; &gt; &quot; &apos; &nbsp; &#n; &#xh;) with their
	// characters.
	public static String decodeEntities(String text)
	{
		// Text without '&' comes back as the same object; null stays null.
		if (text == null || text.indexOf('&') < 0)
			return text;
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			int semi = text.indexOf(';', i);
			// The name between '&' and ';' must be 1 to 8 characters long; anything else stays as
			// text.
			if (c == '&' && semi > i + 1 && semi < i + 10)
			{
				String name = text.substring(i + 1, semi);
				int code = -1;
				try
				{
					if (name.startsWith("#x"))
						code = Integer.parseInt(name.substring(2), 16);
					else if (name.charAt(0) == '#')
						code = Integer.parseInt(name.substring(1));
				}
				catch (NumberFormatException e)
				{
				}
				// Named entities are looked up after the numeric forms; an unknown name leaves the
				// '&' as it is.
				for (int k = 0; k < ENTITIES.length; k++)
					if (ENTITIES[k].equals(name))
						code = ENTITY_CHARS.charAt(k);
				if (code >= 0)
				{
					c = (char) code;
					// Jumps to the ';', which the loop's increment then steps past.
					i = semi;
				}
			}
			out.append(c);
		}
		return out.toString();
	}
}
