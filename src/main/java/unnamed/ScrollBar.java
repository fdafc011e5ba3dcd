package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scroll bar along one edge of a view: vertical, or horizontal when built with 1. It shows the
 * visible part of a total as a thumb on its track; nothing is drawn while all of it is visible.
 */
public class ScrollBar
{
	private static final int WIDTH = 4;

	private final boolean horizontal;
	private int x, y, length;
	private int visible, total, position;

	public ScrollBar()
	{
		this(0);
	}

	public ScrollBar(int orientation)
	{
		horizontal = orientation == 1;
	}

	public static int getDefaultWidth()
	{
		return WIDTH;
	}

	// Places the bar with its top left corner at x, y, length pixels long.
	public void setGeometry(int x, int y, int length)
	{
		this.x = x;
		this.y = y;
		this.length = length;
	}

	public void setRange(int visible, int total)
	{
		this.visible = visible;
		this.total = total;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	// How far the view has scrolled from the start.
	public int getScrolledAmount()
	{
		return position;
	}

	// How far the view can still scroll towards the end.
	public int getRemainingAmount()
	{
		// For visible 50 and total 200, position 120 gives 30; past the end it stays 0.
		return Math.max(0, total - visible - position);
	}

	public void paint(Graphics g)
	{
		// The total check also keeps the divisions below from dividing by zero.
		if (total <= visible || total <= 0)
			return;
		// Never shorter than the bar is wide, so it stays visible.
		int thumb = Math.max(WIDTH, length * visible / total);
		// The clamp keeps the thumb on the track. For length 100, visible 50 and total 200,
		// position 150 gives a 25-pixel thumb at 75, and position 160 also stays at 75.
		int start = Math.min(length - thumb, length * position / total);
		g.setColor(0xD0D0D0);
		fill(g, 0, length);
		g.setColor(0x606060);
		fill(g, start, thumb);
	}

	private void fill(Graphics g, int from, int size)
	{
		if (horizontal)
			g.fillRect(x + from, y, size, WIDTH);
		else
			g.fillRect(x, y + from, WIDTH, size);
	}
}
