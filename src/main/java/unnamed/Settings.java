package unnamed;

// The large-font setting as the build that calls it Settings reads it: text rows half as high again.
public final class Settings
{
	/**
	 * Static and shared; starts false, so rows keep their plain height.
	 */
	public static boolean largeFont;
}
