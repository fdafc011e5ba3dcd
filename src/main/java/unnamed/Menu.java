package unnamed;

// A menu: a list whose entries are drawn 10 pixels narrower than a plain list's.
public class Menu extends ItemList
{
	/**
	 * Everything comes from ItemList; the context goes straight to it.
	 */
	public Menu(Context context)
	{
		super(context);
	}
}
