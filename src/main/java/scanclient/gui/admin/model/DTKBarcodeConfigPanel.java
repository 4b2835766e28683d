/*
 * Swing panel that edits a barcode recognition profile run by the default barcode reader engine.
 * It splits the profile's parameters into two groups. The embedded BarcodeConfigPanel handles the
 * keys in EXCLUDED_PARAMS, and every other key is held in advancedParams, which the Advanced
 * dialog edits. setProfile picks the patch or barcode symbology list, fills the common panel and
 * copies the remaining keys into advancedParams. saveProfile clears the profile and rewrites both
 * groups, so it relies on setProfile having filled advancedParams first.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.RecognitionEngine;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.PatchCodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;

import daltetec.gui.GuiConfig;

public class DTKBarcodeConfigPanel extends RecognitionProfileConfigPanel {
	/**
	 * Keys owned by the common panel. They are kept out of advancedParams and never written from
	 * it; set from BarcodeRecognitionProfile.COMMON_PARAMS at the end of the static initializer.
	 */
	private static List<String> EXCLUDED_PARAMS;
	/**
	 * Null until setProfile runs; afterwards it is replaced only by setProfile or by an OK from
	 * the advanced dialog.
	 */
	private Map<String, String> advancedParams = null;
	/**
	 * Passed to the advanced dialog so it can tell patch-code profiles from the other barcode
	 * profiles.
	 */
	private boolean isPatchType = false;

	/** Creates new form DTKBarcodeConfigPanel */
	public DTKBarcodeConfigPanel() {
		initComponents();
		translate();
	}

	@Override
	public void translate() {
		super.translate();
		pnlCommon.translate();
		// The button text is fetched again through GuiConfig from two table entries, so a language
		// change also reaches this button.
		cmdAdvanced.setText(GuiConfig.getTransMsg(barcodeConfigStrings[7], barcodeConfigStrings[5]));
	}

	private void updateCustomLabel() {
		// For example, if the dialog returns an empty map, the label hides; one remaining entry
		// shows it again.
		lblCustom.setVisible(advancedParams != null && !advancedParams.isEmpty());
	}

	@Override
	public void setProfile(RecognitionProfile prof, List<RecognitionProfile> allProfiles) {
		// Rejects any profile that is not a BarcodeRecognitionProfile or that uses another engine,
		// with a message formatted from the class name and the engine.
		if ((!(prof instanceof BarcodeRecognitionProfile)) || (prof.getEngine() != RecognitionEngine.DEFAULT_BARCODE_READER))
			throw new RuntimeException(String.format(barcodeConfigStrings[6], prof.getClass().getName(), prof.getEngine()));

		DefaultListModel model = new DefaultListModel();

		// Patch-code profiles get the six patch types; all other profiles get the 27 symbologies
		// listed below.
		isPatchType = prof instanceof PatchCodeRecognitionProfile;
		if (isPatchType) {
			model.addElement(BarcodeType.Patch1);
			model.addElement(BarcodeType.Patch2);
			model.addElement(BarcodeType.Patch3);
			model.addElement(BarcodeType.Patch4);
			model.addElement(BarcodeType.Patch6);
			model.addElement(BarcodeType.PatchT);
		} else {
			model.addElement(BarcodeType.Code_11);
			model.addElement(BarcodeType.Code_39);
			model.addElement(BarcodeType.Code_39_Extended);
			model.addElement(BarcodeType.Code_93);
			model.addElement(BarcodeType.Code_128);
			model.addElement(BarcodeType.UCC_128);
			model.addElement(BarcodeType.Codabar);
			model.addElement(BarcodeType.Interleaved_2of5);
			model.addElement(BarcodeType.PharmaCode);

			model.addElement(BarcodeType.Postnet);
			model.addElement(BarcodeType.Planet);
			model.addElement(BarcodeType.RM4SCC);
			model.addElement(BarcodeType.IntelligentMail);
			model.addElement(BarcodeType.Australia_Post);

			model.addElement(BarcodeType.EAN_13);
			model.addElement(BarcodeType.EAN_8);
			model.addElement(BarcodeType.UPC_A);
			model.addElement(BarcodeType.UPC_E);
			model.addElement(BarcodeType.Add_2);
			model.addElement(BarcodeType.Add_5);

			model.addElement(BarcodeType.RSS_14);
			model.addElement(BarcodeType.RSS_Limited);
			model.addElement(BarcodeType.RSS_Expanded);

			model.addElement(BarcodeType.PDF_417);
			model.addElement(BarcodeType.DataMatrix);
			model.addElement(BarcodeType.QR);
			model.addElement(BarcodeType.QR_Micro);
		}

		// The type list is installed before the profile is handed over, so the common panel
		// already holds the choices for this profile kind when it receives the profile.
		pnlCommon.setBarcodeTypesModel(model);
		pnlCommon.setProfile(prof, allProfiles);

		// A fresh map on every call keeps the previous profile's values from carrying over. For
		// example, a profile holding the common keys plus one other key yields a map with one
		// entry.
		advancedParams = new HashMap<String, String>();
		for (Map.Entry<String, String> param : prof.getAllParameters().entrySet()) {
			final String key = param.getKey();
			final String value = param.getValue();
			if (!EXCLUDED_PARAMS.contains(key))
				advancedParams.put(key, value);
		}

		updateCustomLabel();
	}

	@Override
	public void saveProfile(RecognitionProfile prof) {
		if ((!(prof instanceof BarcodeRecognitionProfile)) || (prof.getEngine() != RecognitionEngine.DEFAULT_BARCODE_READER))
			throw new RuntimeException(String.format(barcodeConfigStrings[2], prof.getClass().getName(), prof.getEngine()));

		// Clearing first drops parameters that were removed in the panels. The common panel then
		// writes its keys, and the advanced ones follow.
		prof.clearParameters();
		pnlCommon.saveProfile(prof);
		// The filter is applied again so a common key that came back from the dialog is never
		// written here; only the common panel writes those keys.
		for (Map.Entry<String, String> param : advancedParams.entrySet())
			if (!EXCLUDED_PARAMS.contains(param.getKey()))
				prof.addParameter(param.getKey(), param.getValue());
	}

	@Override
	public boolean check() {
		// Validity depends on the common panel alone; the advanced parameters are not checked.
		if (!pnlCommon.check())
			return false;

		return true;
	}

	// This method is called from within the constructor to
	// initialize the form.
private void initComponents() {

pnlCommon = new BarcodeConfigPanel();
lblCustom = new JLabel();
cmdAdvanced = new JButton();

pnlCommon.setName(barcodeConfigStrings[0]); // NOI18N

// Shown only while custom advanced parameters exist; see updateCustomLabel.
lblCustom.setForeground(Color.blue);
lblCustom.setText(barcodeConfigStrings[4]);
lblCustom.setName(barcodeConfigStrings[3]); // NOI18N

cmdAdvanced.setText(barcodeConfigStrings[1]);
cmdAdvanced.setName(barcodeConfigStrings[8]); // NOI18N
cmdAdvanced.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdAdvancedActionPerformed(evt);
    }
});

GroupLayout layout = new GroupLayout(this);
this.setLayout(layout);
// The common panel stretches across the full width. The button and label share a row, and the
// trailing flexible gap keeps them on the left.
layout.setHorizontalGroup(
    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addComponent(pnlCommon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    .addGroup(layout.createSequentialGroup()
        .addComponent(cmdAdvanced)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(lblCustom)
        .addGap(0, 0, Short.MAX_VALUE))
);
// The common panel keeps its preferred height, and the button and label below it share a baseline.
layout.setVerticalGroup(
    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    .addGroup(layout.createSequentialGroup()
        .addComponent(pnlCommon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(cmdAdvanced)
            .addComponent(lblCustom)))
);
}

	private void cmdAdvancedActionPerformed(ActionEvent evt) {
		// Modal, owned by the window that contains this panel, so setVisible blocks until the
		// dialog closes.
		DTKBarcodeAdvancedConfigDialog dlg = new DTKBarcodeAdvancedConfigDialog(SwingUtilities.getWindowAncestor(this), true);

		dlg.init(advancedParams, isPatchType);
		dlg.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
		dlg.setVisible(true);
		// Cancelling leaves the current map and label untouched.
		if (dlg.OK) {
			advancedParams = dlg.getAdvancedParameters();
			updateCustomLabel();
		}

	}

	private JButton cmdAdvanced;

	private JLabel lblCustom;

	private BarcodeConfigPanel pnlCommon;

/**
 * Nine entries, used as component names, texts, translation keys and error formats throughout the
 * class.
 */
private static final String[] barcodeConfigStrings;
static{
	String[] aStr = new String[9];
	int i = 0;
	String s = "";
	int x = s.length();
	char chunkLength = '\t';
	int key = 114;
	boolean lastPart = false;
	int[] xorVals = {125, 91, 21, 85, 89, 44, 5};
	int pos = -1;
	// each chunk is preceded by a char holding its length; two encoded parts with different keys
	while (true) {
		pos++;
		// Each pass reads chunk after chunk from s, starting with a length of 9 in the first pass
		// and 16 in the second.
		char[] c = s.substring(pos, pos + chunkLength).toCharArray();
		for(int i1 = 0; i1 < c.length; i1++){
			// The mask is key ^ xorVals[i1 % 7], so it repeats every seven chars and differs
			// between the two passes only through key.
			c[i1] = (char)(c[i1] ^ (key ^ xorVals[(i1 % 7)]));
		}
		aStr[i++] = new String(c).intern();
		// pos now points past the chunk. If that is still inside s, the char there is the next
		// chunk's length, and the pos++ at the loop top skips over it.
		if ((pos += chunkLength) < x) {
			chunkLength = s.charAt(pos);
			continue;
		}
		if (lastPart)
			break;
		// The second pass restarts with its own source, its first length, key 76 and pos -1.
		s = "";
		x = s.length();
		chunkLength = '\u0010';
		pos = -1;
		key = 76;
		lastPart = true;
	}
	barcodeConfigStrings = aStr;
	EXCLUDED_PARAMS = BarcodeRecognitionProfile.COMMON_PARAMS;
}

}
