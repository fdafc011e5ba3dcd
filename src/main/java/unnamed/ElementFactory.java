package unnamed;

// Makes the line break of the build that calls it ElementFactory.
public final class ElementFactory
{
	public static Element create(Host fonts)
	{
		// Every call makes a new Filler; none is shared.
		return Filler.create(fonts);
	}
}
