package unnamed;

// Theme under the names of the build that calls it Colors2.
public final class Colors2
{
	public static int highlight = Theme.highlightColor;
	// Colour of the bar behind the selected row of a list.
	public static int selection = 0xA0C0E0;

	public static int getLargeFontId()
	{
		return Theme.presetOnId();
	}

	public static int getSmallFontId()
	{
		return Theme.presetOffId();
	}

	public static ImageSource getFontImage(int id)
	{
		return ImageLoader2.load(id, true, true);
	}
}
