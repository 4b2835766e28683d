/*
 * Scales pixel sizes by the screen DPI and applies shared defaults to tables, lists and trees,
 * using that scale for row sizes. It also shows popups only when they have visible items, derives
 * table cell tool tips, and runs code on the event dispatch thread while waiting for it. The DPI
 * factor is computed once and cached for the whole run.
 */
package daltetec.gui.utils;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Swing helpers: sizes scaled to the screen resolution, common setup of tables, lists and trees,
 * popup handling and running code on the event dispatch thread.
 */
public class SwingUtils {

	private static final int BASE_DPI = 96;
	private static final int BASE_FONT_SIZE = 12;
	/**
	 * Null until first asked; read and set under the class lock.
	 */
	private static Float resolutionFactor;

	/** Screen DPI relative to 96 DPI (1 when headless). */
	public static synchronized float getScreenResolutionFactor() {
		if (resolutionFactor == null) {
			float f = 1f;
			if (!GraphicsEnvironment.isHeadless()) {
				try {
					// Never below 1: 144 DPI gives 1.5, while 72 DPI is raised to 1.
					f = Math.max(1f, Toolkit.getDefaultToolkit().getScreenResolution() / (float) BASE_DPI);
				} catch (Exception e) {
					f = 1f;
				}
			}
			resolutionFactor = f;
		}
		return resolutionFactor;
	}

	public static int adjustForScreenResolution(int size) {
		// Rounds to the nearest pixel, e.g. 18 at factor 1.5 gives 27.
		return Math.round(size * getScreenResolutionFactor());
	}

	public static float adjustForScreenResolution(float size) {
		return size * getScreenResolutionFactor();
	}

	public static int getDefaultFontSizeForScreenResolution() {
		// 12 at factor 1.5 gives 18.
		return getDefaultFontSizeForScreenResolution(BASE_FONT_SIZE);
	}

	public static int getDefaultFontSizeForScreenResolution(int baseSize) {
		return adjustForScreenResolution(baseSize);
	}

	public static boolean fontExists(String family) {
		if (family == null)
			return false;
		return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
				.contains(family);
	}

	public static void prepareJTable(JTable table) {
		// Taking the maximum never shrinks a taller row height already set.
		table.setRowHeight(Math.max(table.getRowHeight(), adjustForScreenResolution(18)));
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
	}

	/** Sizes each column to its widest header or cell. */
	public static void packJTable(JTable table) {
		for (int c = 0; c < table.getColumnCount(); c++) {
			TableColumn col = table.getColumnModel().getColumn(c);
			TableCellRenderer hr = col.getHeaderRenderer() != null ? col.getHeaderRenderer()
					: table.getTableHeader().getDefaultRenderer();
			// Row -1 asks the renderer for the header cell; the loop then measures every row, so
			// the cost grows with rows times columns.
			int w = hr.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, c)
					.getPreferredSize().width;
			for (int r = 0; r < table.getRowCount(); r++) {
				Component comp = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
				w = Math.max(w, comp.getPreferredSize().width);
			}
			// Adds the intercell spacing and a scaled 4-pixel margin to the widest content.
			col.setPreferredWidth(w + table.getIntercellSpacing().width + adjustForScreenResolution(4));
		}
	}

	public static void prepareJList(JList<?> list) {
		// A fixed cell height of -1 means none; the max lifts it to the scaled 18 pixels.
		list.setFixedCellHeight(Math.max(list.getFixedCellHeight(), adjustForScreenResolution(18)));
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public static void prepareJTree(JTree tree) {
		tree.setRowHeight(Math.max(tree.getRowHeight(), adjustForScreenResolution(18)));
		tree.setShowsRootHandles(true);
	}

	public static void showPopup(JPopupMenu popup, Component invoker, int x, int y) {
		// A menu whose items are all hidden or separators is not shown at all.
		if (hasVisibleItems(popup))
			popup.show(invoker, x, y);
	}

	/** Shows the popup right below the button. */
	public static void showPopupForButton(JPopupMenu popup, Component button) {
		showPopup(popup, button, 0, button.getHeight());
	}

	/** Shows the popup right below the button, owned by it. */
	public static void showPopupForButton(com.jidesoft.popup.JidePopup popup, Component button) {
		popup.setOwner(button);
		// Screen coordinates are used, so the button must be showing on screen.
		Point p = button.getLocationOnScreen();
		popup.showPopup(p.x, p.y + button.getHeight(), button);
	}

	public static boolean hasVisibleItems(MenuElement menu) {
		// Elements that are neither JMenu nor Container count as having no items.
		Component[] comps = menu instanceof JMenu ? ((JMenu) menu).getMenuComponents()
				: menu instanceof java.awt.Container ? ((java.awt.Container) menu).getComponents() : new Component[0];
		for (Component c : comps)
			if (c.isVisible() && !(c instanceof JPopupMenu.Separator))
				return true;
		return false;
	}

	/** All elements of the menu and its sub menus. */
	public static List<MenuElement> getAllMenuElements(MenuElement menu) {
		List<MenuElement> res = new ArrayList<MenuElement>();
		for (MenuElement e : menu.getSubElements()) {
			res.add(e);
			// Depth first, each element before its sub elements.
			res.addAll(getAllMenuElements(e));
		}
		return res;
	}

	/** Tool tip of a table cell: the text of its renderer, or its value when that is cut. */
	public static String getTableCellToolTip(JTable table, MouseEvent e) {
		Point p = e.getPoint();
		int row = table.rowAtPoint(p), col = table.columnAtPoint(p);
		if (row < 0 || col < 0)
			return null;
		Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
		// A tool tip set by the renderer wins; otherwise the value appears only when its preferred
		// width exceeds the cell, i.e. the text is cut.
		if (c instanceof JComponent && ((JComponent) c).getToolTipText() != null)
			return ((JComponent) c).getToolTipText();
		Rectangle r = table.getCellRect(row, col, false);
		if (c.getPreferredSize().width <= r.width)
			return null;
		Object v = table.getValueAt(row, col);
		return v == null ? null : v.toString();
	}

	/** Tool tips of table cells are shown over the cell. */
	public static Point getTableCellToolTipLocation(JTable table, MouseEvent e) {
		if (getTableCellToolTip(table, e) == null)
			return null;
		Point p = e.getPoint();
		int row = table.rowAtPoint(p), col = table.columnAtPoint(p);
		// The top-left corner of the cell, so the tool tip is laid over it; null leaves the
		// default placement.
		return table.getCellRect(row, col, false).getLocation();
	}

	public static void runOnEdtAndWait(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns; the runnable may not have run.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the runnable reach the caller wrapped in a RuntimeException.
			throw new RuntimeException(e.getCause());
		}
	}

	public static <T> T runOnEdtAndWait(final Callable<T> c) {
		// One-element arrays carry the result and the error out of the anonymous runnable.
		final Object[] res = new Object[1];
		final Exception[] err = new Exception[1];
		runOnEdtAndWait(new Runnable() {
			public void run() {
				try {
					res[0] = c.call();
				} catch (Exception e) {
					err[0] = e;
				}
			}
		});
		// Unchecked exceptions are rethrown unchanged and checked ones wrapped; an interrupted
		// wait returns null.
		if (err[0] != null)
			throw err[0] instanceof RuntimeException ? (RuntimeException) err[0] : new RuntimeException(err[0]);
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}
}
