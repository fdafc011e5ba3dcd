package unnamed;

// Theme under the names of the build that calls it Colors.
public final class Colors
{
	/**
	 * Both values are copied once, when Colors is first used, so later changes to
	 * Theme.highlightColor or Colors2.selection do not reach them.
	 */
	public static int lineColor = Theme.highlightColor;
	public static int selection = Colors2.selection;

	public static int normalIcon()
	{
		return Theme.presetOnId();
	}

	public static int selectedIcon()
	{
		return Theme.presetOffId();
	}

	public static Picture iconPicture(int id)
	{
		return ResourceLoader.loadPicture(id, true, true);
	}
}
