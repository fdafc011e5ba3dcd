package unnamed;

// A line break: it ends its row, and is as high as the spacing of the text before it.
public class Filler extends Element
{
	// The height of the breaks laid out next.
	private static int spacing;

	private Filler(Host owner)
	{
		super(owner);
	}

	public static Filler create(Host owner)
	{
		return new Filler(owner);
	}

	public static boolean isBreak(LayoutItem item)
	{
		return item instanceof Filler;
	}

	public static void setSpacing(int height)
	{
		spacing = height;
	}

	public void layout(int x, int y, int width)
	{
		// Width 0, so the break takes no room in its row; its height is the spacing last set.
		bounds.setBounds(x, y, 0, spacing);
	}
}
