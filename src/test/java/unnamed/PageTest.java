/*
 * Checks page parsing, layout, focus, scrolling, taps and link following on Browser pages,
 * fetching linked pages and images over HTTP from a local PageServer. serve runs once before all
 * tests. It resets the record stores, creates the storage and Screen registries, loads the image
 * font into slots 0 and 2, writes two PNGs and a small page into target/site, and starts the
 * server. Each test gets a fresh Browser on that server. page loads markup into its view, waitFor
 * polls while the browser is busy, and count tallies the blocks of one class.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.PageServer;

// The page view on the Browser, with pages and images from the server stand-in on this machine.
public class PageTest
{
	private static HttpServer server;
	private static String address;
	private Browser browser;

	@BeforeClass
	public static void serve() throws Exception
	{
		Emulator.freshStores();
		new RecordStorage2();
		new Screen();
		// The image font in slots 0 and 2 gives exact widths: letters 5 px, space 3 px, height 8.
		Screen.loadFonts(new int[] { 0, 2 }, new String[] { "small", "small" }, "fonts");
		File site = new File("target/site");
		site.mkdirs();
		write(new File(site, "pic.png"), StorageTest.png(4, 4));
		write(new File(site, "anim.png"), StorageTest.png(8, 4));
		write(new File(site, "next.html"), "<page><p>next page</p></page>".getBytes());
		// Port 0 lets the system pick a free port, and the address is built from the port the
		// server then reports.
		server = PageServer.start(0, site);
		address = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	private static void write(File file, byte[] data) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	@Before
	public void open()
	{
		browser = new Browser(address);
	}

	private HtmlPageView page(String body)
	{
		browser.view.loadPage("<page>" + body + "</page>", "start");
		return browser.view;
	}

	private static void waitFor(Browser browser) throws Exception
	{
		// Polls every 50 ms for up to 100 rounds, about 5 seconds. It returns without failing if
		// the browser is still busy, so the next assertion fails instead.
		for (int i = 0; i < 100 && browser.isBusy(); i++)
			Thread.sleep(50);
	}

	private int count(HtmlPageView view, Class kind)
	{
		int n = 0;
		for (int i = 0; i < view.getBlockCount(); i++)
			n += kind.isInstance(view.getBlock(i)) ? 1 : 0;
		return n;
	}

	private static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void laysOutEveryElementAndLoadsItsImages() throws Exception
	{
		Vector stored = new Vector();
		stored.addElement("<img src=\"pic.png\" w=\"4\" h=\"4\"/>");
		// Stores markup under key 7, matching the ic attribute of the rait element below.
		ItemList2.lists.put(new Integer(7), stored);
		HtmlPageView view = page("<hlink name=\"who\" value=\"ann\"/><p font=\"2\">Hi <img src=\"pic.png\" w=\"4\" h=\"4\"/> there</p><br/>"
				+ "<a href=\"next.html\">go</a><a hint=\"a hint\">hint</a><a title=\"Pick\" lst=\"x|y\">list</a>"
				+ "<a button=\"1\" href=\"next.html\" phone=\"123\" code=\"c\">ok</a><img src=\"pic.png\" w=\"4\" h=\"4\" href=\"x\"/>"
				+ "<img src=\"anim.png\" w=\"4\" h=\"4\" anim=\"1\" frames_delay=\"0\" frames_seq=\"1,0\"/><space w=\"10\" h=\"5\"/>"
				+ "<input name=\"q\" value=\"abc\" w=\"50%\"/><select name=\"s\" sel=\"2\"><option text=\"one\" value=\"1\"/>"
				+ "<option text=\"two\" value=\"2\"/></select><chbox name=\"c\" value=\"1\"/><rait ic=\"7\"/>"
				+ "<table border=\"1\"><tr><td><p>cell</p></td></tr></table><pers params=\"1,2\" w=\"16\" h=\"32\" href=\"x\"/>"
				+ "<scrollbox h=\"20\" dy=\"2\"><p>scrolled</p></scrollbox><refresh url=\"next.html\" time=\"60\"/>"
				+ "<hr color=\"#FF0000\" h=\"2\"/><portal colors=\"#FF0000,#0000FF\" h=\"4\"/>");
		Class[] kinds = { Paragraph.class, Link.class, Rule.class, TextInput.class, Select.class, Checkbox.class, Table.class,
				PersonBox.class, ScrollBox.class, Refresher.class, Portal.class };
		// Links, the person among them, are paragraphs too.
		int[] counts = { 12, 9, 3, 1, 1, 1, 1, 1, 1, 1, 1 };
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i].getName(), counts[i], count(view, kinds[i]));
		// Links that do something, the inputs, and the person are focusable; the text is not.
		assertEquals(10, view.focusables.size());

		// Ticks the view until the loader has finished "pic.png", giving up after 40 rounds of 50
		// ms.
		for (int i = 0; i < 40 && !(PageLoader.find("pic.png") != null && PageLoader.find("pic.png").isDone()); i++)
		{
			view.tick();
			Thread.sleep(50);
		}
		assertEquals(4, PageLoader.find("pic.png").getImage().getWidth());
		assertTrue(view.tick());
		Image screen = Image.createImage(browser.getWidth(), browser.getHeight());
		browser.paint(screen.getGraphics());
		// Once painted, the browser's bottom-right pixel is white.
		assertEquals(0xFFFFFF, rgb(screen, browser.getWidth() - 1, browser.getHeight() - 1));
	}

	@Test
	public void parsesAttributesNestingAndTextWithImages()
	{
		// Attributes may be single-quoted, unquoted or double-quoted. The unclosed br counts as a
		// child and the comment does not, which gives three children: p, br and table.
		Tag page = HtmlParser.parse("<page><p a='1' b=2 c=\"x y\">t <img src=\"i\"/> &amp;</p><br><!-- no -->"
				+ "<table><tr><td><p>c</p></td></tr></table></page>")[0];
		assertEquals(3, page.children.length);
		Tag p = page.children[0];
		assertEquals("1", p.getAttribute("a"));
		assertEquals("2", p.getAttribute("b"));
		assertEquals("x y", p.getAttribute("c"));
		assertEquals("c", page.children[2].children[0].children[0].children[0].text);
		Vector parts = new Vector();
		// split cuts the text around the inline image into text, an image tag marked image="1",
		// and more text.
		HtmlParser.split(p.text, parts, true);
		assertEquals(3, parts.size());
		assertEquals("t ", ((Tag) parts.elementAt(0)).text);
		assertEquals("i", ((Tag) parts.elementAt(1)).getAttribute("src"));
		assertEquals("1", ((Tag) parts.elementAt(1)).getAttribute("image"));
		// Entities are left for the paragraph to decode.
		assertEquals(" &amp;", ((Tag) parts.elementAt(2)).text);
		// As a page, the same text makes three blocks, and the third holds the decoded " &".
		assertEquals(" &", ((Paragraph) page("<p>" + p.text + "</p>").getBlock(2)).text);
	}

	@Test
	public void aLongParagraphSplitsIntoItsFirstLineABreakAndTheRest()
	{
		// Seven words of 20 px and their spaces fill 158 of the 169 px the page offers.
		HtmlPageView view = page("<p>aaaa aaaa aaaa aaaa aaaa aaaa aaaa bbbb bbbb</p>");
		// An eighth word would need 3 + 20 more px, 181 in all, so the paragraph splits before it.
		assertEquals(3, view.getBlockCount());
		assertEquals("aaaa aaaa aaaa aaaa aaaa aaaa aaaa", ((Paragraph) view.getBlock(0)).text);
		assertTrue(Rule.isBreak(view.getBlock(1)));
		assertEquals("bbbb bbbb", ((Paragraph) view.getBlock(2)).text);
		assertEquals(24, view.getBlock(2).bounds.getY());
	}

	@Test
	public void thePiecesOfALinkShareItsGroupAndItsFocus()
	{
		HtmlPageView view = page("<a href=\"a\">aaaa aaaa aaaa aaaa aaaa aaaa aaaa bbbb</a><a href=\"b\">next</a>");
		Link first = (Link) view.getBlock(0), second = (Link) view.getBlock(2), next = (Link) view.getBlock(3);
		// The link that wraps into two pieces, blocks 0 and 2 with the break between them, keeps
		// one group id and one href; every piece of the focused link is marked 2, and the pieces
		// of other links are marked 1.
		assertEquals(first.groupId, second.groupId);
		assertEquals("a", second.href);
		assertEquals(2, first.markerType);
		assertEquals(2, second.markerType);
		// Moving down passes over the rest of the link.
		assertSame(next, view.moveFocusDown(10));
		assertEquals(1, first.markerType);
		assertEquals(1, second.markerType);
		assertEquals(2, next.markerType);
		// Moving up lands on the nearest piece of the link above.
		assertSame(second, view.moveFocusUp(10));
		assertEquals(2, first.markerType);
	}

	@Test
	public void scrollingStaysInsideThePage()
	{
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < 40; i++)
			rows.append("<a href=\"r\">row</a><br/>");
		HtmlPageView view = page(rows.toString());
		// 40 rows of 8 px in a view of 176 - 16 px below the title.
		int max = 320 + Browser.titleHeight - 160;
		view.scrollBy(0, 10000);
		assertEquals(max, view.vScrollBar.getScrolledAmount());
		view.scrollBy(0, -10000);
		assertEquals(0, view.vScrollBar.getScrolledAmount());
		view.pageDown();
		// pageDown scrolls by 150 px, and pageUp from the bottom goes back by the same 150.
		assertEquals(150, view.vScrollBar.getScrolledAmount());
		// Paging selects the last row wholly in view: its bottom, 24 + 8 * 37 - 150, is above 176.
		Block selected = (Block) view.focusables.elementAt(37);
		assertEquals(2, ((Link) selected).markerType);
		view.scrollToBottom();
		assertEquals(0, view.vScrollBar.getRemainingAmount());
		view.pageUp();
		assertEquals(max - 150, view.vScrollBar.getScrolledAmount());
		view.scrollToTop();
		assertEquals(0, view.vScrollBar.getScrolledAmount());
	}

	@Test
	public void aTapSelectsASecondTapActivates() throws Exception
	{
		// With touch input, the first tap only selects the hint link and returns true, so
		// activation is refused and no message appears.
		browser.touchInput = true;
		HtmlPageView view = page("<a href=\"x\">first</a> <a hint=\"the hint\">second</a>");
		Block hint = view.getBlock(1);
		int x = hint.bounds.getX() + 1, y = hint.bounds.getY() + 1;
		assertTrue(view.handleClick(x, y));
		assertFalse(view.activateSelected(true));
		assertNull(browser.message);
		// A second tap on the same link lets activation show its hint.
		view.handleClick(x, y);
		assertTrue(view.activateSelected(true));
		assertEquals("the hint", browser.message);
		// A tap on nothing refuses the next activation.
		assertFalse(view.handleClick(170, 170));
		assertFalse(view.activateSelected(true));
	}

	@Test
	public void aQuestionIsAnsweredBeforeTheLinkIsFollowed() throws Exception
	{
		HtmlPageView view = page("<a button=\"1\" href=\"next.html\" confirm=\"Sure?\" btn_yes=\"Yes\" btn_no=\"No\">go</a>");
		// A button link with a confirm question gives cursor code 14.
		assertEquals(14, view.getCursorCode());
		view.activateSelected(false);
		// The question and both button labels are shown as one message. Down dismisses it and the
		// view stays; Fire accepts it and the linked page loads.
		assertEquals("Sure?\nYes / No", browser.message);
		browser.keyPressed(browser.getKeyCode(Canvas.DOWN));
		assertNull(browser.message);
		assertSame(view, browser.view);
		view.activateSelected(false);
		browser.keyPressed(browser.getKeyCode(Canvas.FIRE));
		waitFor(browser);
		assertEquals("next.html", browser.view.url);
		assertEquals("next page", ((Paragraph) browser.view.getBlock(0)).text);
	}

	@Test
	public void aShownPageStartsItsRefresh() throws Exception
	{
		// show starts the page's refresh; with time 0 it follows at once, and the loop polls for
		// up to 5 seconds.
		browser.show("<page><p>soon</p><refresh url=\"next.html\" time=\"0\"/></page>", "start");
		for (int i = 0; i < 100 && !"next.html".equals(browser.view.url); i++)
			Thread.sleep(50);
		assertEquals("next page", ((Paragraph) browser.view.getBlock(0)).text);
	}

	@Test
	public void variablesAndInputsFillTheLinkToFollow() throws Exception
	{
		HtmlPageView view = page("<hlink name=\"who\" value=\"ann\"/><hlink name=\"who\" value=\"bob\"/><input name=\"q\"/>"
				+ "<chbox name=\"c\"/><a href=\"next.html?u=#who#&amp;q=#q#&amp;c=#c#\">go</a>");
		// With two hlinks of the same name, the first value is used.
		assertEquals("ann", view.substituteVariables("#who#"));
		view.setInputText("abc");
		((Focusable) view.getBlock(1)).activate();
		// follow replaces each #name# with the variable or the input's value, and the activated
		// checkbox gives c its value 1.
		browser.follow("next.html?u=#who#&q=#q#&c=#c#");
		waitFor(browser);
		assertEquals("next.html?u=ann&q=abc&c=1", browser.view.url);
	}

	@Test
	public void coloursAndSizesComeFromTheMarkup()
	{
		HtmlPageView view = page("<hr color=\"#ff0000\" h=\"2\" w=\"50%\"/><br/><hr color=\"255\" h=\"3\"/>"
				+ "<input w=\"25%\"/><space w=\"50%\" h=\"10%\"/>");
		// Widths come from the 169-px page and round down: 50% gives 84, no width gives 169, and
		// 25% gives 42.
		assertEquals(84, view.getBlock(0).bounds.getWidth());
		assertEquals(169, view.getBlock(2).bounds.getWidth());
		assertEquals(42, view.getBlock(3).bounds.getWidth());
		assertEquals(17, view.getBlock(4).bounds.getHeight());
		Image screen = Image.createImage(176, 176);
		view.paint(screen.getGraphics());
		// "#ff0000" parses as red, and the plain number 255 as blue, 0x0000FF.
		assertEquals(0xFF0000, rgb(screen, 2, 17));
		assertEquals(0x0000FF, rgb(screen, 2, 19));
	}
}
