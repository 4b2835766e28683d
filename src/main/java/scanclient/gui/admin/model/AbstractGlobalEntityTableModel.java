/*
 * Base Swing table model for UUID entities. Each column's identifier is a fixed prefix, decoded
 * when the class loads, followed by the column index, so it does not depend on the translated
 * column names. indexesOf maps a collection of entities to row positions in the list that
 * getAllEntities returns.
 */
package scanclient.gui.admin.model;

import com.jidesoft.grid.ColumnIdentifierTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import scanclient.model.AbstractUuidEntity;

public abstract class AbstractGlobalEntityTableModel<T extends AbstractUuidEntity> extends AbstractTableModel implements ColumnIdentifierTableModel {

    // stored encoded
    private static final String columnPrefix = decode("", 83);

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public Object getColumnIdentifier(int columnIndex) {
        // Column 3 gets the prefix followed by "3", which stays the same after loadColumnNames
        // changes the headers.
        return columnPrefix+columnIndex;
    }

    public abstract void loadColumnNames();

    public abstract T getEntityAt(int row);
    public abstract List<T> getAllEntities();


    public List<Integer> indexesOf(Collection<T> entities) {
        List<Integer> ret = new ArrayList<>(entities.size());
        final List<T> allEntities = getAllEntities();
        for (AbstractUuidEntity entity : entities) {
            // indexOf matches by equals and returns the first match. Missing entities are dropped,
            // so the result follows the input order and may be shorter than the input.
            int index = allEntities.indexOf(entity);
            if(index>=0) {
                ret.add(index);
            }
        }

        return ret;
    }

}
