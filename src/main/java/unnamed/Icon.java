package unnamed;

// A picture in the flow: it keeps its own height in a taller row.
public class Icon extends LayoutItem
{
	/**
	 * Holds no state; only its class marks it as a picture.
	 */
	public Icon(Host owner)
	{
		super(owner);
	}
}
