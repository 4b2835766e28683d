/*
 * Keeps a list of crop rectangles in image pixels that the mouse creates, selects and moves, and
 * that the Delete key removes. A left press selects the topmost region under the pointer, or
 * starts a new zero-size region at that point. Drags then either span the new region from the
 * press point or move a copy of the pressed region. A release drops a region that stayed empty.
 * The press, drag and release handlers share the fields selected, dragStart, dragOrig and
 * creating, so drags and releases only act after a press has set dragStart. The listener gets
 * copies of the regions after a release or a deletion, never during a drag.
 */
package scanclient.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Cuts regions out of the image: the user draws rectangles, drags them to
 * move them and removes the selected one with Delete. With "single region
 * only" there is at most one region.
 */
public class MultiCropMode extends CropUIMode {

	/**
	 * Later entries are painted last and are hit-tested first, so the newest region lies on top.
	 */
	private final List<Rectangle> regions = new ArrayList<Rectangle>();
	private boolean singleRegionOnly;
	private boolean restrictRegionsInImage;
	private Consumer<List<Rectangle>> changeListener;
	/**
	 * Index into regions, or -1 when no region is selected.
	 */
	private int selected = -1;
	/**
	 * Image point of the last left press, or null after the release; drag and release handling
	 * only runs while it is set.
	 */
	private Point dragStart;
	/**
	 * Copy of the pressed region at press time, so every drag step moves by the total offset from
	 * the press rather than adding offsets step by step.
	 */
	private Rectangle dragOrig;
	/**
	 * True when the current press started a new region instead of grabbing an existing one.
	 */
	private boolean creating;

	public MultiCropMode(CropLayerUI layerUI) {
		super(layerUI);
	}

	@Override
	public Mode getMode() {
		return Mode.MULTI_CROP;
	}

	public void setSingleRegionOnly(boolean singleRegionOnly) {
		this.singleRegionOnly = singleRegionOnly;
	}

	public boolean isSingleRegionOnly() {
		return singleRegionOnly;
	}

	/** Sets the one region (single region mode), null for none. */
	public void setSingleRegion(Rectangle r) {
		regions.clear();
		if (r != null) {
			regions.add(new Rectangle(r));
		}
		selected = regions.isEmpty() ? -1 : 0;
		repaint();
	}

	public void setRestrictRegionsInImage(boolean restrict) {
		this.restrictRegionsInImage = restrict;
	}

	public void setCropRegionsChangeListener(Consumer<List<Rectangle>> listener) {
		this.changeListener = listener;
	}

	/** The regions in image pixels. */
	public List<Rectangle> getCropRegions() {
		List<Rectangle> res = new ArrayList<Rectangle>();
		for (Rectangle r : regions) {
			res.add(new Rectangle(r));
		}
		return res;
	}

	private void changed() {
		if (changeListener != null) {
			// The listener receives fresh copies, so it cannot alter the internal regions; it is
			// optional.
			changeListener.accept(getCropRegions());
		}
		repaint();
	}

	private Rectangle restrict(Rectangle r) {
		if (!restrictRegionsInImage) {
			return r;
		}
		// Clips to the image: on a 100x80 image, (90,70,20,20) becomes (90,70,10,10); a region
		// wholly outside yields a rectangle that reports isEmpty.
		return r.intersection(new Rectangle(0, 0, getImageWidth(), getImageHeight()));
	}

	private int regionAt(Point imagePoint) {
		// Searches from the end so that where regions overlap, the one painted on top is picked.
		for (int i = regions.size() - 1; i >= 0; i--) {
			if (regions.get(i).contains(imagePoint)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void paint(Graphics2D g2, JXLayer layer) {
		Composite old = g2.getComposite();
		for (int i = 0; i < regions.size(); i++) {
			Rectangle r = getPanelRect(regions.get(i));
			// Fills translucently, and the selected region more opaquely; the old composite is
			// restored before the outline so the border is drawn fully opaque.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, i == selected ? 0.35f : 0.2f));
			g2.setPaint(getHandleColor());
			g2.fill(r);
			g2.setComposite(old);
			g2.setStroke(new BasicStroke(i == selected ? 2f : 1f));
			g2.draw(r);
		}
		g2.setComposite(old);
		g2.setPaint(Color.BLACK);
	}

	@Override
	public void handleMouseEvent(MouseEvent event, JXLayer layer) {
		Point p = toImageCoordinates(event.getPoint());
		if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getButton() == MouseEvent.BUTTON1) {
			event.consume();
			selected = regionAt(p);
			dragStart = p;
			if (selected >= 0) {
				dragOrig = new Rectangle(regions.get(selected));
				creating = false;
			} else {
				// In single region mode a new region replaces any existing one.
				if (singleRegionOnly) {
					regions.clear();
				}
				regions.add(new Rectangle(p.x, p.y, 0, 0));
				selected = regions.size() - 1;
				creating = true;
			}
			repaint();
		} else if (event.getID() == MouseEvent.MOUSE_RELEASED && dragStart != null) {
			event.consume();
			// A click without a drag leaves a 0x0 region, which is removed here so plain clicks do
			// not pile up empty regions.
			if (creating && selected >= 0 && regions.get(selected).isEmpty()) {
				regions.remove(selected);
				selected = -1;
			}
			dragStart = null;
			changed();
		}
	}

	@Override
	public void handleMouseMotionEvent(MouseEvent event, JXLayer layer) {
		Point p = toImageCoordinates(event.getPoint());
		if (event.getID() == MouseEvent.MOUSE_MOVED) {
			setCursor(Cursor.getPredefinedCursor(regionAt(p) >= 0 ? Cursor.MOVE_CURSOR : Cursor.CROSSHAIR_CURSOR));
		} else if (event.getID() == MouseEvent.MOUSE_DRAGGED && dragStart != null && selected >= 0) {
			event.consume();
			Rectangle r;
			if (creating) {
				// Normalised so that dragging up or left works: press (50,40) and pointer (20,60)
				// give (20,40,30,20).
				r = new Rectangle(Math.min(dragStart.x, p.x), Math.min(dragStart.y, p.y), Math.abs(p.x - dragStart.x),
						Math.abs(p.y - dragStart.y));
			} else {
				r = new Rectangle(dragOrig);
				r.translate(p.x - dragStart.x, p.y - dragStart.y);
				if (restrictRegionsInImage) {
					// Keeps a moved region inside the image without changing its size: image width
					// 100, region width 30, moved x 85 gives 70, x -5 gives 0; a region wider than
					// the image ends at x 0 and is then trimmed by restrict.
					r.x = Math.max(0, Math.min(getImageWidth() - r.width, r.x));
					r.y = Math.max(0, Math.min(getImageHeight() - r.height, r.y));
				}
			}
			regions.set(selected, restrict(r));
			repaint();
		}
	}

	@Override
	public void handleKeyEvent(KeyEvent event, JXLayer layer) {
		// Acts only while a region is selected; the listener is notified, and the selection is
		// cleared.
		if (event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_DELETE && selected >= 0) {
			event.consume();
			regions.remove(selected);
			selected = -1;
			changed();
		}
	}
}
