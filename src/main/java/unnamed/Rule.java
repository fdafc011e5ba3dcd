package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line break (br, or between the pieces of a split paragraph), an empty space of a given size,
 * or a horizontal rule drawn in a colour.
 */
public class Rule extends Block
{
	private boolean lineBreak;
	private int ruleWidth;
	private int ruleHeight;
	private boolean percent;
	// Colour of a drawn rule; -1 draws in the theme colour, and a space draws nothing.
	private int color;
	private boolean drawn;

	// A space w by h, or w and h percent of the width and the screen height.
	public Rule(Browser browser, int w, int h, boolean percent)
	{
		super(browser);
		ruleWidth = w;
		ruleHeight = h;
		this.percent = percent;
	}

	/**
	 * Only this constructor sets drawn, so a space from the other constructor leaves color unused
	 * and paints nothing.
	 */
	public Rule(Browser browser, int w, int h, int color)
	{
		super(browser);
		ruleWidth = w;
		ruleHeight = h;
		this.color = color;
		drawn = true;
	}

	public static Rule lineBreak(Browser browser)
	{
		Rule rule = new Rule(browser, 0, 0, false);
		rule.lineBreak = true;
		return rule;
	}

	/**
	 * The same as lineBreak: a 0 by 0 break.
	 */
	public static Rule create(Browser browser)
	{
		return lineBreak(browser);
	}

	public static boolean isBreak(Block block)
	{
		return block instanceof Rule && ((Rule) block).lineBreak;
	}

	public void layout(int x, int y, int availableWidth)
	{
		bounds.setPosition(x, y);
		if (percent)
			bounds.setSize(availableWidth * ruleWidth / 100, Screen.getDimension(3) * ruleHeight / 100);
		else
			bounds.setSize(ruleWidth, ruleHeight);
	}

	public void paint(Graphics g)
	{
		if (drawn)
			bounds.fill(g, color == -1 ? Theme.highlightColor : color);
	}
}
