package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Holds the font slots and delegates text drawing and metrics to them
 */
public final class Screen
 {
	private static Entities[] fonts; //fontIndex => Entities[]

	static
	{
		MultiME.classLoaded("gl");
	}

	/**
	 * Six slots, indexes 0 to 5. loadFonts(), loadFont() and setSpecialFont() index the array
	 * directly, so they need it created first.
	 */
	public Screen()
	{
		fonts = new Entities[6];
	}
	
	private static boolean hasFont(int index)
	{
		// With a missing slot, drawing and metrics return 0 and wrapping returns null instead of
		// failing.
		if ((index < 0) || (index >= 6) || (fonts == null))
		{
			return false;
		}
		
		if (fonts[index] == null)
		{
			return false;
		}
		
		return true;
	}

	public static Entities getFont(int index)
	{
		if (!hasFont(index))
		{
			return null;
		}
		
		return fonts[index];
	}
	
	public static void loadFonts(int[] indexes, 
		String[] names, String folder)
	{
		//slot 0 is the system font
		fonts[0] = new SystemFont2();
		
		ImageFont2 imageFont2;
		
		// indexes and names are parallel arrays. names must be at least as long,
		// and every index must be in 0..5. A later entry replaces an earlier font in the same
		// slot, including slot 0.
		for (int i = 0; i < indexes.length; i++)
		{
			imageFont2 = new ImageFont2();
			imageFont2.load(folder, names[i]);
			fonts[indexes[i]] = imageFont2;
		}
	}
	
	public static Entities loadFont(int index, String folder, String name)
	{
		ImageFont2 imageFont2 = new ImageFont2();
		imageFont2.load(folder, name);
		fonts[index] = imageFont2; 
		return imageFont2;
	}
	
	public static void setSpecialFont(Entities entities)
	{
		// This replaces anything loadFonts() put into slot 4.
		fonts[4] = entities;
	}
	
	public static int drawText(Graphics g, String text, int x, int y, 
			int type, int fontIndex)
	{
		if (!hasFont(fontIndex))
		{
			return 0;
		}
			
		return fonts[fontIndex].drawText(g, text, x, y, type);
	}
	
	public static int charWidth(char ch, int fontIndex)
	{
		if (!hasFont(fontIndex))
		{
			return 0;
		}
		
		return fonts[fontIndex].charWidth(ch);
	}
	
	public static int stringWidth(String s, int fontIndex)
	{
		if (!hasFont(fontIndex))
		{
			return 0;
		}
		
		return fonts[fontIndex].stringWidth(s);
	}
	
	public static int getLineHeight(int fontIndex)
	{
		if (!hasFont(fontIndex))
		{
			return 0;
		}
		
		return fonts[fontIndex].getLineHeight();
	}
	
	public static String[] wrapText(String line, int maxWidth, int maxRows, int fontIndex)
	{
		return wrapTextInternal(line, maxWidth, maxRows, fontIndex, true);
	}
	
	private static String[] wrapTextInternal(String line, int maxWidth, 
			int maxRows, int fontIndex, boolean hyphenations)
	{
		if (!hasFont(fontIndex))
		{
			return null;
		}
		
		return fonts[fontIndex].wrapText(line, maxWidth, maxRows, hyphenations);
	}

	
	// The screen's x, y, width and height, which the page screen sets.
	public static final int[] dimensions = new int[4];

	public static int getDimension(int index)
	{
		return dimensions[index];
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("gl");
	}


	public static void staticSuperCleaningRoutine()
	{
		// After this, every metric returns 0 until a new Screen is constructed.
		fonts = null;
	}
}
