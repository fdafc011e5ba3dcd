package unnamed;

// A page item with a label and a hint, that the user can focus and press; TableLayout is one.
public interface Labeled
{
}
