package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The icon IconHolder under the names of the build that calls it Component. It is also a piece of
 * an AnimatedPanel's sprite: its picture drawn at the panel's position by its anchor, stepping
 * its frames at each refresh like any icon.
 */
public class Component extends IconHolder
{
	// The piece's layer: the panel draws a higher zOrder over a lower one.
	public int zOrder;
	// Order within a layer, higher first.
	public int priority;
	// Set by the program while it is still changing the piece: the panel then applies no layout.
	public boolean pending;
	// The piece's one item is its picture.
	private final Item[] items = { new Item(getImage()) };
	/**
	 * itemCount is always 1. The item was made after the IconHolder constructor ran, with the
	 * image getImage gave then.
	 */
	public int itemCount = items.length;
	private final Bounds bounds = new Bounds();

	public Component(Picture picture, int type, int anchor)
	{
		super(picture, type, anchor);
	}

	public Component(Picture picture, int anchor)
	{
		super(picture, anchor);
	}

	public Picture getPicture()
	{
		return (Picture) getImage();
	}

	public void update()
	{
		refresh();
	}

	public Item getItem(int index)
	{
		// Only index 0 exists.
		return items[index];
	}

	// Takes the layout: the piece's bounds are measured from its picture as it is now.
	public void apply()
	{
		getBounds(true);
	}

	public void paint(Graphics g, int x, int y)
	{
		draw(g, x, y, anchor);
	}

	// The rectangle the piece covers about its point; measure measures it again, else the last one.
	public Bounds getBounds(boolean measure)
	{
		// The bounds are relative to the piece's point, not to the screen.
		if (measure)
		{
			int w = getWidth();
			int h = getHeight();
			// For example, with w 20, a centred anchor gives -10 and a right anchor -20. A
			// baseline anchor is treated like a bottom one.
			int x = (anchor & Graphics.HCENTER) != 0 ? -w / 2 : (anchor & Graphics.RIGHT) != 0 ? -w : 0;
			int y = (anchor & Graphics.VCENTER) != 0 ? -h / 2 : (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? -h : 0;
			bounds.setBounds(x, y, w, h);
		}
		return bounds;
	}
}
