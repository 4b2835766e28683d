/*
 * Shows a modal-capable dialog for editing the server's configuration properties in a shared
 * parameter panel and saving them back through the application's server connection. The
 * constructor builds the components, applies translations and wires panel callbacks, so that
 * selecting a row refreshes the status line and the read-only description, and a script button
 * opens an editor whose result goes back into the table cell. init() must be called before the
 * dialog is shown, to load two property lists into the panel. OK commits any open cell edit,
 * validates, saves and hides; Cancel only hides. All UI texts and log formats come from the
 * strings array filled in the static initializer.
 */
package scanclient.gui.admin;

import java.util.List;

import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;

import scanclient.AppConfig;

import daltetec.gui.components.DialogEx;
import daltetec.gui.components.SimpleScriptDialog;
import daltetec.gui.utils.ErrorHandler;
import daltetec.util.ConfigurationProperty;

public class ServerAdminDialog extends DialogEx
{
    /**
     * Assigned at the very end of the static initializer, after strings is filled.
     */
    private static final Logger logger;
    
    /**
     * Konstruktor.
     */
    public ServerAdminDialog(java.awt.Window owner, boolean modal)
    {
        super(owner, modal);

        // Must run before translate() and the listener setup, because those dereference pnlParams,
        // which is created here.
        initComponents();

        translate();
        
        // Same placeholder that setStatusLabel() falls back to when nothing usable is selected.
        this.pnlParams.setStatusLabelText(" ");

        // Each selection change refreshes both the status label and the description, so the two
        // never show different rows.
        this.pnlParams.registerTableSelectionListener((ListSelectionEvent e) ->
        {
            setStatusLabel();
            updateDescription();
        });

        // The callback receives the property name and the table cell; the script is written back
        // to that row and column only when the editor closes with ok, so cancelling leaves the
        // cell as it was.
        this.pnlParams.setOnShowScriptEditorBtnClicked((String propName, int row, int col) ->
        {
            SimpleScriptDialog sd = SimpleScriptDialog.createSimpleDialog(this, propName);
            sd.setOnCloseCB((ok) ->
            {
                if (ok)
                {
                    this.pnlParams.setTextFromScriptDialog(sd.getScript(), row, col);
                }
            });
            sd.setVisible(true);
        });

        // Pressing Enter anywhere in the dialog runs the same path as clicking OK, including
        // validation.
        getRootPane().setDefaultButton(cmdOK);
    }

    @Override
    public void translate()
    {
        super.translate();

        // The panel is translated separately, and its top label is set afterwards so the text from
        // strings[2] is the one that stays.
        this.pnlParams.translate();
        this.pnlParams.setTopLabelText(getTransMsg(strings[2], new Object[0]));
    }

    /**
     * Fetches an array of two property lists; index 0 and index 1 are passed to the panel in that
     * order. Any server failure propagates to the caller, and the panel then stays unfilled.
     */
    public void init() throws Exception
    {
        @SuppressWarnings("unchecked")
        List<ConfigurationProperty>[] props = AppConfig.getServerConnection().getServerProperties();

        List<ConfigurationProperty> autoserverProps = props[0];
        List<ConfigurationProperty> serverProps = props[1];

        // The size and list formatting only runs when debug logging is on, so list contents are
        // not turned into strings otherwise.
        if (logger.isDebugEnabled())
        {
            try
            {
                logger.debug(String.format(strings[15], autoserverProps.size(), autoserverProps));
                logger.debug(String.format(strings[11], serverProps.size(), serverProps));
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }

        this.pnlParams.init(autoserverProps, serverProps);
    }

    /**
     * Picks one of three texts: the blank placeholder for no selection or a null name, the
     * strings[9] message for names starting with strings[8], and the strings[1] message for every
     * other name.
     */
    private void setStatusLabel()
    {
        String s = " ";
        ConfigurationProperty cfg = this.pnlParams.getSelectedProperty();

        if (cfg != null)
        {
            String name = cfg.getName();
            if (name != null)
            {
                if (name.startsWith(strings[8]))
                {
                    s = getTransMsg(strings[9], new Object[0]);
                }
                else
                {
                    s = getTransMsg(strings[1], new Object[0]);
                }
            }
        }
        this.pnlParams.setStatusLabelText(s);
    }

    private void updateDescription()
    {
        ConfigurationProperty cpg = this.pnlParams.getSelectedProperty();

        // With no selected row, null is passed, which empties the JTextArea instead of leaving the
        // previous row's description.
        String property = cpg != null ? cpg.getDescription() : null;
        this.txtDescription.setText(property);
    }

    /*-
     * Vor OK-Click testen, ob alle Einträge OK sind.
     */
    private boolean checkDialog()
    {
        // Validation is left entirely to the panel; a false result makes cmdOKActionPerformed
        // return with the dialog still open.
        return this.pnlParams.checkPanel();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        pnlParams = new daltetec.gui.components.GenericParameterPanel(true);
        scrDescription = new javax.swing.JScrollPane();
        txtDescription = new javax.swing.JTextArea();

        // Closing the window frame disposes the dialog, while the Cancel button and a successful
        // OK only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(strings[6]);

        cmdOK.setText(strings[7]);
        cmdOK.setName(strings[14]);
        cmdOK.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(strings[3]);
        cmdCancel.setName(strings[12]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cmdCancelActionPerformed(evt);
            }
        });

        jSeparator1.setName(strings[10]);

        // Values that differ from their defaults are shown in bold, the clear button is hidden and
        // the reset-parameter action is offered.
        pnlParams.setBoldForNonDefaultValues(true);
        pnlParams.setClearButtonVisible(false);
        pnlParams.setName(strings[13]);
        pnlParams.setResetParameterActionVisible(true);

        scrDescription.setBorder(null);
        scrDescription.setName(strings[4]);

        txtDescription.setEditable(false);
        txtDescription.setColumns(20);
        // OR-ing ITALIC into the current style keeps any bold already set and adds italics.
        txtDescription.setFont(txtDescription.getFont().deriveFont(txtDescription.getFont().getStyle() | java.awt.Font.ITALIC));
        txtDescription.setLineWrap(true);
        txtDescription.setRows(5);
        txtDescription.setName(strings[17]);
        // Non-opaque, so the dialog background shows through and the text reads as a label, not an
        // input field.
        txtDescription.setOpaque(false);
        scrDescription.setViewportView(txtDescription);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel, separator and description span the full width; the zero-minimum gap that can
        // grow pushes OK and Cancel to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel))
                    .addComponent(scrDescription))
                .addContainerGap())
        );
        // Only the parameter panel grows vertically, from a preferred height of 329; the
        // description, separator and buttons keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(scrDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        pack();
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Nothing is saved, and edits stay in the panel until init() reloads them.
        setVisible(false);
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Ends any cell edit still in progress, so that checkPanel() and getParameters() see the
        // value that was typed.
        this.pnlParams.stopEditing();

        if (!checkDialog())
        {
            return;
        }

        List<ConfigurationProperty> parameters = this.pnlParams.getParameters();
        try
        {
            logger.debug(strings[16] + parameters.size() + strings[5]);
            // On failure the error is reported and the method returns before setVisible(false), so
            // the dialog stays open with the edits intact for another attempt.
            AppConfig.getServerConnection().saveServerProperties(parameters);
        }
        catch (Exception ex)
        {
            ErrorHandler.handleError(this, getTransMsg(strings[0], new Object[0]), ex);
            return;
        }

        setVisible(false);
    }

    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JSeparator jSeparator1;
    private daltetec.gui.components.GenericParameterPanel pnlParams;
    private javax.swing.JScrollPane scrDescription;
    private javax.swing.JTextArea txtDescription;
    // </editor-fold>

    private static final String[] strings;
    /**
     * Each block is read as segments: the first segment's length is fixed, and every later segment
     * is preceded by one character holding its own length.
     */
    static 
    {
        // Two encoded blocks of length-prefixed segments, each XOR-decoded with its own key
        String[] decrypted = new String[18];
        int index = 0;
        String string = "";
        int length = string.length();
        char segmentLength = (char) 19;
        // Starting at -1 lets the offset++ at the top of the loop skip a length character before
        // each segment; the first pass reads from 0 to 19.
        int offset = -1;
        int key = 61;
        boolean secondBlock = false;
        while (true)
        {
            offset++;
            char[] chars = string.substring(offset, offset + segmentLength).toCharArray();
            for (int step = 0; step < chars.length; step++)
            {
                int mask;
                switch (step % 7)
                {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                // The XOR factor is key ^ mask, with the mask cycling over seven values by
                // position; for example step 8 gives 8 % 7 = 1, mask 66, and with key 61 a factor
                // of 127.
                chars[step] = (char) (chars[step] ^ (key ^ mask));
            }
            // Results are stored in read order across both blocks, so an index into strings counts
            // on from the last segment of the first block.
            decrypted[index++] = new String(chars).intern();
            // Moves to the length character after the segment; with a first length of 19 that is
            // index 19, and the next segment then starts at 20.
            offset += segmentLength;
            if (offset < length)
            {
                segmentLength = string.charAt(offset);
                continue;
            }
            // Runs once the current block is used up: the first time it switches to the second
            // block with a first length of 7 and key 80; the second time it ends the loop.
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            string = "";
            length = string.length();
            segmentLength = (char) 7;
            offset = -1;
            key = 80;
        }
        strings = decrypted;
        // Placed after the decoding loop, so the logger is set only once strings is ready.
        logger = Logger.getLogger(ServerAdminDialog.class);
    }
}
