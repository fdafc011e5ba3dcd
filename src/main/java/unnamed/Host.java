package unnamed;

/**
 * The owner of a layout tree: the fonts its items draw with and the view they are painted in.
 */
public class Host
{
	// What is on screen; with none, every item is painted.
	public Viewport viewport;

	/**
	 * Static: the slot's font does not depend on this host.
	 */
	public static TextFont getFont(int slot)
	{
		return FontUtil.getFont(slot);
	}
}
