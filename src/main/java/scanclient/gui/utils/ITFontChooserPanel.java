/*
 * Extends the JIDE font chooser panel. After the panel builds its children, each constructor
 * searches the tree for the first JComboBox and swaps it in place for a ListExComboBox. The new
 * box shares the panel's font-name model and wraps the old renderer so that every cell follows the
 * list's orientation. The swap runs before installListeners().
 */
package scanclient.gui.utils;

import com.jidesoft.combobox.FontChooserPanel;
import com.jidesoft.combobox.ListExComboBox;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ITFontChooserPanel extends FontChooserPanel {

    public ITFontChooserPanel() {
        super();
        findAndSwitchCombo(this);
        installListeners();
    }

    public ITFontChooserPanel(Action applyAction, Action closeAction) {
        super(applyAction, closeAction);
        findAndSwitchCombo(this);
        installListeners();
    }

    /**
     * Passes each call to the original renderer, then forces the returned component to take the
     * list's current orientation.
     */
    private static class FixedOrientationRenderer implements ListCellRenderer {

        private ListCellRenderer realRenderer;

        public FixedOrientationRenderer(ListCellRenderer realRenderer) {
            this.realRenderer = realRenderer;
        }

        @Override
        public Component getListCellRendererComponent(
            JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

            Component result = realRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            result.applyComponentOrientation(list.getComponentOrientation());
            return result;
        }
    };

    /**
     * Searches depth-first in child-index order and stops at the first match, returning true so
     * that outer calls stop too. A combo box is replaced and never searched inside.
     */
    private final boolean findAndSwitchCombo(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            if (container.getComponent(i) instanceof JComboBox) {
                JComboBox oldC = (JComboBox) container.getComponent(i);
                JComboBox newC = new ListExComboBox();
                newC.setRenderer(new FixedOrientationRenderer(oldC.getRenderer()));
                newC.setModel(getFontNameComboBoxModel());
                newC.applyComponentOrientation(getComponentOrientation());
                // The replacement is stored in the inherited font-name field so the panel refers
                // to the new box.
                _fontNameComboBox = newC;
                // Removing at index i and adding back at i keeps the box in the same position
                // among its siblings.
                container.remove(i);
                container.add(_fontNameComboBox, i);
                return true;
            } else if (container.getComponent(i) instanceof Container) {
                // recurse
                if (findAndSwitchCombo((Container) container.getComponent(i))) {
                    return true;
                }
            }
        }
        return false;
    }

}
