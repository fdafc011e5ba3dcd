package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

// Registry of the six font slots.
public
final
class
FontUtil
{
	private static TextFont[] items;

	static
	{
		MultiME.classLoaded("dp");
	}
	
	/**
	 * Each construction replaces the table with six empty slots and drops every loaded font.
	 * loadItems, loadItem and setSpecialItem need this to have run at least once.
	 */
	public FontUtil()
	{
		items = new TextFont[6];
	}
	
	private static boolean isSlotUsed(int slot)
	{
		// Out-of-range, empty or unallocated slots make the callers below return 0 or null instead
		// of throwing.
		if(slot < 0 || slot >= 6 || items == null)
			return false;

		if (items[slot] != null)
			return true;

		return false;
	}
	
	public static TextFont getItem(int slot)
	{
		if(!isSlotUsed(slot))
			return null;
		
		return items[slot];
	}
	
	// Slot 0 gets the system font, the given slots get image fonts.
	public static void loadItems(int[] slots, String[] names, String folderPath)
	{
		items[0] = new SystemFont();	
		
		// slots and names pair by index. A slot value of 0 replaces the system font just placed
		// there.
		for(int i = 0; i < slots.length; i++)
		{
			int slot = slots[i];
			String filename = names[i];
			ImageFont font = new ImageFont();
			font.load(folderPath, filename);
			
			items[slot] = font; 
		}
	}
	
	public static TextFont loadItem(int slot, String folderPath, String name)
	{
		ImageFont font = new ImageFont();
		font.load(folderPath, name);
		items[slot] = font;
		return(font);
	}
	
	public static void setSpecialItem(TextFont font)
	{
		items[4] = font;
	}
	
	public static int drawText(Graphics g, String text, int x, int y, int anchor, int slot)
	{
		if(isSlotUsed(slot))
			return items[slot].drawString(g, text, x, y, anchor);
		return 0;
	}
	
	public static int charWidth(char c, int slot)
	{
		if(isSlotUsed(slot))
			return items[slot].charWidth(c);
		return 0;
	}
	
	public static int stringWidth(String text, int slot)
	{
		if(isSlotUsed(slot))
			return items[slot].stringWidth(text);
		return 0;		
	}
	
	public static int getLineHeight(int slot)
	{
		if(isSlotUsed(slot))
			return items[slot].getHeight();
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
		
		return items[slot].wrap(text, maxWidth, maxLines, hyphenate);
	}
	
	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("dp");
	}
	
	public static void staticSuperCleaningRoutine()
	{
		// Until the constructor runs again, every measure and draw call returns 0 and getItem
		// returns null.
		items = null;
	}
}
