package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image asked for by name: the storage, the loaders and the icons pass it around, and it is
 * done once its image is set.
 */
public class Request
{
	public String name;
	public int type;
	public Image image;
	// Asks the loader to fetch the image again even when it has it.
	public boolean forceReload;

	public Request(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	public Image getImage()
	{
		return image;
	}

	/**
	 * A failed load leaves the image null, so the loaders try that name again.
	 */
	public boolean isDone()
	{
		return image != null;
	}
}
