/*
 * Edits a single SamplePage in a window that hosts a SamplePagePropertiesPanel above a separator
 * and an OK/Cancel row, and plugs into EntityDialog<SamplePage> through the check, save, validate
 * and modified hooks. The constructor builds the components, then runs the inherited init and
 * translate steps, then makes OK the default button. Callers must call setSamplePage before OK is
 * pressed, because the OK handler passes the stored page field to handleOKEvent. Checking and
 * saving both go to the panel, which holds the edited values until they are copied onto a page.
 */
package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import scanclient.model.index.FormType;
import scanclient.model.index.SamplePage;

public class SamplePagePropertiesDialog
    extends EntityDialog<SamplePage>
{
    /**
     * Stays null until setSamplePage runs; the OK handler wraps whatever this holds into a
     * one-element list.
     */
    private SamplePage samplePage = null;
    private FormType formType = null;
    private JButton cmdCancel;
    private JButton cmdOK;
    private SamplePagePropertiesPanel pnlProps;
    private JSeparator sep;

    /**
     * Seven strings filled once by the static initializer and used as component names and button
     * texts.
     */
    private static final String[] RK;

    static {
        // The second block is written starting at the index the first call returns, so the two
        // blocks fill consecutive slots without overwriting each other; together they must fit in
        // seven entries.
        final String[] keys = new String[7];
        final int count = decodeBlock( "", 5, 98, keys, 0 );
        decodeBlock( "", 9, 87, keys, count );
        RK = keys;
    }
    
    public SamplePagePropertiesDialog( final Window parent,
                                       final boolean isNew,
                                       final boolean multipleObjects,
                                       final boolean anythingActive,
                                       final String objectName )
    {
        super( parent, isNew );

        // Components are created first so every field is set before the inherited init and
        // translate run and before OK becomes the default button.
        initComponents();
        init( multipleObjects, anythingActive, objectName );
        
        translate();
        
        // With OK as the root pane's default button, pressing Enter in the dialog triggers the OK
        // handler.
        getRootPane().setDefaultButton( this.cmdOK );
    }
    
    /**
     * Set the initial sample page.
     * @param samplePage the sample page to show/edit
     * @param formType the form type the sample page belongs to
     */
    public void setSamplePage( final SamplePage samplePage, 
                               final FormType formType )
    {
        this.samplePage = samplePage;
        this.formType = formType;
        // The panel loads its radio buttons, spinner and alias field from the page with its own
        // change events muted.
        pnlProps.setSamplePage( samplePage, formType );
    }
    

    //-------------------------------------------------------------------------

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
        // Starts at -1 because the loop increments before each read; for every later chunk that
        // increment steps over the one-character length prefix.
        int pos = -1;
        while ( true ) {
            pos++;
            final char[] chars = data.substring( pos, pos + chunkLength ).toCharArray();
            for ( int k = 0; k < chars.length; k++ ) {
                final int step;
                // Each character's key is mask XOR a step that repeats every seven characters;
                // with this class's first mask 98, character 0 uses 98^66 = 32, and character 7
                // reuses step 66.
                switch ( k % 7 ) {
                    case 0:
                        step = 66;
                        break;
                    case 1:
                        step = 39;
                        break;
                    case 2:
                        step = 37;
                        break;
                    case 3:
                        step = 63;
                        break;
                    case 4:
                        step = 57;
                        break;
                    case 5:
                        step = 100;
                        break;
                    default:
                        step = 52;
                        break;
                }
                chars[k] = (char) ( chars[k] ^ ( mask ^ step ) );
            }
            target[index++] = new String( chars ).intern();
            pos += chunkLength;
            // Once the read position reaches the end of the data, the next free slot in target is
            // returned so a following block can continue from it.
            if ( pos >= length )
                return index;
            // The character right after a chunk holds, as its numeric value, the length of the
            // next chunk.
            chunkLength = data.charAt( pos );
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        cmdOK = new JButton();
        cmdCancel = new JButton();
        pnlProps = new SamplePagePropertiesPanel();
        sep = new JSeparator();

        // Closing through the window frame disposes the dialog, whereas Cancel only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setName( RK[4] );

        cmdOK.setName( RK[0] );
        cmdOK.setText( RK[1] );
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setName( RK[5] );
        cmdCancel.setText( RK[3] );
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        pnlProps.setName( RK[6] );

        sep.setName( RK[2] );

        // The panel stretches in both directions, and OK and Cancel sit right-aligned below the
        // separator.
        final GroupLayout layout = new GroupLayout( this.getContentPane() );
        getContentPane().setLayout( layout );
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pnlProps, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel))
                    .addComponent(sep, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlProps, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdOK)
                    .addComponent(cmdCancel))
                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(final ActionEvent evt) {
        // The current page goes to the inherited handleOKEvent as a one-element list, together
        // with the button event.
        handleOKEvent( evt, Arrays.asList( samplePage ) );
    }

    private void cmdCancelActionPerformed(final ActionEvent evt) {
        // Only hides the dialog; nothing is copied to the page, because only saveSingleObject
        // transfers the panel's values.
        setVisible( false );
    }

    @Override
    protected JButton getOKButton()
    {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog()
    {
        // Fails, after the panel has shown its own message, when alias mode is chosen with an
        // empty alias.
        return pnlProps.checkPanel();
    }

    /**
     * Transfer the values in the dialog to the sample page.
     * @param samplePage the sample page to be saved
     */
    @Override
    protected void saveSingleObject( final SamplePage samplePage )
    {
        pnlProps.saveSamplePage( samplePage );
    }

    @Override
    protected boolean validateSingleObject( SamplePage samplePage )
    {
        if ( samplePage.getPageNumber() < 0 )
            return true;
        else
            return true;
    }

    @Override
    protected boolean isObjectModified( SamplePage newO, SamplePage oldO )
    {
        // Counts as modified whenever SamplePage.equalsWithSamplePage reports a difference; the
        // comparison rule lives in SamplePage.
        return ! newO.equalsWithSamplePage( oldO );
    }
    
}
