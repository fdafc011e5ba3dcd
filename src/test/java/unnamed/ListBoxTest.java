package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The popup of a choice field, with the shipped image font in slot 2: lines 8 px.
public class ListBoxTest
{
	private RendererRegistry registry;
	private ItemList3 field;
	private ListBox popup;
	private int screenHeight;

	@Before
	public void open()
	{
		Emulator.boot();
		new FontManager();
		FontManager.loadRenderers(new int[] { 2 }, new String[] { "small" }, "fonts");
		// AppConfig and RendererRegistry fields are static and shared between tests, so restore()
		// puts them back after each test.
		screenHeight = AppConfig.screenHeight;
		registry = new RendererRegistry();
		field = new ItemList3();
		field.items = new String[] { "a", "b", "c", "d", "e" };
		field.selectedIndex = 1;
		popup = new ListBox(registry);
	}

	@After
	public void restore()
	{
		AppConfig.screenHeight = screenHeight;
		AppConfig.touchUi = false;
		RendererRegistry.headerHeight = 0;
	}

	private void attachAt(int top)
	{
		field.bounds.setBounds(10, top, 60, 10);
		popup.attach(field, FontManager.getRenderer(2));
	}

	@Test
	public void opensBelowMovesAndConfirms()
	{
		// The phone's screen, 220 px high, leaves room below.
		attachAt(10);
		assertTrue(popup.visible);
		// Below the field (10 to 20), five 8 px rows span y 20 to 60. The test counts y 60 as a
		// hit and y 61 as a miss.
		assertTrue(popup.isHit(10, 20));
		assertTrue(popup.isHit(10, 60));
		assertFalse(popup.isHit(10, 61));

		popup.selectNext();
		popup.selectNext();
		popup.selectPrevious();
		popup.scroll(1);
		Image image = Image.createImage(100, 100);
		popup.paint(image.getGraphics());
		int[] pixels = new int[2];
		// The bar behind row 2 (from y 35) and the list's grey behind row 1.
		image.getRGB(pixels, 0, 1, 12, 38, 1, 1);
		image.getRGB(pixels, 1, 1, 12, 30, 1, 1);
		assertEquals(Colors2.selection, pixels[0] & 0xFFFFFF);
		assertEquals(0xA0A0A0, pixels[1] & 0xFFFFFF);

		popup.confirm();
		assertEquals(2, field.selectedIndex);
		assertFalse(popup.visible);
	}

	@Test
	public void opensAboveWhenThereIsNoRoomBelow()
	{
		AppConfig.screenHeight = 100;
		RendererRegistry.headerHeight = 10;
		// With the screen at 100 px and the field at 70 to 80, a 40 px list has no room below. It
		// opens above instead and spans y 30 to 70.
		attachAt(70);
		assertTrue(popup.isHit(10, 30));
		assertFalse(popup.isHit(10, 29));

		// Touch rows are 30 px: two fit in the 60 px under the header, scrolled to the chosen row.
		AppConfig.touchUi = true;
		field.selectedIndex = 4;
		attachAt(70);
		assertFalse(popup.isHit(10, 9));
		assertTrue(popup.isHit(10, 10));
		popup.scroll(-1);
		popup.confirm();
		assertEquals(3, field.selectedIndex);
	}

	@Test
	public void dragAndReleaseConfirm()
	{
		attachAt(10);
		registry.dragged = true;
		// y 45 is row 3 of the list that starts at 20. The first drag and release only highlight
		// it and leave the popup open.
		popup.handleDrag(10, 45);
		popup.handleRelease();
		assertTrue(popup.visible);
		// Released outside the list, nothing happens.
		popup.handleDrag(90, 45);
		popup.handleRelease();
		assertTrue(popup.visible);
		// A drag that stays on the highlighted row confirms it.
		popup.handleDrag(10, 45);
		popup.handleDrag(10, 46);
		assertEquals(1, registry.touchState);
		popup.handleRelease();
		assertFalse(popup.visible);
		assertEquals(3, field.selectedIndex);

		// A tap confirms at once.
		attachAt(10);
		registry.dragged = false;
		// y 21 is in row 0.
		popup.handleDrag(10, 21);
		popup.handleRelease();
		assertEquals(0, field.selectedIndex);
	}
}
