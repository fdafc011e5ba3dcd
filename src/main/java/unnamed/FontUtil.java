package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// Registry of the six font slots.
public
final
class
FontUtil
{
	private static TextFont[] fonts;

	static
	{
		MultiME.classLoaded("dp");
	}
	
	/**
	 * Each construction replaces the table with six empty slots and drops every loaded font.
	 * loadFonts, loadFont and setSpecialFont need this to have run at least once.
	 */
	public FontUtil()
	{
		fonts = new TextFont[6];
	}
	
	private static boolean isSlotUsed(int slot)
	{
		// Out-of-range, empty or unallocated slots make the callers below return 0 or null instead
		// of throwing.
		if(slot < 0 || slot >= 6 || fonts == null)
			return false;

		if (fonts[slot] != null)
			return true;

		return false;
	}
	
	public static TextFont getFont(int slot)
	{
		if(!isSlotUsed(slot))
			return null;
		
		return fonts[slot];
	}
	
	// Slot 0 gets the system font, the given slots get image fonts.
	public static void loadFonts(int[] slots, String[] names, String folderPath)
	{
		fonts[0] = new SystemFont();	
		
		// slots and names pair by index. A slot value of 0 replaces the system font just placed
		// there.
		for(int i = 0; i < slots.length; i++)
		{
			int slot = slots[i];
			String filename = names[i];
			ImageFont font = new ImageFont();
			font.load(folderPath, filename);
			
			fonts[slot] = font; 
		}
	}
	
	public static TextFont loadFont(int slot, String folderPath, String name)
	{
		ImageFont font = new ImageFont();
		font.load(folderPath, name);
		fonts[slot] = font;
		return(font);
	}
	
	public static void setSpecialFont(TextFont font)
	{
		fonts[4] = font;
	}
	
	public static int drawText(Graphics g, String text, int x, int y, int anchor, int slot)
	{
		if(isSlotUsed(slot))
			return fonts[slot].drawString(g, text, x, y, anchor);
		return 0;
	}
	
	public static int charWidth(char c, int slot)
	{
		if(isSlotUsed(slot))
			return fonts[slot].charWidth(c);
		return 0;
	}
	
	public static int stringWidth(String text, int slot)
	{
		if(isSlotUsed(slot))
			return fonts[slot].stringWidth(text);
		return 0;		
	}
	
	public static int getLineHeight(int slot)
	{
		if(isSlotUsed(slot))
			return fonts[slot].getHeight();
		return 0;
	}
	
	public static String[] splitText(String text, int maxWidth, int maxLines, int slot)
	{
		return splitTextInternal(text, maxWidth, maxLines, slot, true);
	}
	
	private static String[] splitTextInternal(String text, int maxWidth, int maxLines, int slot, boolean hyphenate)
	{
		if(!isSlotUsed(slot))
			return null;
		
		return fonts[slot].wrap(text, maxWidth, maxLines, hyphenate);
	}
	
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("dp");
	}
	
	public static void staticSuperCleaningRoutine()
	{
		// Until the constructor runs again, every measure and draw call returns 0 and getFont
		// returns null.
		fonts = null;
	}
}
