package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The phone's settings as the build that calls them AppConfig reads them.
public final class AppConfig
{
	// Text rows are drawn half as high again.
	public static boolean useLargeFonts;
	// The phone is used by touch rather than keys.
	public static boolean touchUi;
	// Height of the phone's screen, as a full-screen canvas has it; popup lists open within it.
	public static int screenHeight = fullScreenHeight();

	private static int fullScreenHeight()
	{
		Canvas canvas = new Canvas()
		{
			protected void paint(Graphics g)
			{
			}
		};
		// Full-screen mode is set before measuring so that getHeight gives the whole screen. The
		// canvas is only measured and never shown.
		canvas.setFullScreenMode(true);
		return canvas.getHeight();
	}
}
