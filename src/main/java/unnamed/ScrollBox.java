package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box of fixed height whose content, when taller, scrolls up by dy pixels at each animation
 * step and starts again from the bottom once it has passed. A clickable box opens its action.
 */
public final class ScrollBox extends Block implements Focusable
{
	private final int boxHeight;
	private final int step;
	private final String action;
	private int contentHeight;
	private int scrolled;
	private boolean focused;
	public boolean clickable;

	public ScrollBox(Browser browser, int width, int height, int dy, String action, boolean clickable)
	{
		super(browser);
		this.width = width;
		boxHeight = height;
		step = dy;
		this.action = action;
		this.clickable = clickable;
	}

	public void layout(int x, int y, int availableWidth)
	{
		super.layout(x, y, availableWidth);
		// The children are laid out at full height first, so the content height is taken before
		// the box is cut to its own height.
		contentHeight = bounds.getHeight();
		scrolled = 0;
		// A width of 0 takes the whole available width.
		bounds.setSize(width > 0 ? width : availableWidth, boxHeight);
	}

	public void paint(Graphics g)
	{
		Draw.clipRect(g, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		super.paint(g);
		Draw.restoreClip(g);
		if (focused)
			bounds.draw(g, Theme.highlightColor);
	}

	public boolean animate()
	{
		boolean changed = super.animate();
		if (step == 0 || contentHeight <= boxHeight)
			return changed;
		// Once past the end, the content moves down to start just below the box. For content 100
		// high in a 40-pixel box, at scrolled 100 it moves down 140.
		int dy = scrolled + step > contentHeight ? -scrolled - boxHeight : step;
		scrolled += dy;
		for (int i = 0; i < childCount; i++)
			children[i].moveBy(0, -dy);
		// True on every step, so a scrolling box is repainted each time.
		return true;
	}

	public Block findAt(Rect r)
	{
		// A clickable box takes the hit itself instead of its children.
		return clickable && bounds.intersects(r) ? this : super.findAt(r);
	}

	public void activate()
	{
		if (action != null)
			browser.follow(action);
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
