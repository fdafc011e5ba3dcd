/*
 * Runs one set of font-slot checks against four registry classes. Each row gives a class name, the
 * names that class uses for loading all fonts, loading one font, setting the special slot,
 * wrapping text and reading a slot, and the class expected in slot 0. The constructor resolves the
 * class, and the @Before step boots the emulator and creates an instance. call then reaches the
 * registry's methods by name and argument count. One test fills slots with the image font and
 * checks its measures; the other checks that empty, out-of-range and cleared slots give null or 0.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

// The four font-slot registries are four builds' own code under their own method names.
@RunWith(Parameterized.class)
public class FontSlotsTest
{
	/**
	 * "{0}" names each run after its registry class.
	 */
	@Parameters(name = "{0}")
	public static Collection rows()
	{
		return Arrays.asList(new Object[][] {
			{ "Screen", "loadFonts", "loadFont", "setSpecialFont", "wrapText", "getFont", SystemFont2.class },
			{ "FontUtil", "loadFonts", "loadFont", "setSpecialFont", "splitText", "getFont", SystemFont.class },
			{ "FontRegistry", "loadFonts", "loadFont", "setOverrideFont", "wrapText", "getFont", SystemFont3.class },
			{ "FontManager", "loadRenderers", "createRenderer", "setSpecialRenderer", "splitText", "getRenderer", DefaultTextRenderer.class } });
	}

	private final Class registry;
	private final String loadAll, loadOne, setSpecial, wrap, get;
	private final Class systemFont;

	public FontSlotsTest(String name, String loadAll, String loadOne, String setSpecial, String wrap, String get, Class systemFont)
			throws Exception
	{
		registry = Class.forName("unnamed." + name);
		this.loadAll = loadAll;
		this.loadOne = loadOne;
		this.setSpecial = setSpecial;
		this.wrap = wrap;
		this.get = get;
		this.systemFont = systemFont;
	}

	@Before
	public void boot() throws Exception
	{
		Emulator.boot();
		registry.newInstance();
	}

	/**
	 * Picks the first public method with this name and parameter count, whatever the parameter
	 * types, and invokes it with a null receiver, so only static methods can be reached;
	 * reflection unboxes the boxed arguments.
	 */
	private Object call(String name, Object... args) throws Exception
	{
		for (Method m : registry.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(null, args);
		throw new NoSuchMethodException(name);
	}

	@Test
	public void slotsHoldTheSystemAndImageFonts() throws Exception
	{
		// Loads the image font "small" from "fonts" into slot 2 only, yet slot 0 is expected to
		// hold the system font afterwards.
		call(loadAll, new int[] { 2 }, new String[] { "small" }, "fonts");
		assertEquals(systemFont, call(get, 0).getClass());
		assertEquals(javax.microedition.lcdui.Font.getDefaultFont().getHeight(), call("getLineHeight", 0));
		assertEquals(5, call("charWidth", 'a', 2));
		// Letters are 5 px and the space 3 px, so 5 + 3 + 5 gives 13.
		assertEquals(13, call("stringWidth", "a b", 2));
		assertEquals(8, call("getLineHeight", 2));
		// At width 20, "aaa bbb" would need 5 * 6 + 3 = 33 px, so it breaks at the space into two
		// lines of 15 px.
		assertArrayEquals(new String[] { "aaa", "bbb" }, (String[]) call(wrap, "aaa bbb", 20, -1, 2));
		Graphics g = Image.createImage(40, 10).getGraphics();
		assertEquals(15, call("drawText", g, "abc", 0, 0, 0, 2));

		Object font = call(loadOne, 3, "fonts", "small");
		assertSame(font, call(get, 3));
		// The special setter puts the font into slot 4, where it is read back with the same 8-px
		// line height.
		call(setSpecial, font);
		assertSame(font, call(get, 4));
		assertEquals(8, call("getLineHeight", 4));
	}

	@Test
	public void emptyOrOutOfRangeSlotsGiveNothing() throws Exception
	{
		assertNull(call(get, 1));
		assertEquals(0, call("charWidth", 'a', 1));
		assertEquals(0, call("stringWidth", "a", 6));
		assertEquals(0, call("getLineHeight", -1));
		assertNull(call(wrap, "a", 10, 1, 7));

		call(loadOne, 2, "fonts", "small");
		// After the cleaning routine, the slot loaded just before reads as empty again.
		call("staticSuperCleaningRoutine");
		assertEquals(0, call("stringWidth", "a", 2));
		assertNull(call(get, 2));
	}
}
