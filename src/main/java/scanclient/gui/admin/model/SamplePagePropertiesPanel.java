/*
 * Lets the user pick how a sample page is located: by absolute page number in a spinner, as the
 * last page, or by an alias typed into a text field. The choice is stored in the page number: a
 * positive number means absolute, a negative one means last (saved as -1), and 0 means alias, with
 * the text kept as the page's alias. setSamplePage loads the controls with change events muted,
 * and saveSamplePage writes them back. Spinner changes, alias edits and real radio switches each
 * fire a property change so that a host can react to edits. checkPanel rejects alias mode when the
 * alias is empty.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.model.index.FormType;
import scanclient.model.index.SamplePage;
import scanclient.util.StringUtils;

import daltetec.gui.components.PanelEx;

public class SamplePagePropertiesPanel extends PanelEx {

    /**
     * Public property name taken from the decoded strings.
     */
    public static final String PROP_SAMPLE_PAGE;

    private static final String[] RK;

    static {
        // Thirteen slots filled by two consecutive blocks; the second starts at the index the
        // first returns.
        final String[] keys = new String[13];
        final int count = decodeBlock( "", 10, 117, keys, 0 );
        decodeBlock( "", 8, 57, keys, count );
        RK = keys;
        PROP_SAMPLE_PAGE = RK[3];
    }
    
    /**
     * The radio button that was last recorded as chosen, so that clicking the already-selected
     * button does not fire a change.
     */
    private JRadioButton selectedButton = null;
    /**
     * Set while setSamplePage fills the controls, so the spinner and document listeners do not
     * report these programmatic updates as user edits.
     */
    private boolean muteChangeEvents = false;

    /** Creates new form SamplePagePropertiesPanel */
    public SamplePagePropertiesPanel() {
        initComponents();
        
        // Every spinner value change and every alias insert, remove or attribute change goes
        // through changed().
        spnNumber.addChangeListener( new ChangeListener() {
            
            public void stateChanged( final ChangeEvent e )
            {
                changed();
            }        
        });
        
        txtAlias.getDocument().addDocumentListener( new DocumentListener() {

            public void insertUpdate( final DocumentEvent e )
            {
                changed();
            }

            public void removeUpdate( final DocumentEvent e )
            {
                changed();
            }

            public void changedUpdate( final DocumentEvent e )
            {
                changed();
            }
        });
    }

    /**
     * Decodes one block of length-prefixed, XOR-masked strings into
     * {@code target}, starting at {@code index}; returns the next free index.
     */
    private static int decodeBlock( final String data,
                                    final int firstLength,
                                    final int mask,
                                    final String[] target,
                                    int index )
    {
        final int length = data.length();
        int chunkLength = firstLength;
        // Starts at -1 because the loop increments before each read; for later chunks that
        // increment skips the one-character length prefix.
        int pos = -1;
        while ( true ) {
            pos++;
            final char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
            for ( int k = 0; k < chars.length; k++ ) {
                final int step;
                // The key is mask XOR a step cycling every seven characters; for example, the
                // first block's mask 117 with step 98 at character 0 gives 117^98 = 23.
                switch ( k % 7 ) {
                    case 0:
                        step = 98;
                        break;
                    case 1:
                        step = 45;
                        break;
                    case 2:
                        step = 11;
                        break;
                    case 3:
                        step = 38;
                        break;
                    case 4:
                        step = 87;
                        break;
                    case 5:
                        step = 96;
                        break;
                    default:
                        step = 30;
                        break;
                }
                chars[k] = (char) ( chars[k] ^ ( mask ^ step ) );
            }
            target[index++] = new String( chars ).intern();
            pos += chunkLength;
            // Returns the next free slot once the data is used up; otherwise the character at pos
            // gives the next chunk's length.
            if ( pos >= length )
                return index;
            chunkLength = data.charAt( pos );
        }
    }
    
    public void setSamplePage( final SamplePage samplePage, 
                               final FormType formType )
    {
        // The finally block clears the mute flag even if loading throws, so later user edits are
        // still reported.
        try {

            muteChangeEvents = true;
            // Page number 0 selects alias mode; the spinner is reset to 1, its minimum, and the
            // alias text is shown.
            if ( samplePage.getPageNumber() == 0 ) {
                radAlias.setSelected( true );
                spnNumber.setValue( 1 );
                txtAlias.setText( samplePage.getAlias() );
            } else if ( samplePage.getPageNumber() < 0 ) {
                radLast.setSelected( true );
                spnNumber.setValue( 1 );
                txtAlias.setText( "" );
            } else {
                final int pageNumber;
                if ( samplePage.getPageNumber() > 0 )
                    pageNumber = samplePage.getPageNumber();
                else
                    pageNumber = formType.getSamplePageIndex( samplePage ) + 1;
                // Absolute mode shows the number in the spinner, for example page 4 selects
                // radAbsPos and sets the spinner to 4.
                radAbsPos.setSelected( true );
                spnNumber.setValue( pageNumber );
                txtAlias.setText( "" );
            }
            
            // Syncing selectedButton here means the next radio click is compared with the loaded
            // choice, not the previous page's.
            updatePanelState();
            selectedButton = getSelectedRadioButton();
        } finally {
            muteChangeEvents = false;
        }        
    }

    public void saveSamplePage( final SamplePage samplePage )
    {
        // Alias mode stores 0 plus the typed text; last mode stores -1; otherwise the spinner
        // value is stored, e.g. 3 gives page 3 with a null alias, and the spinner's minimum of 1
        // keeps it apart from 0 and -1.
        if ( radAlias.isSelected() ) {
            samplePage.setPageNumber( 0 );
            samplePage.setAlias( txtAlias.getText() );
        } else if ( radLast.isSelected() ) {
            samplePage.setPageNumber( -1 );
            samplePage.setAlias( null );
        } else {
            samplePage.setPageNumber( (Integer)spnNumber.getValue() );
            samplePage.setAlias( null );
        }
    }
    
    private void changed()
    {
        // Both values are null, so Component.firePropertyChange never drops this as an unchanged
        // value and listeners are always notified.
        if ( ! muteChangeEvents )
            firePropertyChange( RK[0], null, null );
    }
    
    private void radActionPerformed()
    {
        // Enabling is updated before the comparison, so the controls match the new choice even
        // when no change is fired.
        updatePanelState();
        final JRadioButton button = getSelectedRadioButton();
        if ( button != selectedButton ) {
            selectedButton = button;
            changed();
        }
    }
    
    private void updatePanelState()
    {
        // Absolute mode enables only the spinner, last mode neither control, and alias mode only
        // the text field.
        if ( radAbsPos.isSelected() ) {
            spnNumber.setEnabled( true );
            txtAlias.setEnabled( false );
        } else if ( radLast.isSelected() ) {
            spnNumber.setEnabled( false );
            txtAlias.setEnabled( false );
        } else {
            spnNumber.setEnabled( false );
            txtAlias.setEnabled( true );
        }
    }
    
    private JRadioButton getSelectedRadioButton()
    {
        if ( radAbsPos.isSelected() )
            return radAbsPos;
        else if ( radLast.isSelected() )
            return radLast;
        else
            return radAlias;
    }
    
    public boolean checkPanel()
    {
        if ( radAlias.isSelected() 
             && StringUtils.nullOrEmpty( txtAlias.getText() ) ) {
            
            // The message, looked up through the inherited getTransMsg, is parented to the window
            // containing this panel; returning false tells the caller not to proceed.
            JOptionPane.showMessageDialog( 
                    SwingUtilities.getWindowAncestor( this ),
                    getTransMsg( RK[5], new Object[0] ) );
            return false;
        } else
            return true;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnGrp1 = new ButtonGroup();
        lblSamplePage = new JLabel();
        radAbsPos = new JRadioButton();
        radLast = new JRadioButton();
        radAlias = new JRadioButton();
        spnNumber = new JSpinner();
        txtAlias = new JTextField();

        setOpaque(false);

        // Label and radio texts are looked up in this class's resource map under keys taken from
        // the decoded strings.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(SamplePagePropertiesPanel.class);
        lblSamplePage.setText(resourceMap.getString(RK[2], new Object[0])); // NOI18N
        lblSamplePage.setName(RK[12]); // NOI18N

        // The button group keeps at most one of the three radio buttons selected at a time.
        btnGrp1.add(radAbsPos);
        radAbsPos.setText(resourceMap.getString(RK[9], new Object[0])); // NOI18N
        radAbsPos.setName(RK[1]); // NOI18N
        radAbsPos.setOpaque(false);
        radAbsPos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radAbsPosActionPerformed(evt);
            }
        });

        btnGrp1.add(radLast);
        radLast.setText(resourceMap.getString(RK[4], new Object[0])); // NOI18N
        radLast.setName(RK[7]); // NOI18N
        radLast.setOpaque(false);
        radLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radLastActionPerformed(evt);
            }
        });

        btnGrp1.add(radAlias);
        radAlias.setText(resourceMap.getString(RK[10], new Object[0])); // NOI18N
        radAlias.setName(RK[8]); // NOI18N
        radAlias.setOpaque(false);
        radAlias.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radAliasActionPerformed(evt);
            }
        });

        // Spinner starts at 1 with a minimum of 1, no maximum and a step of 1.
        spnNumber.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        spnNumber.setName(RK[6]); // NOI18N

        txtAlias.setName(RK[11]); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Label on top; below it, indented by 10, the absolute button with a 55-wide spinner, then
        // last, then alias with a text field that stretches.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblSamplePage)
                .addGap(10, 10, 10))
            .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(radLast)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(radAbsPos)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnNumber, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(radAlias)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtAlias, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblSamplePage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(radAbsPos)
                    .addComponent(spnNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(radLast)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(radAlias)
                    .addComponent(txtAlias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void radAliasActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radAliasActionPerformed
        // All three radio handlers share radActionPerformed, so a switch in any direction is
        // treated the same way.
        radActionPerformed();
    }//GEN-LAST:event_radAliasActionPerformed

    private void radAbsPosActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radAbsPosActionPerformed
        radActionPerformed();
    }//GEN-LAST:event_radAbsPosActionPerformed

    private void radLastActionPerformed(ActionEvent evt) {//GEN-FIRST:event_radLastActionPerformed
        radActionPerformed();
    }//GEN-LAST:event_radLastActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup btnGrp1;
    private JLabel lblSamplePage;
    private JRadioButton radAbsPos;
    private JRadioButton radAlias;
    private JRadioButton radLast;
    private JSpinner spnNumber;
    private JTextField txtAlias;
    // End of variables declaration//GEN-END:variables

}
