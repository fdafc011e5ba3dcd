/*
 * A drop-down list that opens under or over an item list and lets the user pick one of its string
 * items. attach sizes and places the box, copies the list's selection and resets the scrollbar.
 * Keys move the selection idx and the window follows it, while scroll moves the window firstItem
 * and pulls idx back into view; both keep firstItem synced to the scrollbar. Touch input sets the
 * owner's touchState, and handleRelease or confirm writes idx back to the list and hides the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ListBox
{
	static
	{
		MultiME.classLoaded("ln");
	}

	public ListBox(RendererRegistry registry)
	{
		position = new Rect2();
		owner = registry;
		scrollBar = new Scrollbar2();
	}

	public final void attach(ItemList3 field, ItemRenderer font)
	{
		
		// On touch UIs rows are a fixed 30 pixels high; otherwise they match the renderer's line
		// height.
		if (AppConfig.touchUi)
			rowHeight = 30;
		else
			rowHeight = font.getLineHeight();

		itemList = field;
		rows = itemList.items.length;
		renderer = font;
		int y = field.bounds.getBottom();

		// Room above starts below the registry header, and room below stops 20 pixels short of the
		// screen bottom.
		int listHeight = rows * rowHeight;
		int spaceAbove = field.bounds.getTop() - RendererRegistry.headerHeight;
		int spaceBelow = AppConfig.screenHeight - 20 - field.bounds.getBottom();

		int h = 0;

		boolean offTop = false;

		// open above the owner when there is not enough room below it
		if (spaceBelow < listHeight && spaceBelow < spaceAbove)
		{
			h = spaceAbove;
			offTop = false;
		}
		else
		{
			h = spaceBelow;
			// offTop is true when the box opens below the field; y then stays at the field bottom.
			offTop = true;
		}

		// Height is cut down to whole rows. With 20-pixel rows, 10 items, 80 pixels above and 50
		// below, the box opens above: 4 rows, h 80, and y is the field top minus 80.
		itemsOnScreen = h / rowHeight;
		itemsOnScreen = Math.min(itemsOnScreen, rows);
		h = itemsOnScreen * rowHeight;

		if (!offTop)
			y = field.bounds.getTop() - h;

		int x = 0;
		int w = field.bounds.getWidth() - 4;
		x = field.bounds.getLeft();

		position.setPosition(x, y);
		position.setSize(w, h);
		idx = field.selectedIndex;
		// Starting the window at the current selection can overrun the end; clipScroll pulls it
		// back, e.g. selection 9 of 10 rows with 4 on screen gives firstItem 6.
		firstItem = idx;
		visible = true;

		int sbX = position.getRight() - Scrollbar2.getBarWidth();
		int sbY = position.getTop() + 1;
		int sbH = h - 2;
		scrollBar.place(sbX, sbY, sbH);
		scrollBar.setRange(itemsOnScreen, rows);

		clipScroll();
	}

	public final boolean containsPoint(int x, int y)
	{
		return position.containsPoint(x, y);
	}

	public final void detach()
	{
		itemList = null;
		visible = false;
	}

	/**
	 * touchState is -1 outside the box, 0 when the touch moves to a new row, and 1 when it lands
	 * on the row already selected.
	 */
	public final void handleDrag(int x, int y)
	{
		owner.touchState = -1;
		if (position.containsPoint(x, y))
		{
			int dy = y - position.getTop();
			int previous = idx;
			idx = firstItem + dy / rowHeight;
			owner.touchState = 0;
			if (idx == previous)
				owner.touchState = 1;
		}
	}

	public final boolean isHit(int x, int y)
	{
		return position.containsPoint(x, y);
	}

	/**
	 * Ignores releases outside the box; otherwise it confirms unless the owner reports a drag that
	 * ended on a different row.
	 */
	public final void handleRelease()
	{
		if (owner.touchState < 0)
			return;
		if (!owner.dragged || owner.touchState >= 1)
			confirm();
	}

	public final void confirm()
	{
		itemList.setSelectedIndex(idx);
		detach();
	}

	public final void scroll(int units)
	{
		if (units > 0)
		{
			scrollDown();
		}
		else if (units < 0)
		{
			scrollUp();
		}
	}

	private void scrollUp()
	{
		firstItem--;
		clipScroll();
	}

	private void scrollDown()
	{
		firstItem++;
		clipScroll();
	}

	public final void selectPrevious()
	{
		idx--;
		updateSelection();
	}

	public final void selectNext()
	{
		idx++;
		updateSelection();
	}

	/**
	 * Clamps idx to the item range, then scrolls only as far as needed to keep idx inside the
	 * visible window.
	 */
	private void updateSelection()
	{
		if (idx < 0)
			idx = 0;
		else if (idx >= rows)
			idx = rows - 1;

		if (idx < firstItem)
			firstItem = idx;
		else if (idx >= firstItem + itemsOnScreen)
			firstItem = idx - itemsOnScreen + 1;

		scrollBar.setOffset(firstItem);
	}

	/**
	 * Keeps the window inside the item range, then drags idx into the window, so scrolling can
	 * change the selection.
	 */
	private void clipScroll()
	{
		if (firstItem < 0)
			firstItem = 0;
		else if (firstItem + itemsOnScreen >= rows)
			firstItem = rows - itemsOnScreen;

		if (idx < firstItem)
			idx = firstItem;
		else if (idx >= firstItem + itemsOnScreen)
			idx = firstItem + itemsOnScreen - 1;

		scrollBar.setOffset(firstItem);
	}

	public final void paint(Graphics g)
	{
		if (!visible)
			return;

		int end = firstItem + itemsOnScreen;
		int top = position.getTop();
		int left = position.getLeft();
		int rowWidth = position.getWidth() - Scrollbar2.getBarWidth();

		position.fill(g, 10526880);
		// Width is narrowed by 7 pixels only while clipping, so labels stop short of the
		// scrollbar, and is restored after the rows are drawn.
		position.width = position.getWidth() - 7;

		position.clip(g);

		String[] labels = itemList.items;
		int x = left + 2;
		int y = top - 1;

		for (int i = firstItem; i < end; i++)
		{
			if (i == idx)
			{
				g.setColor(Colors2.selection);
				g.fillRect(left, y, rowWidth, rowHeight);
			}
			renderer.drawString(g, labels[i], x, y, 0);
			y += rowHeight;
		}

		Draw.restoreClip(g);
		position.width = position.getWidth() + 7;
		scrollBar.paint(g);
	}
	private int idx;
	private int firstItem;
	private int itemsOnScreen;
	private int rows;
	private ItemList3 itemList;
	private Rect2 position;
	public boolean visible;
	private RendererRegistry owner;
	public int rowHeight;
	private ItemRenderer renderer;
	public Scrollbar2 scrollBar;

	public static void staticClinitSuperClone()
	{
            MultiME.classLoaded("ln");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
