/*
 * Immutable event that carries a page, the rectangle drawn on it and the text read from that
 * rectangle; all three are fixed at construction and are only read back.
 */
package scanclient.gui.event;

import java.awt.Rectangle;
import java.util.EventObject;

import scanclient.model.Page;

/**
 * Text was read (OCR) from a region the user drew on a page.
 */
public class RubberBandEvent extends EventObject {
	private final Page page;
	private final Rectangle region;
	private final String text;

	public RubberBandEvent(Object source, Page page, Rectangle region, String text) {
		super(source);
		this.page = page;
		this.region = region;
		this.text = text;
	}

	public Page getPage() {
		return page;
	}

	/** The region in image pixels. */
	public Rectangle getRegion() {
		return region;
	}

	/** The text read from the region. */
	public String getText() {
		return text;
	}
}
