package unnamed;

// The phone the program runs on.
public final class Device
{
	// Lets the phone's other threads run during long work.
	public static void tick()
	{
		Thread.yield();
	}
}
