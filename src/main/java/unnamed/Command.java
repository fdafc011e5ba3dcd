package unnamed;

// The owner of a menu entry; the entries only hold it.
public interface Command
{
}
