/*
 * Runs the program end to end. A local page server serves a one-page site, a JAD file points the
 * MIDlet at that server, and the emulator starts with the argument string taken from the README.
 * The test waits for the Browser to load index.html and presses FIRE on its single focusable link.
 * It then checks that an SMS with the link's phone and code reaches the outbox and that a report
 * page replaces the start page.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import phone.SmsService;
import server.PageServer;

public class StartTest
{
	private static void write(File file, String text) throws Exception
	{
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	// MicroEmulator's arguments from the README's start command, with the test's own JAD file.
	private static String[] readmeArgs(String jad) throws Exception
	{
		String readme = new String(Files.readAllBytes(Paths.get("README.md")), "UTF-8");
		// Takes the first double-quoted string after the mainClass option, swaps start.jad for the
		// test's own file and splits it on single spaces.
		int start = readme.indexOf("\"", readme.indexOf("-Dexec.mainClass=org.microemu.app.Main")) + 1;
		return readme.substring(start, readme.indexOf('"', start)).replace("start.jad", jad).split(" ");
	}

	@Test
	public void theMidletShowsTheStartPageFromTheServerAndSendsAnSms() throws Exception
	{
		File site = new File("target/start-site");
		site.mkdirs();
		write(new File(site, "index.html"), "<page><p>Plain text.</p><br/><p font=\"1\">Text in slot one.</p><br/>"
				+ "<a button=\"1\" phone=\"123\" code=\"ABC\">Send</a></page>");
		HttpServer server = PageServer.start(0, site);
		try
		{
			File jad = new File("target/test.jad");
			// The port is read back from the running server, so the JAD's Server-URL matches
			// whatever port it bound.
			write(jad, "MIDlet-1: unnamed, , unnamed.StartMidlet\nServer-URL: http://127.0.0.1:" + server.getAddress().getPort() + "\n");
			SmsService.outbox.removeAllElements();
			Emulator.startMidlet(readmeArgs(jad.getPath()));
			javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet());
			// Polls up to 100 times at 50 ms, about five seconds, until a Browser is current and
			// its view has a URL.
			for (int i = 0; i < 100 && (display.getCurrent() == null || ((Browser) display.getCurrent()).view.url == null); i++)
				Thread.sleep(50);
			Browser browser = (Browser) display.getCurrent();
			assertEquals("index.html", browser.view.url);
			assertTrue(browser.view.getContentHeight() > 0);
			assertEquals(1, browser.view.focusables.size());

			HtmlPageView start = browser.view;
			browser.keyPressed(browser.getKeyCode(Canvas.FIRE));
			for (int i = 0; i < 100 && browser.view == start; i++)
				Thread.sleep(50);
			assertArrayEquals(new String[] { "123", "ABC" }, (String[]) SmsService.outbox.elementAt(0));
			// The report, its text and number in font slot 1.
			assertEquals("The message was sent.", ((Paragraph) browser.view.getBlock(0)).text);
			Paragraph number = (Paragraph) browser.view.getBlock(5);
			assertEquals("123", number.text);
			assertEquals(1, number.fontId);
			assertTrue(number.bounds.getHeight() > 0);
		}
		finally
		{
			// Stopping in finally frees the server even when an assertion fails.
			server.stop(0);
		}
	}
}
