package unnamed;

// The large-font setting as the build that calls it Yielder reads it: text rows half as high again.
public final class Yielder
{
	public static boolean largeScreen;
}
