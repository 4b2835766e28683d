/*
 * Base for the crop-layer modes: a subclass reports its Mode, paints over the image and handles
 * mouse events, while the helpers here reach the image panel through the shared layer UI for image
 * size, cursor and conversion between panel and image coordinates. installed and uninstalled run
 * when the current mode changes; the base uninstalled resets the cursor to the default, so
 * overrides that change the cursor depend on calling it.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.jdesktop.jxlayer.JXLayer;

/**
 * A way of cutting the shown image into regions, drawn and handled over the
 * image by the crop layer.
 */
public abstract class CropUIMode {

	/** The kinds of cutting. */
	public enum Mode {
		VERTICAL_SPLIT, HORIZONTAL_SPLIT, MULTI_CROP
	}

	protected final CropLayerUI layerUI;

	protected CropUIMode(CropLayerUI layerUI) {
		this.layerUI = layerUI;
	}

	public abstract Mode getMode();

	public abstract void paint(Graphics2D g2, JXLayer layer);

	public abstract void handleMouseEvent(MouseEvent event, JXLayer layer);

	public abstract void handleMouseMotionEvent(MouseEvent event, JXLayer layer);

	public void handleKeyEvent(KeyEvent event, JXLayer layer) {
	}

	/** The mode becomes the current one. */
	public void installed() {
	}

	/** Another mode becomes the current one. */
	public void uninstalled() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	protected int getImageWidth() {
		return layerUI.getIVP().getImageWidth();
	}

	protected int getImageHeight() {
		return layerUI.getIVP().getImageHeight();
	}

	protected Color getHandleColor() {
		Color c = layerUI.getHandleColor();
		// Blue is the fallback when the layer has no handle color.
		return c != null ? c : Color.BLUE;
	}

	protected void setCursor(Cursor cursor) {
		layerUI.getIVP().setCursor(cursor);
	}

	/** A point of the panel in image pixels. */
	protected Point toImageCoordinates(Point p) {
		return layerUI.getIVP().toImagePoint(p);
	}

	/** A rectangle in image pixels as shown on the panel. */
	protected Rectangle getPanelRect(Rectangle imageRect) {
		return layerUI.getIVP().toPanelRect(imageRect);
	}

	protected void repaint() {
		layerUI.repaint();
	}
}
