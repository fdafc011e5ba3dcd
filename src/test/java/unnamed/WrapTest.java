package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// The wrapping rules the text items rest on, with the shipped image font: letters 5 px, space 3.
public class WrapTest
{
	private static ImageFont2 font;

	@BeforeClass
	public static void load()
	{
		Emulator.boot();
		font = new ImageFont2();
		font.load("fonts", "small");
	}

	@Test
	public void wrapsByWidthAndRowLimit()
	{
		// At 40 px "aaa bbb" (33 px) fits, but adding " ccc" would make 51; -1 sets no row limit.
		assertArrayEquals(new String[] { "aaa bbb", "ccc" }, font.wrapText("aaa bbb ccc", 40, -1, true));
		// Past the row limit the rest follows unwrapped.
		assertArrayEquals(new String[] { "aaa", "bbb ccc" }, font.wrapText("aaa bbb ccc", 20, 1, true));
		assertArrayEquals(new String[] { "aaa", "bbb" }, font.wrapText("aaa\nbbb", 100, -1, true));
		// The first line is narrower by the indent, and spaces that end the text stay on it.
		assertArrayEquals(new String[] { "aaa", "bbb  " }, font.wrapTextMode("aaa bbb  ", 40, -1, 20, false));
	}

	@Test
	public void breaksAfterBreakCharactersAndCutsLongWords()
	{
		assertArrayEquals(new String[] { "well-", "known" }, font.wrapText("well-known", 30, -1, true));
		// With cutting on, a word too long for the line is cut with a hyphen added; with it off,
		// the cut adds no hyphen.
		assertArrayEquals(new String[] { "abc-", "def-", "gh" }, font.wrapText("abcdefgh", 20, -1, true));
		assertArrayEquals(new String[] { "abcd", "efgh" }, font.wrapText("abcdefgh", 20, -1, false));
		// findBreak returns the index of the first break character at or after the start, here the
		// '-' at 4, and -1 if there is none.
		assertEquals(4, Entities.findBreak("ab-c-d", 3));
		assertEquals(-1, Entities.findBreak("abc", 0));
	}

	@Test
	public void aFirstLineCoversItsLengthLessTheSuffix()
	{
		String text = "abcdefgh ij";
		String first = font.wrapText(text, 20, 1, true)[0];
		// The first line's length less lineBreakLength is the number of source characters it took.
		assertEquals("defgh ij", text.substring(first.length() - Entities.lineBreakLength()));
		first = font.wrapText("ab cdefgh", 20, 1, true)[0];
		assertEquals(" cdefgh", "ab cdefgh".substring(first.length() - Entities.lineBreakLength()));
		String whole = font.wrapText(text, 200, 1, true)[0];
		assertEquals(text.length(), whole.length() - Entities.lineBreakLength());
	}

	@Test
	public void decodesEntities()
	{
		// &nbsp; becomes a space, while unknown entities and a lone '&' are kept as they are.
		assertEquals("a & b <AB \"' &bogus; &", Entities.decodeEntities("a &amp; b &lt;&#65;&#x42;&nbsp;&quot;&apos; &bogus; &"));
		assertEquals("x<y", TextFont.prepare("x&lt;y"));
	}
}
