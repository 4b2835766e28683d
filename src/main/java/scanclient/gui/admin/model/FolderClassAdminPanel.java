/*
 * Connects the job setup's folder-class list to the inherited index-class editor. initData passes
 * the model's folderClasses list to the parent's initData. The new-class action builds a
 * FolderClass, opens an IndexClassEditDialog on it, and adds it to indexClasses only when the
 * dialog reports OK. The table name and header preference key both come from a string table that
 * the static initializer fills.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.FolderClass;

import daltetec.util.ObservableList;

/**
 * Editor panel to edit the list of FolderClasses
 */
public class FolderClassAdminPanel extends IndexClassAdminPanel {

    /**
     * Index 1 of the string table gives the table name, and index 0 gives the header preference
     * key.
     */
    protected String getTableName() { return tableStrings[1]; }
    protected String getTableHeaderPreferenceKey() { return tableStrings[0]; }
    /***
     * Create a new panel to edit the required field
     */
    public FolderClassAdminPanel() {
        // The constructor calls translate, so labels are set before initData supplies any model.
        this.translate();
    }

    /**
     * Initialize (or reinitialize) the edit panel with a (new) model
     *
     * @param model The observable model to edit
     */
    @Override
    public void initData(ObservableJobSetupData model, GlobalEntitySelectionCallback globalCallback) {
        // The raw ObservableList cast lets model.folderClasses fill the parent's list parameter,
        // so the parent gets the model's own list object.
        super.initData(model, (ObservableList) model.folderClasses, globalCallback);
    }

    /**
     * Create a new index class and edit it in a dialog
     */
    @Override
    protected void indexClassNewActionPerformed(ActionEvent ev) {
        // The dialog edits this new object in place. If dialog.OK is false after setVisible
        // returns, the object is dropped and indexClasses stays unchanged.
        FolderClass theClass = new FolderClass();
        IndexClassEditDialog dialog = new IndexClassEditDialog(
                SwingUtilities.getWindowAncestor(this), true, allData, true, true, null);
        dialog.setIndexClass(theClass, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.OK)
            indexClasses.add(theClass);
    }

    /**
     * The static block below assigns this array once, and the two getters above read from it.
     */
    private static final String[] tableStrings;

    // Decodes the string table of this class
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u001d';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (50 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            break;
        }
        tableStrings = decoded;
    }
}
