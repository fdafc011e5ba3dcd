/*
 * Lays out as a square as tall as one line of font slot 0, and paints white with a grey outline,
 * or the highlight colour while focused, plus a black inner square when checked.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A check box of a page, checked while its value is "1"; activating it toggles it.
public final class Checkbox extends Block implements Focusable
{
	public final String name;
	public String value;
	private boolean focused;

	public Checkbox(String name, String value, Browser browser)
	{
		super(browser);
		this.name = name;
		// Any other value, null included, becomes "0", so value only ever holds "1" or "0".
		this.value = "1".equals(value) ? "1" : "0";
	}

	public void layout(int x, int y, int availableWidth)
	{
		int size = Browser.fontFor(0).getLineHeight();
		bounds.setPosition(x, y);
		bounds.setSize(size, size);
	}

	public void paint(Graphics g)
	{
		bounds.fill(g, 0xFFFFFF);
		bounds.draw(g, focused ? Theme.highlightColor : 0x808080);
		// The mark is inset 3 pixels on each side: a 16-pixel box gets a 10-pixel square.
		if (value.equals("1"))
			Rect2.fillRect(g, bounds.getX() + 3, bounds.getY() + 3, bounds.getWidth() - 6, bounds.getHeight() - 6, 0);
	}

	public void activate()
	{
		value = value.equals("1") ? "0" : "1";
		browser.requestRepaint();
	}

	public void focus()
	{
		focused = true;
	}

	public void blur()
	{
		focused = false;
	}
}
