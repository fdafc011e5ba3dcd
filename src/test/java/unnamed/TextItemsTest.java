/*
 * Lays out text items from several families with the slot-2 font loaded into both FontUtil and
 * FontRegistry. The families are Choice, TextItem, MenuItem2, and ChoiceItem inside an Element.
 * The tests check how text too wide for its width splits into a first piece, a break item and the
 * rest, all placed in the parent. They also check how marker types paint decorations measured from
 * the item's bottom edge, and how the first word is measured and trimmed.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// Wrapped text in the layout tree, with the shipped image font in slot 2: letters 5 px, space 3.
public class TextItemsTest
{
	private Host host;

	@Before
	public void fonts()
	{
		Emulator.boot();
		new FontUtil();
		FontUtil.loadFonts(new int[] { 2 }, new String[] { "small" }, "fonts");
		new FontRegistry();
		FontRegistry.loadFonts(new int[] { 2 }, new String[] { "small" }, "fonts");
		host = new Host();
	}

	@Test
	public void aChoiceKeepsItsFirstLineAndInsertsThePiecesIntoItsParent()
	{
		LayoutItem parent = new LayoutItem(host);
		Choice choice = new Choice("aaa bbb ccc", 2, host);
		parent.addChild(choice);
		// At width 20 only "aaa" (15 px) fits, since "aaa bbb" needs 15 + 3 + 15 = 33. The choice
		// keeps "aaa", and the parent gains a break and a Choice holding "bbb ccc".
		choice.layout(0, 0, 20);
		assertTrue(choice.wrapped);
		assertEquals("aaa", choice.text);
		assertEquals(15, choice.bounds.getWidth());
		assertEquals(8, choice.bounds.getHeight());
		assertEquals(3, parent.childCount);
		assertEquals("aaa", ((Choice) parent.children[0]).text);
		assertTrue(Filler.isBreak(parent.children[1]));
		assertEquals("bbb ccc", ((Choice) parent.children[2]).text);

		// A link's pieces stay links; a button is kept whole, inset and padded.
		TextItem link = new TextItem("aaa bbb ccc", 2, host);
		parent.addChild(link);
		link.layout(0, 0, 20);
		assertTrue(parent.children[3] instanceof TextItem);
		link = new TextItem("ab cd", 2, host);
		// boxed keeps the link whole. The 23 px text plus 6 px padding on each side and a 2 px
		// shift gives 37 wide at x 2, and the 8 px line plus 4 gives a height of 12.
		link.boxed = true;
		link.layout(0, 0, 20);
		assertFalse(link.wrapped);
		assertEquals(2, link.bounds.getX());
		assertEquals(23 + 12 + 2, link.bounds.getWidth());
		assertEquals(12, link.bounds.getHeight());
	}

	@Test
	public void aChoiceMeasuresItsFirstWordAndTrims()
	{
		Choice choice = new Choice(" ab cd", 2, host);
		// 13 is the leading space's 3 px plus the 10 px of "ab". After trimming, "ab cd" measures
		// 5 + 5 + 3 + 5 + 5 = 23.
		assertEquals(13, choice.getTextOffset());
		choice.trimText();
		assertEquals("ab cd", choice.text);
		assertEquals(23, choice.getContentWidth());
	}

	@Test
	public void theParentLaysOutThePiecesOfASplitChoiceInRows()
	{
		LayoutItem parent = new LayoutItem(host);
		parent.addChild(new Choice("aaa bbb ccc", 2, host));
		// The Choice splits twice into aaa, break, bbb, break, ccc. Each piece at an even index
		// starts a row 8 px below the previous one, at x 4 and 15 px wide.
		parent.layout(4, 6, 20);
		assertEquals(5, parent.childCount);
		for (int i = 0; i < 5; i += 2)
		{
			assertEquals(4, parent.children[i].bounds.getX());
			assertEquals(6 + 8 * i / 2, parent.children[i].bounds.getY());
			assertEquals(15, parent.children[i].bounds.getWidth());
		}
	}

	@Test
	public void aChoicePaintsItsDecorationsFromItsBottomEdge()
	{
		Image image = Image.createImage(20, 12);
		Graphics g = image.getGraphics();
		TextItem choice = new TextItem("ab", 2, host);
		choice.layout(0, 0, 100);
		int line = Colors.lineColor;

		// Type 2 paints from y 2 down to the bottom row at y 8 across x 0 to 9, but leaves y 1
		// white.
		choice.markerType = 2;
		choice.paint(g);
		assertEquals(line, LayoutItemTest.rgb(image, 0, 2));
		assertEquals(line, LayoutItemTest.rgb(image, 9, 8));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 0, 1));

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 12);
		choice.markerType = 1;
		choice.paint(g);
		assertEquals(line, LayoutItemTest.rgb(image, 1, 8));
		// styled moves the type 1 line so it starts at x 2 instead of x 1.
		choice.styled = true;
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 12);
		choice.paint(g);
		assertEquals(line, LayoutItemTest.rgb(image, 2, 8));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 1, 8));

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 12);
		// Type -2 reaches y 2 at the left edge but leaves the inside point (5,4) white, as an
		// outline would.
		choice.markerType = -2;
		choice.paint(g);
		assertEquals(line, LayoutItemTest.rgb(image, 0, 2));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 5, 4));

		// MenuItem2 hangs the same decorations from its bottom edge too.
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 12);
		// MenuItem2 takes a FontTable and paints the same markers in Config.accentColor rather
		// than Colors.lineColor.
		MenuItem2 item = new MenuItem2("ab", 2, new FontTable());
		item.layout(0, 0, 100);
		item.markerType = 2;
		item.paint(g);
		assertEquals(Config.accentColor, LayoutItemTest.rgb(image, 9, 8));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 0, 1));
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 12);
		item.markerType = 1;
		item.paint(g);
		assertEquals(Config.accentColor, LayoutItemTest.rgb(image, 1, 8));
	}

	@Test
	public void choicesSplitThroughTheirManagerAndThePiecesAreLaidOut()
	{
		FontTable fonts = new FontTable();
		Element page = new Element(fonts);
		page.add(new ChoiceItem("aaa bbb ccc", 2, fonts));
		page.layout(0, 0, 20);
		// The ChoiceItem splits through the Element into five entries, with the pieces at even
		// indices and break items between them.
		assertEquals(5, page.elementCount);
		assertEquals("aaa", ((ChoiceItem) page.elements[0]).label);
		assertEquals("bbb", ((ChoiceItem) page.elements[2]).label);
		assertEquals("ccc", ((ChoiceItem) page.elements[4]).label);
		assertTrue(Filler.isBreak(page.elements[3]));
		// Each piece opens a row; the rows of choices are 2 px apart.
		assertEquals(10, page.elements[2].icon.getY());
		assertEquals(20, page.elements[4].icon.getY());
		assertEquals(15, page.elements[4].icon.getWidth());
	}

	@Test
	public void aMenuItemMeasuresItsFirstWordAndTrims()
	{
		MenuItem2 item = new MenuItem2("  ab cd", 2, new FontTable());
		// Two leading spaces at 3 px each plus "ab" at 10 px give 16. Once trimmed, "ab cd"
		// measures 23.
		assertEquals(16, item.getFittingLength());
		item.trimLabel();
		assertEquals("ab cd", item.label);
		assertEquals(23, item.getLabelWidth());
	}
}
