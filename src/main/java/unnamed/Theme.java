package unnamed;

// The program's colours.
public final class Theme
{
	// Colour of the bars, underlines and frames that mark text.
	public static int highlightColor = 0x3366CC;
}
