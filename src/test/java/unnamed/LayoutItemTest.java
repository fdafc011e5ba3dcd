/*
 * Builds trees of LayoutItem nodes that share one Host, gives the leaves fixed sizes through add
 * and leaf, and checks the results. It checks the positions that layout assigns, the item that
 * hitTest returns, the order in which collectItems gathers items, and which rows paint draws. Each
 * test starts from a fresh root, and point makes a zero-size Bounds to hit-test with.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The row-packing layout, hit testing and painting of the layout tree.
public class LayoutItemTest
{
	private Host host;
	private LayoutItem root;

	@Before
	public void tree()
	{
		Emulator.boot();
		host = new Host();
		root = new LayoutItem(host);
	}

	private LayoutItem add(LayoutItem parent, LayoutItem item, int w, int h)
	{
		// The child is added before its size is set; layout later reads that size and assigns the
		// position.
		parent.addChild(item);
		item.bounds.setSize(w, h);
		return item;
	}

	private LayoutItem leaf(int w, int h)
	{
		return add(root, new LayoutItem(host), w, h);
	}

	private Bounds point(int x, int y)
	{
		Bounds b = new Bounds();
		b.setBounds(x, y, 0, 0);
		return b;
	}

	@Test
	public void rowsWrapAndShiftByAlignment()
	{
		LayoutItem a = leaf(40, 10), b = leaf(40, 10), c = leaf(40, 10);
		root.setAlignX(2);
		// Two 40-px children fill 80 of the 100 px, so the third wraps to y 10. Alignment 2 shifts
		// each row by its leftover width, 20 on the first row and 60 on the second, and the root
		// grows to 20 px high.
		root.layout(0, 0, 100);
		assertEquals(20, a.bounds.getX());
		assertEquals(60, b.bounds.getX());
		assertEquals(60, c.bounds.getX());
		assertEquals(10, c.bounds.getY());
		assertEquals(20, root.bounds.getHeight());

		root.setAlignX(1);
		// Alignment 1 shifts each row by half its leftover width: 10 and 30.
		root.layout(0, 0, 100);
		assertEquals(10, a.bounds.getX());
		assertEquals(30, c.bounds.getX());

		// The flow pass over placed children shifts each line the same way.
		root.setAlignX(0);
		root.layout(0, 0, 100);
		// The children are first laid out left-aligned, then layoutFlow with alignment 2 moves the
		// rows to 20 and 60. The content size is the widest row, 80, by the two rows' 20.
		root.layoutFlow(100, 2);
		assertEquals(20, a.bounds.getX());
		assertEquals(60, c.bounds.getX());
		assertEquals(80, root.getContentWidth());
		assertEquals(20, root.getContentHeight());

		// moveBy shifts the whole subtree: 20 + 5 and 10 + 7.
		root.moveBy(5, 7);
		assertEquals(25, a.bounds.getX());
		assertEquals(17, c.bounds.getY());
	}

	@Test
	public void breaksEndRowsAndAWideChildSitsAlone()
	{
		leaf(40, 10);
		root.addChild(Filler.create(host));
		LayoutItem b = leaf(40, 10);
		root.addChild(Filler.create(host));
		root.addChild(Filler.create(host));
		LayoutItem c = leaf(40, 10);
		// The first Filler ends a's row, so b opens the next row at x 0 and y 10. c lands at 22:
		// b's row ends at 20, and the empty row between them is 2 px.
		root.layout(0, 0, 100);
		assertEquals(0, b.bounds.getX());
		assertEquals(10, b.bounds.getY());
		// A break right after another is an empty row as high as the spacing.
		assertEquals(22, c.bounds.getY());

		root = new LayoutItem(host);
		LayoutItem wide = leaf(150, 10);
		root.addChild(Filler.create(host));
		LayoutItem d = leaf(40, 10);
		root.layout(0, 0, 100);
		// A 150-px child, wider than the 100 px available, gets a row to itself at x 0.
		assertEquals(0, wide.bounds.getX());
		// The break after the overflowing row is taken with it, making no empty row.
		assertEquals(10, d.bounds.getY());
	}

	@Test
	public void cellsStretchToTheRowHeight()
	{
		LayoutItem a = leaf(40, 10);
		LayoutItem icon = add(root, new Icon(host), 20, 10);
		LayoutItem frame = add(root, new Frame(host), 10, 4);
		leaf(10, 20);
		root.setAlignY(2);
		// The row is as high as its tallest cell, 20 px. With alignment 2 the 10-px leaf sits at y
		// 10 and records a fill height of 20, the Icon also sits at y 10 with no fill height, and
		// the Frame stays at y 0.
		root.layout(0, 0, 100);
		assertEquals(10, a.bounds.getY());
		assertEquals(20, a.bounds.fillHeight);
		assertEquals(10, icon.bounds.getY());
		assertEquals(0, icon.bounds.fillHeight);
		assertEquals(0, frame.bounds.getY());
	}

	@Test
	public void hitTestingFindsTheDeepestItem()
	{
		root.bounds.setBounds(0, 0, 100, 100);
		LayoutItem box = add(root, new LayoutItem(host), 0, 0);
		box.bounds.setBounds(0, 0, 100, 40);
		LayoutItem inner = add(box, new LayoutItem(host), 0, 0);
		inner.bounds.setBounds(10, 10, 20, 20);
		SelectableGroup group = (SelectableGroup) add(root, new SelectableGroup(host), 0, 0);
		group.bounds.setBounds(0, 50, 100, 40);
		LayoutItem grouped = add(group, new LayoutItem(host), 0, 0);
		grouped.bounds.setBounds(10, 60, 20, 20);

		// Hits descend to the deepest item that holds the point: inner at (15, 15), and box where
		// only box holds the point. The grouped child is hit until the group captures hits, then
		// the group itself. A point outside every item gives null.
		assertSame(inner, root.hitTest(point(15, 15)));
		assertSame(box, root.hitTest(point(50, 20)));
		assertSame(grouped, root.hitTest(point(15, 65)));
		group.capturesHits = true;
		assertSame(group, root.hitTest(point(15, 65)));
		assertNull(root.hitTest(point(500, 500)));

		Vector all = new Vector();
		// collectItems gathers the root and all four descendants, with the grouped child last.
		root.collectItems(all);
		assertEquals(5, all.size());
		assertSame(grouped, all.lastElement());
	}

	@Test
	public void anInactiveWrapperLetsTheHitThrough()
	{
		root.bounds.setBounds(0, 0, 100, 100);
		FlowWrapper wrapper = (FlowWrapper) add(root, new FlowWrapper(host), 0, 0);
		wrapper.bounds.setBounds(0, 0, 50, 50);
		LayoutItem under = add(root, new LayoutItem(host), 0, 0);
		under.bounds.setBounds(0, 0, 50, 50);

		// The hit records the point's y in hitY; once the wrapper is inactive it is passed over
		// and the sibling below it is found.
		assertSame(wrapper, root.hitTest(point(5, 6)));
		assertEquals(6, wrapper.hitY);
		wrapper.active = false;
		assertSame(under, root.hitTest(point(5, 6)));
	}

	@Test
	public void paintCullsRowsOutsideTheViewport()
	{
		for (int i = 0; i < 3; i++)
		{
			LayoutItem row = leaf(20, 10);
			row.hasBackground = true;
			row.bgColor = 0xFF0000;
		}
		// A width of 20 holds one 20-px child per row, so the three red rows sit at y 0, 10 and
		// 20.
		root.layout(0, 0, 20);
		host.viewport = new Viewport();
		host.viewport.visibleArea.setBounds(0, 0, 20, 10);
		Image image = Image.createImage(20, 30);
		// Only the row inside the 10-px visible area is painted, and the image stays white below
		// it.
		root.paint(image.getGraphics());
		assertEquals(0xFF0000, rgb(image, 5, 5));
		assertEquals(0xFFFFFF, rgb(image, 5, 15));
		assertEquals(0xFFFFFF, rgb(image, 5, 25));

		// A view that holds the whole tree paints all of it.
		host.viewport.visibleArea.setBounds(0, 0, 20, 30);
		root.paint(image.getGraphics());
		assertEquals(0xFF0000, rgb(image, 5, 25));
	}

	static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Masks off the alpha byte so colours compare as 0xRRGGBB.
		return pixel[0] & 0xFFFFFF;
	}
}
