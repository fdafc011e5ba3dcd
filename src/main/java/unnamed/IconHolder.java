package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon: draws the image of its holder. A type-3 icon is a strip of frames 14 px wide, side by
 * side, and steps to its next frame at each refresh; other types draw the whole image. An icon
 * whose image is not there yet draws nothing and, but for a type-3 one, is 0 wide and high.
 */
public class IconHolder
{
	// Width of a frame of a type-3 icon.
	private static final int FRAME_WIDTH = 14;

	private final Request holder;
	private final int type;
	// Where the icon's point lies on it, as a Graphics anchor.
	public final int anchor;
	private int frame;

	public IconHolder(Request holder, int type, int anchor)
	{
		this.holder = holder;
		this.type = type;
		this.anchor = anchor;
	}

	// An icon of the holder's own type.
	public IconHolder(Request holder, int anchor)
	{
		this(holder, holder.type, anchor);
	}

	public Request getImage()
	{
		return holder;
	}

	public int getType()
	{
		return type;
	}

	public int getWidth()
	{
		if (type == 3)
			return FRAME_WIDTH;
		Image image = holder.getImage();
		return image == null ? 0 : image.getWidth();
	}

	public int getHeight()
	{
		Image image = holder.getImage();
		return image == null ? 0 : image.getHeight();
	}

	// The step before each paint: a type-3 icon moves to its next frame.
	public void refresh()
	{
		Image image = holder.getImage();
		if (type != 3 || image == null)
			return;
		// E.g. a strip 42 px wide has 3 frames: 0, 1, 2, then 0 again.
		int frames = image.getWidth() / FRAME_WIDTH;
		// A strip narrower than two frames stays on frame 0.
		frame = frames > 1 ? (frame + 1) % frames : 0;
	}

	public void draw(Graphics g, int x, int y, int anchor)
	{
		Image image = holder.getImage();
		if (image == null)
			return;
		if (type == 3)
			g.drawRegion(image, frame * FRAME_WIDTH, 0, Math.min(FRAME_WIDTH, image.getWidth()), image.getHeight(), 0, x, y, anchor);
		else
			g.drawImage(image, x, y, anchor);
	}
}
