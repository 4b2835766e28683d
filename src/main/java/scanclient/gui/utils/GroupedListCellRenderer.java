/*
 * Draws list cells for GroupedListItem values through one reused JLabel, showing headers in bold
 * and pushing ordinary items right with a blank icon. Any other value is drawn by the inherited
 * DefaultListCellRenderer. Headers always keep the list's normal colours, so only ordinary items
 * show a selection highlight.
 */
package scanclient.gui.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;

public class GroupedListCellRenderer extends DefaultListCellRenderer {

    /**
     * This border gives 1 px of padding above and below and 3 px at each side, and the constructor
     * sets it on realRenderer.
     */
    protected Border NORMAL = BorderFactory.createEmptyBorder(1, 3, 1, 3);
    protected Border INDENTED = BorderFactory.createEmptyBorder(1, 11, 1, 3);
    /**
     * The same label is set up again and returned for every grouped cell, so every property must
     * be reset on each call.
     */
    protected JLabel realRenderer;

    public GroupedListCellRenderer() {
        realRenderer = new JLabel();
        realRenderer.setBorder(NORMAL);
        // The 1 px gap and the 11 px EMPTY icon give the indent: an item's text starts at 3 + 11 +
        // 1 = 15 px, while a header's starts at 3 px.
        realRenderer.setIconTextGap(1);
    }

    /** An empty icon for grouped list items. */
    private Icon EMPTY = new Icon() {

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return 11;
        }

        @Override
        public int getIconHeight() {
            return 1;
        }
    };

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        // Any other value is drawn by the default path at the end.
        if (value instanceof GroupedListItem) {
            GroupedListItem item = (GroupedListItem) value;

            realRenderer.setFont(item.isHeader()
                ? list.getFont().deriveFont(Font.BOLD)
                : list.getFont());

            Color fg, bg;
            // A header gets no highlight colours and no icon, so it looks the same whether or not
            // it is selected.
            if (item.isHeader()) {
                fg = list.getForeground();
                bg = list.getBackground();
                realRenderer.setIcon(null);
            } else {
                fg = isSelected
                    ? list.getSelectionForeground()
                    : list.getForeground();

                bg = isSelected
                    ? list.getSelectionBackground()
                    : list.getBackground();

                realRenderer.setIcon(EMPTY);
            }

            // JComboBox passes index -1 when it paints the chosen value in its closed box. That
            // cell is drawn transparent, in the list's plain foreground and without the indent
            // icon.
            if (index < 0) {
                realRenderer.setOpaque(false);
                realRenderer.setForeground(list.getForeground());
                realRenderer.setIcon(null);
            } else {
                realRenderer.setOpaque(true);
                realRenderer.setForeground(fg);
                realRenderer.setBackground(bg);
            }

            realRenderer.setText(item.toString());

            // The orientation is copied only when it differs, so the label lays out its icon and
            // text like the list does, for example in right-to-left lists.
            if (realRenderer.getComponentOrientation() != list.getComponentOrientation()) {
                realRenderer.applyComponentOrientation(list.getComponentOrientation());
            }

            return realRenderer;
        } else {
            return super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        }
    }
}
