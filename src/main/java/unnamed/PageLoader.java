package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Loads the images of the program and of its pages.
public final class PageLoader
{
	// Page images by name, and the names being fetched.
	private static final Hashtable requests = new Hashtable();
	private static final Vector loading = new Vector();
	// Priority of the threads that fetch page images.
	private static int priority = Thread.NORM_PRIORITY;

	// PLACEHOLDER until the entries branch lands.
	public static Request load(int id, boolean a, boolean b)
	{
		return null;
	}

	public static void setPriority(int threadPriority)
	{
		priority = threadPriority;
	}

	public static boolean isLoading(String name)
	{
		return loading.contains(name);
	}

	// The request for a page image asked for by load, or null.
	public static Request find(String name)
	{
		return name == null ? null : (Request) requests.get(name);
	}

	/**
	 * The image of a page by name: a number is one of the program's own images; otherwise it is
	 * taken from the image cache of the record store, or fetched from the browser's server in the
	 * background and then kept in that cache, unless the request asks to be reloaded each time.
	 */
	public static Request load(final String name, final Browser browser)
	{
		Request request = find(name);
		if (request == null)
		{
			request = name.length() > 0 && Character.isDigit(name.charAt(0)) ? load(StringUtil.parseInt(name), true, true)
					: RecordStorage2.loadImage(name);
			if (request == null)
				request = new Request(name, 2);
			requests.put(name, request);
		}
		if (request.isDone() || loading.contains(name))
			return request;
		loading.addElement(name);
		final Request fetched = request;
		Thread thread = new Thread()
		{
			public void run()
			{
				try
				{
					byte[] data = Browser.fetch(browser.resolve(name));
					fetched.setImage(Image.createImage(new ByteArrayInputStream(data)));
					if (!fetched.forceReload)
						RecordStorage2.putEntry(name, data);
				}
				catch (Exception e)
				{
					// The image stays missing; the page asks for it again later.
				}
				loading.removeElement(name);
				browser.requestRepaint();
			}
		};
		thread.setPriority(priority);
		thread.start();
		return request;
	}
}
