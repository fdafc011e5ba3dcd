package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A page's table: a grid of cell blocks, every per-cell array indexed [column][row]. Layout sizes
 * the columns, then the rows, places the cells, and hands their contents to the parent to follow
 * the table, which paints only backgrounds and borders.
 */
public final class Table extends Block implements Focusable
{
	private final Tag tag;
	private Block[][] cells;
	private int cols, rows;
	private int[] colWidths;
	private int[] rowHeights;
	private int[] colMinWidth;
	private boolean[] colNoWrap;
	private int[][] childBg;
	private int[][] childBorderCol;
	private boolean[][] childBorderVisible;
	private int[][] childHAlign;
	private int[][] childVAlign;
	private boolean focused;
	private Block[] items;
	public int margin;
	public int paddingX;
	public int paddingY;
	public int cellItemCount;
	public boolean clickable;

	public Table(Tag tag, int bg, int align, int vAlign, Browser browser)
	{
		super(browser);
		this.tag = tag;
		// The columns come from the first tr. Cells are addressed by their indexes among the
		// table's and the row's children, as the page builds them.
		Tag[] nodes = tag.children == null ? new Tag[0] : tag.children;
		rows = nodes.length;
		for (int i = rows - 1; i >= 0; i--)
			if (nodes[i].name.equals("tr"))
				cols = nodes[i].children == null ? 0 : nodes[i].children.length;
		cells = new Block[cols][rows];
		childBg = new int[cols][rows];
		childBorderCol = new int[cols][rows];
		childBorderVisible = new boolean[cols][rows];
		childHAlign = new int[cols][rows];
		childVAlign = new int[cols][rows];
		colWidths = new int[cols];
		colMinWidth = new int[cols];
		colNoWrap = new boolean[cols];
		rowHeights = new int[rows];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				cells[c][r] = new Block(browser);
				childBg[c][r] = bg;
				childHAlign[c][r] = align;
				childVAlign[c][r] = vAlign;
				childBorderCol[c][r] = 0xAAAAAA;
				colMinWidth[c] = 16;
			}
	}

	public Block getCell(int col, int row)
	{
		return cells[col][row];
	}

	public void setPadding(int padding)
	{
		paddingX = padding;
		paddingY = padding;
	}

	public void setBorder(boolean visible)
	{
		for (int c = 0; c < cols; c++)
			for (int r = 0; r < rows; r++)
				childBorderVisible[c][r] = visible;
	}

	public void setRowBorder(int row, boolean visible)
	{
		for (int c = 0; c < cols; c++)
			childBorderVisible[c][row] = visible;
	}

	public void setCellBorder(int col, int row, boolean visible)
	{
		childBorderVisible[col][row] = visible;
	}

	public void setBorderColor(int color)
	{
		borderColor = color;
		hasBorderColor = true;
		for (int c = 0; c < cols; c++)
			for (int r = 0; r < rows; r++)
				childBorderCol[c][r] = color;
	}

	public void setRowBorderColor(int row, int color)
	{
		for (int c = 0; c < cols; c++)
			childBorderCol[c][row] = color;
	}

	public void setCellBorderColor(int col, int row, int color)
	{
		childBorderCol[col][row] = color;
	}

	public void setColumnBackground(int col, int color)
	{
		for (int r = 0; r < rows; r++)
			childBg[col][r] = color;
	}

	public void setRowBackground(int row, int color)
	{
		for (int c = 0; c < cols; c++)
			childBg[c][row] = color;
	}

	public void setCellBackground(int col, int row, int color)
	{
		childBg[col][row] = color;
	}

	public void setRowAlign(int row, int align)
	{
		for (int c = 0; c < cols; c++)
			childHAlign[c][row] = align;
	}

	public void setCellAlign(int col, int row, int align)
	{
		childHAlign[col][row] = align;
	}

	public void setRowVAlign(int row, int align)
	{
		for (int c = 0; c < cols; c++)
			childVAlign[c][row] = align;
	}

	public void setCellVAlign(int col, int row, int align)
	{
		childVAlign[col][row] = align;
	}

	public void setColumnWidth(int col, int w)
	{
		colWidths[col] = w;
	}

	public void setMinColumnWidth(int w)
	{
		for (int c = 0; c < cols; c++)
			colMinWidth[c] = w;
	}

	public void setColumnMinWidth(int col, int w)
	{
		colMinWidth[col] = w;
	}

	// Text in a column that does not wrap keeps to one line, and the column takes its width.
	public void setNoWrap(boolean noWrap)
	{
		for (int c = 0; c < cols; c++)
			colNoWrap[c] = noWrap;
	}

	public void setColumnNoWrap(int col, boolean noWrap)
	{
		colNoWrap[col] = noWrap;
	}

	/**
	 * Works in two passes: every cell is laid out to fix the column widths, and only then are the
	 * rows measured and the cells placed, since heights depend on widths.
	 */
	public void layout(int x, int y, int availableWidth)
	{
		y += margin;
		bounds.setPosition(x, y);
		x += paddingX;
		y += paddingY;
		int used = 0;
		for (int c = 0; c < cols; c++)
		{
			// A column with no width takes what is left of the table's width, but never less than
			// its minimum.
			int w = colWidths[c];
			if (w == 0)
				w = Math.max(colMinWidth[c], width - used);
			int inner = colNoWrap[c] ? Integer.MAX_VALUE / 2 : w - 2 * paddingX;
			int content = 0;
			for (int r = 0; r < rows; r++)
			{
				cells[c][r].layout(0, 0, inner);
				content = Math.max(content, extent(cells[c][r], true));
			}
			// A column grows to its content, or keeps the width it was laid out at.
			colWidths[c] = colWidths[c] == 0 || content > colWidths[c] ? content : inner;
			for (int r = 0; r < rows; r++)
				if (childHAlign[c][r] != 0)
				{
					cells[c][r].alignX = childHAlign[c][r];
					cells[c][r].layout(0, 0, colWidths[c]);
				}
			colWidths[c] += 2 * paddingX;
			used += colWidths[c];
		}
		int height = 0;
		for (int r = 0; r < rows; r++)
		{
			rowHeights[r] = 0;
			for (int c = 0; c < cols; c++)
				rowHeights[r] = Math.max(rowHeights[r], extent(cells[c][r], false));
			rowHeights[r] += 2 * paddingY;
			height += rowHeights[r];
		}
		// Cells are placed, and their contents gathered row by row, left to right, so they follow
		// in reading order.
		Vector gathered = new Vector();
		for (int r = 0, top = y; r < rows; top += rowHeights[r++])
			for (int c = 0, left = x; c < cols; left += colWidths[c++])
			{
				Block cell = cells[c][r];
				int free = rowHeights[r] - 2 * paddingY - extent(cell, false);
				int dy = childVAlign[c][r] == 1 ? free / 2 : (childVAlign[c][r] == 2 ? free : 0);
				cell.moveBy(left - cell.bounds.getX(), top + dy - cell.bounds.getY());
				for (int k = 0; k < cell.childCount; k++)
					gathered.addElement(cell.children[k]);
			}
		items = new Block[gathered.size()];
		gathered.copyInto(items);
		cellItemCount = items.length;
		if (items.length > 0)
			((Block) listener).insertAt(this, items, 1);
		bounds.setSize(used, height + 2 * margin);
	}

	// Width (or height) of a cell's content, from the cell's corner to its furthest child edge.
	private static int extent(Block cell, boolean horizontal)
	{
		int size = 0;
		for (int i = 0; i < cell.childCount; i++)
		{
			Rect b = cell.children[i].bounds;
			size = Math.max(size, horizontal ? b.getRight() - cell.bounds.getX() : b.getBottom() - cell.bounds.getY());
		}
		return size;
	}

	// Moves the table together with the cell contents that follow it.
	public void moveWithChildren(int dx, int dy)
	{
		moveBy(dx, dy);
		for (int i = 0; i < cellItemCount; i++)
			items[i].moveBy(dx, dy);
	}

	public void paint(Graphics g)
	{
		for (int r = 0, y = bounds.getY() + margin; r < rows; y += rowHeights[r++])
			for (int c = 0, x = bounds.getX(); c < cols; x += colWidths[c++])
			{
				if (childBg[c][r] >= 0)
					Rect2.fillRect(g, x, y, colWidths[c], rowHeights[r], childBg[c][r]);
				if (childBorderVisible[c][r])
					Rect2.drawRect(g, x, y, colWidths[c] + 1, rowHeights[r] + 1, childBorderCol[c][r]);
			}
		if (focused)
			bounds.draw(g, Theme.highlightColor);
	}

	// A clickable table opens the href of its tag.
	public void activate()
	{
		if (tag.getAttribute("href") != null)
			browser.follow(tag.getAttribute("href"));
	}

	public void focus()
	{
		focused = true;
	}

	public void blur()
	{
		focused = false;
	}
}
