/*
 * Keeps a static table of six fonts, indexed 0 to 5, that the rest of the program draws and
 * measures text with. The constructor must run before any load, because it allocates the table.
 * loadFonts puts a system font in slot 0 and then bitmap fonts by id, and loadFont and
 * setOverrideFont replace single slots. Each draw or measure call first checks isFontLoaded, so a
 * missing id gives 0 or null rather than an exception. staticSuperCleaningRoutine drops the table,
 * which makes every lookup report not loaded until a constructor runs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

/**
 * Font manager 
 */
public final class FontRegistry
{
	/**
	 * Shared by all instances; a new FontRegistry discards every loaded font.
	 */
	private static Font[] fonts;

	static {
		MultiME.classLoaded("jh");
	}

	/**
	 * Constructor, which initializes a buffer of six font references.
	 */
	public FontRegistry (){
		fonts = new Font[6];
	}

	/**
	 * Tells whether a font is loaded for the given id.
	 */
	private static boolean isFontLoaded (int id)
	{
		// A null table or an id outside 0 to 5 counts as not loaded.
		if (id < 0 || id >= 6 || fonts == null)
		{
			return false;
		}
		
		if (fonts[id] != null)
		{
			return true;
		}

		return false;
	}

	public static Font getFont (int id){
		if (!isFontLoaded(id))
		{
			return null;
		}
		
		return fonts[id];
	}

	public static void loadFonts (int[] ids, String[] names, String folder){

		// default font
		fonts[0] = new SystemFont3();

		// ids and names are parallel arrays. An id of 0 replaces the system font just stored, and
		// an id outside 0 to 5 throws.
		for (int i = 0; i < ids.length; i++){
			BitmapFont font = new BitmapFont();
			font.load(folder, names [ i]);
			// With duplicate ids the later entry wins.
			fonts[ ids[i] ] = font;
		}
	}

	public static Font loadFont (int id, String folder, String name ){
		BitmapFont font = new BitmapFont();
		font.load(folder, name);
		// Unlike the lookups, this does not check the id, so an id outside 0 to 5 throws.
		return fonts[id] = font;
	}
	
	public static void setOverrideFont(Font font) {
		// Passing null makes id 4 report not loaded.
		fonts[4] = font;

	}

	public static int drawText (Graphics g, String s, int x, int y, int anchor, int fontId)
	{
		if (!FontRegistry.isFontLoaded(fontId))
		{
			return 0;
		}
		else 
		{
			return fonts[fontId].draw(g, s, x, y, anchor);
		}
	}
	
	public static int charWidth (char c, int fontId)
	{
		if (!FontRegistry.isFontLoaded(fontId))
		{
			return 0;
		}
		else
		{
			return fonts[fontId].charWidth(c);
		}
	}
	
	public static int stringWidth (String s, int fontId)
	{
		if (!FontRegistry.isFontLoaded(fontId))
		{
			return 0;
		}
		else
		{
			return fonts[fontId].stringWidth(s);
		}
	}
	
	public static int getLineHeight (int fontId)
	{
		if (!FontRegistry.isFontLoaded(fontId))
		{
			return 0;
		}
		else
		{
			return fonts[fontId].lineHeight();
		}
	}

	public static String[] wrapText (String s, int maxWidth, int maxLines, int fontId)
	{
		return FontRegistry.wrapTextInternal(s, maxWidth, maxLines, fontId, true);
	}
	
	private static String[] wrapTextInternal (String s, int maxWidth, int maxLines, int fontId, boolean hyphenate)
	{
		if (!FontRegistry.isFontLoaded(fontId))
		{
			return null;
		}
		else
		{
			return fonts[fontId].wrap(s, maxWidth, maxLines, hyphenate);
		}
	}
	
	public static void staticClinitSuperClone() {
		MultiME.classLoaded("jh");
	}
	
	public static void staticSuperCleaningRoutine() {
		fonts = null;
	}
}
