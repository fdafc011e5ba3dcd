package unnamed;

// A framed box: it keeps its own height, and its row is 8 px taller for the frame.
public class Frame extends LayoutItem
{
	/**
	 * No state of its own: only its class marks it as a frame.
	 */
	public Frame(Host owner)
	{
		super(owner);
	}
}
