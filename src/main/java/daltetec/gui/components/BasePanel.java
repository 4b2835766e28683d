/*
 * JPanel that hands background painting to an optional Painter and implements Scrollable so it can
 * sit in a JScrollPane. With no painter it paints like a plain panel; with one, the painter draws
 * over the full width and height on a copy of the Graphics. By default the panel tracks the
 * viewport in both directions, and with tracking turned off it still stretches when the viewport
 * is larger than its preferred size.
 */
package daltetec.gui.components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

import daltetec.gui.utils.painters.Painter;

/**
 * A panel whose background is drawn by a painter.
 */
public class BasePanel extends JPanel implements Scrollable {

	private Painter backgroundPainter;
	/**
	 * True sizes the panel to the viewport width, so no horizontal scrolling happens.
	 */
	private boolean scrollableTracksViewportWidth = true;
	private boolean scrollableTracksViewportHeight = true;

	public BasePanel() {
		super();
	}

	public BasePanel(LayoutManager layout) {
		super(layout);
	}

	public Painter getBackgroundPainter() {
		return backgroundPainter;
	}

	public void setBackgroundPainter(Painter backgroundPainter) {
		this.backgroundPainter = backgroundPainter;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Without a painter the normal background fill of an opaque panel is kept.
		if (backgroundPainter == null) {
			super.paintComponent(g);
			return;
		}
		// Painting on a copy keeps transforms or settings changed by the painter out of the
		// children's painting; the copy is disposed right after.
		Graphics2D g2 = (Graphics2D) g.create();
		backgroundPainter.paint(g2, this, getWidth(), getHeight());
		g2.dispose();
	}

	public void setScrollableTracksViewportWidth(boolean b) {
		scrollableTracksViewportWidth = b;
		revalidate();
	}

	public void setScrollableTracksViewportHeight(boolean b) {
		scrollableTracksViewportHeight = b;
		revalidate();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A fixed 16 pixels per arrow or wheel step, whatever the orientation.
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A page step scrolls by one full visible height or width.
		return orientation == javax.swing.SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	/** Tracks the viewport size when set to, or when the viewport is bigger than the panel wants. */
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// When the viewport is wider than the preferred width, tracking fills the space instead of
		// leaving a gap; a narrower viewport scrolls.
		return scrollableTracksViewportWidth
				|| (getParent() instanceof JViewport && getParent().getWidth() > getPreferredSize().width);
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return scrollableTracksViewportHeight
				|| (getParent() instanceof JViewport && getParent().getHeight() > getPreferredSize().height);
	}
}
