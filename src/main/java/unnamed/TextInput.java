/*
 * A one-line text field of a page. layout gives it the block's width and one default-font line
 * plus 4 px. paint draws the value clipped inside a 2 px inset, and activate hands the field to
 * the browser to edit. focus and blur only switch the frame colour.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A text field of a page; activating it lets the user edit its text.
public final class TextInput extends Block implements Focusable
{
	public final String name;
	public String value;
	// Takes phone numbers only.
	public final boolean phone;
	public int maxLength;
	private boolean focused;

	public TextInput(String name, String value, String phone, boolean noSmiles, Browser browser)
	{
		super(browser);
		this.name = name;
		// A null value is kept as the empty string, so paint always has text to draw.
		this.value = value == null ? "" : value;
		// Only the exact string "1" turns phone on; null or any other value leaves it off.
		this.phone = "1".equals(phone);
	}

	public void setText(String text)
	{
		// A maxLength of 0 or less means no limit; with 3, "abcde" becomes "abc".
		value = maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public void layout(int x, int y, int availableWidth)
	{
		bounds.setPosition(x, y);
		bounds.setSize(width, Browser.fontFor(0).getLineHeight() + 4);
	}

	public void paint(Graphics g)
	{
		bounds.fill(g, 0xFFFFFF);
		bounds.draw(g, focused ? Theme.highlightColor : 0x808080);
		// The clip cuts a value wider than the field at the 2 px inner edges; restoreClip undoes
		// it after the text is drawn.
		Draw.clipRect(g, bounds.getX() + 2, bounds.getY(), bounds.getWidth() - 4, bounds.getHeight());
		g.setColor(0);
		Browser.fontFor(0).drawText(g, value, bounds.getX() + 2, bounds.getY() + 2, 0);
		Draw.restoreClip(g);
	}

	public void activate()
	{
		browser.editText(this);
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
