package unnamed;

import javax.microedition.lcdui.Graphics;

// A choice of options on a page; activating it moves to the next option.
public final class Select extends Block implements Focusable
{
	public final String name;
	private final String[] labels;
	private final String[] values;
	public int selected;
	private boolean focused;

	// sel is the value of the option chosen at first.
	public Select(String name, String[] labels, String[] values, String sel, Browser browser)
	{
		super(browser);
		this.name = name;
		this.labels = labels;
		this.values = values;
		// The last option with a matching value wins; with no match the first one is chosen.
		for (int i = 0; i < values.length; i++)
			if (values[i] != null && values[i].equals(sel))
				selected = i;
	}

	public String value()
	{
		// selected indexes labels and values alike, so both arrays keep the same length.
		return values.length == 0 ? null : values[selected];
	}

	public void layout(int x, int y, int availableWidth)
	{
		bounds.setPosition(x, y);
		// 2 pixels of padding above and below the text, which is drawn at +2.
		bounds.setSize(width, Browser.getFont(2).getLineHeight() + 4);
	}

	public void paint(Graphics g)
	{
		bounds.fill(g, 0xFFFFFF);
		bounds.draw(g, focused ? Theme.highlightColor : 0x808080);
		g.setColor(0);
		if (labels.length > 0 && labels[selected] != null)
			Browser.getFont(2).drawText(g, labels[selected], bounds.getX() + 2, bounds.getY() + 2, 0);
		// The arrow at the right end shows that there are more options.
		int ax = bounds.getRight() - 10;
		int ay = bounds.getY() + bounds.getHeight() / 2 - 2;
		// A triangle 7 pixels wide and 4 high, 10 pixels from the right edge.
		g.fillTriangle(ax, ay, ax + 7, ay, ax + 3, ay + 4);
	}

	public void activate()
	{
		if (labels.length > 0)
			selected = (selected + 1) % labels.length;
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
