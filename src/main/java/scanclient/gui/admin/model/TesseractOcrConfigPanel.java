/*
 * Configures a Tesseract recognition profile with a checkbox list of the languages the Tesseract
 * engine offers, a whitelist text field, and a button that opens TesseractAdvancedConfigDialog for
 * the remaining engine properties. setProfile splits a profile's flat parameter map into a
 * TesseractOcrConfig and hands it to setConfig, which fills the form and keeps that object in
 * tesseractConfig. The advanced dialog writes its edited properties back into that same object,
 * and saveProfile or getConfig later combine them with the checked languages and the whitelist
 * text. Widget texts and parameter keys come from the messages array, which is decoded once in a
 * static initializer.
 */
package scanclient.gui.admin.model;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import scanclient.model.index.RecognitionProfile;
import scanclient.ocr.TesseractEngineHandler;

import daltetec.extract.OCRLangSetting;
import daltetec.extract.TesseractLangSetting;
import daltetec.model.release.TesseractOcrConfig;

/**
 * Panel used for configuring a Tesseract OCR profile.
 */
public class TesseractOcrConfigPanel extends RecognitionProfileConfigPanel {

    // Tesseract engine config received from the parent dialog - used for saving additional Tesseract parameters
    private TesseractOcrConfig tesseractConfig = null;
    private JButton cmdAdvanced;
    private JScrollPane jScrollPane1;
    private JLabel lblLanguages;
    private JLabel lblWhitelist;
    /**
     * Holds OCRLangSetting entries; getSelectedLanguages later casts each checked entry to
     * TesseractLangSetting.
     */
    private CheckBoxList lstLanguages;
    private JTextField txtWhitelist;

    /**
     * Creates new form TesseractOcrConfigPanel
     */
    public TesseractOcrConfigPanel() {
        // Must run first, because the lines below use lstLanguages, which initComponents creates.
        initComponents();
        // Takes the default label font size so the list text matches label size while using its
        // own font family from messages[12].
        int fontSize = (new JLabel()).getFont().getSize();
        lstLanguages.setFont(new Font(messages[12], Font.PLAIN, fontSize));
        // When the engine is unavailable, the list model is not replaced with engine languages, so
        // none of them can be checked.
        if (TesseractEngineHandler.isAvailable()) {
            // Sorting works on a new ArrayList, so the collection returned by the engine is not
            // reordered.
            List<OCRLangSetting> languages = new ArrayList(TesseractEngineHandler.getInstance().getOcrLanguages(0l));
            // Sort languages alphabetically
            Collections.sort(languages, new Comparator<OCRLangSetting>() {
                @Override
                public int compare(OCRLangSetting ls1, OCRLangSetting ls2) {
                    // String.compareTo orders by UTF-16 code units, so it is case-sensitive and
                    // every uppercase initial sorts before any lowercase one.
                    return ls1.getEnglishName().compareTo(ls2.getEnglishName());
                }
            });
            DefaultListModel<OCRLangSetting> lmodel = new DefaultListModel<OCRLangSetting>();
            for (OCRLangSetting lang : languages) {
                lmodel.addElement(lang);
            }
            lstLanguages.setModel(lmodel);
        }
        translate();
    }

    @Override
    public void setProfile(RecognitionProfile profile, List<RecognitionProfile> availableProfiles) {
        // Builds a new config from the profile's parameters instead of reusing a previous
        // tesseractConfig.
        TesseractOcrConfig config = new TesseractOcrConfig();
        config.setLanguages(TesseractOcrConfig.languagesFromString(profile.getParameter(messages[1])));
        Properties tprops = new Properties();
        // Copies every parameter, then drops the language and whitelist keys so that the
        // properties hold only the other engine settings shown in the advanced dialog.
        tprops.putAll(profile.getAllParameters());
        tprops.remove(messages[1]); // languages
        tprops.remove(messages[14]); // whitelist
        config.setTesseractProperties(tprops);
        config.setWhitelist(profile.getParameter(messages[14]));
        // From here on, tesseractConfig refers to this object, and the advanced dialog edits it.
        setConfig(config);
    }

    /**
     * Receives the Tesseract configuration being edited from the parent dialog and populates the form with the
     * specified data.
     *
     * @param config Tesseract engine configuration
     */
    public void setConfig(TesseractOcrConfig config) {
        // This reference is shared with the advanced dialog and read again by saveProfile and
        // getConfig.
        tesseractConfig = config;
        // With a null config, the language string falls back to messages[13].
        String langs = tesseractConfig != null ? TesseractOcrConfig.languagesAsString(tesseractConfig.getLanguages()) : messages[13];
        // The round trip through getLanguagesFromString checks only the IDs the engine reports;
        // unknown IDs are dropped without notice.
        lstLanguages.setSelectedObjects(new Vector<OCRLangSetting>(getLanguagesFromString(langs, false)));
        txtWhitelist.setText(tesseractConfig != null ? tesseractConfig.getWhitelist() : "");
    }

    @Override
    public void saveProfile(RecognitionProfile profile) {
        // Serialised before clearParameters so the current selection survives the clearing.
        String langs = TesseractOcrConfig.langSettingsAsString(getSelectedLanguages());
        // Clearing first means a parameter removed in the advanced dialog also disappears from the
        // profile instead of lingering.
        profile.clearParameters();
        profile.addParameter(messages[1], langs);
        // The casts assume every key and value in the properties is a String.
        for (Map.Entry<Object, Object> entry : tesseractConfig.getTesseractProperties().entrySet()) {
            profile.addParameter((String) entry.getKey(), (String) entry.getValue());
        }
        profile.addParameter(messages[15], txtWhitelist.getText());
    }

    /**
     * Returns the Tesseract configuration currently specified on the form.
     *
     * @return Tesseract engine configuration
     */
    public TesseractOcrConfig getConfig() {
        List<TesseractLangSetting> langSettings = getSelectedLanguages();
        TesseractOcrConfig newConfig = new TesseractOcrConfig();
        newConfig.setLangSettings(langSettings);
        // With no config set, the new config receives null properties.
        newConfig.setTesseractProperties(tesseractConfig != null ? tesseractConfig.getTesseractProperties() : null);
        newConfig.setWhitelist(txtWhitelist.getText());
        return newConfig;
    }

    private List<TesseractLangSetting> getSelectedLanguages() {
        List<TesseractLangSetting> langSettings = new ArrayList<TesseractLangSetting>();
        // Expects each checked entry to be a TesseractLangSetting.
        for (Object obj : lstLanguages.getCheckBoxListSelectedValues()) {
            langSettings.add((TesseractLangSetting) obj);
        }
        return langSettings;
    }

    @Override
    public boolean check() {
        // This is the only rule enforced: at least one language must be checked; otherwise the
        // user sees a message, the list gets focus and saving is refused.
        if (lstLanguages.getCheckBoxListSelectedValues().length == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(messages[9], new Object[0]));
            lstLanguages.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Extracts the OCR languages from the given profile.
     *
     * @param profile OCR profile to extract the languages from
     * @param sorted  Indicates if the resulting languages list should be returned in an alphabetical order
     * @return List of {@link OCRLangSetting} objects
     */
    public static List<OCRLangSetting> getProfileLanguages(RecognitionProfile profile, boolean sorted) {
        // Reads the language string stored under messages[8] and resolves it against the engine's
        // languages.
        String langs = profile.getParameter(messages[8]);
        return getLanguagesFromString(langs, sorted);
    }

    private static List<OCRLangSetting> getLanguagesFromString(String langs, boolean sorted) {
        // The HashSet drops duplicates, but its iteration order is unspecified, so an unsorted
        // result comes back in no fixed order.
        Set<OCRLangSetting> langSettings = new HashSet<OCRLangSetting>();
        // Null or empty input, or an unavailable engine, yields an empty list.
        if (langs != null && !langs.isEmpty()) {
            List<String> languageList = TesseractOcrConfig.languagesFromString(langs);
            if (TesseractEngineHandler.isAvailable()) {
                for (OCRLangSetting lang : TesseractEngineHandler.getInstance().getOcrLanguages(0l)) {
                    // Keeps each engine language whose ID appears in the parsed list; for example,
                    // parsed IDs [a, b, c] with engine languages b and d give only b.
                    if (languageList.contains(lang.getLanguageId())) {
                        langSettings.add(lang);
                    }
                }
            }
        }
        List<OCRLangSetting> langList = new ArrayList<OCRLangSetting>(langSettings);
        if (sorted) {
            Collections.sort(langList, new Comparator<OCRLangSetting>() {
                @Override
                public int compare(OCRLangSetting ls1, OCRLangSetting ls2) {
                    return ls1.getEnglishName().compareTo(ls2.getEnglishName());
                }
            });
        }
        return langList;
    }

    private void initComponents() {
//<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
        lblLanguages = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstLanguages = new com.jidesoft.swing.CheckBoxList();
        cmdAdvanced = new javax.swing.JButton();
        lblWhitelist = new javax.swing.JLabel();
        txtWhitelist = new javax.swing.JTextField();

        lblLanguages.setText(messages[0]);
        lblLanguages.setName(messages[5]);

        jScrollPane1.setName(messages[6]);

        lstLanguages.setName(messages[7]);
        // The checkbox list scrolls inside jScrollPane1.
        jScrollPane1.setViewportView(lstLanguages);

        cmdAdvanced.setText(messages[10]);
        cmdAdvanced.setName(messages[3]);
        cmdAdvanced.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdAdvancedActionPerformed(evt);
            }
        });

        lblWhitelist.setText(messages[2]);
        lblWhitelist.setName(messages[11]);

        txtWhitelist.setName(messages[4]);

        // Whitelist row on top, the language label and stretching list below, and the Advanced
        // button at the bottom.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblWhitelist)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtWhitelist))
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblLanguages)
                    .addComponent(cmdAdvanced))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblWhitelist)
                    .addComponent(txtWhitelist, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblLanguages)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(cmdAdvanced))
        );
    }//</editor-fold>//GEN-END:initComponents

    private void cmdAdvancedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdAdvancedActionPerformed
        // The dialog is modal, so setVisible(true) below blocks until it is closed.
        TesseractAdvancedConfigDialog tadlg = new TesseractAdvancedConfigDialog(SwingUtilities.getWindowAncestor(this), true);
        tadlg.setTesseractConfig(tesseractConfig);
        tadlg.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
        tadlg.setVisible(true);
        // OK is set only when the OK button was pressed and the parameter panel passed its check;
        // Cancel leaves tesseractConfig unchanged.
        if (tadlg.OK) {
            // Replaces the shared config's properties with the dialog's entries, so a later
            // saveProfile or getConfig uses the edited values.
            tadlg.saveTesseractConfig(tesseractConfig);
        }
    }//GEN-LAST:event_cmdAdvancedActionPerformed

// <editor-fold defaultstate="collapsed" desc=" Message Constants ">
    // Encoded UI texts, keys and parameter names, decoded once when the class is loaded
    private static final String[] messages;

    static {
        // The array size must equal the total number of segments produced by both decode calls.
        String[] decoded = new String[16];
        // The second call continues at the index returned by the first, so its entries follow
        // directly after.
        int count = decodeSegments("", '\n', 103, decoded, 0);
        decodeSegments("", '\u0017', 125, decoded, count);
        messages = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the given text into the target array, starting at the given index.
     * The first segment has the given length, every following one is preceded by a char holding its length.
     *
     * @return Index following the last decoded entry
     */
    private static int decodeSegments(String encoded, int firstLength, int key, String[] target, int index) {
        // The mask repeats every seven characters of a segment, combined with the per-call key.
        int[] mask = {92, 87, 102, 4, 57, 11, 40};
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each character is XORed with key ^ mask[j % 7], where j restarts at zero in every
            // segment.
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            // Interning makes equal decoded strings share one instance.
            target[index++] = new String(chars).intern();
            pos += length;
            // Decoding ends once the position reaches the end of the encoded text; otherwise the
            // next char gives the next segment's length.
            if (pos >= encoded.length()) {
                return index;
            }
            // The length char itself is skipped before the next segment is read.
            length = encoded.charAt(pos);
            pos++;
        }
    }
// </editor-fold>

}
