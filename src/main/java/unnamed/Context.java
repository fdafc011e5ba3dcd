package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The key state of the program's screen. The phone's key codes and game actions come in as one
 * key of bits: bits 0 to 9 are the number keys 0 to 9 (so 1, 3, 7 and 9 are 2, 8, 128 and 512),
 * then the game actions up, down and fire, then the left (select) and right (back) soft keys.
 * The panels read the last key once, through getKey, and then ask what it was.
 */
public class Context
{
	/**
	 * keyPressed never sets bits 10, 11, 14 or 15.
	 */
	private static final int UP = 1 << 12;
	private static final int DOWN = 1 << 13;
	private static final int FIRE = 1 << 16;
	private static final int SELECT = 1 << 17;
	private static final int BACK = 1 << 18;

	// Key codes of the phone's left and right soft keys.
	private static final int SOFT_LEFT = -6;
	private static final int SOFT_RIGHT = -7;

	// Whether the last key came from a key held down.
	public boolean repeating;
	// The key waiting to be read, and the key read last.
	private int posted;
	private int key;

	// A key as the phone gives it: its code, its game action, and whether it repeats a held key.
	public void keyPressed(int keyCode, int gameAction, boolean repeated)
	{
		int bits = 0;
		// A number key that the phone also maps to a game action sets both bits, for example 2
		// together with UP.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			bits = 1 << (keyCode - Canvas.KEY_NUM0);
		else if (keyCode == SOFT_LEFT)
			bits = SELECT;
		else if (keyCode == SOFT_RIGHT)
			bits = BACK;
		if (gameAction == Canvas.UP)
			bits |= UP;
		else if (gameAction == Canvas.DOWN)
			bits |= DOWN;
		else if (gameAction == Canvas.FIRE)
			bits |= FIRE;
		repeating = repeated;
		// A newer key replaces one not yet read, so keys do not queue.
		postKey(bits);
	}

	// Leaves a key of bits to be read next.
	public void postKey(int bits)
	{
		posted = bits;
	}

	// The key left since the last call, or 0; it stays the key the other questions ask about.
	public int getKey()
	{
		// Reading clears posted, so each key is returned by one getKey only. isKeyPressed keeps
		// answering about it until the next getKey.
		key = posted;
		posted = 0;
		return key;
	}

	public boolean isKeyPressed(int bits)
	{
		return (key & bits) != 0;
	}

	public boolean isDownPressed()
	{
		return isKeyPressed(DOWN);
	}

	public boolean isUpPressed()
	{
		return isKeyPressed(UP);
	}

	/**
	 * These test a key passed in, not the one kept by getKey.
	 */
	public static boolean isFireKey(int key)
	{
		return (key & FIRE) != 0;
	}

	public static boolean isSelectKey(int key)
	{
		return (key & SELECT) != 0;
	}

	public static boolean isBackKey(int key)
	{
		return (key & BACK) != 0;
	}
}
