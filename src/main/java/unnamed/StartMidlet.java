package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The program's start: it opens the record stores, loads the fonts (the system font in slot 0,
 * the image font in slots 1 and 2) and shows the page screen on the start page of the server that the
 * application property Server-URL names.
 */
public class StartMidlet extends MIDlet
{
	private Browser browser;

	protected void startApp()
	{
		// startApp runs again after a pause, so setup happens once and later calls only show the
		// screen again.
		if (browser == null)
		{
			// Storage and fonts are readied before the Browser that uses them.
			new RecordStorage2();
			new Screen();
			Screen.loadFonts(new int[] { 1, 2 }, new String[] { "small", "small" }, "fonts");
			browser = new Browser(getAppProperty("Server-URL"));
			browser.display = javax.microedition.lcdui.Display.getDisplay(this);
			browser.open("index.html");
		}
		browser.display.setCurrent(browser);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// No pending refresh opens a page after the program ends.
		browser.view.stopRefresh();
	}
}
