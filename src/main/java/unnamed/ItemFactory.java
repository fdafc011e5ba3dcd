package unnamed;

// A line break among a page's items: the row ends after it.
public class ItemFactory extends BaseItem
{
	private ItemFactory(RendererRegistry registry)
	{
		super(registry);
	}

	/**
	 * A new break on every call; the constructor is private.
	 */
	public static BaseItem createItem(RendererRegistry registry)
	{
		return new ItemFactory(registry);
	}
}
