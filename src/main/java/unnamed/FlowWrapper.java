package unnamed;

// A node that wraps the spanCount items after it in the flow and records where it is hit.
public class FlowWrapper extends LayoutItem
{
	// An inactive wrapper lets the hits through to the items beside it.
	public boolean active = true;
	public int spanCount;
	// Where it was last hit.
	public int hitX;
	public int hitY;

	public FlowWrapper(Host owner)
	{
		super(owner);
	}

	public void setHitPoint(int x, int y)
	{
		hitX = x;
		hitY = y;
	}

	// Moves what it wraps; its own bounds stay.
	public void shiftContent(int dx, int dy)
	{
		// Only the children move by dx, dy; the hit point stays as recorded.
		moveChildren(dx, dy);
	}
}
