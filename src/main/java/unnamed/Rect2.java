/*
 * An axis-aligned rectangle with public left, top, width and height, plus static helpers that test
 * overlap and point hits and that fill, outline or clip with the MIDP Graphics. Right and bottom
 * are left plus width and top plus height. The overlap and hit tests include the far edges. In the
 * fill and outline helpers, color -1 keeps the current Graphics color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public class Rect2
{
	static
	{
		MultiME.classLoaded("ll");
	}

	public Rect2()
	{
	}

	public Rect2(int x, int y, int w, int h)
	{
		setBounds(x, y, w, h);
	}

	public final void setBounds(int x, int y, int w, int h)
	{
		left = x;
		top = y;
		width = w;
		height = h;
	}

	public void setPosition(int x, int y)
	{
		left = x;
		top = y;
	}

	public final void translate(int dx, int dy)
	{
		left += dx;
		top += dy;
	}

	public final void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	public int getLeft()
	{
		return left;
	}

	public int getRight()
	{
		return left + width;
	}

	public int getTop()
	{
		return top;
	}

	public int getBottom()
	{
		return top + height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Edges that only touch count as overlap: (0,0,10,10) and (10,0,5,5) return true, because 0+10
	 * is not less than 10.
	 */
	public static boolean intersects(int left0, int top0, int width0, int height0, int left1, int top1, int width1, int height1)
	{
		if (left0 + width0 < left1 || top0 + height0 < top1 || left0 > left1 + width1 || top0 > top1 + height1)
			return false;

		return true;
	}

	public static boolean intersectsRect(int x, int y, int w, int h, Rect2 r)
	{
		return intersects(x, y, w, h, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
	}

	/**
	 * A point exactly at x+w or y+h counts as inside, so a w by h box accepts w+1 by h+1
	 * positions.
	 */
	public static boolean containsPoint(int x, int y, int w, int h, int px, int py)
	{
		if (px < x || py < y || px > x + w || py > y + h)
			return false;
		return true;
	}

	public static int difference(int x, int y)
	{
		return x - y;
	}

	public static int sumMinus(int x, int y, int z)
	{
		return x + y - z;
	}

	/**
	 * Color -1 leaves the current Graphics color in place.
	 */
	public static void fillRect(Graphics g, int x, int y, int w, int h, int color)
	{
		if (color != -1)
			g.setColor(color);
		g.fillRect(x, y, w, h);
	}

	public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arc_x, int arc_y, int color)
	{
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arc_x, arc_y);
	}

	public static void fillRectIn(Graphics g, Rect2 r, int color)
	{
		fillRect(g, r.left, r.top, r.width, r.height, color);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h, int color)
	{
		if (color != -1)
			g.setColor(color);
		// Graphics.drawRect covers width+1 by height+1 pixels, so 1 is taken off to keep the
		// outline within w by h.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public final boolean intersectsArea(int x, int y, int w, int h)
	{
		return intersects(left, top, width, height, x, y, w, h);
	}

	public final boolean overlapsRect(Rect2 r)
	{
		return intersectsArea(r.left, r.top, r.width, r.height);
	}

	public final boolean containsPoint(int x, int y)
	{
		return containsPoint(left, top, width, height, x, y);
	}

	public final void fill(Graphics g, int color)
	{
		fillRect(g, left, top, width, height, color);
	}

	public final void draw(Graphics g, int color)
	{
		drawRect(g, left, top, width, height, color);
	}

	/**
	 * Outlines the rectangle shrunk by dx on the left and right and by dy on the top and bottom.
	 */
	public final void drawInset(Graphics g, int dx, int dy, int color)
	{
		drawRect(g, left + dx, top + dy, width - 2 * dx, height - 2 * dy, color);
	}

	public final void clip(Graphics g)
	{
		Draw.clipRect(g, left, top, width, height);
	}

	/**
	 * Captures the current clip so it can be read back later.
	 */
	public static Rect2 fromClip(Graphics g)
	{
		return new Rect2(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}

	public static void readClip(Graphics g, Rect2 r)
	{
		r.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}

	/**
	 * Grows this rectangle to the smallest box holding both: (0,0,10,10) with (5,5,10,10) gives
	 * (0,0,15,15).
	 */
	public final void union(Rect2 r)
	{
		int nleft = Math.min(left, r.left);
		int ntop = Math.min(top, r.top);
		int nwidth = Math.max(left + width, r.left + r.width) - nleft;
		int nheight = Math.max(top + height, r.top + r.height) - ntop;
		setSize(nwidth, nheight);
		setPosition(nleft, ntop);
	}

	/**
	 * Bottom and right edges use c1 and top and left use c2. The bottom and right lines sit at
	 * top+height and left+width, one pixel beyond the area fill covers.
	 */
	public static void drawBorder(Graphics g, Rect2 r, int c1, int c2)
	{
		g.setColor(c1);
		g.drawLine(r.left, r.top + r.height - 0, r.left + r.width - 0, r.top + r.height - 0);
		g.drawLine(r.left + r.width - 0, r.top, r.left + r.width - 0, r.top + r.height - 0);
		g.setColor(c2);
		g.drawLine(r.left, r.top, r.left, r.top + r.height - 0);
		g.drawLine(r.left, r.top, r.left + r.width - 0, r.top);
	}
	public int left;
	public int top;
	public int width;
	public int height;

	public static void staticClinitSuperClone()
	{
            MultiME.classLoaded("ll");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
