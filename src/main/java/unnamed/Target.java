package unnamed;

// What a menu entry leads to; the list only hands it on.
public interface Target
{
}
