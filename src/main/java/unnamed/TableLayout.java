/*
 * A table item built from an XML node, with one cell item per column and row and per-cell
 * background, border and alignment settings held in arrays indexed [col][row]. layout lays out
 * each column's cells at a trial width, widens the column to its widest cell and sizes each row to
 * its tallest cell plus insets. It then moves the cells into place and hands all their child items
 * to the parent as its own children. paint draws cell borders, backgrounds and a highlight over
 * the row chosen by selectAt.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TableLayout extends BaseItem  implements Labeled
{
	static
	{
		MultiME.classLoaded("lk");
	}

	public TableLayout(XmlNode tag, int bg, int align, int vAlign, RendererRegistry registry)
	{
		super(registry);

		// Columns are counted from the first tr only, so rows with more or fewer td still get
		// exactly cols cells.
		cols = countColumns(tag);
		rows = countRows(tag);

		cells = new BaseItem[cols][rows];
		childBg = new int[cols][rows];
		childBorderCol = new int[cols][rows];
		childBorderVisible = new boolean[cols][rows];
		childHAlign = new int[cols][rows];
		childVAlign = new int[cols][rows];
		rowContentHeights = new int[cols][rows];

		colWidths = new int[cols];
		colMinWidth = new int[cols];
		colAuto = new boolean[cols];
		rowHeights = new int[rows];

		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
			{
				cells[c][r] = new BaseItem(registry);
				childBg[c][r] = bg;
				childHAlign[c][r] = align;
				childVAlign[c][r] = vAlign;
				// Every cell starts with border color 0xAAAAAA and every column with a minimum
				// width of 16, set once per column in row 0.
				childBorderCol[c][r] = 0xAAAAAA;
				cells[c][r].parent = this;
				if (r == 0)
					colMinWidth[c] = 16;
			}

		// A negative color means no background.
		hasBackground = hasBackground || (bg >= 0);

		setAlign(align);
	}

	public final void setRowBackground(int row, int color)
	{
		hasBackground = hasBackground || (color >= 0);
		for (int i = 0; i < this.cols; i++)
			childBg[i][row] = color;
	}

	public final void setColumnBackground(int col, int color)
	{
		hasBackground = hasBackground || (color >= 0);
		for (int i = 0; i < rows; i++)
			childBg[col][i] = color;
	}

	public final void setColumnMinWidth(int col, int minWidth)
	{
		colAuto[col] = false;
		colMinWidth[col] = minWidth;
	}

	public final void setMinWidth(int minWidth)
	{
		for (int i = 0; i < this.cols; i++)
		{
			colMinWidth[i] = minWidth;
			colAuto[i] = false;
		}
	}

	public final void setColumnAuto(int col, boolean auto)
	{
		colAuto[col] = auto;
	}

	public final void setAllAuto(boolean auto)
	{
		for (int i = 0; i < this.cols; i++)
			colAuto[i] = auto;
	}

	public final void setColumnVAlign(int col, int vAlign)
	{
		for (int i = 0; i < rows; i++)
			childVAlign[col][i] = vAlign;
	}

	public final void setColumnHAlign(int col, int hAlign)
	{
		for (int i = 0; i < rows; i++)
			childHAlign[col][i] = hAlign;
	}

	private static int countRows(XmlNode n)
	{
		int count = 0;
		XmlNode[] nodes = n.children;
		if (nodes == null)
			return 0;
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].tagName.equals("tr"))
				count++;

		return count;
	}

	/**
	 * A first tr without children gives 0 columns even if later rows have cells.
	 */
	private static int countColumns(XmlNode n)
	{
		int count = 0;
		XmlNode[] nodes = n.children;
		if (nodes == null)
			return 0;
		for (int i = 0; i < nodes.length; i++)
			if (nodes[i].tagName.equals("tr"))
			{
				XmlNode[] cnodes = nodes[i].children;
				if (cnodes == null)
					return 0;
				for (int j = 0; j < cnodes.length; j++)
				{
					if (cnodes[j].tagName.equals("td"))
						count++;
				}
				break;
			}

		return count;
	}
	
	public final BaseItem getCell(int col, int line)
	{
		return cells[col][line];
	}

	public final void paint(Graphics g)
	{
		// Nothing is drawn unless borders were turned on somewhere or some background color is
		// non-negative.
		if (!shown && !hasBackground)
			return;

		int x;
		int y = 0;
		y = bounds.getTop();

		for (int i = 0; i < rows; i++)
		{
			int h = rowHeights[i];
			x = bounds.getLeft();
			for (int j = 0; j < cols; j++)
			{
				int w = colWidths[j];
				int xoff = 0;
				int yoff = 0;
				// A bordered cell is filled one pixel in from its top-left corner so the fill does
				// not cover the outline's top and left lines.
				if (childBorderVisible[j][i])
				{
					xoff = 1;
					yoff = 1;
					g.setColor(childBorderCol[j][i]);
					g.drawRect(x, y, w, h);
				}

				if (childBg[j][i] >= 0)
				{
					g.setColor(childBg[j][i]);
					g.fillRect(x + xoff, y + yoff, w - xoff, h - yoff);
				}
				x += w;
			}
			// The highlight spans the whole table width over the selected row, on top of the cell
			// fills.
			if (i == selectedRow)
				Draw.fillHighlight(g, bounds.getLeft(), y, bounds.getWidth(), h, 10061858);

			y += h;
		}
	}

	public final void layout(int x, int y, int maxWidth)
	{
		y += marginTop;
		bounds.setPosition(x, y);

		x += insetX;
		y += insetY;

		int lx = x;
		int ly = y;

		int height = 0;
		int width = 0;

		Vector cellItems = new Vector();

		int usedWidth = 0;

		for (int i = 0; i < cols; i++)
		{
			// An auto column takes the item's whole width field as its minimum.
			if (colAuto[i])
				colMinWidth[i] = this.width;

			int w = colWidths[i];
			// An unsized column gets the width left over. With width 100, insetX 2 and nothing
			// used yet, w is 100 and cells are laid out at 96; a widest cell of 40 makes the
			// column 40, and usedWidth becomes 44.
			if (w == 0)
			{
				w = this.width - usedWidth;
				if (w < colMinWidth[i])
					w = colMinWidth[i];
			}

			int contentWidth = w - 2 * insetX;

			for (int j = 0; j < rows; j++)
			{
				cells[i][j].width = contentWidth;
				cells[i][j].setAlign(0);
				cells[i][j].layout(0, 0, contentWidth);
			}

			w = columnPrefWidth(i);
			
			// rozszerzenie kolumny po zmianie rozmiaru wyrazu
			if (colWidths[i] == 0 || w > colWidths[i])
			{
				colWidths[i] = w;
			}
			else
			{
				// On a later layout colWidths holds the outer width from the previous pass, e.g.
				// 44, so content is 40. If no cell needs more, the column returns to 40 and the
				// layout stays the same.
				colWidths[i] = contentWidth;
			}

			for (int j = 0; j < rows; j++)
				if (childHAlign[i][j] != 0)
					cells[i][j].setAlignedWidth(colWidths[i], childHAlign[i][j]);

			// The next unsized column gets the width this column left over.
			usedWidth += colWidths[i] + 2 * insetX;
		}

		updateRowHeights();

		for (int i = 0; i < cols; i++)
		{
			int w = colWidths[i];
			int outerWidth = w + 2 * insetX;
			width += outerWidth;

			for (int j = 0; j < rows; j++)
			{
				int h = rowHeights[j] - 2 * insetY;
				if (i == 0)
					height += rowHeights[j];
				
				// Cells were laid out at the origin and are now shifted to their column and row.
				// Each cell's height is set to the row height minus the vertical insets.
				cells[i][j].setVAlign(childVAlign[i][j]);
				cells[i][j].translate(lx, ly);
				cells[i][j].setHeight(h);
				ly += rowHeights[j];
			}

			// From here colWidths holds outer widths, which paint and the next layout rely on.
			colWidths[i] = outerWidth;
			lx += outerWidth;
			ly = y;
		}

		for (int j = 0; j < rows; j++)
			for (int i = 0; i < cols; i++)
			{
				int currCount = cells[i][j].childCount;
				for (int k = 0; k < currCount; k++)
					cellItems.addElement(cells[i][j].children[k]);
			}

		// The cells' children are gathered row by row, left to right, and given to the parent in
		// that order.
		children = new BaseItem[cellItems.size()];
		cellItems.copyInto(children);
		parent.attachChildren(this, children, 1);
		cellItemCount = cellItems.size();

		// The height includes marginTop twice, once for the top and once as an equal bottom
		// margin.
		bounds.setSize(width, height + 2 * marginTop);
	}

	/**
	 * Only the first cellItemCount children are moved, matching what the last layout collected.
	 */
	public final void moveWithChildren(int dx, int dy)
	{
		bounds.translate(dx, dy);
		for (int i = 0; i < cellItemCount; i++)
			children[i].translate(dx, dy);
	}

	/**
	 * Only grows a column; a smaller value is ignored.
	 */
	public final void ensureColumnWidth(int col, int minWidth)
	{
		if (minWidth > colWidths[col])
			colWidths[col] = minWidth;
	}

	private int columnPrefWidth(int col)
	{
		int max = 0;
		int w = 0;
		for (int i = 0; i < rows; i++)
		{
			w = cells[col][i].getPrefWidth();
			if (w > max)
				max = w;
		}
		return max;
	}

	/**
	 * Also stores each cell's preferred height in rowContentHeights.
	 */
	private int rowPrefHeight(int row)
	{
		int max = 0;
		int h = 0;
		for (int i = 0; i < cols; i++)
		{
			h = cells[i][row].getPrefHeight();
			if (h > max)
				max = h;
			rowContentHeights[i][row] = h;
		}
		return max;
	}

	private void updateRowHeights()
	{
		for (int i = 0; i < rows; i++)
			rowHeights[i] = rowPrefHeight(i) + 2 * insetY;
	}

	public final void setCellBackground(int col, int row, int color)
	{
		hasBackground = hasBackground || (color >= 0);
		childBg[col][row] = color;
	}

	public final void setCellVAlign(int col, int row, int align)
	{
		childVAlign[col][row] = align;
	}

	public final void setCellHAlign(int col, int row, int align)
	{
		childHAlign[col][row] = align;
	}

	public final void setInsets(int insets)
	{
		insetX = insets;
		insetY = insets;
	}

	public final void setBordersVisible(boolean visible)
	{
		shown = visible;
		for (int i = 0; i < cols; i++)
			for (int j = 0; j < rows; j++)
				childBorderVisible[i][j] = visible;
	}

	public final void setRowBordersVisible(int row, boolean visible)
	{
		// Turning a row's borders off never clears shown, so paint still runs.
		shown = shown || visible;
		for (int i = 0; i < cols; i++)
			childBorderVisible[i][row] = visible;
	}

	public final void setCellBorderVisible(int col, int row, boolean visible)
	{
		shown = shown || visible;
		childBorderVisible[col][row] = visible;
	}

	public final void setAllBorderColors(int color)
	{
		for (int i = 0; i < cols; i++)
			for (int j = 0; j < rows; j++)
				childBorderCol[i][j] = color;
	}

	public final void setColumnBorderColor(int col, int color)
	{
		for (int i = 0; i < rows; i++)
			childBorderCol[col][i] = color;
	}

	public final void setCellBorderColor(int col, int row, int color)
	{
		childBorderCol[col][row] = color;
	}

	/**
	 * Row bands share their edges and hits include the bottom edge, so a point on a row boundary
	 * selects the upper row. A point outside every band leaves selectedRow at -1.
	 */
	public final void selectAt(int x, int y)
	{
		selectedRow = -1;
		int row_y = bounds.getTop();
		Rect2 r = new Rect2();
		for (int i = 0; i < rows; i++)
		{
			r.setBounds(bounds.getLeft(), row_y, bounds.getWidth(), rowHeights[i]);
			if (r.containsPoint(x, y))
			{
				selectedRow = i;
				return;
			}
			row_y += rowHeights[i];
		}
	}

	public final void onPress()
	{
	}

	public final void onFocusGained()
	{
	}

	public final void onFocusLost()
	{
	}

	public final String getLabel()
	{
		return null;
	}

	public final String getHint()
	{
		return null;
	}
	private BaseItem[][] cells;
	private int cols, rows;
	private int[][] rowContentHeights;
	private int[] colWidths;
	private int[] rowHeights;
	private int[] colMinWidth;
	private int[][] childBg;
	private int[][] childBorderCol;
	private boolean[][] childBorderVisible;
	private int[][] childHAlign;
	private int[][] childVAlign;
	private boolean[] colAuto;
	private int selectedRow = -1;
	public int marginTop;
	public int insetX;
	public int insetY;
	public int cellItemCount;
	public boolean changed;

	public static void staticClinitSuperClone()
	{
            MultiME.classLoaded("lk");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
