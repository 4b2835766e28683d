/*
 * Line-width picker that combines a combo box of preset widths, plus a last "..." item, with a
 * spinner for a custom width. The spinner is enabled only while that last item is chosen.
 * getStrokeWidth returns the preset at the chosen index, or otherwise the spinner's value.
 */
package scanclient.gui.annotations;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Chooses a line width: one of the preset widths or (the last choice) the custom width.
 */
public class StrokeWidthPickerPanel extends JPanel {
    static final int[] PRESETS = { 1, 2, 3, 5, 8, 12 };
    private final JComboBox<String> choice = new JComboBox<String>();
    /**
     * Custom width: starts at 30, limited to 1..200, in steps of 1.
     */
    private final SpinnerNumberModel custom = new SpinnerNumberModel(30, 1, 200, 1);

    public StrokeWidthPickerPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        for (int w : PRESETS) {
            choice.addItem(Integer.toString(w));
        }
        // The last item, at index PRESETS.length, stands for the custom width.
        choice.addItem("...");
        JSpinner spinner = new JSpinner(custom);
        // Enables the spinner only while the custom item is selected.
        choice.addActionListener(e -> spinner.setEnabled(choice.getSelectedIndex() == PRESETS.length));
        add(choice);
        add(spinner);
        setOpaque(false);
        // Starts disabled because the combo box opens on its first preset.
        spinner.setEnabled(false);
    }

    /** The index of the choice: a preset, or {@code PRESETS.length} for the custom width. */
    public int getSelection() {
        return choice.getSelectedIndex();
    }

    public void setSelection(int index) {
        // Out-of-range indexes are ignored and the current choice stays.
        if (index >= 0 && index <= PRESETS.length) {
            choice.setSelectedIndex(index);
        }
    }

    public int getCustomSize() {
        return custom.getNumber().intValue();
    }

    public void setCustomSize(int size) {
        // Clamped to the spinner's range, so 500 becomes 200 and 0 becomes 1.
        custom.setValue(Math.max(1, Math.min(200, size)));
    }

    /** The width chosen. */
    public int getStrokeWidth() {
        int i = getSelection();
        // With nothing selected (index -1) or the custom item chosen, the spinner's value is used.
        return i >= 0 && i < PRESETS.length ? PRESETS[i] : getCustomSize();
    }
}
