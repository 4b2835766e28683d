/*
 * A light-yellow panel, built in the constructor, with a bold title and a formatted confidence
 * percentage on its first row and, on the row below, a ConfidenceControl filled to the given
 * confidence. The control has a 0.2 to 1 range with eight major and two minor subdivisions, and it
 * is disabled and has no threshold marker, so it only shows the value.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ConfidencePopupContent extends JPanel
{
    @SuppressWarnings( "unused" )
    public ConfidencePopupContent( double confidence, double densitySpread )
    {
        // The lazy getters hand back the same instances that createUI placed in the layout, so the
        // text and value set next appear in the panel.
        createUI();
        // The argument is a double (0.87 gives 87.0), so the pattern needs a floating-point
        // conversion; an integer conversion would throw an IllegalFormatConversionException.
        getConfidenceLabel().setText( String.format( strings[1], confidence * 100 ) );
        // A disabled control spans the full width, so the fill is simply that fraction of it: 0.6
        // fills 60 %.
        getConfidenceView().setValue( confidence );
    }

    private void createUI()
    {
        setBackground( new Color( 255, 246, 178, 255 ) );
        // The colour has full alpha, and setOpaque makes the panel paint it.
        setOpaque( true );
        // A gray line with inner padding of 3 px top, 5 px left, 2 px bottom and 5 px right.
        setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.GRAY ),
                                                       BorderFactory.createEmptyBorder( 3, 5, 2, 5 ) ) );

        setLayout( new GridBagLayout() );
        // One constraints object is reused, with every field set again before each add so no
        // setting carries over.
        GridBagConstraints cons = new GridBagConstraints();

        JLabel titleLbl = new JLabel( strings[0] );
        titleLbl.setForeground( Color.DARK_GRAY );
        titleLbl.setFont( titleLbl.getFont().deriveFont( Font.BOLD ) );

        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.LINE_START;
        add( titleLbl, cons );


        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.LINE_START;
        add( getConfidenceLabel(), cons );

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.gridheight = 1;
        cons.weightx = 0;
        cons.weighty = 0;
        // REMAINDER with BOTH makes the control span and fill the whole second row, under both
        // labels.
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.LINE_START;
        add( getConfidenceView(), cons );
    }

    private ConfidenceControl confidenceView;

    /**
     * Created once and cached. Being disabled removes the arrow handles and text insets, and
     * setShowMinConfidence(false) cuts its preferred height to 14 px.
     */
    private ConfidenceControl getConfidenceView()
    {
        if( confidenceView != null )
            return confidenceView;

        ConfidenceControl cv = new ConfidenceControl();
        cv.setRange( 0.2, 1 );
        cv.setMajorTickSubdivisions( 8 );
        cv.setMinorTickSubdivisions( 2 );
        cv.setEnabled( false );
        cv.setShowMinConfidence( false );

        return confidenceView = cv;
    }

    private JLabel confidenceLbl;

    /**
     * Created once and cached, bold and leading-aligned so the percentage sits right after the
     * title.
     */
    private JLabel getConfidenceLabel()
    {
        if( confidenceLbl != null )
            return confidenceLbl;

        JLabel lbl = new JLabel();
        lbl.setFont( lbl.getFont().deriveFont( Font.BOLD ) );
        lbl.setHorizontalTextPosition( SwingConstants.LEADING );
        lbl.setHorizontalAlignment( SwingConstants.LEADING );
        return confidenceLbl = lbl;
    }

    /**
     * Entry 0 is the title text and entry 1 the percentage format pattern.
     */
    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 12;
        int pos = -1;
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
                        mask = 94;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (34 ^ mask));
            }
            decoded[count++] = new String( chars ).intern();
            if( (pos += segmentLength) < dataLength )
            {
                segmentLength = data.charAt( pos );
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
