package unnamed;

// The program's colours.
public final class Theme
{
	// Colour of the bars, underlines and frames that mark text.
	public static int highlightColor = 0x3366CC;

	// Ids of the two preset icons that the one-line list entries share: on, and off, the one an
	// entry shows once it restarts its scroll with a pause.
	public static int presetOnId()
	{
		return 1;
	}

	public static int presetOffId()
	{
		return 2;
	}

	// The image of a preset icon.
	public static Request loadPreset(int id)
	{
		return PageLoader.load(id, true, true);
	}
}
