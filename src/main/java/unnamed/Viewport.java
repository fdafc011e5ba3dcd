package unnamed;

/**
 * The part of a Host's page that is on screen.
 */
public class Viewport
{
	public final Bounds visibleArea = new Bounds();

	// Whether the item reaches outside the visible area, so that painting it culls its children.
	public boolean isClipping(LayoutItem item)
	{
		Bounds b = item.bounds;
		return b.getLeft() < visibleArea.getLeft() || b.getTop() < visibleArea.getTop()
				|| b.getRight() > visibleArea.getRight() || b.getBottom() > visibleArea.getBottom();
	}
}
