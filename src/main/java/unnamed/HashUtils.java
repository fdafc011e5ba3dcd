package unnamed;

// HashUtil's key-mix predicate under another build's name.
public final class HashUtils
{
	public static boolean matches(char a, char b, int n)
	{
		// Same result as HashUtil.sameSlot for every a, b and n.
		return HashUtil.sameSlot(a, b, n);
	}
}
