/*
 * Base of a ruler's tick series. The ruler reads only getSpacing, to place ticks that many pixels
 * apart from the origin, and getDisplayValue, to label each tick at or after the origin.
 * Subclasses turn their own units into pixels and labels.
 */
package scanclient.gui;

/**
 * A tick series of a ruler: starts at a position and repeats with a spacing.
 */
public abstract class Tick {
	protected float m_position;
	protected float m_spacing;

	public Tick(float position, float spacing) {
		m_position = position;
		m_spacing = spacing;
	}

	public float getPosition() {
		return m_position;
	}

	/** Distance between two ticks in screen pixels. */
	public abstract float getSpacing();

	/** Label shown at the tick at the position (screen pixels from the origin), or null. */
	public abstract String getDisplayValue(float position);
}
