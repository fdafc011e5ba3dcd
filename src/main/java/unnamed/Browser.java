package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The program's page screen. It gives the page view its area, fonts, repaints and images, fetches
 * the pages and images from the server, and does what links, forms and refreshes ask for. Keys
 * and the pointer go to the page view.
 */
public class Browser extends Canvas implements CommandListener
{
	/**
	 * This is one line of the default font plus 2 pixels, and the URL is drawn 1 pixel down inside
	 * it.
	 */
	public static int titleHeight = javax.microedition.lcdui.Font.getDefaultFont().getHeight() + 2;
	public static int marginLeft = 2;
	// The page's area on the screen.
	public int x;
	public int y;
	public int height;
	public boolean fullScreen;
	public final Rect softkeyBar = new Rect();
	public boolean touchInput;
	// 1 after a tap on the focused element, -1 after a tap on nothing to select.
	public int clickState;
	public HtmlPageView view;
	// Shown by the MIDlet; the text editor needs it.
	public javax.microedition.lcdui.Display display;
	// A link that waits for its question to be answered.
	public Link question;
	// A text shown over the page until the next key.
	public String message;
	public TextBox editor;
	// The server the pages and images come from.
	private final String server;
	private volatile boolean busy;
	private Timer ticker;
	private final Command ok = new Command("OK", Command.OK, 1);
	private final Command cancel = new Command("Cancel", Command.BACK, 2);

	public Browser(String server)
	{
		this.server = server;
		height = getHeight();
		touchInput = hasPointerEvents();
		// The canvas size is recorded in Screen.dimensions before the first page view is made.
		Screen.dimensions[2] = getWidth();
		Screen.dimensions[3] = getHeight();
		view = new HtmlPageView(this);
	}

	public int getContentWidth()
	{
		// The content width leaves out the left margin, the scroll bar and one more pixel. For
		// example, 240 pixels with a 4 pixel bar gives 233.
		return getWidth() - marginLeft - ScrollBar.getDefaultWidth() - 1;
	}

	public static Entities getFont(int slot)
	{
		return Screen.getFont(slot);
	}

	public static Entities fontFor(int slot)
	{
		return Screen.getFont(slot);
	}

	// True while a page is being fetched.
	public boolean isBusy()
	{
		return busy;
	}

	public void requestRepaint()
	{
		repaint();
	}

	// An image link's image is loaded once it comes into view; one not stored is fetched anew.
	public static void requestImage(Link link, HtmlPageView view, boolean stored)
	{
		// A '+' in front of the name marks an image to be fetched anew.
		view.pendingNames.addElement(stored ? link.targetUrl : "+" + link.targetUrl);
	}

	public String resolve(String url)
	{
		// Absolute URLs pass unchanged. A path starting with '/' is appended to the server as it
		// is, and any other path gets a '/' in front, so "a.xml" becomes the server plus "/a.xml".
		return url.indexOf("://") >= 0 ? url : server + (url.startsWith("/") ? "" : "/") + url;
	}

	public static byte[] fetch(String url) throws IOException
	{
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try
		{
			// Any status but 200 becomes an IOException naming the URL and the code, which open
			// shows as the page.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException(url + ": " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// The body is read one byte at a time until the end of the stream.
			for (int b; (b = in.read()) >= 0;)
				data.write(b);
			in.close();
			return data.toByteArray();
		}
		finally
		{
			// The connection is closed whether the fetch succeeds or throws.
			connection.close();
		}
	}

	// Fetches the page at url in the background and shows it.
	public void open(final String url)
	{
		busy = true;
		new Thread()
		{
			public void run()
			{
				String markup;
				try
				{
					markup = new String(fetch(resolve(url)), "UTF-8");
				}
				catch (IOException e)
				{
					// A failed fetch becomes a page holding the error text, so show runs either
					// way.
					markup = "<page><p>" + e.getMessage() + "</p></page>";
				}
				show(markup, url);
				busy = false;
			}
		}.start();
	}

	// Shows markup as the page at url, in a new page view.
	public void show(String markup, String url)
	{
		HtmlPageView page = new HtmlPageView(this);
		page.loadPage(markup, url);
		// The new page is fully loaded before it replaces the view. The old view's refresh stops
		// before the new one's starts.
		view.stopRefresh();
		view = page;
		view.startRefresh();
		repaint();
	}

	/**
	 * Opens href with its #name# variables filled: first from the page's hlinks, then from the
	 * values of its named inputs, selects and check boxes.
	 */
	public void follow(String href)
	{
		// The hlinks are filled first, so the fields only fill names still left in the URL.
		String url = view.substituteVariables(href);
		// focusables may be null, and then only the hlinks are filled.
		for (int i = 0; view.focusables != null && i < view.focusables.size(); i++)
		{
			Object field = view.focusables.elementAt(i);
			if (field instanceof TextInput)
				url = StringUtil.replace(url, "#" + ((TextInput) field).name + "#", ((TextInput) field).value);
			else if (field instanceof Select)
				url = StringUtil.replace(url, "#" + ((Select) field).name + "#", ((Select) field).value());
			else if (field instanceof Checkbox)
				url = StringUtil.replace(url, "#" + ((Checkbox) field).name + "#", ((Checkbox) field).value);
		}
		open(url);
	}

	// Asks the link's question; the fire key answers yes and activates it, any other key no.
	public void ask(Link link)
	{
		question = link;
		showHint(link.confirm + "\n" + link.yes + " / " + link.no);
	}

	public void showHint(String text)
	{
		message = text;
		repaint();
	}

	/**
	 * Shows a link's title list as a page: its title, then a button for each entry of the list
	 * (entries separated by '|') that opens the list action with #item# filled by the entry.
	 */
	public void showList(Link link)
	{
		StringBuffer page = new StringBuffer("<page><p>" + link.title + "</p><br/>");
		// A '|' is appended so the last entry is found too. No list gives no entries, but an empty
		// list gives one empty entry.
		String entries = link.list == null ? "" : link.list + "|";
		for (int start = 0, end; (end = entries.indexOf('|', start)) >= 0; start = end + 1)
		{
			String entry = entries.substring(start, end);
			// A link without a list action makes buttons with a null href.
			String href = link.listAction == null ? null : StringUtil.replace(link.listAction, "#item#", entry);
			page.append(HtmlPageView.buildLinkMarkup(entry, href, null)).append("<br/>");
		}
		// The list page keeps the URL of the page it was opened from.
		show(page.append("</page>").toString(), view.url);
	}

	// Sends text to phone in the background, then shows the report, or the error, as a page.
	public void sendSms(String phone, String text)
	{
		final SmsSender sender = new SmsSender(phone, text, text);
		new Thread()
		{
			public void run()
			{
				sender.run();
				show("<page>" + (sender.sent ? sender.getReportHtml() : sender.errorMessage) + "</page>", view.url);
			}
		}.start();
	}

	// Lets the user edit a text input's text in a text box of the phone's own.
	public void editText(TextInput input)
	{
		// Without a maxLength the box allows 256 characters. Phone inputs accept only a phone
		// number.
		editor = new TextBox(input.name, input.value, input.maxLength > 0 ? input.maxLength : 256,
				input.phone ? TextField.PHONENUMBER : TextField.ANY);
		editor.addCommand(ok);
		editor.addCommand(cancel);
		editor.setCommandListener(this);
		if (display != null)
			display.setCurrent(editor);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		// Only OK keeps the edited text. Both commands drop the editor and return to the page.
		if (command == ok)
			view.setInputText(editor.getString());
		editor = null;
		if (display != null)
			display.setCurrent(this);
	}

	protected void paint(Graphics g)
	{
		Rect2.fillRect(g, 0, 0, getWidth(), getHeight(), 0xFFFFFF);
		Rect2.fillRect(g, 0, 0, getWidth(), titleHeight, Theme.highlightColor);
		g.setColor(0xFFFFFF);
		if (view.url != null)
			Screen.drawText(g, view.url, marginLeft, 1, 0, 0);
		view.paint(g);
		view.paintScrollBars(g);
		if (message != null)
		{
			String[] lines = Screen.wrapText(message, getWidth() - 8, -1, 0);
			int lineHeight = Screen.getLineHeight(0);
			// The message band sits at the bottom, sized to its lines. For example, 2 lines of 12
			// pixels put its top 30 pixels above the bottom.
			int top = getHeight() - lines.length * lineHeight - 6;
			Rect2.fillRect(g, 0, top, getWidth(), getHeight() - top, 0xFFFFE0);
			g.setColor(0);
			for (int i = 0; i < lines.length; i++)
				Screen.drawText(g, lines[i], 4, top + 3 + i * lineHeight, 0, 0);
		}
	}

	/**
	 * Up and down move the focus by a quarter of the visible height, and left and right move a
	 * page.
	 */
	protected void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		// While a message shows, a key only closes it and does not reach the page view.
		if (message != null)
		{
			// A key closes the message; the fire key answers a question with yes.
			Link asked = question;
			// The question is dropped whatever the key; only the fire key activates the link.
			message = null;
			if (asked != null && gameAction == FIRE)
				asked.activate();
			question = null;
		}
		else if (gameAction == UP)
			view.moveFocusUp(view.visibleArea.getHeight() / 4);
		else if (gameAction == DOWN)
			view.moveFocusDown(view.visibleArea.getHeight() / 4);
		else if (gameAction == LEFT)
			view.pageUp();
		else if (gameAction == RIGHT)
			view.pageDown();
		else if (gameAction == FIRE)
			view.activateSelected(false);
		repaint();
	}

	protected void keyRepeated(int keyCode)
	{
		// A held key repeats the action of a single press.
		keyPressed(keyCode);
	}

	protected void pointerPressed(int px, int py)
	{
		view.handleClick(px, py);
		repaint();
	}

	protected void pointerReleased(int px, int py)
	{
		// A release activates what the press selected.
		view.activateSelected(true);
		repaint();
	}

	// While shown, the page's images and animations are looked after ten times a second.
	protected void showNotify()
	{
		// The first tick comes after 100 ms and then every 100 ms. The screen repaints only when
		// the view reports a change.
		ticker = new Timer();
		ticker.schedule(new TimerTask()
		{
			public void run()
			{
				// view is read once, because show on another thread may replace it during the
				// tick.
				HtmlPageView page = view;
				if (page.getBlockCount() > 0 && page.tick())
					repaint();
			}
		}, 100, 100);
	}

	protected void hideNotify()
	{
		// showNotify makes a new timer each time, so the cancelled one is never reused.
		ticker.cancel();
	}
}
