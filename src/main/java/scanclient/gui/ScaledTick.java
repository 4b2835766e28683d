/*
 * Tick variant whose spacing is multiplied by a scale factor, and whose label, shown only after
 * setLabeled, divides a value back by that scale and rounds it.
 */
package scanclient.gui;

public class ScaledTick extends Tick {
    private float m_scale;
    private boolean m_labeled;

    public ScaledTick (float value, float spacing, float scale) {
        super(value, spacing);
        this.m_scale = scale;
    }

    public void setLabeled() {
        this.m_labeled = true;
    }

    @Override
    public float getSpacing() {
        return m_spacing * m_scale;
    }
    
    @Override
    public String getDisplayValue(float value) {
        if ( this.m_labeled ) {
            // With scale 2, value 7 gives Math.round(3.5) = 4; unlabeled ticks return null
            // instead.
            int displayValue = Math.round(value/m_scale);
            return Integer.toString(displayValue);
        }else {
            return null;        
        }
    }
    
}
