package unnamed;

// Rect2's drawing helpers under the name of the build that calls it ShapeDrawer.
public class ShapeDrawer extends Rect2
{
}
