/*
 * Draws an animated bar whose fill grows from zero past BarRenderer.maxFill and shrinks back,
 * centred in a box maxFill + 4 wide, with a three-colour gradient parsed from a colon-separated
 * hex string. layout only places the box, and isDirty advances the fill by one fillStep on each
 * call and always returns true, so the bar is repainted every time it is asked.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class PulseBar
  extends LayoutItem
{
  private int startColor;
  private int midColor;
  private int endColor;
  private int radius;
  private int fillWidth;
  private int shrinking;
  
  static
  {
    MultiME.classLoaded("by");
  }
  
  public PulseBar(Host host, String gradientStr, int height, String colorOverride)
  {
    super(host);
    this.bounds.setSize(BarRenderer.maxFill + 4, height);
    String[] colors;
    // A null split result or fewer than three parts leaves all three colours at 0.
    if ((colors = Lookup.split(gradientStr, ':')) != null)
    {
      if (colors.length >= 3)
      {
        this.startColor = Lookup.parseHex(colors[0]);
        this.midColor = Lookup.parseHex(colors[1]);
        this.endColor = Lookup.parseHex(colors[2]);
      }
    }
    // Corner radius for paintBar is a quarter of the height in integer division, e.g. 3 for a 12
    // px bar.
    this.radius = (height / 4);
    // Any non-null override, whatever its text, sets all three colours to the same blend of 0 and
    // white.
    if (colorOverride != null)
    {
      int white = Lookup.parseHex("ffffff");
      this.startColor = Lookup.blend(0, white);
      this.midColor = Lookup.blend(0, white);
      this.endColor = Lookup.blend(0, white);
    }
  }
  


  public final void layout(int x, int y, int maxWidth)
  {
    this.bounds.setPosition(x, y);
  }
  
  public final void paint(Graphics g)
  {
    // Centres the fill horizontally on the bar's length, the bounds width.
    int fillLeft = this.bounds.getLeft() + (this.bounds.getWidth() - this.fillWidth) / 2;
    BarRenderer.paintBar(g, fillLeft, fillLeft + this.fillWidth, this.bounds.getTop(), this.bounds.getBottom(), this.radius, this.startColor, this.midColor, this.endColor);
  }
  





  // Grows the bar past its maximum, then shrinks it back to zero, and repeats
  public final boolean isDirty()
  {
    // The fill can pass maxFill by up to one fillStep before shrinking starts.
    if (this.shrinking == 0)
    {
      this.fillWidth += BarRenderer.fillStep;
      
      if (this.fillWidth > BarRenderer.maxFill) {
        this.shrinking = 1;
      }
    }
    else
    {
      this.fillWidth -= BarRenderer.fillStep;
      
      if (this.fillWidth <= 0)
      {

        this.fillWidth = 0;
        this.shrinking = 0;
      }
    }
    return true;
  }
  

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("by");
  }
  
  public static void staticSuperCleaningRoutine() {}
}
