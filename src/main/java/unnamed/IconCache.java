package unnamed;

import javax.microedition.lcdui.Graphics;

// The icon cache ImageCache under the names of the build that calls it IconCache.
public class IconCache extends ImageCache
{
	static final IconCache CACHE = new IconCache();

	public static IconDrawable getCached(int id)
	{
		return (IconDrawable) CACHE.find(id);
	}

	IconHolder icon(Request image)
	{
		// Each call makes a new IconDrawable, so cached images never share one.
		return new IconDrawable((ImageSource) image, Graphics.LEFT | Graphics.VCENTER);
	}
}
