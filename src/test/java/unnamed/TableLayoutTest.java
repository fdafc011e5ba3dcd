package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// TableLayout's tables, with the shipped image font in slot 2: letters 5 px, space 3, lines 8.
public class TableLayoutTest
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

	private static XmlNode node(String tagName, XmlNode... children)
	{
		XmlNode node = new XmlNode();
		node.tagName = tagName;
		node.children = children;
		return node;
	}

	// A table 100 px wide of one "tr" per row of texts, the cells' items as the page builder
	// leaves them.
	private TableLayout table(String[]... rows)
	{
		XmlNode[] tr = new XmlNode[rows.length];
		for (int r = 0; r < rows.length; r++)
		{
			// Each row gets one empty td node per text.
			tr[r] = node("tr", new XmlNode[rows[r].length]);
			for (int c = 0; c < rows[r].length; c++)
				tr[r].children[c] = node("td");
		}
		TableLayout table = new TableLayout(node("table", tr), 0xFF0000, 0, 0, registry);
		table.width = 100;
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[0].length; c++)
			{
				BaseItem cell = table.getCell(c, r);
				// children and childItems share one array, as the page builder leaves them.
				cell.children = cell.childItems = new BaseItem[] { new WrappedTextItem(rows[r][c], 2, registry) };
				cell.childCount = 1;
			}
		return table;
	}

	// Lays the table out on a page of its own.
	private static TableLayout laidOut(TableLayout table)
	{
		// The table is put in a page node of its own and laid out 200 px wide, which gives it its
		// parent.
		WrappedTextItemTest.node(table.registry, table).layout(0, 0, 200);
		return table;
	}

	private static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void laysOutPaintsSelectsAndMoves()
	{
		TableLayout table = laidOut(table(new String[] { "aa", "bbb" }, new String[] { "cccc", "d" }));
		// Columns as wide as their widest text, rows a line high.
		assertEquals(20 + 15, table.bounds.getWidth());
		assertEquals(16, table.bounds.getHeight());
		assertEquals(20, table.getCell(1, 0).bounds.getLeft());
		assertEquals(8, table.getCell(0, 1).bounds.getTop());

		Image image = Image.createImage(50, 20);
		table.paint(image.getGraphics());
		assertEquals(0xFF0000, rgb(image, 5, 12));
		// Row 1 starts at y 8, so 5,12 selects cell 0,1; only that cell changes colour.
		table.selectAt(5, 12);
		table.paint(image.getGraphics());
		assertEquals(0x998822, rgb(image, 5, 12));
		assertEquals(0xFF0000, rgb(image, 5, 5));

		// The page's child 0 is the table, and its cell items follow from index 1.
		BaseItem first = table.parent.children[1];
		// moveWithChildren moves the cell items as well: the first item's top goes from 0 to 10.
		table.moveWithChildren(5, 10);
		assertEquals(5, table.bounds.getLeft());
		assertEquals(10, first.bounds.getTop());

		// Column 1 is widened to 30 px at the next layout.
		table.ensureColumnWidth(1, 30);
		table.layout(0, 0, 200);
		assertEquals(30, table.bounds.getRight() - table.getCell(1, 0).bounds.getLeft());
	}

	@Test
	public void cellsAreGatheredInReadingOrder()
	{
		TableLayout table = laidOut(table(new String[] { "a", "b" }, new String[] { "c", "d", "e" }));
		BaseItem page = table.parent;
		// The first row gives the columns, so "e" has no cell.
		assertEquals(4, table.cellItemCount);
		// The page holds the table and its four cell items.
		assertEquals(5, page.childCount);
		assertSame(table, page.children[0]);
		String order = "";
		for (int i = 1; i < page.childCount; i++)
			order += WrappedTextItemTest.text(page.children[i]).trim();
		assertEquals("abcd", order);

		// Laid out again, the new cell items take the place of the last layout's.
		table.layout(0, 0, 200);
		assertEquals(5, page.childCount);
		// A second layout puts its new cell items into the page in the same slots.
		assertSame(table.children[3], page.children[4]);
	}

	@Test
	public void columnSettersSetEveryRowOfTheirColumn()
	{
		TableLayout table = table(new String[] { "a", "b", "ccc" }, new String[] { "d", "e", "f" });
		table.setColumnHAlign(2, 2);
		table.setColumnVAlign(2, 2);
		table.setColumnBorderColor(2, 0x00FF00);
		table.setBordersVisible(true);
		laidOut(table);
		// "f" moves to the right of its column, as wide as "ccc".
		assertEquals(table.getCell(2, 1).bounds.getLeft() + 10, table.getCell(2, 1).children[0].bounds.getLeft());
		Image image = Image.createImage(50, 20);
		table.paint(image.getGraphics());
		// The border of column 2 is painted in its own colour.
		assertEquals(0x00FF00, rgb(image, table.getCell(2, 1).bounds.getLeft() + 2, 8));
	}

	@Test
	public void columnWidthsGrowToTheirContent()
	{
		TableLayout table = table(new String[] { "a", "b" });
		WrappedTextItem wide = (WrappedTextItem) table.getCell(0, 0).children[0];
		wide.minWidth = 40;
		laidOut(table);
		// Column 0 grows to its item's minWidth of 40.
		assertEquals(40, table.getCell(1, 0).bounds.getLeft());
		wide.minWidth = 60;
		table.layout(0, 0, 200);
		assertEquals(60, table.getCell(1, 0).bounds.getLeft());
		// Narrower content keeps the column as wide as it was.
		wide.minWidth = 0;
		table.layout(0, 0, 200);
		// A column never narrows once widened, so it stays 60 px.
		assertEquals(60, table.getCell(1, 0).bounds.getLeft());
	}

	@Test
	public void rowsAreAsHighAsTheirTallestCell()
	{
		TableLayout table = table(new String[] { "aaa bbb ccc", "d" });
		table.width = 40;
		table.setCellVAlign(1, 0, 2);
		table.setInsets(1);
		laidOut(table);
		// "aaa bbb" and "ccc" make two lines; the row adds the insets above and below.
		assertEquals(18, table.bounds.getHeight());
		BaseItem short1 = table.getCell(1, 0);
		// The short cell is as tall as the row's two lines, insets excluded.
		assertEquals(16, short1.bounds.getHeight());
		// Aligned to the bottom, the one line drops by a line.
		assertEquals(1 + 8, short1.children[0].bounds.getTop());
	}
}
