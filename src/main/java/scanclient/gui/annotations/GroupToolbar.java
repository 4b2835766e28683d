/*
 * A Swing component that paints a row of icon buttons inside one rounded outline and lets the user
 * pick one with the mouse. Items are added with addItem. Painting and mouse hit tests each
 * recompute the same layout from the button size, centring the strip inside the insets. Mouse
 * moves update the hover index and presses update the selected index, and each change is reported
 * to registered listeners as a hover change, selection change or cancellation. The item list
 * starts as null, so items must be added before the component is painted, sized or clicked.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class GroupToolbar<V>
  extends JComponent
  implements MouseListener, MouseMotionListener
{
  /**
   * Arc width and height shared by the filled backgrounds, the outline and the hit-test shape.
   */
  private int arcRadius = 15;

  /**
   * Created by the first addItem call and null until then.
   */
  private ArrayList<GTItem<V>> items;
  /**
   * When non-null, replaces the icon-derived button size in painting, hit testing and preferred
   * size.
   */
  private Dimension preferredButtonSize;

  /**
   * Index of the item under the mouse, or -1; can equal the item count when the mouse is on the
   * outline's right edge (see getMouseHit).
   */
  private int hover = -1;
  /**
   * Index of the chosen item, or -1, set by mousePressed or setSelected.
   */
  private int selected = -1;


  private Color hoverTop = new Color(251, 226, 134);
  private Color hoverBottom = new Color(253, 253, 235);

  private Color selectedTop = new Color(255, 216, 107);
  private Color selectedBottom = new Color(255, 243, 127);

  private Color selectedOutlineTop = new Color(194, 138, 48);
  private Color selectedOutlineBottom = new Color(194, 164, 77);

  private Color hoverOutlineTop = new Color(239, 201, 88);
  private Color hoverOutlineBottom = new Color(245, 215, 75);

  private Color hoverBackground;
  private Color selectedBackground;

  public GroupToolbar()
  {
    addMouseListener(this);
    addMouseMotionListener(this);
    updateUI();
  }

  /**
   * Reads the hover and selected backgrounds from UIManager under the two keys in uiKeys, which
   * the static initializer fills before any instance exists.
   */
  @Override
  public void updateUI()
  {
    hoverBackground = new ColorUIResource((Color) UIManager.get(uiKeys[0]));
    selectedBackground = new ColorUIResource((Color) UIManager.get(uiKeys[1]));
  }

  /**
   * @return the hover
   */
  public int getHover()
  {
    return hover;
  }

  public V getHoverValue()
  {
    // The upper-bound check covers the index one past the last item that getMouseHit returns at
    // the right edge.
    if (hover == -1 || hover >= items.size())
      return null;
    return items.get(hover).getValue();
  }


  /**
   * @return the selected
   */
  public int getSelected()
  {
    return selected;
  }

  /**
   * @param selected the selected to set
   */
  public void setSelected(int selected)
  {
    // Listeners are notified on every call, even when the index is unchanged.
    this.selected = selected;
    repaint();
    fireSelectionChanged();
  }

  public V getSelectedValue()
  {
    // Only -1 is checked here, unlike getHoverValue.
    if (selected == -1)
      return null;
    return items.get(selected).getValue();
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
      RenderingHints.VALUE_RENDER_QUALITY);

    // Inner area after insets; the strip is centred within it.
    int w = getWidth() - getInsets().left - getInsets().right;
    int h = getHeight() - getInsets().top - getInsets().bottom;

    Dimension d = getButtonSize();

    // Each button plus a one-pixel divider, plus one closing pixel: three 20-pixel buttons give
    // 3*20 + 3 + 1 = 64.
    int roundw = (items.size() * d.width) + items.size() + 1;
    // One border pixel above and below the button height.
    int roundh = d.height + 2;

    // Floor of half the slack, so an inner width of 100 and a strip of 64 start the strip 18
    // pixels after the left inset.
    int roundx = getInsets().left + (int)Math.floor((w - roundw) / 2.0);
    int roundy = getInsets().top + (int)Math.floor((h - roundh) / 2.0);

    Shape oldClip = g2.getClip();
    for(int i=0; i<items.size(); i++) {
      int itembx = roundx + (i*(d.width+1));
      // Each background fills the whole rounded strip but is clipped to this item's cell, so end
      // cells get rounded corners and inner cells square edges.
      g2.setClip(itembx, roundy, d.width + 2, d.height + 1);
      // Hover wins when the hovered and selected index are the same.
      if (i == hover) {
        g2.setColor(hoverBackground);
        g2.fillRoundRect(roundx, roundy, roundw, roundh, arcRadius, arcRadius);
      } else if (i == selected) {
        g2.setColor(selectedBackground);
        g2.fillRoundRect(roundx + 1, roundy + 1, roundw, roundh, arcRadius, arcRadius);
      }

      // The icon is centred in its cell; the inner /2 is integer division, so odd slack is
      // truncated before floor runs.
      int imgx = roundx + 1 + i * (d.width + 1) +
        (int)Math.floor((d.width - items.get(i).getIcon().getIconWidth()) / 2);
      int imgy = roundy + 1 +
        (int)Math.floor((d.height - items.get(i).getIcon().getIconHeight()) / 2);
      items.get(i).getIcon().paintIcon(this, g2, imgx, imgy);
    }

    // Restores the clip so the outline and dividers are not cut to the last cell.
    g2.setClip(oldClip);

    // Outline and dividers are drawn after all backgrounds so they stay on top.
    g2.setPaint(getForeground());
    g2.drawRoundRect(roundx, roundy, roundw, roundh, arcRadius, arcRadius);

    // Starts at 1, so n items get n-1 dividers, each at the left edge of its cell.
    for(int i=1; i<items.size(); i++) {
      int itembx = roundx + (i*(d.width+1));
      int itemby = roundy + 1;
      g2.drawLine(itembx, itemby, itembx, itemby + d.height);
    }
  }

  public void addItem(GTItem<V> item)
  {
    // Adding does not repaint or revalidate; the item appears on the next layout or paint.
    if (items == null)
      items = new ArrayList<GTItem<V>>();
    items.add(item);
  }

  private Dimension getButtonSize()
  {
    if (preferredButtonSize != null)
      return preferredButtonSize;

    // Width and height maxima are taken independently: icons 16x24 and 20x18 give 20x24; no items
    // give 0x0.
    int buttonw = 0;
    int buttonh = 0;

    for(GTItem<V> item: items) {
      if (item.getIcon().getIconHeight() > buttonh)
        buttonh = item.getIcon().getIconHeight();
      if (item.getIcon().getIconWidth() > buttonw)
        buttonw = item.getIcon().getIconWidth();
    }
    return new Dimension(buttonw, buttonh);
  }

  public void setPreferredButtonSize(Dimension prefSize)
  {
    preferredButtonSize = prefSize;
  }

  @Override
  public Dimension getPreferredSize()
  {
    int btnmaxw, btnmaxh;

    if (preferredButtonSize != null) {
      // Cell pitch is width plus one divider pixel, plus one closing pixel; height is one pixel
      // more than the painted strip height.
      btnmaxw = items.size() * (preferredButtonSize.width + 1) + (1);
      btnmaxh = preferredButtonSize.height + 2 + 1;
    } else {
      int buttonw = 0;
      int buttonh = 0;

      for(GTItem<V> item: items) {
        if (item.getIcon().getIconHeight() > buttonh)
          buttonh = item.getIcon().getIconHeight();
        if (item.getIcon().getIconWidth() > buttonw)
          buttonw = item.getIcon().getIconWidth();
      }

      // This branch uses a square cell of the larger icon dimension, unlike getButtonSize: icons
      // 16x24 and 20x18 give 24, so two items need 24*2 + 2 + 1 = 51 by 26.
      btnmaxw = buttonw > buttonh ? buttonw : buttonh;
      btnmaxh = btnmaxw;

      btnmaxw = (btnmaxw * items.size()) + (items.size()) + 1;
      btnmaxh = btnmaxh + 2;
    }

    return new Dimension(btnmaxw, btnmaxh);
  }

  @Override
  public Dimension getMinimumSize()
  {
    // Layouts cannot shrink the toolbar below the full strip.
    return getPreferredSize();
  }

  private int getMouseHit(Point p)
  {
    // Same layout arithmetic as paintComponent, so hits line up with what is drawn.
    int w = getWidth() - getInsets().left - getInsets().right;
    int h = getHeight() - getInsets().top - getInsets().bottom;

    Dimension d = getButtonSize();

    int roundw = (items.size() * d.width) + items.size() + 1;
    int roundh = d.height + 2;

    int roundx = getInsets().left + (int)Math.floor((w - roundw) / 2.0);
    int roundy = getInsets().top + (int)Math.floor((h - roundh) / 2.0);

    RoundRectangle2D r = new RoundRectangle2D.Float(roundx, roundy, roundw, roundh, arcRadius, arcRadius);
    // Tested against the rounded shape, so points in the cut-off corners miss.
    if (r.contains(p)) {
      int relx = p.x - roundx;

      // Removes the left border pixel and divides by the cell pitch: with 20-pixel buttons relx 22
      // gives 21/21 = 1, relx 0 gives -1/21 = 0 because Java division truncates toward zero, and
      // the right edge gives the item count.
      return (relx - 1) / (d.width + 1);
    }
    return -1;
  }

  @Override
  public void mouseClicked(MouseEvent e) { }

  @Override
  public void mousePressed(MouseEvent e)
  {
    int i = getMouseHit(e.getPoint());
    // Rejects misses and the past-the-end index from the right edge.
    if (i == -1 || i >= items.size())
      return;
    selected = i;

    // Paints synchronously so the new selection is on screen before listeners run.
    paintImmediately(0, 0, getWidth(), getHeight());
    fireSelectionChanged();
  }

  @Override
  public void mouseReleased(MouseEvent e) { }

  @Override
  public void mouseEntered(MouseEvent e)
  {
    // Stores the raw hit and, unlike mouseMoved, fires no listener event.
    hover = getMouseHit(e.getPoint());
    repaint();
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    // Only acts when something was hovered; listeners hear the cancellation before the repaint.
    if (hover != -1) {
      hover = -1;

      fireSelectionCancelled();
      paintImmediately(0, 0, getWidth(), getHeight());
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) { }

  @Override
  public void mouseMoved(MouseEvent e)
  {
    int i = getMouseHit(e.getPoint());

    // Listeners and painting run only when the hovered index actually changes.
    if (i == hover)
      return;

    hover = i;
    paintImmediately(0, 0, getWidth(), getHeight());

    if (i == -1) {
      fireSelectionCancelled();
    } else {
      // Also fires for the past-the-end index, for which getHoverValue returns null.
      fireHoverChanged();
    }
  }

//----------------------------------------------------------------
//---------------- LISTENER PART -------------------------------

  private ArrayList<GroupToolbarSelectionListener> listeners;


  public void addListener(GroupToolbarSelectionListener listener)
  {
    // Created on first use; a listener added twice is notified twice.
    if (listeners == null)
      listeners = new ArrayList<GroupToolbarSelectionListener>();
    listeners.add(listener);
  }

  public boolean removeListener(GroupToolbarSelectionListener listener)
  {
    if (listeners == null)
      return false;
    // Removes one occurrence; returns false when none was ever registered.
    return listeners.remove(listener);
  }

  private void fireHoverChanged()
  {
    // Each event passes this toolbar so listeners can query getHover, getHoverValue or
    // getSelectedValue.
    if (listeners != null) {
      for(GroupToolbarSelectionListener l: listeners) {
        l.hoverChanged(this);
      }
    }
  }

  private void fireSelectionChanged()
  {
    if (listeners != null) {
      for(GroupToolbarSelectionListener l: listeners) {
        l.selectionChanged(this);
      }
    }
  }

  private void fireSelectionCancelled()
  {
    if (listeners != null) {
      for(GroupToolbarSelectionListener l: listeners) {
        l.selectionCancelled(this);
      }
    }
  }




  /**
   * Pairs the icon that is painted with the value handed back by getHoverValue and
   * getSelectedValue.
   */
  public static class GTItem<E>
  {
    private E value;
    private Icon icon;

    public GTItem(Icon icon, E value)
    {
      this.icon = icon;
      this.value = value;
    }

    public Icon getIcon()
    {
      return icon;
    }

    public E getValue()
    {
      return value;
    }
  }

  /**
   * Index 0 is the UIManager key for the hover background and index 1 for the selected background.
   */
  private static final String[] uiKeys;

  // Decodes the obfuscated string table
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    char chunkLength = '\u0018';
    int pos = -1;
    outer: while (true) {
      pos++;
      // Each chunk's length comes from the character after the previous chunk; the first length is
      // the constant above.
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int charCount = chars.length;
      int seed = 45;
      int j = 0;
      while (true) {
        if (charCount <= j) {
          decoded[count++] = new String(chars).intern();
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            break;
          }
          uiKeys = decoded;
          break outer;
        }
        int key;
        switch (j % 7) {
          case 0:
            key = 78;
            break;
          case 1:
            key = 49;
            break;
          case 2:
            key = 98;
            break;
          case 3:
            key = 88;
            break;
          case 4:
            key = 7;
            break;
          case 5:
            key = 45;
            break;
          default:
            key = 76;
            break;
        }
        // Each character is XORed with seed ^ key, where key cycles through seven values by
        // position.
        chars[j] = (char) (chars[j] ^ (seed ^ key));
        j++;
      }
    }
  }
}
