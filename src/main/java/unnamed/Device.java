package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The phone the program runs on.
public final class Device
{
	// Width of the phone's screen, as a canvas has it.
	public static int width = new Canvas()
	{
		// Empty paint: the canvas is made only so its width can be read.
		protected void paint(Graphics g)
		{
		}
	}.getWidth();

	// Lets the phone's other threads run during long work.
	public static void tick()
	{
		Thread.yield();
	}
}
