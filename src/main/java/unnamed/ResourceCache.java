package unnamed;

import javax.microedition.lcdui.Graphics;

// The icon cache ImageCache under the names of the build that calls it ResourceCache.
public class ResourceCache extends ImageCache
{
	static final ResourceCache CACHE = new ResourceCache();

	public static Component getComponent(int id)
	{
		return (Component) CACHE.find(id);
	}

	/**
	 * Works only for Pictures, which ResourceLoader creates; a plain Request throws
	 * ClassCastException.
	 */
	IconHolder icon(Request image)
	{
		return new Component((Picture) image, Graphics.LEFT | Graphics.VCENTER);
	}
}
