/*
 * Dialog that edits the advanced Bardecode parameters of a barcode recognition profile, either as
 * a name/value table or as raw XML text. A caller constructs it, calls init with the current
 * parameter map and the patch flag, shows it, and after it closes reads the inherited OK flag and
 * getAdvancedParameters. init picks the edit mode from the map's contents, fills the matching
 * editor and installs a combo box listing the allowed parameter names. The radio buttons switch
 * modes through configMethodSelected, which enables only the matching tab. On OK, checkDialog
 * requires every table value to parse as an integer, and all UI texts come from the
 * resourceStrings table built in the static initializer.
 */
package scanclient.gui.admin.model;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.grid.ExComboBoxCellEditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.syntax.jedit.SyntaxDocument;

import scanclient.gui.utils.XMLTokenMarker;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.util.StringUtils;

import daltetec.bardecode.BardecodeCommon;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.GenericParameterPanel;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.EnhancedJEditTextArea;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.ConfigurationProperty;

/**
 * Dialog for editing bardecode advanced config parameters
 */
public class BardecodeAdvancedConfigDialog extends EntityDialog<BarcodeRecognitionProfile>  implements ThemableComponent{

    /** Selects the patch type variants of the title and top label texts */  
    private boolean isPatchType = false;
    
    /**
     * Creates new dialog
     * 
     * @param parent parent window
     * @param modal whether the dialog is modal
     */
    public BardecodeAdvancedConfigDialog(Window parent, boolean modal) {
        // Components must exist before init and the editor setup below touch them, so
        // initComponents runs right after the superclass constructor.
        super(parent, modal);
        initComponents();
        // When an enclosing EntityDialog is found, its allowModifications and notificationStr are
        // passed on; otherwise modifications are allowed and no notification text is used.
        EntityDialog dlg = (EntityDialog) SwingUtilities.getAncestorOfClass(EntityDialog.class, this);
        init(false, dlg != null ? dlg.allowModifications : true,
                dlg != null ? dlg.notificationStr : null);
        // Making OK the default button lets Enter in the dialog trigger cmdOKActionPerformed and
        // therefore validation.
        getRootPane().setDefaultButton(cmdOK);
        // The syntax document is installed before the token marker so that the XML marker is
        // attached to this document and drives highlighting of its text.
        edtXML.setDocument(new SyntaxDocument());
        edtXML.setTokenMarker(new XMLTokenMarker());
        // Font size follows the screen resolution, so the XML editor text scales with the display.
        edtXML.getPainter().setFont(new Font(resourceStrings[27], Font.PLAIN, SwingUtils.getDefaultFontSizeForScreenResolution()));
        edtXML.requestFocusInWindow();
        // Pale yellow background marks the line holding the caret in the XML editor.
        edtXML.getPainter().setLineHighlightColor(new Color(0xff, 0xff, 0xb7));
    }

    @Override
    public void translate() {
        super.translate();
        // Title and top label use the patch variants when isPatchType is true; init sets that flag
        // before calling translate, so the texts match the last init call.
        setTitle(GuiConfig.getTransMsg(isPatchType ? resourceStrings[23] : resourceStrings[14], resourceStrings[26]));
        pnlParams.translate();
        pnlParams.setTopLabelText(GuiConfig.getTransMsg(isPatchType ? resourceStrings[19] : resourceStrings[20], resourceStrings[26]));
    }

    /**
     * Initializes dialog's data
     * 
     * @param advancedParameters map of parameters
     */
    public void init(Map<String, String> advancedParameters, boolean isPatchType) {
        this.isPatchType = isPatchType;
        // XML mode is chosen when the map holds the resourceStrings[7] key; the editor text is
        // read from the resourceStrings[10] entry, the same key getAdvancedParameters writes in
        // XML mode.
        if (advancedParameters.containsKey(resourceStrings[7])) {
            String xml = advancedParameters.get(resourceStrings[10]);
            edtXML.setText(xml);
            // Caret moved to the start so the editor shows the top of the XML rather than its end.
            edtXML.setCaretPosition(0);
            radXML.setSelected(true);
        } else {
            // In table mode every map entry becomes one row with an empty description; HashMap
            // order is not fixed, so row order can differ between openings.
            List<ConfigurationProperty> params = new ArrayList<>();
            for (Map.Entry<String, String> entry : advancedParameters.entrySet()) {
                params.add(new ConfigurationProperty(entry.getKey(), entry.getValue(), ""));
            }
            pnlParams.init(params, null);
            radParams.setSelected(true);
        }
        // Runs after a radio button was set programmatically, because setSelected does not fire
        // the action listeners that normally call it.
        configMethodSelected();
        List<String> bardecodeParams = new ArrayList<>();
        // Builds the name list for the combo from BardecodeCommon.propNames, dropping every name
        // that starts with the resourceStrings[16] prefix and the single name equal to
        // resourceStrings[5].
        for (String propertyName : BardecodeCommon.propNames) {
            if (!propertyName.startsWith(resourceStrings[16])
                    && !propertyName.equals(resourceStrings[5])) {
                bardecodeParams.add(propertyName);
            }
        }
        final ExComboBox bardecodeParamsCombo = new ListExComboBox(bardecodeParams.toArray());
        bardecodeParamsCombo.setEditable(false);
        // Each createExComboBox call returns the same combo instance, so every cell in column 0
        // edits through one shared, non-editable list and names can only be picked from the
        // filtered set.
        ExComboBoxCellEditor paramNameEditor = new ExComboBoxCellEditor() {

            @Override
            public ExComboBox createExComboBox() {
                return bardecodeParamsCombo;
            }
        };

        pnlParams.getTable().getColumnModel().getColumn(0).setCellEditor(paramNameEditor);
        // Rows are made as tall as the combo's preferred height so the editor fits inside a cell
        // without being clipped.
        pnlParams.getTable().setRowHeight((int) bardecodeParamsCombo.getPreferredSize().getHeight());

        // Called last so the title and label reflect the isPatchType just stored.
        translate();
    }

    /**
     * @return map of edited advanced params
     */
    public Map<String, String> getAdvancedParameters() {
        Map<String, String> output = new HashMap<>();
        // The result depends on which radio button is selected, not on which editor holds data;
        // text in the inactive editor is ignored.
        if (radParams.isSelected()) {
            List<ConfigurationProperty> params = (List<ConfigurationProperty>) (List) pnlParams.getParameters();
            for (ConfigurationProperty param : params) {
                // Rows with the same name collapse into one map entry, with the later row's value
                // kept.
                output.put(param.getName(), param.getValue());
            }
        } else {
            String xml = edtXML.getText();
            // Surrounding whitespace is trimmed, e.g. "  <a/>\n" becomes "<a/>"; null or blank
            // text yields an empty map instead of an entry with empty XML.
            xml = xml != null ? xml.trim() : null;
            if (!StringUtils.nullOrEmpty(xml)) {
                output.put(resourceStrings[10], xml);
            }
        }
        return output;
    }

    /**
     * Activates appropriate component for the selected advanced parameter edit method
     */
    private void configMethodSelected() {
        // Tab 0 holds the table and tab 1 the XML editor, so exactly one tab is enabled at a time
        // because the radio buttons share a ButtonGroup.
        tabbedPane.setEnabledAt(0, radParams.isSelected());
        tabbedPane.setEnabledAt(1, radXML.isSelected());
        // Switching to the enabled tab is queued on the event thread and so runs after the current
        // event, including the init call, has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tabbedPane.setSelectedComponent(radParams.isSelected() ? pnl1 : pnl2);
            }
        });
    }

    /*
     * Creates the dialog's components and lays them out.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        radParams = new javax.swing.JRadioButton();
        radXML = new javax.swing.JRadioButton();
        cmdOK = new javax.swing.JButton();
        cmdCancel = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        tabbedPane = new javax.swing.JTabbedPane();
        pnl1 = new javax.swing.JPanel();
        pnlParams = new GenericParameterPanel();
        pnl2 = new javax.swing.JPanel();
        edtXML = new EnhancedJEditTextArea();

        // Closing via the window frame disposes the dialog without setting OK, matching Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(resourceStrings[22]); // NOI18N

        // Grouping the two radio buttons makes table mode and XML mode mutually exclusive; table
        // mode starts selected.
        buttonGroup1.add(radParams);
        radParams.setSelected(true);
        radParams.setText(resourceStrings[0]);
        radParams.setName(resourceStrings[9]); // NOI18N
        radParams.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radParamsActionPerformed(evt);
            }
        });

        buttonGroup1.add(radXML);
        radXML.setText(resourceStrings[28]);
        radXML.setName(resourceStrings[13]); // NOI18N
        radXML.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                radXMLActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceStrings[21]);
        cmdOK.setName(resourceStrings[18]); // NOI18N
        cmdOK.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceStrings[17]);
        cmdCancel.setName(resourceStrings[24]); // NOI18N
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        jSeparator1.setName(resourceStrings[2]); // NOI18N

        tabbedPane.setName(resourceStrings[1]); // NOI18N
        tabbedPane.setOpaque(true);

        pnl1.setName(resourceStrings[3]); // NOI18N
        pnl1.setOpaque(false);

        pnlParams.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pnlParams.setName(resourceStrings[11]); // NOI18N
        pnlParams.setOpaque(false);
        // Status and top label are hidden here; translate still sets the top label text.
        pnlParams.setStatusLabelVisible(false);
        pnlParams.setTopLabelVisible(false);

        javax.swing.GroupLayout pnl1Layout = new javax.swing.GroupLayout(pnl1);
        pnl1.setLayout(pnl1Layout);
        pnl1Layout.setHorizontalGroup(pnl1Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                pnl1Layout.createSequentialGroup().addContainerGap().addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        pnl1Layout.setVerticalGroup(pnl1Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                pnl1Layout.createSequentialGroup().addContainerGap().addComponent(pnlParams, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

        tabbedPane.addTab(resourceStrings[25], pnl1);

        pnl2.setName(resourceStrings[15]); // NOI18N
        pnl2.setOpaque(false);

        edtXML.setName(resourceStrings[12]); // NOI18N

        javax.swing.GroupLayout pnl2Layout = new javax.swing.GroupLayout(pnl2);
        pnl2.setLayout(pnl2Layout);
        // The XML editor prefers 652 by 506 pixels inside a 672 by 528 minimum pane and may grow
        // without limit in both directions.
        pnl2Layout.setHorizontalGroup(pnl2Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 672, Short.MAX_VALUE).addGroup(
                pnl2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                pnl2Layout.createSequentialGroup().addContainerGap().addComponent(edtXML, javax.swing.GroupLayout.PREFERRED_SIZE, 652, Short.MAX_VALUE).addContainerGap())));
        pnl2Layout.setVerticalGroup(pnl2Layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 528, Short.MAX_VALUE).addGroup(
                pnl2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                pnl2Layout.createSequentialGroup().addContainerGap().addComponent(edtXML, javax.swing.GroupLayout.PREFERRED_SIZE, 506, Short.MAX_VALUE).addContainerGap())));

        tabbedPane.addTab(resourceStrings[6], pnl2); // NOI18N

        // Table tab starts selected, matching the initially selected radParams.
        tabbedPane.setSelectedComponent(pnl1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // OK and Cancel are pushed to the right by a flexible gap, and the radio buttons sit
        // left-aligned above the tabs.
        layout.setHorizontalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(
                tabbedPane).addComponent(jSeparator1,
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                javax.swing.GroupLayout.Alignment.LEADING,
                layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(
                cmdOK).addPreferredGap(
                javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
                cmdCancel)).addGroup(
                javax.swing.GroupLayout.Alignment.LEADING,
                layout.createSequentialGroup().addGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(
                radXML).addComponent(radParams)).addGap(
                0, 0, Short.MAX_VALUE))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(
                javax.swing.GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(
                radParams).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
                radXML).addPreferredGap(
                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                tabbedPane).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(
                jSeparator1,
                javax.swing.GroupLayout.PREFERRED_SIZE,
                javax.swing.GroupLayout.DEFAULT_SIZE,
                javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(
                javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(
                cmdOK).addComponent(cmdCancel)).addContainerGap()));

        // pack sizes the window from the preferred sizes of the layout above.
        pack();
    }

    /**
     * Handles click on the OK button
     * 
     * @param evt button event
     */
    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Any cell edit in progress is ended first so that checkDialog and getAdvancedParameters
        // see the value the user last typed.
        pnlParams.stopEditing();
        if (!checkDialog()) {
            return;
        }
        // OK stays false on Cancel or on a failed check, which is how the caller tells an accepted
        // edit from a dismissed one.
        OK = true;
        setVisible(false);
    }

    /**
     * Handles click on the Cancel button
     * 
     * @param evt button event
     */
    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the dialog; OK is left as it was.
        setVisible(false);
    }

    /**
     * Handles the selection of advanced params editing in GenericParameterPanel
     * 
     * @param evt button event
     */
    private void radParamsActionPerformed(java.awt.event.ActionEvent evt) {
        configMethodSelected();
    }

    /**
     * Handles the selection of advanced params editing in XML editor
     * 
     * @param evt button event
     */
    private void radXMLActionPerformed(java.awt.event.ActionEvent evt) {
        configMethodSelected();
    }

    // Variables declaration
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    /**
     * XML editor, read only when radXML is selected.
     */
    private EnhancedJEditTextArea edtXML;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel pnl1;
    private javax.swing.JPanel pnl2;
    /**
     * Name/value table editor, read only when radParams is selected.
     */
    private GenericParameterPanel pnlParams;
    private javax.swing.JRadioButton radParams;
    private javax.swing.JRadioButton radXML;
    private javax.swing.JTabbedPane tabbedPane;
    // End of variables declaration

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        // Checks only the active mode: table rows must pass the panel's own check and then have
        // integer values.
        if (radParams.isSelected()) {
            if (!pnlParams.checkPanel()) {
                return false;
            }
            List<ConfigurationProperty> params = (List<ConfigurationProperty>) (List) pnlParams.getParameters();
            for (ConfigurationProperty cp : params) {
                String name = cp.getName();
                String value = cp.getValue();
                try {
                    // Any value that Integer.parseInt rejects fails the whole dialog, e.g. "12"
                    // passes while "12.5", "abc" or a null value do not.
                    Integer.parseInt(value);
                } catch (Exception ex) {
                    // The message names the first offending value and its parameter, and the
                    // dialog stays open for correction.
                    JOptionPane.showMessageDialog(rootPane, GuiConfig.getTransMsg(resourceStrings[8],
                            resourceStrings[4], value, name));
                    return false;
                }
            }
            return true;
        } else {
            // XML text is not validated, so XML mode always passes.
            edtXML.getText();
            return true;
        }
    }

    /**
     * Nothing is saved into the entity here; the caller takes the result from
     * getAdvancedParameters.
     */
    @Override
    protected void saveSingleObject(BarcodeRecognitionProfile object) {
    }

    @Override
    protected boolean validateSingleObject(BarcodeRecognitionProfile object) {
        // Value checks live in checkDialog, so entity-level validation always passes.
        return true;
    }

    @Override
    protected boolean isObjectModified(BarcodeRecognitionProfile object, BarcodeRecognitionProfile oldEntity) {
        // Modification is decided by equalsWithRecognitionProfile, negated.
        return !object.equalsWithRecognitionProfile(oldEntity);
    }

    @Override
    public void applyTheme(GuiTheme theme) {
        // Editor gets a 2-pixel line border in the theme's status bar background color.
        edtXML.setBorder(BorderFactory.createLineBorder(theme.getStatusBarBackground(), 2));
    }

    /**
     * Text table indexed by fixed positions throughout the class, filled once when the class is
     * loaded.
     */
    private static final String[] resourceStrings;

    // Decodes the packed string table: length-prefixed, XOR-masked entries in two parts
    static {
        // Holds 29 slots, and count advances by one per decoded chunk.
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int seed = 45;
        int chunkLength = ' ';
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            // Each chunk is copied out of packed starting at index, with chunkLength characters.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // Key for each character depends on its position modulo 7 combined with the
                // current part's seed.
                switch (i % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            }
            // Interning shares each string with equal literals elsewhere in the JVM.
            decoded[count++] = new String(chars).intern();
            // Skips past the chunk, and the character there gives the next chunk's length.
            index += chunkLength;
            if (index < packed.length()) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // Once the second part is used up the loop ends; after the first part it switches to
            // the second.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            // Second part restarts with its own seed, initial chunk length and index.
            seed = 86;
            chunkLength = '\b';
            index = -1;
        }
        resourceStrings = decoded;
    }
}
