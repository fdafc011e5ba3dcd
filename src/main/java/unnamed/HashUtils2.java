package unnamed;

// HashUtil's key-mix predicate under another build's name.
public final class HashUtils2
{
	public static boolean samePair(char a, char b, int n)
	{
		// n must not be 0, as char % 0 throws ArithmeticException.
		return HashUtil.sameSlot(a, b, n);
	}
}
