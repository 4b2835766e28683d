/*
 * Vertical tool bar with four icon buttons that only fire the listeners added to them. Callers
 * move the items themselves and then call updateButtonStates, so only the buttons that fit the new
 * selection are enabled. The arrows are drawn in code, so they take the foreground that applyTheme
 * sets and turn grey when disabled.
 */
package daltetec.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.SwingUtils;

/**
 * Vertical tool bar with the buttons that move the selected list item to the top, up, down or
 * to the bottom.
 */
public class ListReorderToolbar extends JToolBar implements ThemableComponent {

	/**
	 * The arguments are the direction and whether the button moves to the end, which adds a bar to
	 * the arrow.
	 */
	private final JButton cmdTop = button("cmdTop", true, true);
	private final JButton cmdUp = button("cmdUp", true, false);
	private final JButton cmdDown = button("cmdDown", false, false);
	private final JButton cmdBottom = button("cmdBottom", false, true);

	public ListReorderToolbar() {
		super(VERTICAL);
		add(cmdTop);
		add(cmdUp);
		add(cmdDown);
		add(cmdBottom);
		// All buttons start disabled until a selection is reported.
		setEnabledButtons(false, false, false, false);
	}

	private static JButton button(String name, boolean up, boolean toEnd) {
		JButton b = new JButton(new ArrowIcon(up, toEnd));
		b.setName(name);
		// Not focusable, so a click does not take focus away from the list being reordered.
		b.setFocusable(false);
		return b;
	}

	public void addTopActionListener(ActionListener l) {
		cmdTop.addActionListener(l);
	}

	public void addUpActionListener(ActionListener l) {
		cmdUp.addActionListener(l);
	}

	public void addDownActionListener(ActionListener l) {
		cmdDown.addActionListener(l);
	}

	public void addBottomActionListener(ActionListener l) {
		cmdBottom.addActionListener(l);
	}

	public void setEnabledButtons(boolean top, boolean up, boolean down, boolean bottom) {
		cmdTop.setEnabled(top);
		cmdUp.setEnabled(up);
		cmdDown.setEnabled(down);
		cmdBottom.setEnabled(bottom);
	}

	/** Enables the buttons that can move the selected row (-1: none) of a list of rowCount rows. */
	public void updateButtonStates(int selectedRow, int rowCount) {
		boolean sel = selectedRow >= 0 && selectedRow < rowCount;
		boolean canUp = sel && selectedRow > 0;
		boolean canDown = sel && selectedRow < rowCount - 1;
		// Top shares the up state and bottom shares the down state. Row 0 of 3 enables only down
		// and bottom, row 2 of 3 enables only top and up, and a single row or -1 enables none.
		setEnabledButtons(canUp, canUp, canDown, canDown);
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		setOpaque(false);
		// Icons are not tinted and texts are hidden; the arrows follow the foreground set next
		// instead.
		theme.setupToolbarButtons(this, false, 1f, false);
		setForeground(theme.getDefaultDarkForeground());
	}

	/** Triangle pointing up or down, with a bar for "to the end". */
	private static class ArrowIcon implements Icon {
		private final boolean up;
		private final boolean toEnd;
		/**
		 * Scaled once for each icon when it is created; width and height are both this size.
		 */
		private final int size = SwingUtils.adjustForScreenResolution(12);

		ArrowIcon(boolean up, boolean toEnd) {
			this.up = up;
			this.toEnd = toEnd;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color fg = c.getForeground() != null ? c.getForeground() : Color.darkGray;
			// Disabled buttons are always drawn light grey, whatever the foreground is.
			g2.setColor(c.isEnabled() ? fg : Color.lightGray);
			// With size 12 and toEnd, an up arrow spans y+3 to y+11 with a 2-pixel bar at y. A
			// down arrow spans y+1 to y+8 with its bar at y+9. Without toEnd an up arrow spans y+1
			// to y+11.
			int top = y + (toEnd ? size / 4 : 1), bottom = y + size - 1;
			Polygon p = up ? new Polygon(new int[] { x, x + size / 2, x + size }, new int[] { bottom, top, bottom }, 3)
					: new Polygon(new int[] { x, x + size / 2, x + size }, new int[] { y + 1, bottom - (toEnd ? size / 4 : 0), y + 1 }, 3);
			g2.fill(p);
			if (toEnd)
				g2.fillRect(x, up ? y : bottom - size / 6, size, Math.max(2, size / 6));
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		@Override
		public int getIconHeight() {
			return size;
		}
	}
}
