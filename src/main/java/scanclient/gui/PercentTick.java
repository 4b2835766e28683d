package scanclient.gui;

public class PercentTick extends Tick{

	private float m_contentSize;
	private boolean m_labeled = false;

	public PercentTick(float position, float tickSpacing, float contentSize) {
		super(position, tickSpacing);
		m_contentSize = contentSize;
	}

	/**
	 * Calculates the space size to properly represent the fixed tickspacing percentage
	 * of the rendering surface.
	 */
	@Override
	public float getSpacing() {
		return m_spacing / 100 * m_contentSize;
	}

	public void setLabeled() { m_labeled = true; }

	@Override
	public String getDisplayValue(float position) {
		return (m_labeled ? Integer.toString(Math.round((position / m_contentSize) * 100)) : null);
	}
}
