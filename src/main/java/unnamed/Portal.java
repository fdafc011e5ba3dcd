package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A band across the page's width, h pixels high, striped in the given colours ("#RRGGBB" or decimal,
 * separated by commas); with rand "1" the stripes come in a random order.
 */
public final class Portal extends Block
{
	private final int[] colors;
	private final int height;

	public Portal(Browser browser, String colors, int height, String rand)
	{
		super(browser);
		this.height = height;
		String[] list = Lookup.split(colors == null ? "" : colors, ',');
		this.colors = new int[list.length];
		for (int i = 0; i < list.length; i++)
		{
			String c = list[i].trim();
			// Bad hex after "#" throws out of the constructor, while bad decimal gives 0.
			this.colors[i] = c.startsWith("#") ? Lookup.parseHex(c.substring(1)) : StringUtil.parseInt(c);
		}
		if ("1".equals(rand))
		{
			Random random = new Random();
			// Swaps each stripe with a random one at or before it, so any order can come out.
			for (int i = this.colors.length - 1; i > 0; i--)
			{
				int j = Math.abs(random.nextInt()) % (i + 1), c = this.colors[i];
				this.colors[i] = this.colors[j];
				this.colors[j] = c;
			}
		}
	}

	public void layout(int x, int y, int availableWidth)
	{
		bounds.setPosition(x, y);
		bounds.setSize(browser.getContentWidth(), height);
	}

	public void paint(Graphics g)
	{
		int n = colors.length;
		for (int i = 0; i < n; i++)
		{
			// Edges come from running totals, so the stripes leave no gaps: 100 pixels in 3
			// stripes give widths 33, 33 and 34.
			int left = bounds.getX() + bounds.getWidth() * i / n;
			Rect2.fillRect(g, left, bounds.getY(), bounds.getX() + bounds.getWidth() * (i + 1) / n - left, height, colors[i]);
		}
	}
}
