package unnamed;

// A group of items that can be selected as one.
public class SelectableGroup extends LayoutItem
{
	// Set when the group takes the hits on its items itself.
	public boolean capturesHits;

	/**
	 * owner goes straight to LayoutItem; capturesHits starts out false.
	 */
	public SelectableGroup(Host owner)
	{
		super(owner);
	}
}
