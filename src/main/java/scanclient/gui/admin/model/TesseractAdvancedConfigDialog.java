package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import scanclient.model.index.OCRProfile;

import daltetec.gui.components.GenericParameterPanel;
import daltetec.model.release.TesseractOcrConfig;
import daltetec.util.ConfigurationProperty;

/**
 * Dialog for entering advanced Tesseract parameters.
 */
public class TesseractAdvancedConfigDialog extends EntityDialog<OCRProfile> {

    private JButton cmdCancel;
    private JButton cmdOK;
    private JSeparator jSeparator1;
    private GenericParameterPanel pnlParams;

    /**
     * Creates a new TesseractAdvancedConfigDialog dialog.
     *
     * @param parent Parent window
     * @param modal  Indicates if the dialog is modal
     */
    public TesseractAdvancedConfigDialog(Window parent, boolean modal) {
        super(parent, modal);
        initComponents();
        EntityDialog itemAdminDialog = (EntityDialog) SwingUtilities.getAncestorOfClass(EntityDialog.class, this);
        init(false, (itemAdminDialog != null ? itemAdminDialog.allowModifications : true),
                itemAdminDialog != null ? itemAdminDialog.notificationStr : null);
        translate();
        getRootPane().setDefaultButton(cmdOK);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void translate() {
        super.translate();
        pnlParams.translate();
        pnlParams.setTopLabelText(getTransMsg(messages[6]));
    }

    /**
     * Inserts the given Tesseract parameters into the dialog.
     *
     * @param tesseractConfig Tesseract OCR configuration
     */
    public void setTesseractConfig(TesseractOcrConfig tesseractConfig) {
        List<ConfigurationProperty> cpls = new ArrayList<ConfigurationProperty>();
        Properties tprops = tesseractConfig != null ? tesseractConfig.getTesseractProperties() : null;
        if (tprops != null) {
            Enumeration props = tprops.propertyNames();
            while (props.hasMoreElements()) {
                String name = (String) props.nextElement();
                String value = tprops.getProperty(name);
                ConfigurationProperty cp = new ConfigurationProperty(name, value, "");
                cpls.add(cp);
            }
        }
        pnlParams.init(cpls, null);
    }

    /**
     * Saves the parameters which have been entered in the fields on the dialog to the given Tesseract configuration.
     *
     * @param toConfig Tesseract OCR configuration
     */
    public void saveTesseractConfig(TesseractOcrConfig toConfig) {
        Properties tprops = new Properties();
        for (ConfigurationProperty cp : pnlParams.getParameters()) {
            tprops.setProperty(cp.getName(), cp.getValue());
        }
        toConfig.setTesseractProperties(tprops);
    }

    private void initComponents() {
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        pnlParams = new GenericParameterPanel();
        jSeparator1 = new JSeparator();
        cmdOK = new JButton();
        cmdCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName(messages[4]);

        pnlParams.setName(messages[0]);
        pnlParams.setStatusLabelVisible(false);

        jSeparator1.setName(messages[2]);

        cmdOK.setText(messages[5]);
        cmdOK.setName(messages[3]);
        cmdOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(messages[7]);
        cmdCancel.setName(messages[1]);
        cmdCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(cmdOK).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdCancel)).addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 418, Short.MAX_VALUE).addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 5, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cmdOK).addComponent(cmdCancel)).addContainerGap()));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed
        // Triggers save of the DetailPanel data to the model
        pnlParams.stopEditing();
        // If DetailPanel data is invalid, the dialog should not be closed until all errors have been fixed
        if (!checkDialog()) {
            return;
        }
        OK = true;
        setVisible(false);
    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        setVisible(false);
    }//GEN-LAST:event_cmdCancelActionPerformed

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        return pnlParams.checkPanel();
    }

    @Override
    protected void saveSingleObject(OCRProfile oprObj) {
    }

    @Override
    protected boolean validateSingleObject(OCRProfile oprObj) {
        return true;
    }

    @Override
    protected boolean isObjectModified(OCRProfile oobj1, OCRProfile oobj2) {
        return !oobj1.equalsWithRecognitionProfile(oobj2);
    }

// <editor-fold defaultstate="collapsed" desc=" Message Constants ">
    // Encoded UI texts and keys, decoded once when the class is loaded
    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = decodeSegments("", '\t', 92, decoded, 0);
        decodeSegments("", '\u000b', 37, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the given text into the target array, starting at the given index.
     * The first segment has the given length, every following one is preceded by a char holding its length.
     *
     * @return Index following the last decoded entry
     */
    private static int decodeSegments(String encoded, int firstLength, int key, String[] target, int index) {
        int[] mask = {118, 50, 19, 14, 69, 31, 5};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(pos);
            pos++;
        }
    }
// </editor-fold>

}
