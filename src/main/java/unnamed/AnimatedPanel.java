package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public abstract class AnimatedPanel
  extends Bounds
{
  private Component[] items;
  private int count;
  public int columnWidth;
  public String title = "";
  public boolean dirty;
  public boolean changed;
  public Item headItem;
  public boolean visible = true;
  public boolean enabled = true;
  public boolean pressed;
  public int selected;
  public Vector pendingEvents = new Vector();
  private static int curveMode = 1;
  private int curve;
  public boolean animating;
  public double acceleration;
  public int startX;
  public int startY;
  public int targetX;
  public int targetY;
  public double curveA;
  public double curveB;
  public double deltaX;
  public int steps = 30;
  public int step;
  private long startTime;
  private long duration;
  private boolean redraw;
  private Bounds bounds = new Bounds();
  public int gapY = 0;
  
  public AnimatedPanel()
  {
    this.items = new Component[10];
    this.width = (this.height = 30);
  }
  

  public final Component addComponent(Component paramComponent)
  {
    // No bounds check: the array holds ten entries and is never grown, so an eleventh add throws
    // ArrayIndexOutOfBoundsException.
    this.items[this.count] = paramComponent;
    this.count += 1;
    this.headItem = firstItem();
    recalculateBounds();
    return paramComponent;
  }
  

  public void paint(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    // Painted last to first, so after sortItems the highest zOrder is drawn first and index 0 ends
    // up underneath the rest.
    for (int i = this.count - 1; i >= 0; i--) {
      this.items[i].paint(paramGraphics, paramInt1 + this.posX, paramInt2 + this.posY);
    }
  }
  

  public void removeAll()
  {
    for (int i = 0; i < this.count; i++) {
      this.items[i] = null;
    }
    this.count = 0;
  }
  
  public int update()
  {
    boolean bool = false;
    for (int i = 0; i < this.count; i++) {
      this.items[i].refresh();
      // Once one invalid item is found, the rest are still refreshed but no longer checked.
      if ((this.changed) && (!bool))
      {
        int j;
        // A component with no items counts as not ready and stops the loop early, so later
        // components are not refreshed this frame.
        if ((j = this.items[i].itemCount) == 0)
        {
          bool = true;
          break;
        }
        for (int k = 0; k < j; k++) {
          if (!this.items[i].getItem(k).isValid())
            bool = true;
        }
      }
    }
    if (this.changed)
    {
      // changed stays set until every item is valid; bounds are recomputed only on the pass that
      // finds them all valid.
      this.changed = bool;
      if (!bool) {
        recalculateBounds();
      }
    }
    int k;
    // An active animation's return code takes priority over a pending redraw; 2 means the move has
    // just finished.
    if ((this.animating) && (0 != (k = stepAnimation()))) {
      return k;
    }
    if (this.redraw)
    {
      this.redraw = false;
      return 2;
    }
    return 0;
  }
  

  public final void finishLayout()
  {
    if (!this.dirty) {
      return;
    }
    // Layout is applied all at once: if any component is still pending, nothing is applied and
    // dirty stays set for a later call.
    for (int i = 0; i < this.count; i++) {
      if (this.items[i].pending) {
        return;
      }
    }
    for (int i = 0; i < this.count; i++) {
      this.items[i].apply();
    }
    this.dirty = false;
    this.changed = true;
  }
  

  public final void sortItems()
  {
    if (this.count < 2) {
      return;
    }
    // arrayOfInt[j] counts the members of the j-th zOrder group; e.g. zOrders 5,5,2 give counts
    // 2,1.
    int m = 0;
    int[] arrayOfInt = new int[this.count];
    int j = 0;
    int k;
    int n;
    Component localObject;
    
    // Order by zOrder, highest first, counting the size of each zOrder group
    for (int i = 0; i < this.count; i++) {
      k = this.items[i].zOrder;
      
      for (int i1 = i + 1; i1 < this.count; i1++) {
        if ((n = this.items[i1].zOrder) > k)
        {
          localObject = this.items[i1];
          this.items[i1] = this.items[i];
          this.items[i] = localObject;
          k = n;
        }
      }
      if ((i > 0) && (k != m)) {
        j++;
      }
      arrayOfInt[j] += 1;
      m = k;
    }
    

    // Within each group of equal zOrder, order by priority, highest first
    int i1 = 0;
    int i3;
    for (int i = 0; i < this.count;)
    {
      if (arrayOfInt[i1] < 2)
      {
        i += arrayOfInt[i1];
        i1++;
      }
      else
      {
        // k is the end (exclusive) of the current equal-zOrder group, which is sorted in place by
        // priority.
        k = i + arrayOfInt[i1];
        
        for (int i2 = i; i2 < k; i2++) {
          i3 = this.items[i2].priority;
          
          for (int i4 = i2 + 1; i4 < k; i4++) {
            if ((n = this.items[i4].priority) > i3)
            {
              localObject = this.items[i4];
              this.items[i4] = this.items[i2];
              this.items[i2] = localObject;
              i3 = n;
            }
          }
        }
        i = k;
        i1++;
      }
    }
  }
  

  public final Component getComponent(int paramInt)
  {
    // Out-of-range indices, including any index on an empty panel, give null instead of throwing.
    if ((paramInt < 0) || (paramInt > this.count - 1)) {
      return null;
    }
    return this.items[paramInt];
  }
  

  public final void collectTexts(Vector paramVector)
  {
    for (int i = 0; i < this.count; i++)
    {
      Component localComponent = this.items[i];
      int j = localComponent.itemCount;
      for (int k = 0; k < j; k++)
      {
        Item localItem;
        String str;
        if (((str = (localItem = localComponent.getItem(k)).getText()) != null) && (paramVector.indexOf(str) < 0)) {
          paramVector.addElement(str);
        }
      }
    }
  }
  
  public final Item firstItem()
  {
    Component localComponent;
    if ((localComponent = getComponent(0)) == null) {
      return null;
    }
    return localComponent.getItem(0);
  }
  
  public boolean hasPending()
  {
    if (!this.pendingEvents.isEmpty()) {
      return true;
    }
    return false;
  }
  

  public final void startMove(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // A running move is snapped to its target before the new one starts, and a redraw is requested
    // in case the new target equals the current position.
    if (this.animating)
    {
      this.redraw = true;
      finishMove();
    }
    if ((paramInt1 == this.posX) && (paramInt2 == this.posY))
    {

      return;
    }
    this.redraw = false;
    this.startX = this.posX;
    this.startY = this.posY;
    this.targetX = paramInt1;
    this.targetY = paramInt2;
    
    this.duration = paramInt4;
    // A negative duration means the 600 ms default; a negative acceleration means half the
    // horizontal distance, capped at 40. E.g. a 30 px move gives 15, a 100 px move gives 40.
    if (this.duration < 0L) {
      this.duration = 600L;
    }
    this.acceleration = paramInt3;
    this.deltaX = (this.targetX - this.startX);
    if (this.acceleration < 0.0D)
    {
      this.acceleration = Math.abs(this.deltaX);
      if (this.acceleration > 80.0D) {
        this.acceleration = 40.0D;
      } else {
        this.acceleration /= 2.0D;
      }
    }
    this.step = 1;
    

    // Fit a parabola from the start to the target point whose apex lies between them
    double d13 = this.acceleration;
    // The height is kept at least 0.1 so the divisions below never use zero.
    if (d13 < 0.1D) {
      d13 = 0.1D;
    }
    double d1 = this.startX;
    double d2 = this.startY;
    double d3 = this.targetX - d1;
    double d4 = d1 + this.deltaX;
    double d5 = this.targetY - d2;
    double d6;
    // When the target is higher (smaller y), the apex height is raised by that rise so the square
    // root argument stays within 0..1.
    if ((d6 = -d5) > 0.0D) {
      d13 += d6;
    }
    double d11;
    double d12 = Math.sqrt(1.0D - d6 / d13);
    // Two parabolas through both end points reach the apex height; d3 is the horizontal distance,
    // so a move with no horizontal change divides by zero and gives non-finite coefficients.
    double d7 = d13 * (1.0D + d12) * 2.0D / d3;
    double d8 = d13 * (1.0D - d12) * 2.0D / d3;
    double d9 = -(d7 * d7) / (4.0D * d13);
    double d10 = -(d8 * d8) / (4.0D * d13);
    double d14 = -d7 / (2.0D * d9) + d1;
    double d15 = Math.max(d1, d4);
    // The root whose apex x lies between start and target is used, so the path rises and then
    // falls instead of overshooting.
    if ((d14 >= Math.min(d1, d4)) && (d14 <= d15))
    {
      d11 = d9;
      d12 = d7;
    }
    else
    {
      d11 = d10;
      d12 = d8;
    }
    this.curveA = d11;
    this.curveB = d12;
    this.curve = curveMode;
    this.animating = true;
    this.startTime = System.currentTimeMillis();
  }
  

  public final int stepCurve()
  {
    long l = System.currentTimeMillis() - this.startTime;
    // Progress is based on elapsed wall time, not on frames, so the move takes the same time
    // whatever the frame rate.
    double d = this.deltaX * l / this.duration;
    this.posX = (this.startX + (int)d);
    this.posY = (this.startY - (int)(this.curveA * d * d + this.curveB * d));
    
    this.step += 1;
    if (l >= this.duration)
    {
      finishMove();
      return 2;
    }
    return 0;
  }
  

  public final int stepLinear()
  {
    // Integer arithmetic is used, so the position reaches the target exactly when step equals
    // steps.
    this.posX = (this.startX + this.step * (this.targetX - this.startX) / this.steps);
    this.posY = (this.startY + this.step * (this.targetY - this.startY) / this.steps);
    if (this.step >= this.steps)
    {
      finishMove();
      return 2;
    }
    this.step += 1;
    return 0;
  }
  
  private void finishMove()
  {
    this.posX = this.targetX;
    this.posY = this.targetY;
    this.animating = false;
  }
  
  public final void setPosition(int paramInt1, int paramInt2)
  {
    this.posX = paramInt1;
    this.posY = paramInt2;
    this.redraw = true;
  }
  
  private int stepAnimation()
  {
    if (this.curve == curveMode) {
      return stepCurve();
    }
    return stepLinear();
  }
  
  public final void positionBounds(int paramInt1, int paramInt2)
  {
    // Centres the bounds horizontally on the panel's origin and ends them at posY.
    this.bounds.setBounds(-paramInt1 / 2, this.posY - paramInt2, paramInt1, paramInt2);
  }
  
  private void recalculateBounds()
  {
    if (this.count == 0) {
      return;
    }
    Bounds localBounds1;
    // The bounds are the union of all component bounds, seeded from the first component.
    int i1 = (localBounds1 = this.items[0].getBounds(true)).getLeft();
    
    int m = localBounds1.getTop();
    int k = localBounds1.getRight();
    int j = localBounds1.getBottom();
    for (int i = 1; i < this.count; i++) {
      if ((localBounds1 = this.items[i].getBounds(true)).getLeft() < i1) {
        i1 = localBounds1.getLeft();
      }
      if (localBounds1.getTop() < m) {
        m = localBounds1.getTop();
      }
      if (localBounds1.getRight() > k) {
        k = localBounds1.getRight();
      }
      if (localBounds1.getBottom() > j) {
        j = localBounds1.getBottom();
      }
    }
    this.bounds.setBounds(i1, m, k - i1, j - m);
  }
  
  public final int getScreenLeft()
  {
    return this.posX + this.bounds.getLeft();
  }
  
  public final int getScreenRight()
  {
    return this.posX + this.bounds.getRight();
  }
  
  public final boolean hitTest(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    paramInt3 = this.posX + paramInt3;
    paramInt4 = this.posY + paramInt4;
    // The shared bounds are moved temporarily for the test and then moved back, so this is not
    // reentrant.
    this.bounds.translate(paramInt3, paramInt4);
    boolean bool = this.bounds.contains(paramInt1, paramInt2);
    this.bounds.translate(-paramInt3, -paramInt4);
    return bool;
  }
  


  static
  {
    MultiME.classLoaded("bw");
    curveMode = 1;
  }
  
  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("bw");
    curveMode = 1;
  }
  
  public static void staticSuperCleaningRoutine()
  {
    curveMode = 0;
  }
}
