package unnamed;

import javax.microedition.lcdui.Graphics;

// The phone's own font.
public class SystemFont2 extends Entities
{
	private final javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();

	public int charWidth(char c)
	{
		return font.charWidth(c);
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public int getLineHeight()
	{
		return font.getHeight();
	}

	protected void draw(Graphics g, String text, int x, int y)
	{
		g.setFont(font);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
