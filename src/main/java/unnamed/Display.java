package unnamed;

// The large-font setting as the build that calls it Display reads it: text rows half as high again.
public final class Display
{
	/**
	 * Static, so one setting holds for every font and page alike.
	 */
	public static boolean scaledFonts;
}
