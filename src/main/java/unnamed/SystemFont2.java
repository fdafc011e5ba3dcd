package unnamed;

import javax.microedition.lcdui.Graphics;

// The phone's own font, drawn in black as an image font's glyphs carry their own colour, so text
// shows over the bars that mark it.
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
		int color = g.getColor();
		g.setFont(font);
		g.setColor(0);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(color);
	}
}
