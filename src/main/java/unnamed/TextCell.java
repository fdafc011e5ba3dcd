package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of a TextLine, at an offset from the line's left: a text in a font slot, or a widget (a
 * Component) with the text it stands for. Cells are drawn centred on the y they are given.
 */
public class TextCell
{
	public String text;
	// The drawText alignment bits of a text cell; -1 centres it on y only (2).
	public int align = -1;
	private int font;
	private Component widget;
	private final int offset;

	public TextCell(String text, int font, int offset)
	{
		this.text = text;
		this.font = font;
		this.offset = offset;
	}

	public TextCell(Component widget, String text, int offset)
	{
		this.widget = widget;
		this.text = text;
		this.offset = offset;
	}

	public void paint(Graphics g, int x, int y)
	{
		if (widget != null)
			widget.paint(g, x + offset, y);
		else
			FontUtil.drawText(g, text, x + offset, y, align < 0 ? 2 : align, font);
	}

	// The cell with its text in color; with step, a widget first moves to its next frame.
	public void paint(Graphics g, int x, int y, boolean step, int color)
	{
		g.setColor(color);
		if (step && widget != null)
			widget.refresh();
		paint(g, x, y);
	}
}
