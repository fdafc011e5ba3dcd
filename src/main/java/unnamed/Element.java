package unnamed;

/**
 * A layout node under the names of the build that calls it Element: fontTable is its owner, icon
 * its bounds, elements and elementCount its children and their count, manager the node it was
 * added to, which splits it.
 */
public class Element extends LayoutItem
{
	public final Host fontTable;
	/**
	 * Taken from bounds once, when the node is made.
	 */
	public final Bounds icon = bounds;
	public Element[] elements;
	public int elementCount;
	public Element manager;
	// The least width the item takes.
	public int minWidth;

	public Element(Host fonts)
	{
		super(fonts);
		fontTable = fonts;
	}

	public final void setType(int padding)
	{
		setStyle(padding);
	}

	// Adds a child under both names, with this node as its manager.
	public final void add(Element child)
	{
		addChild(child);
		child.manager = this;
		listElements();
	}

	// Puts parts in the place of item.
	public final void split(Element item, Element[] parts)
	{
		insertChildren(item, parts);
		listElements();
	}

	private void listElements()
	{
		// A new array after every add or split, sized to childCount, so elements never holds
		// unused slots.
		elements = new Element[childCount];
		System.arraycopy(children, 0, elements, 0, childCount);
		elementCount = childCount;
	}
}
