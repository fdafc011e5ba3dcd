package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font whose glyphs stand side by side in one image. load(folder, name) reads the image
 * /folder/name.png and the metrics /folder/name.txt: the glyph height, the characters in image
 * order, then their widths separated by spaces, one per line.
 */
public class ImageFont2 extends Entities
{
	private Image glyphs;
	private int height;
	private String chars = "";
	private int[] widths;
	private int[] offsets;

	public void load(String folder, String name)
	{
		try
		{
			String base = "/" + folder + "/" + name;
			glyphs = Image.createImage(new ByteArrayInputStream(Strings.readResource(base + ".png")));
			String metrics = new String(Strings.readResource(base + ".txt"), "UTF-8");
			// line1 ends the height line and line2 the line of characters.
			int line1 = metrics.indexOf('\n');
			int line2 = metrics.indexOf('\n', line1 + 1);
			height = Integer.parseInt(metrics.substring(0, line1).trim());
			chars = metrics.substring(line1 + 1, line2);
			widths = new int[chars.length()];
			offsets = new int[chars.length()];
			// A trailing space, so the last width also ends at a space.
			String rest = metrics.substring(line2 + 1).trim() + " ";
			for (int i = 0, x = 0, start = 0; i < widths.length; i++)
			{
				int space = rest.indexOf(' ', start);
				widths[i] = Integer.parseInt(rest.substring(start, space));
				// Glyphs lie side by side: widths 5, 3 and 6 give offsets 0, 5 and 8.
				offsets[i] = x;
				x += widths[i];
				start = space + 1;
			}
		}
		catch (Exception e)
		{
			// A font that fails to load has no glyphs.
			chars = "";
		}
	}

	public int charWidth(char c)
	{
		// A character not in the font is 0 wide and is skipped when drawn.
		int i = chars.indexOf(c);
		return i < 0 ? 0 : widths[i];
	}

	public int getLineHeight()
	{
		return height;
	}

	protected void draw(Graphics g, String text, int x, int y)
	{
		for (int k = 0; k < text.length(); k++)
		{
			int i = chars.indexOf(text.charAt(k));
			if (i < 0)
				continue;
			g.drawRegion(glyphs, offsets[i], 0, widths[i], height, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += widths[i];
		}
	}
}
