/*
 * Edits a barcode recognition profile for one engine by splitting its settings between an embedded
 * common-settings panel and a map of extra parameters edited in a modal dialog. setProfile checks
 * the profile's type and engine and picks the list of patch or regular symbologies. It then hands
 * the profile to the common panel and copies every parameter outside the excluded list into
 * advancedParams. A confirmed dialog replaces that map. saveProfile clears the profile, lets the
 * common panel write its part, then appends the map, so it relies on setProfile having run first.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.RecognitionEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.PatchCodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;

import daltetec.gui.GuiConfig;

public class BardecodeConfigPanel extends RecognitionProfileConfigPanel {
    /**
     * Null until setProfile fills it; replaced as a whole whenever the dialog is confirmed.
     */
    private Map<String, String> advancedParams = null;

    /**
     * Keys owned by the common panel, set at class load; they are skipped both when loading and
     * when saving the extra map.
     */
    private static List<String> EXCLUDED_PARAMS;

    /**
     * Chooses the symbology list and is passed to the dialog so it can adapt to patch codes.
     */
    private boolean isPatchType = false;

    /** Creates new form BardecodeConfigPanel */
    public BardecodeConfigPanel() {
        // Components must exist before translate sets their texts.
        initComponents();
        translate();
    }

    @Override
    public void translate() {
        super.translate();
        pnlCommon.translate();
        // Replaces the caption set in initComponents with the translated text for the key, using
        // no format arguments.
        cmdAdvanced.setText(GuiConfig.getTransMsg(STRINGS[7], STRINGS[0], new Object[0]));

    }

    @Override
    protected String getTransSectionName() {
        return STRINGS[2];
    }

    private void updateCustomLabel() {
        // Both null (before any profile is loaded) and an empty map hide the label.
        lblCustom.setVisible(advancedParams != null && !advancedParams.isEmpty());
    }

    private BarcodeConfigPanel pnlCommon;
    private javax.swing.JButton cmdAdvanced;
    private javax.swing.JLabel lblCustom;

    private void initComponents() {
        pnlCommon = new BarcodeConfigPanel();
        cmdAdvanced = new JButton();
        lblCustom = new JLabel();

        pnlCommon.setName(STRINGS[8]);
        cmdAdvanced.setText(STRINGS[1]);
        cmdAdvanced.setName(STRINGS[4]);
        cmdAdvanced.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAdvancedActionPerformed(evt);
            }
        });

        lblCustom.setForeground(java.awt.Color.blue);
        lblCustom.setText(STRINGS[9]);
        lblCustom.setName(STRINGS[3]);

        // The common panel stretches to full width on top at its preferred height; below an
        // unrelated gap, the button and label share a baseline-aligned row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(cmdAdvanced)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblCustom))
                                        .addComponent(pnlCommon, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(pnlCommon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cmdAdvanced)
                                        .addComponent(lblCustom))));
    }

    private void cmdAdvancedActionPerformed(java.awt.event.ActionEvent evt) {
        // The dialog is modal and owned by this panel's window, so setVisible below blocks until
        // it closes.
        BardecodeAdvancedConfigDialog adv = new BardecodeAdvancedConfigDialog(SwingUtilities.getWindowAncestor(this), true);
        adv.init(advancedParams, isPatchType);

        adv.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
        adv.setVisible(true);

        // A cancelled dialog leaves the previous map untouched.
        if (adv.OK) {
            advancedParams = adv.getAdvancedParameters();
            updateCustomLabel();
        }
    }

    @Override
    public void setProfile(RecognitionProfile profile, List<RecognitionProfile> templates) {
        // Only a barcode profile for this exact engine is accepted; the message reports the
        // profile's class and engine.
        if (!(profile instanceof BarcodeRecognitionProfile) || profile.getEngine() != RecognitionEngine.DEFAULT_BARCODE_READER_LINUX)
            throw new RuntimeException(String.format(STRINGS[5], profile.getClass().getName(), profile.getEngine()));

        javax.swing.DefaultListModel model = new javax.swing.DefaultListModel();

        // A profile that passes the barcode check and is also a patch-code profile gets only the
        // six patch symbologies.
        isPatchType = profile instanceof PatchCodeRecognitionProfile;

        if (!isPatchType) {
            model.addElement(BarcodeType.Code_39);
            model.addElement(BarcodeType.Code_39_Extended);
            model.addElement(BarcodeType.Code_93);
            model.addElement(BarcodeType.Code_128);
            model.addElement(BarcodeType.Codabar);
            model.addElement(BarcodeType.Interleaved_2of5);
            model.addElement(BarcodeType.EAN_13);
            model.addElement(BarcodeType.EAN_8);
            model.addElement(BarcodeType.UPC_A);
            model.addElement(BarcodeType.UPC_E);
            model.addElement(BarcodeType.PDF_417);
            model.addElement(BarcodeType.DataMatrix);
            model.addElement(BarcodeType.QR);
            model.addElement(BarcodeType.QR_Micro);
        } else {
            model.addElement(BarcodeType.Patch1);
            model.addElement(BarcodeType.Patch2);
            model.addElement(BarcodeType.Patch3);
            model.addElement(BarcodeType.Patch4);
            model.addElement(BarcodeType.Patch6);
            model.addElement(BarcodeType.PatchT);
        }

        pnlCommon.setBarcodeTypesModel(model);
        pnlCommon.setProfile(profile, templates);

        // A fresh map on every load keeps parameters of a previously shown profile out of this
        // one.
        advancedParams = new HashMap<>();
        // Keys and values are cast to String, so a non-string entry throws ClassCastException.
        // Example: parameters {A=x, B=y} with A excluded leave advancedParams as {B=y}.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) profile.getAllParameters()).entrySet()) {
            final String key = (String) entry.getKey();
            final String value = (String) entry.getValue();

            if (!EXCLUDED_PARAMS.contains(key))
                advancedParams.put(key, value);
        }

        updateCustomLabel();
    }

    @Override
    public void saveProfile(RecognitionProfile profile) {
        if (!(profile instanceof BarcodeRecognitionProfile) || profile.getEngine() != RecognitionEngine.DEFAULT_BARCODE_READER_LINUX)
            throw new RuntimeException(String.format(STRINGS[6], profile.getClass().getName(), profile.getEngine()));

        // Clearing first makes the saved profile hold exactly the common panel's output plus the
        // map, so keys dropped in the dialog disappear.
        profile.clearParameters();

        pnlCommon.saveProfile(profile);

        // Filtering again means excluded keys are written only by the common panel, whatever the
        // dialog returned.
        for (Map.Entry<String, String> entry : advancedParams.entrySet()) {
            if (!EXCLUDED_PARAMS.contains(entry.getKey()))
                profile.addParameter(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean check() {
        // Only the common panel is validated; the extra parameters are not checked.
        if (!pnlCommon.check())
            return false;

        return true;
    }

    /**
     * Filled once by the static block; its entries serve as translation keys, component names and
     * error formats.
     */
    private static final String[] STRINGS;

    // Decodes the string table: each encoded block is a sequence of chunks, each chunk prefixed by its length
    static {
        // Ten slots; each decoded chunk takes the next one, continuing across both blocks.
        String[] strings = new String[10];
        int count = 0;

        String data = "";
        int dataLength = data.length();
        // Only the first chunk's length is fixed here; each later length is read from the
        // character following the previous chunk.
        int chunkLength = 23;
        int key = 75;
        int pos = -1;
        boolean secondBlock = false;

        while (true) {
            // Starting from -1, the first chunk begins at index 0; after a chunk, pos sits on the
            // length character and this increment steps past it.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles through seven values by position within the chunk. Each
                // character is XORed with key ^ mask, so position 7 reuses position 0's mask.
                switch (j % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Interned so equal decoded texts share one instance.
            strings[count++] = new String(chars).intern();

            pos += chunkLength;
            // While data remains, the character at pos gives the next chunk's length.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Once the second block is used up, decoding stops.
            if (secondBlock)
                break;

            // Switches to the second block, with its own first-chunk length and key.
            data = "";
            dataLength = data.length();
            chunkLength = 9;
            key = 116;
            pos = -1;
            secondBlock = true;
        }

        STRINGS = strings;
        // Set in the same initializer so the list is ready before any instance loads a profile.
        EXCLUDED_PARAMS = BarcodeRecognitionProfile.COMMON_PARAMS;
    }
}
