/*
 * Holds up to ten child components drawn relative to the panel's position, keeps their combined
 * bounding box for hit testing, and moves the panel along a timed arc or in fixed linear steps.
 * Components are added with addComponent, ordered by sortItems and painted back to front.
 * finishLayout applies their pending layout and sets changed; the caller's periodic update then
 * refreshes the components, re-checks their items, rebuilds the bounds and advances any move
 * started with startMove. update returns 2 when a redraw is due and 0 otherwise.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public abstract class AnimatedPanel
  extends Bounds
{
  /**
   * Fixed array of ten slots, of which only the first count entries are in use, in paint and sort
   * order.
   */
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
  /**
   * Shared selector compared with curve: a move takes the arc path only while this still equals
   * the value startMove copied into curve.
   */
  private static int curveMode = 1;
  private int curve;
  public boolean animating;
  public double arcHeight;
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
  /**
   * Union of the components' bounds in panel-local coordinates; getScreenLeft, getScreenRight and
   * hitTest add posX (and offsets) to it.
   */
  private Bounds bounds = new Bounds();
  public int gapY = 0;
  
  public AnimatedPanel()
  {
    this.items = new Component[10];
    this.width = (this.height = 30);
  }
  

  /**
   * Appends without sorting, so call sortItems to reorder by zOrder; headItem is recomputed as
   * item 0 of items[0], and the bounds grow to include the new component.
   */
  public final Component addComponent(Component component)
  {
    this.items[this.count] = component;
    this.count += 1;
    this.headItem = firstItem();
    recalculateBounds();
    return component;
  }
  

  /**
   * Draws from the last slot down to the first, so items[0], which sortItems gives the highest
   * zOrder and priority, is painted last and ends up on top.
   */
  public void paint(Graphics g, int x, int y)
  {
    for (int i = this.count - 1; i >= 0; i--) {
      this.items[i].paint(g, x + this.posX, y + this.posY);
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
    // invalid becomes true when, during a changed pass, a component has no items or any of its
    // items fails isValid; a component with no items also ends the loop, so later components are
    // not refreshed on that pass.
    boolean invalid = false;
    for (int i = 0; i < this.count; i++) {
      this.items[i].refresh();
      if ((this.changed) && (!invalid))
      {
        int itemCount;
        if ((itemCount = this.items[i].itemCount) == 0)
        {
          invalid = true;
          break;
        }
        for (int k = 0; k < itemCount; k++) {
          if (!this.items[i].getItem(k).isValid())
            invalid = true;
        }
      }
    }
    // changed stays set until a pass finds every item valid, and only then are the bounds rebuilt.
    if (this.changed)
    {
      this.changed = invalid;
      if (!invalid) {
        recalculateBounds();
      }
    }
    int result;
    // A finished move returns 2 directly; while a move is still running, a redraw flagged by
    // setPosition or startMove is still reported.
    if ((this.animating) && (0 != (result = stepAnimation()))) {
      return result;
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
    // Proceeds only when dirty is set and no component is pending; otherwise it returns with dirty
    // still set, so a later call can retry.
    if (!this.dirty) {
      return;
    }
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
  

  /**
   * Orders by zOrder, highest first, then by priority within each run of equal zOrder; both passes
   * swap in place, so equal keys may change order. E.g. (zOrder, priority) pairs (2,1),(5,3),(5,9)
   * end as (5,9),(5,3),(2,1).
   */
  public final void sortItems()
  {
    if (this.count < 2) {
      return;
    }
    // groupSizes[g] counts the members of the g-th zOrder group; e.g. zOrders 5,5,2 give counts
    // 2,1.
    int previousZOrder = 0;
    int[] groupSizes = new int[this.count];
    int lastGroup = 0;
    int topZOrder;
    int value;
    Component tmp;
    
    // Order by zOrder, highest first, counting the size of each zOrder group
    for (int i = 0; i < this.count; i++) {
      topZOrder = this.items[i].zOrder;
      
      for (int j = i + 1; j < this.count; j++) {
        if ((value = this.items[j].zOrder) > topZOrder)
        {
          tmp = this.items[j];
          this.items[j] = this.items[i];
          this.items[i] = tmp;
          topZOrder = value;
        }
      }
      if ((i > 0) && (topZOrder != previousZOrder)) {
        lastGroup++;
      }
      groupSizes[lastGroup] += 1;
      previousZOrder = topZOrder;
    }
    

    // Within each group of equal zOrder, order by priority, highest first
    int group = 0;
    int topPriority;
    for (int i = 0; i < this.count;)
    {
      if (groupSizes[group] < 2)
      {
        i += groupSizes[group];
        group++;
      }
      else
      {
        // groupEnd is the end (exclusive) of the current equal-zOrder group, sorted in place by
        // priority.
        int groupEnd = i + groupSizes[group];
        
        for (int j = i; j < groupEnd; j++) {
          topPriority = this.items[j].priority;
          
          for (int k = j + 1; k < groupEnd; k++) {
            if ((value = this.items[k].priority) > topPriority)
            {
              tmp = this.items[k];
              this.items[k] = this.items[j];
              this.items[j] = tmp;
              topPriority = value;
            }
          }
        }
        i = groupEnd;
        group++;
      }
    }
  }
  

  public final Component getComponent(int index)
  {
    // Any out-of-range index, including every index on an empty panel, gives null rather than an
    // exception.
    if ((index < 0) || (index > this.count - 1)) {
      return null;
    }
    return this.items[index];
  }
  

  /**
   * Adds each non-null item text not already in the vector (indexOf compares with equals), in
   * first-seen order.
   */
  public final void collectTexts(Vector texts)
  {
    for (int i = 0; i < this.count; i++)
    {
      Component component = this.items[i];
      int itemCount = component.itemCount;
      for (int k = 0; k < itemCount; k++)
      {
        String text;
        if (((text = component.getItem(k).getText()) != null) && (texts.indexOf(text) < 0)) {
          texts.addElement(text);
        }
      }
    }
  }
  
  public final Item firstItem()
  {
    Component component;
    if ((component = getComponent(0)) == null) {
      return null;
    }
    return component.getItem(0);
  }
  
  public boolean hasPending()
  {
    if (!this.pendingEvents.isEmpty()) {
      return true;
    }
    return false;
  }
  

  public final void startMove(int x, int y, int arcHeight, int duration)
  {
    // A running move is snapped to its target first, and redraw is flagged so that jump is still
    // reported even if the new move is skipped below.
    if (this.animating)
    {
      this.redraw = true;
      finishMove();
    }
    if ((x == this.posX) && (y == this.posY))
    {

      return;
    }
    // The new move's end is reported by stepAnimation returning 2 instead.
    this.redraw = false;
    this.startX = this.posX;
    this.startY = this.posY;
    this.targetX = x;
    this.targetY = y;
    
    this.duration = duration;
    // A negative duration means the 600 ms default; a negative arcHeight means half the
    // horizontal distance, capped at 40. E.g. a 30 px move gives 15, a 100 px move gives 40.
    if (this.duration < 0L) {
      this.duration = 600L;
    }
    this.arcHeight = arcHeight;
    this.deltaX = (this.targetX - this.startX);
    if (this.arcHeight < 0.0D)
    {
      this.arcHeight = Math.abs(this.deltaX);
      if (this.arcHeight > 80.0D) {
        this.arcHeight = 40.0D;
      } else {
        this.arcHeight /= 2.0D;
      }
    }
    // step starts at 1 so the first stepLinear call already moves one step; stepCurve only counts
    // it.
    this.step = 1;
    

    // Fit a parabola from the start to the target point whose apex lies between them
    double apexHeight = this.arcHeight;
    if (apexHeight < 0.1D) {
      apexHeight = 0.1D;
    }
    double fromX = this.startX;
    double fromY = this.startY;
    double dx = this.targetX - fromX;
    double toX = fromX + this.deltaX;
    double dy = this.targetY - fromY;
    double rise;
    // rise is the upward distance to the target, because screen y grows downward; when the target
    // is higher the apex is raised by it, so the arc still peaks arcHeight above the target.
    if ((rise = -dy) > 0.0D) {
      apexHeight += rise;
    }
    // Solving A*dx*dx + B*dx = rise with apex height -B*B/(4A) equal to apexHeight gives B*dx =
    // 2*apexHeight*(1 ± root). E.g. a level 100 px move with arcHeight 40: root 1, steepB 1.6,
    // steepA -0.016, apex at x 50 and height 40, flatB 0.
    double root = Math.sqrt(1.0D - rise / apexHeight);
    // Two parabolas through both end points reach the apex height; dx is the horizontal distance,
    // so a move with no horizontal change divides by zero and gives non-finite coefficients.
    double steepB = apexHeight * (1.0D + root) * 2.0D / dx;
    double flatB = apexHeight * (1.0D - root) * 2.0D / dx;
    double steepA = -(steepB * steepB) / (4.0D * apexHeight);
    double flatA = -(flatB * flatB) / (4.0D * apexHeight);
    double apexX = -steepB / (2.0D * steepA) + fromX;
    // The steep solution is kept when its apex falls between the two end points; otherwise the
    // other root is used.
    if ((apexX >= Math.min(fromX, toX)) && (apexX <= Math.max(fromX, toX)))
    {
      this.curveA = steepA;
      this.curveB = steepB;
    }
    else
    {
      this.curveA = flatA;
      this.curveB = flatB;
    }
    this.curve = curveMode;
    this.animating = true;
    // The arc path is timed from here; the linear path ignores time and advances one step per
    // update.
    this.startTime = System.currentTimeMillis();
  }
  

  /**
   * Moves posX by the elapsed share of duration and lifts posY by the parabola at that offset; in
   * the level 100 px example, 300 of 600 ms gives offsetX 50 and a panel 40 px above startY. Once
   * duration has passed it snaps to the target and returns 2.
   */
  public final int stepCurve()
  {
    long elapsed = System.currentTimeMillis() - this.startTime;
    double offsetX = this.deltaX * elapsed / this.duration;
    this.posX = (this.startX + (int)offsetX);
    this.posY = (this.startY - (int)(this.curveA * offsetX * offsetX + this.curveB * offsetX));
    
    this.step += 1;
    if (elapsed >= this.duration)
    {
      finishMove();
      return 2;
    }
    return 0;
  }
  

  /**
   * Integer interpolation over steps calls: with steps 30 and a move from x 0 to 60, the first
   * call gives x 2 and the thirtieth reaches 60, snaps to the target and returns 2.
   */
  public final int stepLinear()
  {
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
  
  public final void setPosition(int x, int y)
  {
    this.posX = x;
    this.posY = y;
    this.redraw = true;
  }
  
  private int stepAnimation()
  {
    if (this.curve == curveMode) {
      return stepCurve();
    }
    return stepLinear();
  }
  
  /**
   * Replaces the component-derived bounds with a w by h box centred on x 0 whose top is h above
   * posY; the next recalculateBounds overwrites it.
   */
  public final void positionBounds(int w, int h)
  {
    this.bounds.setBounds(-w / 2, this.posY - h, w, h);
  }
  
  /**
   * With no components the previous bounds are kept; otherwise builds the smallest box enclosing
   * every component's getBounds(true).
   */
  private void recalculateBounds()
  {
    if (this.count == 0) {
      return;
    }
    Bounds componentBounds;
    int minLeft = (componentBounds = this.items[0].getBounds(true)).getLeft();
    
    int minTop = componentBounds.getTop();
    int maxRight = componentBounds.getRight();
    int maxBottom = componentBounds.getBottom();
    for (int i = 1; i < this.count; i++) {
      if ((componentBounds = this.items[i].getBounds(true)).getLeft() < minLeft) {
        minLeft = componentBounds.getLeft();
      }
      if (componentBounds.getTop() < minTop) {
        minTop = componentBounds.getTop();
      }
      if (componentBounds.getRight() > maxRight) {
        maxRight = componentBounds.getRight();
      }
      if (componentBounds.getBottom() > maxBottom) {
        maxBottom = componentBounds.getBottom();
      }
    }
    this.bounds.setBounds(minLeft, minTop, maxRight - minLeft, maxBottom - minTop);
  }
  
  public final int getScreenLeft()
  {
    return this.posX + this.bounds.getLeft();
  }
  
  public final int getScreenRight()
  {
    return this.posX + this.bounds.getRight();
  }
  
  /**
   * Shifts the local bounds by the panel position plus the given offset, tests the point, then
   * shifts back, so bounds ends unchanged.
   */
  public final boolean hitTest(int x, int y, int offsetX, int offsetY)
  {
    offsetX = this.posX + offsetX;
    offsetY = this.posY + offsetY;
    this.bounds.translate(offsetX, offsetY);
    boolean hit = this.bounds.contains(x, y);
    this.bounds.translate(-offsetX, -offsetY);
    return hit;
  }
  


  /**
   * staticClinitSuperClone repeats this setup, and staticSuperCleaningRoutine sets curveMode to 0,
   * which sends moves started before that reset to stepLinear.
   */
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
