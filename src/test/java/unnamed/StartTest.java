package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import server.PageServer;

public class StartTest
{
	@Test
	public void theMidletShowsTheStartPageFromTheServer() throws Exception
	{
		HttpServer server = PageServer.start(0, new File("stubs/site"));
		try
		{
			File jad = new File("target/test.jad");
			FileWriter out = new FileWriter(jad);
			out.write("MIDlet-1: unnamed, , unnamed.StartMidlet\nServer-URL: http://127.0.0.1:" + server.getAddress().getPort() + "\n");
			out.close();
			Emulator.startMidlet(jad.getPath(), "unnamed.StartMidlet");
			javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet());
			for (int i = 0; i < 100 && (display.getCurrent() == null || ((Browser) display.getCurrent()).view.url == null); i++)
				Thread.sleep(50);
			Browser browser = (Browser) display.getCurrent();
			assertEquals("index.html", browser.view.url);
			assertTrue(browser.view.getFocusable(0) instanceof Paragraph);
			assertTrue(browser.view.getContentHeight() > 0);
			// More, the hint, the input and Send; the image has nothing to do.
			assertEquals(4, browser.view.focusables.size());
		}
		finally
		{
			server.stop(0);
		}
	}
}
