package unnamed;

// Theme under the names of the build that calls it Colors2.
public final class Colors2
{
	/**
	 * This is copied from Theme.highlightColor once, when Colors2 is first used.
	 */
	public static int highlight = Theme.highlightColor;
	// Colour of the bar behind the selected row of a list.
	public static int selection = 0xA0C0E0;

	public static int presetOnId()
	{
		return Theme.presetOnId();
	}

	public static int presetOffId()
	{
		return Theme.presetOffId();
	}

	public static ImageSource loadPreset(int id)
	{
		return ImageLoader2.load(id, true, true);
	}
}
