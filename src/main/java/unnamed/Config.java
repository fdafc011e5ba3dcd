package unnamed;

// Theme under the names of the build that calls it Config.
public final class Config
{
	/**
	 * This is copied from Theme.highlightColor once, when Config is first used.
	 */
	public static int accentColor = Theme.highlightColor;

	public static int primaryIconId()
	{
		return Theme.presetOnId();
	}

	public static int secondaryIconId()
	{
		return Theme.presetOffId();
	}

	public static ImageSlot iconImage(int id)
	{
		return ImageLoader.load(id, true, true);
	}
}
