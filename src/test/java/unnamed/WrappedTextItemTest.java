package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// WrappedTextItem's text items, with the shipped image font in slot 2: letters 5 px, space 3, lines 8.
public class WrappedTextItemTest
{
	private RendererRegistry registry;

	@Before
	public void fonts()
	{
		Emulator.boot();
		new FontManager();
		FontManager.loadRenderers(new int[] { 2 }, new String[] { "small" }, "fonts");
		registry = new RendererRegistry();
	}

	// A node holding the items, as the page builder leaves it.
	static BaseItem node(RendererRegistry registry, BaseItem... items)
	{
		BaseItem node = new BaseItem(registry);
		// children and childItems share one array, and childCount matches it.
		node.children = node.childItems = items;
		node.childCount = items.length;
		return node;
	}

	static String text(BaseItem item)
	{
		return ((WrappedTextItem) item).text;
	}

	@Test
	public void flowsInRowsOfItsOwnerAndDrawsItsMarker()
	{
		WrappedTextItem item = new WrappedTextItem("aaa bbb ccc", 2, registry);
		BaseItem page = node(registry, item);
		page.layout(0, 0, 20);
		// The item splits into aaa, break, bbb, break, ccc. Three lines of 8 make the page 24
		// high, and it is as wide as the widest piece, 15.
		assertEquals(5, page.childCount);
		assertEquals("aaa", text(page.children[0]));
		assertEquals("bbb", text(page.children[2]));
		assertEquals("ccc", text(page.children[4]));
		assertEquals(8, page.children[2].bounds.getTop());
		assertEquals(16, page.children[4].bounds.getTop());
		assertEquals(15, page.bounds.getWidth());
		assertEquals(24, page.bounds.getHeight());

		// Marker 2 fills a band 7 px high up to the bottom edge, -2 outlines it, 1 underlines.
		WrappedTextItem first = (WrappedTextItem) page.children[0];
		assertEquals(0xFFFFFF, drawn(first, 2, 5, 1));
		assertEquals(Colors2.highlight, drawn(first, 2, 5, 2));
		assertEquals(Colors2.highlight, drawn(first, -2, 5, 2));
		assertEquals(0xFFFFFF, drawn(first, -2, 5, 4));
		assertEquals(Colors2.highlight, drawn(first, 1, 5, 8));
	}

	/**
	 * A fresh image on each call keeps an earlier marker from showing through.
	 */
	private static int drawn(WrappedTextItem item, int markerType, int x, int y)
	{
		Image image = Image.createImage(20, 10);
		item.markerType = markerType;
		item.drawItem(image.getGraphics());
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void measuresTheFirstWord()
	{
		// Only the space trimmed off the front is added back: " ab".
		WrappedTextItem item = new WrappedTextItem(" ab cd ", 2, registry);
		// " ab" is 3 + 5 + 5 = 13, and the whole " ab cd " is 3 + 10 + 3 + 10 + 3 = 29.
		assertEquals(13, item.getCaretOffset());
		assertEquals(29, item.measureTextWidth());
		item.normalizeText();
		assertEquals("ab cd", item.text);
		// With the leading space gone, "ab" measures 10.
		assertEquals(10, item.getCaretOffset());
		// A break before the first space ends the word just after it.
		assertEquals(15, new WrappedTextItem("ab-cd ef", 2, registry).getCaretOffset());
		assertEquals(0, new WrappedTextItem("", 2, registry).getCaretOffset());
	}

	@Test
	public void aSplitHandsThreeItemsToTheOwner()
	{
		WrappedTextItem item = new WrappedTextItem("aaa bbb ccc", 2, registry);
		item.markerType = 1;
		BaseItem owner = node(registry, item);
		item.owner = owner;
		// The item keeps "aaa"; the owner gets a separate copy with marker 0, an ItemFactory break
		// and the rest.
		item.layoutItem(0, 0, 20);
		assertTrue(item.hasOverflow);
		assertEquals("aaa", item.text);
		assertEquals(15, item.bounds.getWidth());
		assertEquals(3, owner.childCount);
		WrappedTextItem copy = (WrappedTextItem) owner.children[0];
		assertNotSame(item, copy);
		assertEquals("aaa", copy.text);
		assertEquals(0, copy.markerType);
		assertSame(owner, copy.owner);
		assertTrue(owner.children[1] instanceof ItemFactory);
		assertEquals("bbb ccc", text(owner.children[2]));
	}

	@Test
	public void linksSplitOnlyWhenActiveAndSelectedOnesArePadded()
	{
		SelectableItem link = new SelectableItem("aaa bbb", 2, registry);
		link.selected = true;
		BaseItem owner = node(registry, link);
		link.owner = owner;
		link.layoutItem(0, 0, 20);
		assertEquals(1, owner.childCount);
		assertEquals(2, link.bounds.getLeft());
		// The text, 6 px of padding each side and the 2 px shift; a line and 4 px.
		assertEquals(33 + 12 + 2, link.bounds.getWidth());
		assertEquals(12, link.bounds.getHeight());

		// Once active it splits, and the trailing piece stays selected.
		link.active = true;
		link.layoutItem(0, 0, 20);
		assertEquals(3, owner.childCount);
		assertTrue(owner.children[2] instanceof SelectableItem);
		assertTrue(SelectableItem.isSelected((WrappedTextItem) owner.children[2]));
	}
}
