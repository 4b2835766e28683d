package scanclient.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class ListComboBoxModel<E> extends AbstractListModel implements ComboBoxModel,
        ActionListener {

    public static final String UPDATE;

    protected final List<E> data;
    protected E selected;

    private static final String[] stringTable;

    // Decodes the class's string table
    static {
        String[] s = new String[2];
        int pos = 0;
        String ds = "";
        int dslen = ds.length();
        int dsn = '\u0006';
        int curPos = -1;
        while (true) {
            curPos++;
            char[] part = ds.substring(curPos, curPos + dsn).toCharArray();
            for (int i = 0; i < part.length; i++) {
                int key;
                switch (i % 7) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 115;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 117;
                    break;
                }
                part[i] = (char) (part[i] ^ (7 ^ key));
            }
            String t = new String(part).intern();
            s[(pos++)] = t;
            if ((curPos += dsn) < dslen) {
                dsn = ds.charAt(curPos);
            }
            else {
                stringTable = s;
                UPDATE = stringTable[1];
                break;
            }
        }
    }

    public ListComboBoxModel(List<E> data) {
        this.data = data;
        if (data.size() > 0)
            selected = data.get(0);
    }

    public void setSelectedItem(Object anItem) {
        if (selected != null && !selected.equals(anItem) || selected == null
                && anItem != null) {
            this.selected = (E) anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    public E getSelectedItem() {
        return this.selected;
    }

    public E getElementAt(int index) {
        return this.data.get(index);
    }

    public int getSize() {
        return this.data.size();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(stringTable[0])) {
            this.fireContentsChanged(
                    this,
                    0,
                    this.getSize() - 1);
        }
    }
}
