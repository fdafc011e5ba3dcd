package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A person's figure on a page: a head image over a body image, both the program's own images by
 * id. It acts as a link; one whose head or body may be changed offers a menu.
 */
public final class PersonBox extends Link
{
	private final Request head;
	private final Request body;
	private final boolean changeable;

	// With showDefault, a missing head or body (id 0) shows the first image instead.
	public PersonBox(String name, int head, int body, boolean changeHead, boolean changeBody, boolean showDefault,
			Browser browser)
	{
		super(0, 0, null, browser);
		// Ids of 0 or below give no part and so no image.
		this.head = part(showDefault && head == 0 ? 1 : head);
		this.body = part(showDefault && body == 0 ? 1 : body);
		changeable = changeHead || changeBody;
	}

	// params is "head,body"; the figure takes w by h.
	public PersonBox(String params, int w, int h, Browser browser)
	{
		super(w, h, null, browser);
		int comma = params == null ? -1 : params.indexOf(',');
		head = part(StringUtil.parseInt(params));
		// "3,7" gives head 3 and body 7, and "3" gives head 3 and no body.
		body = part(comma < 0 ? 0 : StringUtil.parseInt(params.substring(comma + 1)));
		changeable = false;
	}

	private static Request part(int id)
	{
		return id > 0 ? PageLoader.load(id, true, true) : null;
	}

	private static Image image(Request part)
	{
		return part == null ? null : part.getImage();
	}

	public int getCursorCode()
	{
		return changeable ? 14 : 12;
	}

	public void layout(int x, int y, int availableWidth)
	{
		super.layout(x, y, availableWidth);
		// A width of 0 means no size was given, as the first constructor passes. The figure then
		// takes the wider image's width and both heights: a 20x15 head over a 24x30 body gives
		// 24x45.
		if (bounds.getWidth() == 0)
		{
			Image h = image(head), b = image(body);
			bounds.setSize(Math.max(h == null ? 0 : h.getWidth(), b == null ? 0 : b.getWidth()),
					(h == null ? 0 : h.getHeight()) + (b == null ? 0 : b.getHeight()));
		}
	}

	public void paint(Graphics g)
	{
		int y = bounds.getY();
		Image h = image(head);
		if (h != null)
		{
			g.drawImage(h, bounds.getX(), y, Graphics.TOP | Graphics.LEFT);
			y += h.getHeight();
		}
		// The body sits right under the head, or at the top when there is no head.
		if (image(body) != null)
			g.drawImage(image(body), bounds.getX(), y, Graphics.TOP | Graphics.LEFT);
		super.paint(g);
	}
}
