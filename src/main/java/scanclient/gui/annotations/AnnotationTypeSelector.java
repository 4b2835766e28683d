/*
 * Shows one prototype node per annotation kind as an icon toggle button, one row per group.
 * setSelectedItem is the single path for every change: it keeps at most one button pressed and
 * notifies each listener, even when the selection has not changed.
 */
package scanclient.gui.annotations;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The kinds of annotation to add, as toggle buttons (their icons) in groups; at most one is
 * selected. Selecting or clearing is told to the new annotation type listeners (null: none).
 */
public class AnnotationTypeSelector extends JPanel {
    /** The section of the translations the annotation texts are in. */
    public static final String SECTION_KEY = "annotations";

    /**
     * Prototype node to its button, in the order added; setGroups clears it together with the
     * panel.
     */
    private final Map<AnnotationNode, JToggleButton> buttons = new LinkedHashMap<AnnotationNode, JToggleButton>();
    private final ArrayList<NewAnnotationTypeListener> listeners = new ArrayList<NewAnnotationTypeListener>();
    private AnnotationNode selected;

    public AnnotationTypeSelector() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
    }

    /** Shows the kinds, one row of buttons a group. */
    public void setGroups(ArrayList<ArrayList<AnnotationNode>> groups) {
        removeAll();
        buttons.clear();
        for (ArrayList<AnnotationNode> group : groups) {
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
            row.setOpaque(false);
            for (AnnotationNode node : group) {
                JToggleButton b = new JToggleButton(node.getIcon());
                b.setToolTipText(node.getClass().getSimpleName());
                // After a click the button is already toggled, so clicking the pressed button
                // clears the selection.
                b.addActionListener(e -> setSelectedItem(b.isSelected() ? node : null));
                buttons.put(node, b);
                row.add(b);
            }
            add(row);
        }
        revalidate();
    }

    public AnnotationNode getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(AnnotationNode node) {
        // A node that has no button, null included, clears the selection.
        selected = buttons.containsKey(node) ? node : null;
        for (Map.Entry<AnnotationNode, JToggleButton> e : buttons.entrySet()) {
            e.getValue().setSelected(e.getKey() == selected);
        }
        // The listeners are iterated over a copy, so one may remove itself while being notified.
        for (NewAnnotationTypeListener l : new ArrayList<NewAnnotationTypeListener>(listeners)) {
            l.newAnnotationTypeChanged(selected);
        }
    }

    public void clearSelection() {
        setSelectedItem(null);
    }

    public void removeItem(AnnotationNode node) {
        JToggleButton b = buttons.remove(node);
        if (b != null) {
            // Only the button is removed; its row stays even when it becomes empty.
            b.getParent().remove(b);
            if (selected == node) {
                clearSelection();
            }
            revalidate();
            repaint();
        }
    }

    public void addAnnotationTypeListener(NewAnnotationTypeListener l) {
        listeners.add(l);
    }

    public boolean removeAnnotationTypeListener(NewAnnotationTypeListener l) {
        return listeners.remove(l);
    }
}
