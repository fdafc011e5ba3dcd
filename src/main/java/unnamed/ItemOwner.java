package unnamed;

// The owner of an entry of a list; the entries only hold it.
public interface ItemOwner
{
}
