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
  private int expanding;
  
  static
  {
    MultiME.classLoaded("by");
  }
  
  public PulseBar(Host host, String gradientStr, int width, String colorOverride)
  {
    super(host);
    // Sized for the largest fill plus a 4 px margin, so a fill that runs one step past maxFill can
    // slightly overflow it.
    int i = BarRenderer.maxFill + 4;
    this.bounds.setSize(i, width);
    String[] arrayOfString;
    // If gradientStr gives fewer than three parts, all colours stay 0.
    if ((arrayOfString = Lookup.split(gradientStr, ':')) != null)
    {
      if (arrayOfString.length >= 3)
      {
        this.startColor = Lookup.parseHex(arrayOfString[0]);
        this.midColor = Lookup.parseHex(arrayOfString[1]);
        this.endColor = Lookup.parseHex(arrayOfString[2]);
      }
    }
    this.radius = (width / 4);
    // Any non-null override gives the same blended colour for all three stops; the override's own
    // value is not read.
    if (colorOverride != null)
    {
      int j = Lookup.parseHex("ffffff");
      this.startColor = Lookup.blend(0, j);
      this.midColor = Lookup.blend(0, j);
      this.endColor = Lookup.blend(0, j);
    }
  }
  


  public final void layout(int x, int y, int maxWidth)
  {
    this.bounds.setPosition(x, y);
  }
  
  public final void paint(Graphics g)
  {
    // Centres the fill horizontally on the bar's length, the bounds width.
    int i = this.bounds.getLeft() + (this.bounds.getWidth() - this.fillWidth) / 2;
    BarRenderer.paintBar(g, i, i + this.fillWidth, this.bounds.getTop(), this.bounds.getBottom(), this.radius, this.startColor, this.midColor, this.endColor);
  }
  





  // Grows the bar past its maximum, then shrinks it back to zero, and repeats
  public final boolean isDirty()
  {
    if (this.expanding == 0)
    {
      this.fillWidth += BarRenderer.fillStep;
      
      if (this.fillWidth > BarRenderer.maxFill) {
        this.expanding = 1;
      }
    }
    else
    {
      this.fillWidth -= BarRenderer.fillStep;
      
      if (this.fillWidth <= 0)
      {

        this.fillWidth = 0;
        this.expanding = 0;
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
