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
  
  public TextLine(int paramInt1, int paramInt2, int paramInt3)
  {
    this.x = paramInt1;
    this.width = paramInt2;
    this.y = paramInt3;
    this.cells = new Vector();
  }
  
  public final TextCell addText(String paramString, int paramInt1, int paramInt2)
  {
    return addText(paramString, paramInt1, paramInt2, -1);
  }
  
  public final TextCell addText(String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    // lastCell is a shared static; the paint and getText loops also overwrite it and then clear
    // it.
    lastCell = new TextCell(paramString, paramInt1, this.offset);
    lastCell.align = paramInt3;
    this.cells.addElement(lastCell);
    // The advance comes from the caller, so it may differ from the width the text actually takes.
    this.offset += paramInt2;
    this.maxHeight = Math.max(this.maxHeight, FontUtil.getLineHeight(paramInt1));
    return lastCell;
  }
  
  public final TextCell addWidget(Component paramComponent, String paramString)
  {
    if (paramComponent == null) {
      return null;
    }
    lastCell = new TextCell(paramComponent, paramString, this.offset);
    this.cells.addElement(lastCell);
    int paramInt = paramComponent.getWidth();
    this.offset += paramInt;
    this.maxHeight = Math.max(this.maxHeight, paramComponent.getHeight());
    return lastCell;
  }
  
  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    int i = this.cells.size();
    for (int j = 0; j < i; j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      // Cells are painted at the vertical middle of the tallest cell added so far.
      lastCell.paint(paramGraphics, paramInt1, paramInt2 + this.maxHeight / 2);
    }
    lastCell = null;
  }
  
  public final void paint(Graphics paramGraphics, int paramInt1, int paramInt2, boolean paramBoolean, int paramInt3)
  {
    for (int j = 0; j < this.cells.size(); j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      lastCell.paint(paramGraphics, paramInt1, paramInt2, paramBoolean, paramInt3);
    }
    lastCell = null;
  }
  
  public final int remainingWidth()
  {
    return this.width - this.offset;
  }
  
  public final String getText()
  {
    if (this.cells.isEmpty()) {
      return "";
    }
    String str1 = "";
    int i = this.cells.size();
    for (int j = 0; j < i; j++)
    {
      lastCell = (TextCell)this.cells.elementAt(j);
      String str2 = lastCell.text;
      // Strip a leading "(xxxxx) " prefix from the first cell
      if ((j == 0) && (str2.length() >= 8) && (str2.charAt(0) == '(') && (str2.charAt(6) == ')')) {
        str2 = str2.substring(8);
      }
      str1 = new StringBuffer().append(str1).append(str2).toString();
    }
    lastCell = null;
    if (this.dropLastChar && str1.length() > 0) {
      str1 = str1.substring(0, str1.length() - 1);
    }
    return str1;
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
