package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle under the names of the builds that call it Bounds (and Element.icon). AnimatedPanel,
 * itself a Bounds, keeps its own position in posX and posY.
 */
public class Bounds extends Rect2
{
	public int posX;
	public int posY;
	// The height of the row the item stands in, recorded by LayoutItem.fitHeight.
	public int fillHeight;

	public int getX()
	{
		return getLeft();
	}

	public int getY()
	{
		return getTop();
	}

	// The y where the text of an item starts.
	public int getTextY()
	{
		return getTop();
	}

	public final boolean contains(int x, int y)
	{
		return containsPoint(x, y);
	}

	public final boolean intersects(Bounds r)
	{
		return overlapsRect(r);
	}

	public static void fillArea(Graphics g, int x, int y, int w, int h, int color)
	{
		fillRect(g, x, y, w, h, color);
	}

	// Outline padding pixels outside the rectangle, in the line colour.
	public final void drawBorder(Graphics g, int padding)
	{
		drawInset(g, -padding, -padding, Colors.lineColor);
	}
}
