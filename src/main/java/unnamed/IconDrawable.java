package unnamed;

import javax.microedition.lcdui.Graphics;

// The icon IconHolder under the names of the build that calls it IconDrawable.
public class IconDrawable extends IconHolder
{
	public IconDrawable(ImageSource image, int type, int anchor)
	{
		super(image, type, anchor);
	}

	public IconDrawable(ImageSource image, int anchor)
	{
		super(image, anchor);
	}

	public ImageSource getImage()
	{
		// The cast holds when the holder given was an ImageSource.
		return (ImageSource) super.getImage();
	}

	public int release()
	{
		// The image's height, or 0 while it is not there.
		return getHeight();
	}

	public void advanceFrame()
	{
		refresh();
	}

	public void drawAt(Graphics g, int x, int y, int anchor)
	{
		draw(g, x, y, anchor);
	}
}
