package unnamed;

// Key-mix predicate: two key characters that fall into the same of n slots are left unmixed.
public final class HashUtil
{
	public static boolean sameSlot(char a, char b, int n)
	{
		// E.g. with n of 4, 'A' (65) and 'E' (69) both give 1.
		return a % n == b % n;
	}
}
