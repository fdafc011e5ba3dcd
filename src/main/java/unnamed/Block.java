package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Node of a page's layout tree; bounds are absolute, and children occupy
 * children[0..childCount-1] while the array may hold spare slots. A block is the listener of its
 * children: a paragraph that splits hands it the pieces to put in its place.
 */
public class Block implements ControlListener
{
	public final Rect bounds = new Rect();
	public Block[] children;
	public int childCount;
	// Width asked for by the markup, or a percentage of the parent's width.
	public int width;
	public int percentWidth;
	public int minWidth;
	public int padding;
	public int alignX;
	public int level = -1;
	public int borderColor;
	public boolean hasBorderColor;
	public final Browser browser;
	public ControlListener listener;

	// Horizontal scroll the last layout asks for (see layout).
	private static int layoutOffset;

	public Block(Browser browser)
	{
		this.browser = browser;
	}

	// Level 0 is the page's root.
	public final void setLevel(int level)
	{
		this.level = level;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public final void add(Block block)
	{
		// The array grows by ten slots when full. The first add also grows it, copying any array
		// already held.
		if (childCount == 0 || childCount == children.length)
			children = growArray(children, 10);
		children[childCount++] = block;
		block.listener = this;
	}

	// A paragraph split: the pieces take its place.
	public final void onSplit(Block item, Block[] pieces)
	{
		insertAt(item, pieces, 0);
	}

	/**
	 * With offset 0 the blocks replace item; with offset 1 they follow it.
	 */
	public final void insertAt(Block item, Block[] blocks, int offset)
	{
		int index = -1;
		// If item is listed twice, its last place is used.
		for (int i = 0; i < childCount; i++)
			if (children[i] == item)
				index = i;
		if (index < 0)
			return;
		// insertCount is how far the later children shift. With offset 0 the first block takes
		// item's slot, so 3 blocks shift by 2; with offset 1 they shift by 3.
		int insertCount = blocks.length - 1 + offset;
		if (childCount + insertCount > children.length)
			children = growArray(children, childCount + insertCount - children.length);
		// Copying runs from the end, so no child is overwritten before it has moved.
		for (int i = childCount - 1 + insertCount; i >= index + offset + insertCount; i--)
			children[i] = children[i - insertCount];
		for (int i = 0; i < blocks.length; i++)
		{
			children[index + offset + i] = blocks[i];
			blocks[i].listener = this;
		}
		childCount += insertCount;
	}

	private static Block[] growArray(Block[] array, int growBy)
	{
		Block[] grown = new Block[(array == null ? 0 : array.length) + growBy];
		if (array != null)
			System.arraycopy(array, 0, grown, 0, array.length);
		return grown;
	}

	/**
	 * Row-packing layout: children are placed left to right within the width and wrap into rows;
	 * a line break ends a row, and each finished row is aligned by alignX. A row wider than the
	 * width is not pushed off the left edge: the layout asks for a horizontal scroll instead.
	 */
	public void layout(int x, int y, int availableWidth)
	{
		// layoutOffset is shared by every block. Only the root resets it; the others can only
		// raise it.
		if (level == 0)
			layoutOffset = 0;
		int w = width > 0 ? width : availableWidth;
		bounds.setPosition(x, y);
		// A block without children keeps its previous size.
		if (childCount == 0)
			return;
		bounds.setSize(w, 0);
		int rowWidth = 0;
		int rowTop = 0;
		int rowHeight = 0;
		int rowCount = 0;
		int i = 0;
		while (i < childCount)
		{
			Yielder.pause();
			Block item = children[i];
			if (item.percentWidth > 0)
				item.width = w * item.percentWidth / 100;
			boolean lineBreak = Rule.isBreak(item);
			int room = w - rowWidth;
			item.layout(x + rowWidth, y + rowTop, room);
			// A split paragraph left its first piece in its place, to be laid out instead.
			if (item instanceof Paragraph && ((Paragraph) item).wrapped)
				continue;
			boolean tooWide = item.bounds.getWidth() > room;
			// An item wider than the room left is still accepted when it opens a row.
			if (rowWidth == 0 || !tooWide)
			{
				bounds.union(item.bounds);
				rowHeight = Math.max(rowHeight, item.bounds.getHeight());
				rowWidth += item.bounds.getWidth();
				rowCount++;
				i++;
			}
			// A too-wide item that was not accepted leaves i on it, so it opens the next row on
			// the following pass.
			if (lineBreak || tooWide || i == childCount)
			{
				// For example, with w 240 and a row 200 wide, alignX 1 shifts by 20 and alignX 2
				// by 40.
				int offsetX = alignX == 2 ? w - rowWidth : (alignX == 1 ? (w - rowWidth) >> 1 : 0);
				if (offsetX < 0)
				{
					// Only the largest overflow of any row is kept.
					layoutOffset = Math.max(layoutOffset, -offsetX);
					offsetX = 0;
				}
				// rowCount counts the row's children just before i.
				for (; rowCount > 0; rowCount--)
					children[i - rowCount].moveBy(offsetX, 0);
				rowTop += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
				// A break after a row that overflowed is consumed, so it makes no empty row.
				if (!lineBreak && i < childCount && Rule.isBreak(children[i]))
					i++;
			}
			if (item instanceof Table)
			{
				// A table places the cell contents that follow it itself.
				i += ((Table) item).cellItemCount;
				// After the count restarts, a later row alignment counts back from i and moves
				// only children after the cells.
				rowCount = 0;
			}
		}
	}

	public static int getLayoutOffset()
	{
		return layoutOffset;
	}

	public void moveBy(int dx, int dy)
	{
		bounds.translate(dx, dy);
		for (int i = 0; i < childCount; i++)
			children[i].moveBy(dx, dy);
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < childCount; i++)
			children[i].paint(g);
	}

	// Steps the animations of this block and those below it; true when any of them changed.
	public boolean animate()
	{
		boolean changed = false;
		for (int i = 0; i < childCount; i++)
			changed |= children[i].animate();
		return changed;
	}

	public final void collect(Vector blocks)
	{
		blocks.addElement(this);
		for (int i = 0; i < childCount; i++)
			children[i].collect(blocks);
	}

	/**
	 * Depth first: the first child that holds the rect wins, and this block is returned when no
	 * child does.
	 */
	public Block findAt(Rect r)
	{
		// A rect outside the bounds returns null, which lets the parent try its next child.
		if (!bounds.intersects(r))
			return null;
		for (int i = 0; i < childCount; i++)
		{
			Block found = children[i].findAt(r);
			// A table that is not clickable is passed over, so the cell content after it takes
			// the hit.
			if (found instanceof Table && !((Table) found).clickable)
				continue;
			if (found != null)
				return found;
		}
		return this;
	}
}
