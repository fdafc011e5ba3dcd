package unnamed;

// Lets the phone's other threads run during long work, and holds the large-font setting as the
// build that calls it Yielder reads it.
public final class Yielder
{
	// Text rows are drawn half as high again.
	public static boolean largeScreen;

	public static void pause()
	{
		Thread.yield();
	}
}
