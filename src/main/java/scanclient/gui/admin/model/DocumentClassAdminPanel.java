/*
 * Admin table for the job's document classes, built on IndexClassAdminPanel. It supplies the table
 * name and the header preference key, binds the table to allData.documentClasses, and creates new
 * classes through the edit dialog.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

import daltetec.gui.GuiConfig;
import daltetec.util.ObservableList;

public class DocumentClassAdminPanel extends IndexClassAdminPanel {
	@Override
	protected String getTableName() {
		return adminPanelStrings[1];
	}

	@Override
	protected String getTableHeaderPreferenceKey() {
		return adminPanelStrings[0];
	}

	/** Creates new form DocumentClassAdminPanel */
	public DocumentClassAdminPanel() {
		translate();
	}

	public void initData(ObservableJobSetupData allData, GlobalEntitySelectionCallback callback) {
		// The cast assumes documentClasses is an ObservableList, which the base panel needs in
		// order to track table changes.
		super.initData(allData, (ObservableList) allData.documentClasses, callback);
	}

	/**
	 * Each new class starts with one form type whose two arguments come from translated table
	 * entries.
	 */
	protected void indexClassNewActionPerformed(ActionEvent evt) {
		DocumentClass dc = new DocumentClass();
		dc.addFormType(new FormType(GuiConfig.getTransMsg(adminPanelStrings[5], adminPanelStrings[3]), GuiConfig.getTransMsg(adminPanelStrings[2], adminPanelStrings[4])));

		IndexClassEditDialog dlg = new IndexClassEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, true, true, null);
		dlg.setIndexClass(dc, true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		// Added to the list only on OK; a cancelled new class is dropped.
		if (dlg.OK)
			indexClasses.add(dc);
	}
	/**
	 * Six entries built by the same chunked XOR scheme as the other admin panels. The first pass
	 * uses key 13 and a first length of 31, and the second uses key 121 and a first length of 8.
	 */
	private static final String[] adminPanelStrings;
	static{
		String[] aStr = new String[6];
		int i = 0;
		String s = "";
		int x = s.length();
		char chunkLength = '\u001f';
		int key = 13;
		boolean lastPart = false;
		int[] xorVals = {62, 4, 13, 88, 101, 84, 23};
		int pos = -1;
		// each chunk is preceded by a char holding its length; two encoded parts with different keys
		while (true) {
			pos++;
			// Each chunk is cut from s, and the next chunk's length is read from the char after
			// it.
			char[] c = s.substring(pos, pos + chunkLength).toCharArray();
			for(int i1 = 0; i1 < c.length; i1++){
				c[i1] = (char)(c[i1] ^ (key ^ xorVals[(i1 % 7)]));
			}
			aStr[i++] = new String(c).intern();
			if ((pos += chunkLength) < x) {
				chunkLength = s.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			s = "";
			x = s.length();
			chunkLength = '\b';
			pos = -1;
			key = 121;
			lastPart = true;
		}
		adminPanelStrings = aStr;
	}
}
