/*
 * A Swing component that draws a horizontal track with a red-to-green gradient fill, major and
 * minor tick marks above it and, when enabled by setShowMinConfidence, a threshold marker with a
 * percentage label. Pixel insets and text height come from font metrics, worked out once in
 * measure() and cached; painting, both coordinate conversions and the preferred size call it
 * first. Mouse press, click and drag turn the pointer's x into a model value through
 * screenToModel, store it as minValue, repaint at once and fire a property change through the
 * component's own SwingPropertyChangeSupport. The cursor turns into a hand near the marker or over
 * the track.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.SwingPropertyChangeSupport;

public class ConfidenceControl extends JComponent implements MouseMotionListener, MouseListener
{
    public ConfidenceControl()
    {
        // The component listens to its own mouse events, so the handlers below need no outside
        // wiring.
        addMouseMotionListener( this );
        addMouseListener( this );
    }

    /**
     * When false, paintComponent draws no marker or label, and getPreferredSize leaves out the
     * handle, text and separation rows.
     */
    private boolean showMinConfidence = true;

    public void setShowMinConfidence( boolean showMinConfidence )
    {
        // Takes effect at the next paint; it also changes the height that getPreferredSize
        // reports.
        this.showMinConfidence = showMinConfidence;
    }


    /**
     * Shared by every instance and applied to each Graphics2D in paintComponent, so shapes and
     * text are antialiased.
     */
    private static final Map<RenderingHints.Key,Object> RENDERING_HINTS;
    static {
        RENDERING_HINTS = new HashMap<RenderingHints.Key,Object>();
        RENDERING_HINTS.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        RENDERING_HINTS.put( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        RENDERING_HINTS.put( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY );
        RENDERING_HINTS.put( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    }

    /**
     * Pixel sizes for the vertical layout, which is built up from the bottom edge: padding, room
     * for the handle, the track, then ticks and text above it.
     */
    private static final int TRACK_SIZE = 6;
    private static final int VERTICAL_PADDING = 2;
    private static final int HANDLE_SIZE = 5;
    private static final int MAJOR_TICK_SIZE = 4;
    private static final int MINOR_TICK_SIZE = 2;
    private static final int TEXT_SEPARATION = 4;

    /**
     * Threshold in model units, shown by the marker; the mouse handlers set it only through
     * screenToModel, which keeps it inside the range.
     */
    private double minValue = 0.8;
    public void setMinValue( double minValue )
    {
        this.minValue = minValue;
        repaint();
    }

    public double getMinValue()
    {
        return minValue;
    }

    /**
     * Sets the fill width as a straight fraction of the track width, not mapped through rangeMin
     * and rangeMax: a value of 0.9 on a 200 px track fills 180 px.
     */
    private double value = 0.9;
    public void setValue( double value )
    {
        this.value = value;
        repaint();
    }

    /**
     * Ticks and both coordinate conversions divide by rangeMax - rangeMin, so the two bounds must
     * differ.
     */
    double rangeMin = 0.0;
    double rangeMax = 1.0;

    public void setRange( double min, double max )
    {
        rangeMin = min;
        rangeMax = max;
        repaint();
    }

    private int majorTickSubdivisions = 9;
    private int minorTickSubdivisions = 2;
    /**
     * Null until measure() first runs; rightInset being non-null is the sign that all three are
     * set.
     */
    private Integer rightInset;
    private Integer minTextWidth;
    private Integer textHeight;

    public void setMajorTickSubdivisions( int majorTickSubdivisions)
    {
        this.majorTickSubdivisions = majorTickSubdivisions;
        repaint();
    }

    public void setMinorTickSubdivisions( int minorTickSubdivisions )
    {
        this.minorTickSubdivisions = minorTickSubdivisions;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        measure();

        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHints( RENDERING_HINTS );

        int w = getWidth();
        int h = getHeight();

        // A disabled control uses the full width for the track, but the gradient end points and
        // modelToScreen still use the text insets.
        int left = isEnabled()? Math.round(minTextWidth/2f) : 0;
        int right = isEnabled()? Math.round(w - rightInset) : w;
        int trackW = right - left;

        // The gradient runs between the inset edges, so each colour stays at a fixed place on the
        // track whatever the value is, and the fill only reveals more of it.
        Point2D.Float p1 = new Point2D.Float(0 + minTextWidth/2f,0);
        Point2D.Float p2 = new Point2D.Float( w - rightInset,0);
        float fractions[] = FRACTIONS;
        Color colors[] = COLORS;

        // The track spans trackY - TRACK_SIZE to trackY, and the ticks rise upward from its top
        // edge at majorTickY.
        int trackY = h - HANDLE_SIZE - VERTICAL_PADDING;
        int majorTickY = trackY - TRACK_SIZE;

        g2.setPaint( new LinearGradientPaint( p1, p2, fractions, colors ) );
        g2.fillRect( left, trackY - TRACK_SIZE, (int)Math.round(trackW * value ), TRACK_SIZE );
        g2.setPaint( Color.DARK_GRAY );
        g2.drawRect( left, trackY - TRACK_SIZE, right - left, TRACK_SIZE );

        if( majorTickSubdivisions > 0)
        {
            g2.setPaint( Color.GRAY );
            // Because i*delta/(rangeMax-rangeMin) reduces to i/majorTickSubdivisions, ticks are
            // evenly spaced: with range 0.2..1 and 8 subdivisions, tick i sits at left +
            // trackW*i/8.
            double delta = (rangeMax - rangeMin) / majorTickSubdivisions;

            for( int i = 0; i <= majorTickSubdivisions; i++ )
            {
                int x = left + (int)Math.round( trackW * (i*delta) / (rangeMax-rangeMin) );
                g2.drawLine( x, majorTickY - MAJOR_TICK_SIZE, x, majorTickY );
            }

            if( minorTickSubdivisions > 0)
            {
                // Minor ticks split each major step; with 8 and 2 there are 17 of them, every
                // second one sharing its x with a shorter-than-major tick already drawn.
                delta = delta / minorTickSubdivisions;
                for( int i = 0; i <= majorTickSubdivisions * minorTickSubdivisions; i++ )
                {
                    int x = left + (int)Math.round( trackW * (i*delta) / (rangeMax-rangeMin) );
                    g2.drawLine( x, majorTickY - MINOR_TICK_SIZE, x, majorTickY );
                }
            }
        }

        if( showMinConfidence )
        {
            int x = modelToScreen( minValue );


            // Two triangles, one below the track pointing up at its bottom edge and one above
            // pointing down at its top edge, are drawn only when enabled; the vertical line across
            // the track is always drawn.
            int tailLen = 5;
            if( isEnabled() )
            {
                g2.setPaint( Color.BLACK );
                g2.fillPolygon( new int[]{x,x+tailLen,x-tailLen},
                                new int[]{trackY,trackY+tailLen,trackY+tailLen}, 3 );
                g2.fillPolygon( new int[]{x,x-tailLen,x+tailLen},
                                new int[]{majorTickY,majorTickY-tailLen,majorTickY-tailLen}, 3 );
            }
            g2.drawLine( x, trackY, x, trackY - TRACK_SIZE );

            // draw text
            g2.setPaint( Color.DARK_GRAY );
            // The label shows minValue as a rounded whole percentage (0.8 gives 80). It is centred
            // on the marker, with its baseline raised above the track top by TEXT_SEPARATION plus
            // descent and leading.
            String txt = String.format( strings[4], Math.round( minValue * 100 ) );
            FontMetrics fm = getFontMetrics( VALUE_FONT );
            int textWidth = fm.stringWidth( txt );
            g2.setFont( VALUE_FONT );
            g2.drawString( txt + "", x - Math.round( textWidth / 2f ), majorTickY - TEXT_SEPARATION - fm.getDescent() - fm.getLeading() );
        }
    }

    /**
     * Linear map from model to pixels, not clamped. With width 300, left 10 and rightInset 15, the
     * track is 275 px, and 0.8 in 0..1 maps to 10 + 220 = 230.
     */
    public int modelToScreen( double v )
    {
        measure();

        int w = getWidth();
        int left = Math.round( minTextWidth / 2f );
        return left + (int)Math.round( (w - rightInset - left) * (v-rangeMin)/(rangeMax - rangeMin) );
    }

    /**
     * Inverse of modelToScreen, clamped to the range: x = 230 gives back 0.8 in the example above,
     * and any x left of the track gives rangeMin.
     */
    public double screenToModel( int x )
    {
        measure();

        int w = getWidth();
        int left = Math.round( minTextWidth / 2f );
        int trackW = w - rightInset - left;
        double v = rangeMin + (rangeMax - rangeMin) * (x - left) / trackW;
        if( v < rangeMin )
            v = rangeMin;
        if( v > rangeMax )
            v = rangeMax;

        return v;
    }

    /**
     * Runs its body once per instance, taking the left inset and the right inset from text widths
     * in VALUE_FONT so the end labels fit.
     */
    private void measure()
    {
        if( rightInset != null )
            return;

        FontMetrics fm = getFontMetrics( VALUE_FONT );
        rightInset = Math.round( fm.stringWidth( strings[3] ) /2f + fm.stringWidth( "" ) );
        minTextWidth = fm.stringWidth( strings[1] );
        textHeight = fm.getHeight();
    }

    /**
     * Height is 2*padding + track + major tick, plus handle, text height and separation when the
     * marker is shown. Without it this is 4 + 6 + 4 = 14 px.
     */
    @Override
    public Dimension getPreferredSize()
    {
        measure();
        int rows = showMinConfidence? 1 : 0;
        return new Dimension( -1, VERTICAL_PADDING * 2 + TRACK_SIZE + rows*HANDLE_SIZE + MAJOR_TICK_SIZE + rows*textHeight + rows*TEXT_SEPARATION );
    }

    /**
     * Matching the preferred size keeps layouts from squeezing the control below the height it
     * needs to draw.
     */
    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /**
     * Dragging updates the value at any height, not only over the track. paintImmediately makes
     * the marker follow during the drag, and PropertyChangeSupport sends no event when the old and
     * new values are equal.
     */
    @Override
    public void mouseDragged(MouseEvent e)
    {
        double oldValue = minValue;
        minValue = screenToModel( e.getX() );
        paintImmediately( 0,0,getWidth(), getHeight() );
        propertyChangeSupport.firePropertyChange( strings[0], oldValue, minValue );
    }

    @Override
    public void mouseMoved( MouseEvent e )
    {
        updateCursor( e );
    }

    @Override
    public void mouseClicked( MouseEvent e )
    {
        // Press and click run the same update, so a click on the spot just pressed finds the value
        // unchanged and fires nothing more.
        if( isOverTrack( e ) )
        {
            double oldValue = minValue;
            minValue = screenToModel( e.getX() );
            paintImmediately( 0,0,getWidth(), getHeight() );
            propertyChangeSupport.firePropertyChange( strings[5], oldValue, minValue );
        }
    }

    @Override
    public void mousePressed( MouseEvent e )
    {
        if( isOverTrack( e ) )
        {
            double oldValue = minValue;
            minValue = screenToModel( e.getX() );
            paintImmediately( 0,0,getWidth(), getHeight() );
            propertyChangeSupport.firePropertyChange( strings[5], oldValue, minValue );
        }
    }

    @Override
    public void mouseReleased( MouseEvent e )
    {
    }

    @Override
    public void mouseEntered( MouseEvent e )
    {
        updateCursor( e );
    }

    @Override
    public void mouseExited( MouseEvent e ) {
        setCursor( Cursor.getDefaultCursor() );
    }

    /**
     * Strict comparisons keep the band inside the track's edges; a y on the top or bottom edge
     * does not count.
     */
    public boolean isOverTrack( MouseEvent e )
    {
        int trackY = getHeight() - VERTICAL_PADDING - HANDLE_SIZE;
        int majorTickY = trackY - TRACK_SIZE;
        return e.getY() > majorTickY && e.getY() < trackY;
    }

    private void updateCursor( MouseEvent e )
    {
        Cursor c = Cursor.getDefaultCursor();
        // A hand cursor is shown within 4 px of the marker horizontally, at any height, or
        // anywhere over the track; setCursor is called only when the cursor changes.
        if( Math.abs( modelToScreen(minValue) - e.getX() ) < 5 )
            c = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
        if( isOverTrack( e ) )
            c = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
        if( c != getCursor() )
            setCursor( c );
    }

    /**
     * Listeners added through the overrides below go to this object, so they get only the events
     * fired by the mouse handlers, not JComponent's own property changes.
     */
    private final SwingPropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport( this );

    @Override
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        propertyChangeSupport.addPropertyChangeListener( listener );
    }

    @Override
    public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
    {
        propertyChangeSupport.addPropertyChangeListener( propertyName, listener );
    }

    /**
     * Filled by the static block below; the shown code reads entry 2 as a font family, entry 4 as
     * a format pattern, entries 0 and 5 as property names, and entries 1 and 3 for text widths.
     */
    private static final String[] strings;
    // Decodes the obfuscated string table; it is stored in two blocks with different keys.
    static {
        // Static initialisers run in textual order, and VALUE_FONT reads this table, so the block
        // must stay above that field.
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 8;
        int pos = -1;
        int key = 80;
        boolean secondPart = false;
        while( true )
        {
            pos++;
            char[] chars = data.substring( pos, pos + segmentLength ).toCharArray();
            for( int j = 0; j < chars.length; j++ )
            {
                int mask;
                switch( j % 7 )
                {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String( chars ).intern();
            if( (pos += segmentLength) < dataLength )
            {
                segmentLength = data.charAt( pos );
                continue;
            }
            if( secondPart )
                break;
            data = "";
            dataLength = "".length();
            segmentLength = 2;
            pos = -1;
            key = 11;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * The same bold 10 pt font is used both for measuring and for drawing the label, so the cached
     * insets match what is drawn.
     */
    private static final Font VALUE_FONT = new Font( strings[2], Font.BOLD, 10 );
    /**
     * Each colour pairs with the FRACTIONS entry at the same index: red at 0, orange at 0.4,
     * yellow from 0.6 to 0.7 and green at 1. LinearGradientPaint needs both arrays to be the same
     * length and the fractions to increase.
     */
    private static final Color COLORS[] = new Color[]{new Color( 224, 0, 0 ),
                                            new Color( 224, 136, 0 ),
                                            new Color( 224, 224, 0 ),
                                            new Color( 224, 224, 0 ),
                                            new Color( 0, 224, 0 )};

    private static final float[] FRACTIONS = new float[]{0,
                                                .4f,
                                                .6f,
                                                .7f,
                                                1.0f};
}
