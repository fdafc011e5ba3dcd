/*
 * Runs the same tests against four one-line list entry classes, one per build, reaching each by
 * reflection through the member names in its parameter row. Before each test the stores are
 * emptied, the build's font registry is created, and a box font is put in slot 4, wrapped in the
 * build's adapter class if it has one. Entries are painted into an 80 by 24 image and compared
 * pixel for pixel with what the box font draws alone. Icon choice is checked through the Request
 * each entry returns and through content widths.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

// The four one-line list entries are four builds' own code under their own member names.
@RunWith(Parameterized.class)
public class EntriesTest
{
	private static final int ON = Theme.presetOnId(), OFF = Theme.presetOffId();

	// Every character 5 px wide and 8 high, drawn as a box of its own colour.
	private static final Entities BOXES = new Entities()
	{
		public int charWidth(char c)
		{
			return 5;
		}

		public int getLineHeight()
		{
			return 8;
		}

		protected void draw(Graphics g, String text, int x, int y)
		{
			for (int i = 0; i < text.length(); i++)
			{
				// Each character gets its own colour, so a wrong or shifted character changes the
				// pixels; the 1 px gap in each 5 px step keeps neighbours apart.
				g.setColor(text.charAt(i) * 0x020301);
				g.fillRect(x + 5 * i, y, 4, 8);
			}
		}
	};

	@Parameters(name = "{0}")
	public static Collection rows()
	{
		// The columns are: entry class, font registry, font setter, font adapter (null when the
		// box font goes in as is), scroll tick, scroll restart, icon getter, title measure, icon
		// holder class, storage class and its save method.
		return Arrays.asList(new Object[][] {
			{ "MenuItem", "FontUtil", "setSpecialFont", TextFont.class, "tickScroll", "resetScroll", "getIconImage", "getLabelId",
				Picture.class, "RecordStorage", "saveImage" },
			{ "TextItem2", "Screen", "setSpecialFont", null, "updateScroll", "resetScroll", "getIcon", "getTitleWidth", Request.class,
				"RecordStorage2", "putEntry" },
			{ "ScrollingTextItem", "FontRegistry", "setOverrideFont", Font.class, "updateScroll", "restartScroll", "getIconImage",
				"getTitleWidth", ImageSlot.class, "RecordStoreCache", "saveImage" },
			{ "ScrollingText", "FontManager", "setSpecialRenderer", ItemRenderer.class, "tickScroll", "restartScroll", "getIconImage",
				"measureLabel", ImageSource.class, "RecordImageCache", "saveImage" } });
	}

	private final Class entry, registry, adapter, holder, storage;
	private final String setFont, tick, restart, getIcon, title, save;

	public EntriesTest(String entry, String registry, String setFont, Class adapter, String tick, String restart, String getIcon,
			String title, Class holder, String storage, String save) throws Exception
	{
		this.entry = Class.forName("unnamed." + entry);
		this.registry = Class.forName("unnamed." + registry);
		this.setFont = setFont;
		this.adapter = adapter;
		this.tick = tick;
		this.restart = restart;
		this.getIcon = getIcon;
		this.title = title;
		this.holder = holder;
		this.storage = Class.forName("unnamed." + storage);
		this.save = save;
	}

	// The box font in slot 4 of this build's registry.
	@Before
	public void boot() throws Exception
	{
		Emulator.freshStores();
		registry.newInstance();
		// The setter is called on the registry class itself, so it has to be static.
		call(registry, setFont, adapter == null ? BOXES : adapter.getConstructor(Entities.class).newInstance(BOXES));
	}

	private static Object call(Object target, String name, Object... args) throws Exception
	{
		// A Class target reaches its static methods, and any other object its public instance
		// methods. The first method with the right name and argument count is taken, so overloads
		// that differ only in types are not told apart.
		Class type = target instanceof Class ? (Class) target : target.getClass();
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(target, args);
		throw new NoSuchMethodException(name);
	}

	// An entry titled "7", with the box font.
	private Object entry(String text, int icon, int width) throws Exception
	{
		// Relies on the first public constructor taking these six arguments: text, title, icon id,
		// 0, width and font slot 4.
		return entry.getConstructors()[0].newInstance(text, "7", icon, 0, width, 4);
	}

	private Request icon(Object entry) throws Exception
	{
		return (Request) call(entry, getIcon);
	}

	private static int[] pixels(Object entry) throws Exception
	{
		Image image = Image.createImage(80, 24);
		call(entry, "paint", image.getGraphics(), 0, 0);
		return rgb(image);
	}

	private static int[] rgb(Image image)
	{
		int[] rgb = new int[80 * 24];
		image.getRGB(rgb, 0, 80, 0, 0, 80, 24);
		return rgb;
	}

	// The entry shows the blank preset icon and just that text, from 22 px, on the middle of its line.
	private static void shows(Object entry, String text) throws Exception
	{
		Image image = Image.createImage(80, 24);
		BOXES.drawText(image.getGraphics(), text, 22, 4, 2);
		assertArrayEquals(text, rgb(image), pixels(entry));
	}

	private void tickLater(Object entry) throws Exception
	{
		// Waits 260 ms first, so each tick after the first comes after a delay, as the scroll's
		// later steps need.
		Thread.sleep(260);
		call(entry, tick);
	}

	private static byte[] png(int w, int h, int rightColor) throws Exception
	{
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// The left half stays fully transparent and the right half is rightColor, so a two-frame
		// strip has frames that differ.
		for (int x = w / 2; x < w; x++)
			for (int y = 0; y < h; y++)
				image.setRGB(x, y, rightColor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void showsItsIconAndTheTextCutToTheWidthLeft() throws Exception
	{
		// 3 + 16 (the preset icon) + 3 = 22 px before the text leaves 38: seven characters show.
		Object e = entry("abcdefghijklmnop", ON, 60);
		// The content width is the 22 px before the text plus 16 characters of 5 px, which is 80,
		// though the entry is only 60 wide.
		assertEquals(22 + 80, call(e, "getContentWidth"));
		shows(e, "abcdefg");
		assertEquals(16, icon(e).getImage().getWidth());
		// A getLabelId build returns 7 for the title "7"; the other builds must return the width
		// Draw.getLabelWidth gives.
		assertEquals(title.equals("getLabelId") ? 7 : Draw.getLabelWidth("7"), call(e, title));

		call(e, "clearIcon");
		// Without an icon, only the 3 px lead is left before the text.
		assertEquals(3 + 80, call(e, "getContentWidth"));
	}

	@Test
	public void scrollsACharacterAStepThenPausesAtTheEnd() throws Exception
	{
		Object e = entry("abcdefghi", ON, 60);
		// The first tick moves the text on by one character at once.
		call(e, tick);
		shows(e, "bcdefgh");
		tickLater(e);
		shows(e, "cdefghi");
		// The end stays shown through the pause.
		tickLater(e);
		shows(e, "cdefghi");
		tickLater(e);
		shows(e, "cdefghi");
	}

	@Test
	public void restartsWithTheOtherPresetIconOnly() throws Exception
	{
		Object e = entry("abc", ON, 60);
		call(e, tick);
		// A tick swaps the on preset for the off one, and restart puts the on preset back.
		assertEquals(PageLoader.key(OFF), icon(e).name);
		call(e, restart, false);
		assertEquals(PageLoader.key(ON), icon(e).name);

		Object loaded = entry("abc", 97, 60);
		call(loaded, tick);
		// Icon 97 is not a preset, so ticking leaves it in place.
		assertEquals(PageLoader.key(97), icon(loaded).name);

		// An icon set in place of the preset one, or none, stays through a restart.
		call(e, "setIconImage", icon(loaded));
		call(e, restart, true);
		assertEquals(PageLoader.key(97), icon(e).name);
		call(e, "clearIcon");
		call(e, restart, false);
		// With no icon, the content width is the 3 px lead plus three 5 px characters.
		assertEquals(3 + 15, call(e, "getContentWidth"));
	}

	@Test
	public void aNewTextShowsFromItsStartAndATooNarrowEntryScrollsRound() throws Exception
	{
		Object e = entry("abcdefghijklmnop", ON, 60);
		call(e, tick);
		tickLater(e);
		// The scroll resets on setText, even though the old text had moved on.
		call(e, "setText", "xyz");
		shows(e, "xyz");

		// Not even one character fits: the scroll runs to the end and starts over.
		Object narrow = entry("ab", ON, 24);
		// At 24 px wide, only 2 px remain after the 22 px lead, less than one 5 px character.
		call(narrow, tick);
		tickLater(narrow);
		tickLater(narrow);
		shows(narrow, "");
	}

	@Test
	public void iconsComeFromTheCacheElseTheRecordStorageElseTheResources() throws Exception
	{
		call(storage, save, "img_jar_5", png(9, 9, 0));
		// The 9 by 9 image saved as img_jar_5 is what icon 5 uses, so the icon takes 9 px.
		assertEquals(3 + 9 + 3 + 5, call(entry("a", 5, 60), "getContentWidth"));

		Object loaded = entry("a", 3, 60);
		// Icon 3 was never saved, so it comes from the resources as a 16 px image of type 1. The
		// load also saves it under img_jar_3, which the next line checks.
		assertEquals(3 + 16 + 3 + 5, call(loaded, "getContentWidth"));
		assertEquals(1, icon(loaded).type);
		assertEquals(16, ((Request) call(storage, "loadImage", "img_jar_3")).getImage().getWidth());
		// A second entry with icon 3 gets the very same Request, from the cache.
		assertSame(icon(loaded), icon(entry("a", 3, 60)));

		// Neither kept nor shipped: an icon without an image.
		assertEquals(3 + 0 + 3 + 5, call(entry("a", 98, 60), "getContentWidth"));
	}

	@Test
	public void aType3IconIs14WideAndStepsItsFramesAtEachPaint() throws Exception
	{
		Object e = entry("a", -1, 60);
		// Type 3 marks a frame strip: 28 by 14 holds two 14 px frames, one transparent and one
		// blue.
		Request strip = (Request) holder.getConstructor(String.class, int.class).newInstance("strip", 3);
		byte[] frames = png(28, 14, 0xFF0000FF);
		strip.setImage(Image.createImage(frames, 0, frames.length));
		call(e, "setIconImage", strip);
		assertEquals(3 + 14 + 3 + 5, call(e, "getContentWidth"));
		int[] first = pixels(e);
		// Each paint steps to the next frame, so the second paint differs and the third matches
		// the first again.
		assertFalse(Arrays.equals(first, pixels(e)));
		assertArrayEquals(first, pixels(e));
	}
}
