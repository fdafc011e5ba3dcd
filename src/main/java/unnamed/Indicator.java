package unnamed;

// A marker in the flow; its row gets the extra row spacing.
public class Indicator extends LayoutItem
{
	public Indicator(Host owner)
	{
		// Holds no state; only its class marks it as a marker.
		super(owner);
	}
}
