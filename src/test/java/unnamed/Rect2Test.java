/*
 * Exercises Rect2's geometry and its drawing helpers on a 20 by 20 emulator image, reading pixels
 * back through rgb. Overlap and containment count the touching edge at x plus width, but fill
 * covers only up to width minus one.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class Rect2Test
{
	private Image image;
	private Graphics g;

	@Before
	public void canvas()
	{
		Emulator.boot();
		image = Image.createImage(20, 20);
		g = image.getGraphics();
	}

	/**
	 * Masks off alpha so the colours compare as plain 0xRRGGBB values.
	 */
	private int rgb(int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	@Test
	public void geometry()
	{
		Rect2 r = new Rect2(0, 0, 10, 10);
		assertTrue(r.overlapsRect(new Rect2(10, 10, 5, 5)));
		assertFalse(r.overlapsRect(new Rect2(11, 0, 5, 5)));
		assertTrue(r.containsPoint(10, 10));
		assertFalse(r.containsPoint(-1, 5));

		// The union of (0,0,10,10) and (5,5,10,10) spans 0 to 15 on both axes, and translating by
		// (2,3) then gives left 2 and bottom 18.
		r.union(new Rect2(5, 5, 10, 10));
		assertEquals(15, r.getRight());
		assertEquals(15, r.getBottom());
		r.translate(2, 3);
		assertEquals(2, r.getLeft());
		assertEquals(18, r.getBottom());
		r.setBounds(1, 1, 4, 4);
		assertEquals(5, r.getRight());
	}

	@Test
	public void drawsIntoAnImage()
	{
		Rect2 r = new Rect2(2, 2, 6, 6);
		r.fill(g, 0xFF0000);
		assertEquals(0xFF0000, rgb(2, 2));
		assertEquals(0xFF0000, rgb(7, 7));
		assertEquals(0xFFFFFF, rgb(8, 8));

		// draw outlines the 6 px square, so the corner (7,7) turns green while (3,3) keeps the red
		// fill until drawInset, 1 px in, reaches it.
		r.draw(g, 0x00FF00);
		assertEquals(0x00FF00, rgb(7, 7));
		assertEquals(0xFF0000, rgb(3, 3));
		r.drawInset(g, 1, 1, 0x0000FF);
		assertEquals(0x0000FF, rgb(3, 3));

		Rect2.drawBorder(g, r, 0x111111, 0x222222);
		assertEquals(0x111111, rgb(8, 8));
		assertEquals(0x222222, rgb(2, 5));

		Rect2.fillRoundRect(g, 10, 10, 8, 8, 2, 2, 0x333333);
		assertEquals(0x333333, rgb(14, 14));

		// clip clips drawing to the rectangle.
		new Rect2(0, 0, 5, 5).clip(g);
		// With the clip at (0,0,5,5), this 20 px fill reaches (4,4) but leaves the rounded
		// rectangle at (14,14) untouched.
		Rect2.fillRect(g, 0, 0, 20, 20, 0x444444);
		assertEquals(0x444444, rgb(4, 4));
		assertEquals(0x333333, rgb(14, 14));
	}
}
