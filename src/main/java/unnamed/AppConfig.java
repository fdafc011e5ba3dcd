package unnamed;

// The phone's settings as the build that calls them AppConfig reads them.
public final class AppConfig
{
	// Text rows are drawn half as high again.
	public static boolean useLargeFonts;
	// The phone is used by touch rather than keys.
	public static boolean touchUi;
	public static int screenHeight;
}
