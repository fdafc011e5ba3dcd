package unnamed;

// A blank space in the flow; its row gets the extra row spacing.
public class Gap extends LayoutItem
{
	/**
	 * Holds no state; being a Gap is all that sets it apart.
	 */
	public Gap(Host owner)
	{
		super(owner);
	}
}
