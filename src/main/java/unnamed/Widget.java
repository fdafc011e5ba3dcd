package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of the program's screen: a rectangle showing visibleRows of its itemCount rows, from
 * firstVisible up to visibleEnd, taking the keys of its context and the taps that fall in it.
 * A panel with no area is not shown: it paints nothing and takes no keys or taps (-1).
 */
public class Widget extends Bounds
{
	private static final int BACKGROUND = 0xFFFFFF;

	public Context context;
	// What the last key asked of the panel's owner; 0 for nothing.
	public int actionCode;
	public int itemCount;
	public int firstVisible;
	public int visibleEnd;
	public int visibleRows;
	// Font slot of the rows.
	public int style;
	// The rows are entries to pick rather than lines to read.
	public boolean listMode;
	// What the last tap hit: -1 nothing, 0 a row, 1 the row already selected.
	public int pressState;
	// Only a tap on the row already selected activates it.
	public boolean requireSecondTap;

	public Widget(Context context)
	{
		this.context = context;
	}

	private boolean hidden()
	{
		return width <= 0 || height <= 0;
	}

	// Height of the title above the rows; a plain panel has none.
	public int getTitleHeight()
	{
		return 0;
	}

	// As many rows of rowHeight as fit below the title, between gapAbove and gapBelow.
	public void configureRows(int rowHeight, int gapAbove, int gapBelow)
	{
		if (rowHeight > 0)
			visibleRows = (height - getTitleHeight() - gapAbove - gapBelow) / rowHeight;
	}

	// Makes row the first shown, within the rows there are; rows move at once (animate is false at
	// every call).
	public void scrollTo(int row, boolean animate)
	{
		firstVisible = Math.max(0, Math.min(row, itemCount - visibleRows));
		visibleEnd = Math.min(itemCount, firstVisible + visibleRows);
	}

	public void moveItems(int dx, int dy)
	{
		translate(dx, dy);
	}

	public int handleInput()
	{
		return hidden() ? -1 : 0;
	}

	public int activateSelected()
	{
		return hidden() ? -1 : 0;
	}

	// The background, unless transparent, and the outline in the line colour. The window of rows
	// is first brought in step with itemCount, which removals change without scrolling.
	public int paintFrame(Graphics g, boolean transparent)
	{
		scrollTo(firstVisible, false);
		if (hidden())
			return -1;
		if (!transparent)
			fill(g, BACKGROUND);
		draw(g, Colors.lineColor);
		return 0;
	}

	// Picks what a tap at x, y hits; a plain panel has no rows.
	public void pressAt(int x, int y)
	{
		pressState = -1;
	}

	// A tap: 2 when it falls outside the panel, which closes it as the back key does; else 0, once
	// pressAt has picked what it hit.
	public int handleClick(int x, int y)
	{
		if (hidden())
			return -1;
		if (!contains(x, y))
			return 2;
		pressAt(x, y);
		return 0;
	}
}
