/*
 * Builds one row of text and component cells laid out left to right: each cell starts at the
 * running offset, which grows by the given advance or the component's width, while maxHeight
 * tracks the tallest cell. Both paint methods hand every cell the row position, and getText joins
 * the cell texts back into one string. The static lastCell is a scratch reference shared by all
 * rows and cleared after each loop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class TextLine
{
  private Vector cells;
  private int offset;
  private int width;
  private int maxHeight;
  private static TextCell lastCell;
  public int y;
  public int x;
  public boolean dropLastChar;
  public int padding;
  public String label;
  
  static
  {
    MultiME.classLoaded("bx");
  }
  
  public TextLine(int x, int width, int y)
  {
    this.x = x;
    this.width = width;
    this.y = y;
    this.cells = new Vector();
  }
  
  public final TextCell addText(String text, int font, int advance)
  {
    // align -1 is passed when no alignment is given.
    return addText(text, font, advance, -1);
  }
  
  public final TextCell addText(String text, int font, int advance, int align)
  {
    lastCell = new TextCell(text, font, this.offset);
    lastCell.align = align;
    this.cells.addElement(lastCell);
    // The advance comes from the caller rather than being measured, and sets where the next cell
    // starts.
    this.offset += advance;
    this.maxHeight = Math.max(this.maxHeight, FontUtil.getLineHeight(font));
    return lastCell;
  }
  
  public final TextCell addWidget(Component component, String text)
  {
    // A null component adds nothing and leaves offset unchanged.
    if (component == null) {
      return null;
    }
    lastCell = new TextCell(component, text, this.offset);
    this.cells.addElement(lastCell);
    this.offset += component.getWidth();
    this.maxHeight = Math.max(this.maxHeight, component.getHeight());
    return lastCell;
  }
  
  public final void paint(Graphics g, int x, int y)
  {
    int i = this.cells.size();
    for (int j = 0; j < i; j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      // Each cell gets y lowered by half the tallest cell, e.g. y 10 with a 16 px tallest cell
      // gives 18.
      lastCell.paint(g, x, y + this.maxHeight / 2);
    }
    lastCell = null;
  }
  
  /**
   * Unlike the other paint, passes y unchanged along with step and color.
   */
  public final void paint(Graphics g, int x, int y, boolean step, int color)
  {
    for (int j = 0; j < this.cells.size(); j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      lastCell.paint(g, x, y, step, color);
    }
    lastCell = null;
  }
  
  public final int remainingWidth()
  {
    // Goes negative once the advances exceed the row width, since nothing here stops cells being
    // added past it.
    return this.width - this.offset;
  }
  
  public final String getText()
  {
    if (this.cells.isEmpty()) {
      return "";
    }
    String text = "";
    int i = this.cells.size();
    for (int j = 0; j < i; j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      String cellText = lastCell.text;
      // Strip a leading "(xxxxx) " prefix from the first cell
      if ((j == 0) && (cellText.length() >= 8) && (cellText.charAt(0) == '(') && (cellText.charAt(6) == ')')) {
        cellText = cellText.substring(8);
      }
      text = new StringBuffer().append(text).append(cellText).toString();
    }
    lastCell = null;
    // dropLastChar trims one character from the joined text, not from each cell.
    if (this.dropLastChar && text.length() > 0) {
      text = text.substring(0, text.length() - 1);
    }
    return text;
  }
  

  public static void staticClinitSuperClone()
  {
    MultiME.classLoaded("bx");
  }
  
  public static void staticSuperCleaningRoutine()
  {
    lastCell = null;
  }
}
