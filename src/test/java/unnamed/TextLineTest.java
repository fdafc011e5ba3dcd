/*
 * Builds a TextLine holding text and a two-frame picture, with slot 4 replaced by a font that
 * draws every character as a solid 5 by 8 block. It checks the remaining width, vertical centring
 * on the tallest cell and frame stepping on a coloured repaint. It also checks getText, which
 * drops the "(12:34) " prefix from the first text but keeps a later one and keeps the short "(1) "
 * prefix.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class TextLineTest
{
	private final TextLine line = new TextLine(0, 100, 0);

	// Slot 4: every character a box 5 px wide and 8 high, in the current colour.
	@Before
	public void boxFont()
	{
		Emulator.boot();
		new FontUtil();
		FontUtil.setSpecialFont(new TextFont(new Entities()
		{
			public int charWidth(char c)
			{
				return 5;
			}

			public int getLineHeight()
			{
				return 8;
			}

			protected void draw(Graphics g, String text, int x, int y)
			{
				// Fills 5 px per character less one, so each box ends 1 px before the next
				// character starts.
				g.fillRect(x, y, 5 * text.length() - 1, 8);
			}
		}));
	}

	@Test
	public void cellsStandAtTheirOffsetsCentredOnTheTallest()
	{
		line.addText("ab", 4, 12);
		// Two frames 14 px wide: red, then blue.
		Picture strip = AnimatedPanelTest.picture("smile", 28, 20, 0xFF0000);
		Graphics frames = strip.getImage().getGraphics();
		frames.setColor(0x0000FF);
		frames.fillRect(14, 0, 14, 20);
		line.addWidget(new Component(strip, 3, Graphics.LEFT | Graphics.VCENTER), ":)");
		assertEquals(74, line.remainingWidth());

		Image image = Image.createImage(40, 20);
		line.paint(image.getGraphics(), 0, 0);
		// The 8 px text is centred on the 20 px picture, so it starts at y 6. That puts (1,7)
		// inside the text while (1,5) stays white.
		assertEquals(0x000000, LayoutItemTest.rgb(image, 1, 7));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 1, 5));
		assertEquals(0xFF0000, LayoutItemTest.rgb(image, 13, 1));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 27, 1));

		// In green, the widget stepping to its next frame; y is the middle itself.
		line.paint(image.getGraphics(), 0, 4, true, 0x00FF00);
		// The green argument recolours the text, and the widget now shows its second, blue frame
		// where red was drawn before.
		assertEquals(0x00FF00, LayoutItemTest.rgb(image, 1, 1));
		assertEquals(0x0000FF, LayoutItemTest.rgb(image, 13, 1));
	}

	@Test
	public void theTextDropsATimePrefixAndOptionallyItsLastCharacter()
	{
		line.addText("(12:34) hi", 4, 10);
		line.addWidget(new Component(AnimatedPanelTest.picture("smile", 6, 6, 0), 6), ":)");
		line.addText("(12:34) ", 4, 10);
		// The first text loses its time prefix, the widget contributes its ":)" string, and the
		// later "(12:34) " text is kept whole.
		assertEquals("hi:)(12:34) ", line.getText());
		line.dropLastChar = true;
		assertEquals("hi:)(12:34)", line.getText());

		TextLine shortLine = new TextLine(0, 100, 0);
		shortLine.addText("(1) x", 4, 10);
		assertEquals("(1) x", shortLine.getText());
	}
}
