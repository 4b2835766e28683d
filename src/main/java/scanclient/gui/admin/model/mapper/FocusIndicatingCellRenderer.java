/*
 * Wraps another TableCellRenderer and puts its component inside one reused panel. The panel's
 * border shows focus: dashed gray when the cell has focus and empty otherwise, both with a width
 * taken from the look-and-feel's cell borders. The panel's background follows the table's
 * selection colors. Tooltip requests on the panel are passed to the wrapped component with
 * converted coordinates.
 */
package scanclient.gui.admin.model.mapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class FocusIndicatingCellRenderer implements TableCellRenderer {

    private final TableCellRenderer wrapped;
    /**
     * A single panel serves every cell, and each render call replaces its contents.
     */
    private final JPanel host;

    public FocusIndicatingCellRenderer(TableCellRenderer wrapped) {
        this.wrapped = wrapped;
        this.host = new JPanel(new BorderLayout(1, 1)) {
            @Override
            public String getToolTipText(MouseEvent e) {
                // The panel has its own coordinate space, so the event is converted to the child's
                // coordinates before the child is asked for its tooltip.
                if (getComponentCount() < 1) return null;
                JComponent jComponent = (JComponent) getComponent(0);
                if (jComponent == null) return null;

                MouseEvent relayMouseEvent = SwingUtilities.convertMouseEvent(host, e, jComponent);
                return ((JComponent) getComponent(0)).getToolTipText(relayMouseEvent);
            }
        };
        // Both borders use the same width, so gaining or losing focus does not shift the cell
        // content.
        int width = getTableCellBorderSize();
        NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(width, width, width, width);
        // Thickness is width, dash length and spacing are 1 each, and corners are not rounded.
        FOCUSED_BORDER = BorderFactory.createDashedBorder(Color.GRAY, width, 1, 1, false);
    }

    /**
     * Assigned in the constructor because the width comes from UIManager at construction time.
     */
    private final Border NO_FOCUS_BORDER ;
    private final Border FOCUSED_BORDER ;
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Clearing first keeps exactly one child, which the tooltip override reads as component 0.
        host.removeAll();
        // lookupKeys[2] is the BorderLayout constraint for the wrapped component.
        host.add(wrapped.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column), lookupKeys[2]);
        host.setBorder(hasFocus ? FOCUSED_BORDER : NO_FOCUS_BORDER);
        host.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return host;
    }

    /**
     * Takes the largest inset of either UIManager border and returns 0 when neither is defined.
     * For example, insets of (1,2,1,2) and (1,1,1,1) give 2. A new panel is passed only because
     * getBorderInsets needs a component.
     */
    public static int getTableCellBorderSize() {
        int width = 0;
        Border border = UIManager.getDefaults().getBorder(lookupKeys[0]);
        JPanel comp = new JPanel();
        if (border != null) {
            Insets insets = border.getBorderInsets(comp);
            width = Math.max(Math.max(insets.left, insets.right), Math.max(insets.top, insets.bottom));
        }
        Border noFocusBorder = UIManager.getDefaults().getBorder(lookupKeys[1]);
        if (noFocusBorder != null) {
            Insets insets = noFocusBorder.getBorderInsets(comp);
            width = Math.max(Math.max(Math.max(insets.left, insets.right), Math.max(insets.top, insets.bottom)), width);
        }
        return width;
    }
    
    private static final String[] lookupKeys;

    // XOR-decodes the length-prefixed packed string table
    static {
        // Uses the same segment layout as the other tables, but the first segment is 23 chars and
        // the key constants and the 58 mixer are different. Entries 0 and 1 are UIManager border
        // keys, and entry 2 is a layout constraint.
        String[] keys = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 23;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 16;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (58 ^ key));
            }
            keys[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        lookupKeys = keys;
    }
}
