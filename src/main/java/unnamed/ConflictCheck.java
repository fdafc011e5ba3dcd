package unnamed;

// HashUtil's key-mix predicate under another build's name.
public final class ConflictCheck
{
	public static boolean conflicts(char a, char b, int n)
	{
		// This gives the same answer as HashUtil.sameSlot for the same arguments.
		return HashUtil.sameSlot(a, b, n);
	}
}
