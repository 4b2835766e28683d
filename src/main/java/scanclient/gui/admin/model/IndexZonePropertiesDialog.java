package scanclient.gui.admin.model;

import com.miriria.tc.model.object.RecognitionEngine;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.utils.RecognitionProfileComboBox;
import scanclient.model.NodeMetaData;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.OMRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.RecognitionProfileCategory;
import scanclient.model.index.SamplePage;
import scanclient.util.StringUtils;

import daltetec.graphics.Freeable;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.JTextComponentRegexValidator;

public class IndexZonePropertiesDialog extends EntityDialog<IndexZone> {
    private static final String[] stringTable;

    // Decode the string table: each part is a sequence of length-prefixed chunks XOR-ed with a per-part key
    static {
        String[] strings = new String[100];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u000b', '\u0016' };
        int[] keys = { 6, 115 };
        int[] mask = { 65, 108, 109, 120, 77, 30, 47 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            char chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                }
                strings[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        stringTable = strings;
    }

   private boolean muteProfileChanges = false;

    private ObservableJobSetupData allData;

    private IndexZone indexZone;

    private SamplePage parentPage;

    private FormType parentFormType;

    private File samplePageFile;

    private JCheckBox chkCS;

    private JCheckBox chkMaskOut;

    private JCheckBox chkRegEx;

    private ITComboBox cmbField;

    private RecognitionProfileComboBox cmbProfile;

    private ITComboBox cmbZones;

    private JButton cmdCancel;

    private JButton cmdColor;

    private JButton cmdOK;

    private JButton cmdProfiles;

    private ButtonGroup grpMethod;

    private JPanel jPanel1;

    private JSeparator jSeparator1;

    private JSeparator jSeparator2;

    private JSeparator jSeparator3;

    private JLabel lblColor;

    private JLabel lblColor1;

    private JLabel lblConfidence;

    private JLabel lblConfidenceUnit;

    private JLabel lblItem;

    private JLabel lblMarkedValue;

    private JLabel lblMatchPattern;

    private JLabel lblMethod;

    private JLabel lblName;

    private JLabel lblOCR;

    private JLabel lblOMR;

    private JLabel lblRegExConfidence;

    private JLabel lblRegExConfidenceUnits;

    private JLabel lblSubPattern;

    private JLabel lblUndefinedValue;

    private JLabel lblUnmarkedValue;

    private JPanel pnlDetails;

    private JPanel pnlEmpty;

    private JPanel pnlOCR;

    private JPanel pnlOMR;

    private JRadioButton radProfile;

    private JRadioButton radZone;

    private JSpinner spnConfidence;

    private JSpinner spnRegExConfidence;

    private JTextField txtMarkedValue;

    private JTextField txtMatchPattern;

    private JTextField txtName;

    private JTextField txtSubPattern;

    private JTextField txtUndefinedValue;

    private JTextField txtUnmarkedValue;

    public IndexZonePropertiesDialog(Window parent, boolean modal, ObservableJobSetupData allData, boolean createDelRename, boolean profileSelectionAllowed,
            String objectTypeName) {
        super(parent, modal);

        this.allData = allData;

        initComponents();
        txtMatchPattern.setFont(GuiConfig.getMonospaceFontForTextbox());
        JTextComponentRegexValidator.install(txtMatchPattern);
        txtSubPattern.setFont(GuiConfig.getMonospaceFontForTextbox());
        init(createDelRename, profileSelectionAllowed, objectTypeName);

        // Hide the extraction method controls and the details panel
        if (AppConfig.isZoneExtractionSetupHidden()) {
            lblMethod.setVisible(false);
            radProfile.setVisible(false);
            cmbProfile.setVisible(false);
            cmdProfiles.setVisible(false);
            chkMaskOut.setVisible(false);
            radZone.setVisible(false);
            cmbZones.setVisible(false);
            jSeparator2.setVisible(modal);
            jSeparator3.setVisible(modal);
            pnlDetails.setVisible(false);
        }

        // Show fields in bold that are not used by this zone nor by any other zone of the form type
        ListCellRenderer fieldslcr = cmbField.getRenderer();
        cmbField.setRenderer(new ListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component lcr = fieldslcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if ((indexZone != null) && (parentFormType!=null)){
                    // A field is new if it's not referenced by this Zone and
                    // it's not referenced by any other zone, in any sample page of the form type
                    boolean isNew = true;
                    if (value instanceof Field) {
                        Field field = (Field) value;
                        if (field.equals(getField())) {
                            // This field is represented in this extraction
                            isNew = false;
                        } else {
                            outerloop:
                            for (SamplePage sp : parentFormType.getSamplePages()) {
                                for (IndexZone iz : sp.getIndexZones()) {
                                    if (!indexZone.equals(iz)
                                            && field.equals(iz.getField())) {
                                        isNew = false;
                                        break outerloop;
                                    }
                                }
                            }
                        }
                    } else {
                        isNew = false;
                    }

                    lcr.setFont(lcr.getFont().deriveFont((isNew ? Font.BOLD : Font.PLAIN)));
                }
                return lcr;
            }
        });

        // Show the name instead of contents of Zones in the drop-down box
        ListCellRenderer zoneslcr = cmbZones.getRenderer();
        cmbZones.setRenderer(new ListCellRenderer() {

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof IndexZone) {
                    value = ((IndexZone) value).getName();
                }
                return zoneslcr.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });


        // Translate the GUI
        translate();

        getRootPane().setDefaultButton(cmdOK);
        txtName.requestFocus();

        if (allData == null || allData.recognitionProfiles == null) {
            return;
        }

        // Set the recognition profiles
        setRecognitionProfiles(allData.recognitionProfiles);
    }

    @Override
    public void translate() {
        super.translate();

        cmdProfiles.setText(GuiConfig.getTransMsg(stringTable[14], stringTable[93]));
    }

    public void set(IndexZone zone, List<Field> availableFields, SamplePage parentPage, File samplePageFile, FormType parentFormType) {
        this.indexZone = zone;
        this.parentPage = parentPage;
        this.samplePageFile = samplePageFile;
        this.parentFormType = parentFormType;

        // Make the color look like it should immediately
        lblColor.setBackground(zone.getBackColor());

        // Set the fields and select this one (setting the selected index will bubble to the name and profile and settings)
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(getTransMsg(stringTable[48]));
        if (availableFields != null) {
            List<Field> sortedFields = new ArrayList<Field>(availableFields);
            Collections.sort(sortedFields, (field1, field2) -> field1.getName().compareTo(field2.getName()));
            for (Field field : sortedFields) {
                model.addElement(field);
            }
        }
        cmbField.setModel(model);
        Field field = zone.getField();
        if (field != null) {
            cmbField.setSelectedItem(field);
        } else {
            cmbField.setSelectedIndex(0);
        }

        // Set the Name (although this will get overridden automatically again if the field drop-down selection changes)
        txtName.setText(zone.getName());

        // Collect all of the zones (on this page, whose profiles are OCR-types) that we might use to extract a value from
        DefaultComboBoxModel model2 = new DefaultComboBoxModel();
        model2.addElement(getTransMsg(stringTable[10]));
        for (IndexZone iz : parentPage.getIndexZones()) {
            if (!zone.equals(iz)) {
                RecognitionProfile profile = iz.getRecognitionProfile();
                if (profile != null && profile.returnsDataType(NodeMetaData.Type.OCR_DATA)) {
                    model2.addElement(iz);
                }
            }
        }

        // The previously-selected one may no longer be present (if that profile changed to not include OCR types).
        // We'll still want to display it in that case
        if (zone.getUseValueFrom() != null && model2.getIndexOf(zone.getUseValueFrom()) < 0) {
            model2.addElement(zone.getUseValueFrom());
        }
        cmbZones.setModel(model2);

        // Choose between Zones and Profiles depending on the Zone data
        RecognitionProfile rp = zone.getRecognitionProfile();
        cmbProfile.setRecognitionProfile(rp);
        if (zone.getUseValueFrom() != null) {
            cmbZones.setSelectedItem(zone.getUseValueFrom());
            radZone.setSelected(true);
        } else {
            cmbZones.setSelectedIndex(0);
            radProfile.setSelected(true);
        }

        // Now also apply these results to the extraction method
        extractionMethodChanged();

        // Mask out checkbox
        chkMaskOut.setSelected(zone.hasZoneData());

        // Min confidence
        float mc = zone.getMinConfidence();
        spnConfidence.setValue((int) (mc * 100));

        // Set the Regular Expressions
        chkRegEx.setSelected(!StringUtils.nullOrEmpty(zone.getRegexPattern()));
        chkRegExActionPerformed(null);
        txtMatchPattern.setText(zone.getRegexPattern());
        txtSubPattern.setText(zone.getSubstitutionPattern());
        chkCS.setSelected(zone.isCaseSensitive());
        spnRegExConfidence.setValue((int) (zone.getRegexMinConfidence() * 100));

        // OMR pnlDetails
        boolean isOmr = (rp != null && rp instanceof OMRProfile);
        txtMarkedValue.setText((isOmr ? zone.getOmrMarkedValue() : ""));
        txtUnmarkedValue.setText((isOmr ? zone.getOmrUnmarkedValue() : ""));
        txtUndefinedValue.setText((isOmr ? zone.getOmrUndefinedValue() : ""));
    }

    private void setRecognitionProfiles(List<RecognitionProfile> profiles) {
        // Keep non-OCR profiles and OCR profiles that include OCR, except Hyperscience ones
        List<RecognitionProfile> allowed = profiles.stream().filter(rp -> {
            if (rp instanceof OCRProfile) {
                if (((OCRProfile) rp).isIncludesOcr()) {
                    if (rp.getEngine() == RecognitionEngine.HYPERSCIENCE) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());

        try {
            muteProfileChanges = true;
            cmbProfile.populateRecognitionProfiles(allowed);
        } finally {
            muteProfileChanges = false;
        }
    }

    private Field getField() {
        Object o = cmbField.getSelectedItem();
        if (o != null && o instanceof Field) {
            return (Field) o;
        }
        return null;
    }

    private IndexZone getIndexZoneForExtraction() {
        Object o = (radZone.isSelected() ? cmbZones.getSelectedItem() : null);
        return (o instanceof IndexZone ? (IndexZone) o : null);
    }

    private float getMinConfidence() {
        // We get percentage from GUI
        int val = (Integer) spnConfidence.getValue();
        return val / 100f;
    }

    private float getRegExMinConfidence() {
        // We get percentage from GUI
        int val = (Integer) spnRegExConfidence.getValue();
        return val / 100f;
    }

    private RecognitionProfile getRecognitionProfile() {
        return (radProfile.isSelected() ? cmbProfile.getRecognitionProfile() : null);
    }

    /**
     * Mask out region is available only if a profile is selected and it is not OMR.
     */
    private void updateMaskOutCheckbox() {
        if (radProfile.isSelected()) {
            RecognitionProfile rp = cmbProfile.getRecognitionProfile();
            chkMaskOut.setEnabled(rp != null && !(rp instanceof OMRProfile));
        } else {
            // If a Zone is selected, mask-out is disabled
            chkMaskOut.setEnabled(false);
        }
    }

    private void updatePanel() {
        // Check what the enabled and visible state of Min Confidence will be
        Field field = getField();
        RecognitionProfile rp = getRecognitionProfile();
        IndexZone fromZone = (field != null ? getIndexZoneForExtraction() : null);
        RecognitionProfileCategory category = (rp != null ? RecognitionProfileCategory.getChildrenCategory(rp) : null);

        // Change the enabled portion of the confidence spinner
        if (rp != null && rp.returnsConfidence()) {
            spnConfidence.setEnabled(true);
            spnConfidence.setModel(new SpinnerNumberModel((int) spnConfidence.getValue(), 0, 100, 1));
        } else if (category == RecognitionProfileCategory.BARCODE || category == RecognitionProfileCategory.OMR) {
            // These types do not return a confidence: only 0 or 100 are allowed
            spnConfidence.setEnabled(true);
            int val = (Integer) spnConfidence.getValue();
            if (val != 0 && val != 100) {
                val = 100;
            }
            spnConfidence.setModel(new SpinnerNumberModel(val, 0, 100, 100));
        } else {
            spnConfidence.setEnabled(false);
            spnConfidence.setValue(75);
        }

        // Choose the details card
        CardLayout cl = (CardLayout) pnlDetails.getLayout();

        if (rp instanceof OCRProfile || fromZone != null) {
            cl.show(pnlDetails, stringTable[23]);
        } else if (rp instanceof OMRProfile) {
            cl.show(pnlDetails, stringTable[43]);
        } else {
            cl.show(pnlDetails, stringTable[72]);
        }
    }

    private void extractionMethodChanged() {
        // Enable the one that's selected by radio
        if (radProfile.isSelected()) {
            cmbProfile.setEnabled(true);
            cmdProfiles.setEnabled(true);
            cmbZones.setEnabled(false);
        } else {
            cmbProfile.setEnabled(false);
            cmdProfiles.setEnabled(false);
            cmbZones.setEnabled(true);
        }

        // Update dependent GUI components
        updateMaskOutCheckbox();
        updatePanel();
    }

    private void initComponents() {
        grpMethod = new ButtonGroup();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        jSeparator1 = new JSeparator();
        jPanel1 = new JPanel();
        lblName = new JLabel();
        txtName = new JTextField();
        lblItem = new JLabel();
        cmbField = new ITComboBox();
        lblColor1 = new JLabel();
        cmdColor = new JButton();
        lblColor = new JLabel();
        cmbProfile = new RecognitionProfileComboBox() {

            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        }
        ;
        cmdProfiles = new JButton();
        jSeparator2 = new JSeparator();
        jSeparator3 = new JSeparator();
        cmbZones = new ITComboBox();
        chkMaskOut = new JCheckBox();
        lblMethod = new JLabel();
        radProfile = new JRadioButton();
        radZone = new JRadioButton();
        pnlDetails = new JPanel();
        pnlOCR = new JPanel();
        lblOCR = new JLabel();
        chkRegEx = new JCheckBox();
        lblMatchPattern = new JLabel();
        txtMatchPattern = new JTextField();
        lblSubPattern = new JLabel();
        txtSubPattern = new JTextField();
        chkCS = new JCheckBox();
        lblRegExConfidence = new JLabel();
        lblRegExConfidenceUnits = new JLabel();
        spnRegExConfidence = new JSpinner();
        pnlOMR = new JPanel();
        lblOMR = new JLabel();
        lblMarkedValue = new JLabel();
        lblUnmarkedValue = new JLabel();
        lblUndefinedValue = new JLabel();
        txtMarkedValue = new JTextField();
        txtUnmarkedValue = new JTextField();
        txtUndefinedValue = new JTextField();
        pnlEmpty = new JPanel();
        lblConfidence = new JLabel();
        spnConfidence = new JSpinner();
        lblConfidenceUnit = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(IndexZonePropertiesDialog.class);
        setTitle(resourceMap.getString(stringTable[49]));
        setName(stringTable[19]);

        cmdOK.setText(resourceMap.getString(stringTable[51]));
        cmdOK.setName(stringTable[88]);
        cmdOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });
        cmdCancel.setText(resourceMap.getString(stringTable[34]));
        cmdCancel.setName(stringTable[24]);
        cmdCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });
        jSeparator1.setName(stringTable[39]);
        jPanel1.setName(stringTable[62]);
        jPanel1.setLayout(new GridBagLayout());
        lblName.setText(resourceMap.getString(stringTable[77]));
        lblName.setName(stringTable[18]);
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(lblName, gridBagConstraints);
        txtName.setText(resourceMap.getString(stringTable[41]));
        txtName.setName(stringTable[21]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel1.add(txtName, gridBagConstraints);
        lblItem.setText(resourceMap.getString(stringTable[81]));
        lblItem.setName(stringTable[63]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(lblItem, gridBagConstraints);
        cmbField.setModel(new DefaultComboBoxModel(new String[] {
            stringTable[78], stringTable[33], stringTable[26], stringTable[84] }));
        cmbField.setName(stringTable[64]);
        cmbField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmbFieldActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel1.add(cmbField, gridBagConstraints);
        lblColor1.setText(resourceMap.getString(stringTable[74]));
        lblColor1.setName(stringTable[65]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(lblColor1, gridBagConstraints);
        cmdColor.setText(resourceMap.getString(stringTable[3]));
        cmdColor.setName(stringTable[54]);
        cmdColor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdColorActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 5, 0);
        jPanel1.add(cmdColor, gridBagConstraints);
        lblColor.setBackground(resourceMap.getColor(stringTable[99]));
        lblColor.setText(resourceMap.getString(stringTable[15]));
        lblColor.setMinimumSize(new Dimension(20, 20));
        lblColor.setName(stringTable[85]);
        lblColor.setOpaque(true);
        lblColor.setPreferredSize(new Dimension(20, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(lblColor, gridBagConstraints);
        cmbProfile.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        cmbProfile.setMinimumSize(new Dimension(50, 26));
        cmbProfile.setName(stringTable[50]);
        cmbProfile.setPreferredSize(new Dimension(50, 26));
        cmbProfile.setShowProfileType(true);
        cmbProfile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmbProfileActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        jPanel1.add(cmbProfile, gridBagConstraints);
        cmdProfiles.setText(resourceMap.getString(stringTable[42]));
        cmdProfiles.setActionCommand(resourceMap.getString(stringTable[28]));
        cmdProfiles.setName(stringTable[95]);
        cmdProfiles.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmdProfilesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        jPanel1.add(cmdProfiles, gridBagConstraints);
        jSeparator2.setName(stringTable[67]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel1.add(jSeparator2, gridBagConstraints);
        jSeparator3.setName(stringTable[61]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel1.add(jSeparator3, gridBagConstraints);
        cmbZones.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        cmbZones.setName(stringTable[4]);
        cmbZones.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cmbZonesActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 2, 0);
        jPanel1.add(cmbZones, gridBagConstraints);
        chkMaskOut.setText(resourceMap.getString(stringTable[70]));
        chkMaskOut.setBorder(null);
        chkMaskOut.setName(stringTable[92]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 30, 0, 0);
        jPanel1.add(chkMaskOut, gridBagConstraints);
        lblMethod.setFont(lblMethod.getFont().deriveFont(lblMethod.getFont().getStyle() | java.awt.Font.BOLD));
        lblMethod.setText(resourceMap.getString(stringTable[7]));
        lblMethod.setName(stringTable[17]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        jPanel1.add(lblMethod, gridBagConstraints);
        grpMethod.add(radProfile);
        radProfile.setSelected(true);
        radProfile.setText(resourceMap.getString(stringTable[66]));
        radProfile.setName(stringTable[45]);
        radProfile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radProfileActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(radProfile, gridBagConstraints);
        grpMethod.add(radZone);
        radZone.setText(resourceMap.getString(stringTable[90]));
        radZone.setName(stringTable[37]);
        radZone.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                radZoneActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel1.add(radZone, gridBagConstraints);
        pnlDetails.setName(stringTable[40]);
        pnlDetails.setLayout(new CardLayout());
        pnlOCR.setName(stringTable[91]);
        lblOCR.setFont(lblOCR.getFont().deriveFont(lblOCR.getFont().getStyle() | java.awt.Font.BOLD));
        lblOCR.setText(resourceMap.getString(stringTable[46]));
        lblOCR.setName(stringTable[27]);
        chkRegEx.setText(resourceMap.getString(stringTable[20]));
        chkRegEx.setName(stringTable[6]);
        chkRegEx.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chkRegExActionPerformed(evt);
            }
        });
        lblMatchPattern.setText(resourceMap.getString(stringTable[25]));
        lblMatchPattern.setName(stringTable[52]);
        txtMatchPattern.setText(resourceMap.getString(stringTable[11]));
        txtMatchPattern.setName(stringTable[53]);
        lblSubPattern.setText(resourceMap.getString(stringTable[60]));
        lblSubPattern.setName(stringTable[2]);
        txtSubPattern.setText(resourceMap.getString(stringTable[68]));
        txtSubPattern.setName(stringTable[79]);
        chkCS.setSelected(true);
        chkCS.setText(resourceMap.getString(stringTable[89]));
        chkCS.setName(stringTable[55]);
        lblRegExConfidence.setText(resourceMap.getString(stringTable[5]));
        lblRegExConfidence.setName(stringTable[86]);
        lblRegExConfidenceUnits.setText(resourceMap.getString(stringTable[96]));
        lblRegExConfidenceUnits.setName(stringTable[97]);
        spnRegExConfidence.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        spnRegExConfidence.setName(stringTable[56]);
        GroupLayout pnlOCRLayout = new GroupLayout(pnlOCR);
        pnlOCR.setLayout(pnlOCRLayout);
        pnlOCRLayout.setHorizontalGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOCRLayout.createSequentialGroup().addGap(21, 21, 21)
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOCRLayout.createSequentialGroup().addComponent(lblSubPattern)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtSubPattern))
                .addGroup(pnlOCRLayout.createSequentialGroup().addComponent(lblMatchPattern)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMatchPattern))
                .addGroup(pnlOCRLayout.createSequentialGroup()
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOCRLayout.createSequentialGroup().addComponent(lblRegExConfidence)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(spnRegExConfidence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblRegExConfidenceUnits))
                .addComponent(chkCS)).addGap(0, 0, Short.MAX_VALUE))))
                .addGroup(pnlOCRLayout.createSequentialGroup()
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblOCR)
                .addComponent(chkRegEx)).addGap(0, 0, Short.MAX_VALUE)));
        pnlOCRLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblMatchPattern, lblSubPattern});

        pnlOCRLayout.setVerticalGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOCRLayout.createSequentialGroup().addComponent(lblOCR)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(chkRegEx)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblMatchPattern)
                .addComponent(txtMatchPattern, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblSubPattern)
                .addComponent(txtSubPattern, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkCS).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlOCRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblRegExConfidence)
                .addComponent(lblRegExConfidenceUnits).addComponent(spnRegExConfidence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        pnlDetails.add(pnlOCR, stringTable[13]);

        pnlOMR.setName(stringTable[76]);

        lblOMR.setFont(lblOMR.getFont().deriveFont(lblOMR.getFont().getStyle() | java.awt.Font.BOLD));
        lblOMR.setText(resourceMap.getString(stringTable[0]));
        lblOMR.setName(stringTable[31]);

        lblMarkedValue.setText(resourceMap.getString(stringTable[12]));
        lblMarkedValue.setName(stringTable[80]);

        lblUnmarkedValue.setText(resourceMap.getString(stringTable[32]));
        lblUnmarkedValue.setName(stringTable[75]);

        lblUndefinedValue.setText(resourceMap.getString(stringTable[94]));
        lblUndefinedValue.setName(stringTable[36]);

        txtMarkedValue.setText(resourceMap.getString(stringTable[82]));
        txtMarkedValue.setName(stringTable[29]);

        txtUnmarkedValue.setText(resourceMap.getString(stringTable[87]));
        txtUnmarkedValue.setName(stringTable[71]);

        txtUndefinedValue.setText(resourceMap.getString(stringTable[98]));
        txtUndefinedValue.setName(stringTable[69]);

        GroupLayout pnlOMRLayout = new GroupLayout(pnlOMR);
        pnlOMR.setLayout(pnlOMRLayout);
        pnlOMRLayout.setHorizontalGroup(pnlOMRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOMRLayout.createSequentialGroup().addComponent(lblOMR).addGap(0, 0, Short.MAX_VALUE))
                .addGroup(pnlOMRLayout.createSequentialGroup().addComponent(lblMarkedValue)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMarkedValue))
                .addGroup(pnlOMRLayout.createSequentialGroup().addComponent(lblUnmarkedValue)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtUnmarkedValue))
                .addGroup(pnlOMRLayout.createSequentialGroup().addComponent(lblUndefinedValue)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtUndefinedValue)));
        pnlOMRLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblMarkedValue, lblUndefinedValue, lblUnmarkedValue});

        pnlOMRLayout.setVerticalGroup(pnlOMRLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlOMRLayout.createSequentialGroup().addComponent(lblOMR)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlOMRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblMarkedValue)
                .addComponent(txtMarkedValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlOMRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUnmarkedValue)
                .addComponent(txtUnmarkedValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlOMRLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUndefinedValue)
                .addComponent(txtUndefinedValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

        pnlDetails.add(pnlOMR, stringTable[58]);

        pnlEmpty.setName(stringTable[83]);

        GroupLayout pnlEmptyLayout = new GroupLayout(pnlEmpty);
        pnlEmpty.setLayout(pnlEmptyLayout);
        pnlEmptyLayout.setHorizontalGroup(pnlEmptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 67, Short.MAX_VALUE));
        pnlEmptyLayout.setVerticalGroup(pnlEmptyLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 35, Short.MAX_VALUE));

        pnlDetails.add(pnlEmpty, stringTable[1]);

        lblConfidence.setText(resourceMap.getString(stringTable[8]));
        lblConfidence.setName(stringTable[38]);

        spnConfidence.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        spnConfidence.setName(stringTable[22]);

        lblConfidenceUnit.setText(resourceMap.getString(stringTable[73]));
        lblConfidenceUnit.setName(stringTable[59]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdCancel))
                .addComponent(jSeparator1)
                .addGroup(layout.createSequentialGroup().addComponent(lblConfidence)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(spnConfidence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblConfidenceUnit)
                .addGap(0, 0, Short.MAX_VALUE)).addComponent(pnlDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblConfidence)
                .addComponent(spnConfidence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblConfidenceUnit)).addGap(18, 18, 18)
                .addComponent(pnlDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cmdCancel)
                .addComponent(cmdOK)).addContainerGap()));
        pack();
    }


    private void cmdCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void cmdColorActionPerformed(ActionEvent evt) {
        Color pick = new JColorChooser().showDialog(this, getTransMsg(stringTable[16]), lblColor.getBackground());
        if (pick != null) {
            lblColor.setBackground(pick);
        }
    }

    private void cmbFieldActionPerformed(ActionEvent evt) {
        // Set default name
        if (getField() != null) {
            // The zone takes the name of the field
            String newName = getField().getName();

            // Try to suggest a new non-existent name
            List<String> currentZoneNames = parentPage.getIndexZones().stream().filter(iz -> !iz.equals(indexZone)).map(iz -> iz.getName()).collect(Collectors.toList());
            if (currentZoneNames.contains(newName)) {
                newName = ExtractionDesignerPanel.generateNextName(newName + "", currentZoneNames);
            }
            txtName.setText(newName);
        } else {
            // No field selected: reset the recognition profile
            cmbProfile.setRecognitionProfile(null);
            cmbZones.setSelectedItem(0);
        }

        // Refresh panel
        updatePanel();
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        // Delegate to the common OK handling
        handleOKEvent(evt, Arrays.asList(indexZone));
    }

    private void cmdProfilesActionPerformed(ActionEvent evt) {
        // Open the Profiles Admin Panel in a dialog
        GlobalEntityAdminDialog rpAdminDlg = new GlobalEntityAdminDialog(this, true);
        rpAdminDlg.loadData(allData, RecognitionProfile.class);
        rpAdminDlg.setSelectedEntities(Arrays.asList(cmbProfile.getRecognitionProfile()));
        rpAdminDlg.applyTheme(ThemeManager.getInstance().getCurrentTheme());
        rpAdminDlg.pack();
        rpAdminDlg.setLocationRelativeTo(this);
        rpAdminDlg.setVisible(true);

        // When the dialog closes, reset the profiles, restoring the selected object
        RecognitionProfile selected = cmbProfile.getRecognitionProfile();
        this.setRecognitionProfiles(allData.recognitionProfiles);
        int index = allData.recognitionProfiles.indexOf(selected);
        cmbProfile.setRecognitionProfile(index >= 0 ? allData.recognitionProfiles.get(index) : null);
    }

    private void cmbProfileActionPerformed(ActionEvent evt) {
        if (muteProfileChanges) {
            return;
        }

        // Reset Zone drop-down if a profile is selected
        RecognitionProfile profile = cmbProfile.getRecognitionProfile();
        if (profile != null) {
            cmbZones.setSelectedIndex(0);
        }

        // Change panel appropriately
        updateMaskOutCheckbox();
        updatePanel();
    }

    private void cmbZonesActionPerformed(ActionEvent evt) {
        // Reset profile drop-down if a zone is selected
        IndexZone iz = getIndexZoneForExtraction();
        if (iz != null) {
            cmbProfile.setSelectedIndex(0);
        }
        updatePanel();
    }

    private void chkRegExActionPerformed(ActionEvent evt) {
        boolean check = chkRegEx.isSelected();
        lblMatchPattern.setEnabled(check);
        txtMatchPattern.setEnabled(check);
        lblSubPattern.setEnabled(check);
        txtSubPattern.setEnabled(check);
        chkCS.setEnabled(check);
        lblRegExConfidence.setEnabled(check);
        spnRegExConfidence.setEnabled(check);
        lblRegExConfidenceUnits.setEnabled(check);
    }

    private void radProfileActionPerformed(ActionEvent evt) {
        extractionMethodChanged();
    }

    private void radZoneActionPerformed(ActionEvent evt) {
        extractionMethodChanged();
    }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        // Cannot have IndexZone name that already exist elsewhere on this Page
        if (txtName.getText() != null) {
            String runningZoneName = txtName.getText().trim();
            for (IndexZone iz : parentPage.getIndexZones()) {
                if (iz.equals(indexZone)) {
                    // Can't have conflicts with ourselves
                    continue;
                }

                if (runningZoneName.equals(iz.getName())) {
                    JOptionPane.showMessageDialog(
                        this,
                        getTransMsg(stringTable[9], runningZoneName));
                    txtName.requestFocus();
                    return false;
                }
            }
        }

        // If regular expression is being used, it cannot be blank
        if (chkRegEx.isSelected()) {
            if (StringUtils.nullOrEmpty(txtMatchPattern.getText())) {
                JOptionPane.showMessageDialog(this, getTransMsg(stringTable[44]));
                return false;
            }

            // Make sure it's a good pattern
            try {
                Pattern.compile(txtMatchPattern.getText());
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(
                    this,
                    GuiConfig.getTransMsg(stringTable[57], stringTable[35]));
                txtMatchPattern.requestFocus();
                return false;
            }
        }

        // ------ If this zone draws its data from another zone, make sure that that other zone is set up right --------
        IndexZone iz = getIndexZoneForExtraction();
        if (iz == null) {
            return true;
        }

        // If this extracts its data from a zone, that zone must have an OCR profile
        if (iz.getRecognitionProfile() == null || (iz.getRecognitionProfile() instanceof OCRProfile) == false) {
            JOptionPane.showMessageDialog(this, getTransMsg(stringTable[47], iz.getName()));
            return false;
        }

        return true;
    }

    @Override
    protected void saveSingleObject(IndexZone indexZone) {
        indexZone.setName((txtName.getText() != null ? txtName.getText().trim() : ""));
        indexZone.setField(getField());

        Color selectedColor = lblColor.getBackground();
        indexZone.setBackColor(selectedColor);
        indexZone.setOutlineColor(selectedColor);

        RecognitionProfile rp = getRecognitionProfile();
        indexZone.setRecognitionProfile(rp);

        // Save image cropped according to the new Zone bounds
        if (rp != null && (chkMaskOut.isSelected() || rp instanceof OMRProfile)) {
            List zoneDataList = ExtractionDesignerPanel.getIndexZonesCompressedImageData(Arrays.asList(indexZone), samplePageFile);
            indexZone.setOmrZoneData(((ByteBuffer) ((Freeable) zoneDataList.get(0)).value).array());
        } else {
            // RP does not require zone data any more
            indexZone.setOmrZoneData(null);
        }

        // Use value from a zone (translated to force original Page zone instance)
        IndexZone fromZone = getIndexZoneForExtraction();
        if (fromZone != null) {
            int index = parentPage.getIndexZones().indexOf(fromZone);
            fromZone = parentPage.getIndexZones().get(index);
        }
        indexZone.setUseValueFrom(fromZone);

        // Min confidence
        float mc = (rp != null ? getMinConfidence() : 0f);
        indexZone.setMinConfidence(mc);

        // Regular expression and Reg Ex Confidence
        boolean usingRegEx = chkRegEx.isSelected();
        indexZone.setRegexPattern((usingRegEx ? txtMatchPattern.getText() : null));
        indexZone.setSubstitutionPattern((usingRegEx ? txtSubPattern.getText() : null));
        indexZone.setCaseSensitive(chkCS.isSelected());
        indexZone.setRegexMinConfidence((usingRegEx ? getRegExMinConfidence() : 0.75f));

        // OMR zone fields
        boolean isOmr = (rp != null && rp instanceof OMRProfile);
        indexZone.setOmrMarkedValue((isOmr ? txtMarkedValue.getText() : null));
        indexZone.setOmrUnmarkedValue((isOmr ? txtUnmarkedValue.getText() : null));
        indexZone.setOmrUndefinedValue((isOmr ? txtUndefinedValue.getText() : null));
    }

    @Override
    protected boolean validateSingleObject(IndexZone indexZone) {
        // A zone returning OCR data may be used by other zones
        if (indexZone.getRecognitionProfile() != null
            && indexZone.getRecognitionProfile().returnsDataType(NodeMetaData.Type.OCR_DATA)) {
            return true;
        }

        // Otherwise no other zone on this page may take its value from this zone
        for (IndexZone iz : parentPage.getIndexZones()) {
            if (indexZone.equals(iz.getUseValueFrom())) {
                JOptionPane.showMessageDialog(this, getTransMsg(stringTable[30], iz.getName()));
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(IndexZone originalObject, IndexZone currentObject) {
        return (originalObject.equalsWithIndexZone(currentObject) == false);
    }

}
