package unnamed;

// Listens to an entry of a list; the entries only hold it.
public interface ItemListener
{
}
