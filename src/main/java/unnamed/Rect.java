package unnamed;

import javax.microedition.lcdui.Graphics;

// Rect2 under the names of the build that calls it Rect.
public class Rect extends Rect2
{
	// A height above zero caps the height that set gives.
	public int heightLimit;

	public Rect()
	{
	}

	public Rect(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public final void set(int x, int y, int w, int h)
	{
		// With heightLimit 20, a height of 35 becomes 20.
		setBounds(x, y, w, heightLimit > 0 ? Math.min(h, heightLimit) : h);
	}

	public final int getX()
	{
		return left;
	}

	public final int getY()
	{
		return top;
	}

	// The line text decorations hang from.
	public final int getBaseline()
	{
		return getBottom();
	}

	public final boolean intersects(Rect2 r)
	{
		return overlapsRect(r);
	}

	public static void drawBar(Graphics g, int x, int y, int w, int h, int color)
	{
		fillRect(g, x, y, w, h, color);
	}

	// How far a top at y lies below the view's top; negative when above it.
	public static int topOverflow(int y, int viewTop)
	{
		// A top at y 50 under a view top of 80 gives -30.
		return y - viewTop;
	}

	// How far a box from y, h high, reaches past the view's bottom.
	public static int bottomOverflow(int y, int h, int viewBottom)
	{
		// Negative when the box ends inside the view: y 100, h 40 and viewBottom 120 give 20.
		return y + h - viewBottom;
	}
}
