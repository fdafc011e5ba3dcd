package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Node of a page's layout tree under the names of the build that calls it BaseItem: bounds are
 * absolute, and the children occupy children[0..childCount-1]. A node lays its children out in
 * rows; its subclasses lay out and draw themselves.
 */
public class BaseItem
{
	public final Rect2 bounds = new Rect2();
	public final RendererRegistry registry;
	// The node that lays this one out and takes the pieces it hands on; the builds read it as
	// parent and as owner, and layout sets both.
	public BaseItem parent;
	public BaseItem owner;
	// childItems is the same array as children: every change here sets both.
	public BaseItem[] children;
	public BaseItem[] childItems;
	public int childCount;
	// The width the node is given, and the least width a text item takes.
	public int width;
	public int minWidth;
	// The level its maker gives the item (text items take 2).
	public int level;
	// Horizontal and vertical alignment: 1 centres in the free space, 2 moves to its far side.
	public int align;
	public int vAlign;
	// Set once a background colour or a border is to be drawn.
	public boolean hasBackground;
	public boolean shown;

	public BaseItem(RendererRegistry registry)
	{
		this.registry = registry;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setAlign(int align)
	{
		this.align = align;
	}

	public final void setVAlign(int vAlign)
	{
		this.vAlign = vAlign;
	}

	// How the builds call layout on an item.
	public void layoutItem(int x, int y, int w)
	{
		layout(x, y, w);
	}

	/**
	 * Lays the children out in rows from x, y within width w. A row ends after a line break
	 * (ItemFactory), or before a child too wide for what is left of it; each row is then shifted
	 * by its free space as align says. The bounds end up covering the children.
	 */
	public void layout(int x, int y, int w)
	{
		int rowStart = 0, rowX = 0, rowY = 0, rowHeight = 0;
		for (int i = 0; i < childCount;)
		{
			BaseItem item = children[i];
			item.parent = item.owner = this;
			// The child is offered only what is left of the row, and if it is laid out wider it is
			// moved to the next row below.
			item.layoutItem(x + rowX, y + rowY, w - rowX);
			// A text that split handed its pieces in its place; the first one, a copy of its kept
			// line, takes the place just measured.
			if (children[i] != item)
				children[i].bounds.setBounds(item.bounds.left, item.bounds.top, item.bounds.width, item.bounds.height);
			// A table's cell items follow it, already placed.
			int end = i + 1 + (item instanceof TableLayout ? ((TableLayout) item).cellItemCount : 0);
			// A new row starts only when the current one already holds something. The child and
			// its table cells move back to x and down by the finished row's height, without a
			// second layout.
			if (rowX > 0 && item.bounds.getWidth() > w - rowX)
			{
				alignRow(rowStart, i, w - rowX);
				moveChildren(i, end, -rowX, rowHeight);
				rowY += rowHeight;
				rowX = rowHeight = 0;
				rowStart = i;
			}
			rowX += item.bounds.getWidth();
			rowHeight = Math.max(rowHeight, item.bounds.getHeight());
			i = end;
			// A line break item ends its row after being placed, so the next child starts at x.
			if (item instanceof ItemFactory)
			{
				alignRow(rowStart, i, w - rowX);
				rowY += rowHeight;
				rowX = rowHeight = 0;
				rowStart = i;
			}
		}
		// The last row is aligned too. When it is empty, nothing moves.
		alignRow(rowStart, childCount, w - rowX);
		// With no children the bounds stay empty at x, y.
		bounds.setBounds(x, y, 0, 0);
		for (int i = 0; i < childCount; i++)
			bounds.union(children[i].bounds);
	}

	private void alignRow(int from, int to, int free)
	{
		moveChildren(from, to, share(free, align), 0);
	}

	// The part of free space an alignment moves by.
	private static int share(int free, int align)
	{
		// For example, with free 10, align 1 moves by 5, align 2 by 10 and any other value by 0.
		// Negative free space moves items left or up.
		return align == 1 ? free / 2 : (align == 2 ? free : 0);
	}

	private void moveChildren(int from, int to, int dx, int dy)
	{
		for (int i = from; i < to; i++)
			children[i].translate(dx, dy);
	}

	public final void translate(int dx, int dy)
	{
		bounds.translate(dx, dy);
		moveChildren(0, childCount, dx, dy);
	}

	// Widens the node to w and moves its children into the free space as align says.
	public final void setAlignedWidth(int w, int align)
	{
		// A w narrower than the bounds gives a negative share and moves the children left.
		moveChildren(0, childCount, share(w - bounds.getWidth(), align), 0);
		bounds.width = w;
	}

	// Sets the node's height and moves its children into the free space as vAlign says.
	public final void setHeight(int h)
	{
		// A height less than the bounds gives a negative share and moves the children up.
		moveChildren(0, childCount, 0, share(h - bounds.getHeight(), vAlign));
		bounds.height = h;
	}

	// The size the last layout needed.
	public final int getPrefWidth()
	{
		return bounds.getWidth();
	}

	public final int getPrefHeight()
	{
		return bounds.getHeight();
	}

	/**
	 * Puts items among the children: with offset 0 in the place of item, with 1 just after it, in
	 * the place of the cell items a table put there by its last layout. Nothing happens when item
	 * is not a child.
	 */
	public final void attachChildren(BaseItem item, BaseItem[] items, int offset)
	{
		// at is the index of item. The replaced span starts at at plus offset.
		int at = 0;
		while (at < childCount && children[at] != item)
			at++;
		if (at == childCount)
			return;
		at += offset;
		// For example, with 5 children, a table at index 1 with 2 cell items, 3 new items and
		// offset 1, the result is 6 children with the new ones at 2 to 4.
		int removed = offset == 0 ? 1 : item instanceof TableLayout ? ((TableLayout) item).cellItemCount : 0;
		BaseItem[] grown = new BaseItem[childCount - removed + items.length];
		System.arraycopy(children, 0, grown, 0, at);
		System.arraycopy(items, 0, grown, at, items.length);
		System.arraycopy(children, at + removed, grown, at + items.length, childCount - at - removed);
		// The new array is exactly the needed size, so afterwards childCount equals its length and
		// there are no spare slots.
		children = childItems = grown;
		childCount = grown.length;
	}

	// Puts items in the place of item.
	public final void layoutChildren(BaseItem item, BaseItem[] items)
	{
		attachChildren(item, items, 0);
	}

	// How the builds call paint on an item.
	public void drawItem(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < childCount; i++)
			children[i].drawItem(g);
	}
}
