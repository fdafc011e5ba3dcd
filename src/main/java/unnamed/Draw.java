package unnamed;

import javax.microedition.lcdui.Graphics;

// Text and drawing helpers.
public final class Draw
{
	// The clip saved by saveClip or clipRect, for restoreClip.
	private static int clipX, clipY, clipW, clipH;

	public static void saveClip(Graphics g)
	{
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
	}

	public static void restoreClip(Graphics g)
	{
		g.setClip(clipX, clipY, clipW, clipH);
	}

	// Saves the clip, then narrows it to the rectangle.
	public static void clipRect(Graphics g, int x, int y, int w, int h)
	{
		saveClip(g);
		g.clipRect(x, y, w, h);
	}

	// Replaces every occurrence of from in s with to.
	public static String replace(String s, String from, String to)
	{
		StringBuffer out = new StringBuffer();
		int start = 0;
		for (int i; (i = s.indexOf(from, start)) >= 0; start = i + from.length())
			out.append(s.substring(start, i)).append(to);
		return out.append(s.substring(start)).toString();
	}
}
