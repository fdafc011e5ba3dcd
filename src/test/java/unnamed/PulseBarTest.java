/*
 * Checks a bar that animates a shaded fill. Its width is BarRenderer.maxFill plus 4, each isDirty
 * call advances the animation by one step, and paint draws the current fill into an image whose
 * pixels are read back. A non-null fourth constructor argument turns the whole fill grey.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PulseBarTest
{
	@Test
	public void theFillGrowsPastItsMaximumAndShrinksBackToNothing()
	{
		Emulator.boot();
		PulseBar bar = new PulseBar(new Host(), "ff0000:00ff00:0000ff", 20, null);
		assertEquals(BarRenderer.maxFill + 4, bar.bounds.getWidth());
		bar.layout(0, 0, 100);
		Image image = Image.createImage(64, 20);
		assertTrue(bar.isDirty());
		bar.paint(image.getGraphics());
		// A 6 px fill centred on the bar's 64 px, shading from red through green to blue.
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 28, 10));
		assertEquals(0xFF0000, LayoutItemTest.rgb(image, 29, 10));
		assertEquals(0x0055AA, LayoutItemTest.rgb(image, 34, 10));
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 35, 10));
		// Rounded ends.
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 29, 2));

		// These calls are made only to step the animation. 21 steps after the first paint, the
		// centre pixel is left white, and one more step brings back the red left edge.
		for (int i = 0; i < 21; i++)
			bar.isDirty();
		image = Image.createImage(64, 20);
		bar.paint(image.getGraphics());
		assertEquals(0xFFFFFF, LayoutItemTest.rgb(image, 32, 10));
		bar.isDirty();
		bar.paint(image.getGraphics());
		assertEquals(0xFF0000, LayoutItemTest.rgb(image, 29, 10));

		// An override paints grey throughout.
		bar = new PulseBar(new Host(), "ff0000:00ff00:0000ff", 20, "");
		bar.isDirty();
		bar.paint(image.getGraphics());
		assertEquals(0x7F7F7F, LayoutItemTest.rgb(image, 29, 10));
	}
}
