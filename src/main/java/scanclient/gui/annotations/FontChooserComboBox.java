/*
 * Lists the system's font families, each painted in its own font, and reports hovered, chosen and
 * abandoned families to font selection listeners. A hover comes from mouse moves on the popup list
 * and a choice from the combo box's action event. A cancel comes from the popup closing when no
 * action arrived since it opened. The chosen flag and the hover index are reset each time the
 * popup opens.
 */
package scanclient.gui.annotations;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.accessibility.Accessible;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Chooses a font family; each family is shown in its own font. Hovering a family in the open list
 * and choosing one are told to the font selection listeners; closing the list without choosing
 * cancels the hover.
 */
public class FontChooserComboBox extends JComboBox<String> {
    private final ArrayList<FontSelectionListener> listeners = new ArrayList<FontSelectionListener>();
    private int hoverIndex = -1;
    /**
     * hoverIndex is the last reported list row, -1 after the popup opens; chosen tells whether an
     * action event came since then.
     */
    private boolean chosen;

    public FontChooserComboBox() {
        super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        setMaximumRowCount(12);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // The default renderer sets the text and colours first, and only the font is
                // swapped, keeping the list's font size.
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    setFont(new Font((String) value, Font.PLAIN, getFont().getSize()));
                }
                return this;
            }
        });
        // With the basic combo box UI, accessible child 0 is the popup; other UIs may give
        // something else, and then no hover is reported.
        Accessible a = getUI().getAccessibleChild(this, 0);
        if (a instanceof ComboPopup) {
            ((ComboPopup) a).getList().addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    JList<?> list = (JList<?>) e.getSource();
                    int i = list.locationToIndex(e.getPoint());
                    // Only a move onto a new row reports, with a 12 point plain font of that
                    // family.
                    if (i >= 0 && i != hoverIndex) {
                        hoverIndex = i;
                        Font f = new Font(getItemAt(i), Font.PLAIN, 12);
                        for (FontSelectionListener l : listeners) {
                            l.hoverFontChanged(f);
                        }
                    }
                }
            });
        }
        addActionListener(e -> {
            // Any action event, including one from a selection set in code, counts as a choice
            // until the popup next opens.
            chosen = true;
            Font f = getSelectedFont();
            if (f != null) {
                for (FontSelectionListener l : listeners) {
                    l.selectedFontChanged(f);
                }
            }
        });
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                chosen = false;
                hoverIndex = -1;
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (!chosen) {
                    for (FontSelectionListener l : listeners) {
                        l.fontSelectionCancelled();
                    }
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /** The chosen family as a plain font, or null. */
    public Font getSelectedFont() {
        Object family = getSelectedItem();
        return family == null ? null : new Font((String) family, Font.PLAIN, 12);
    }

    public void addFontSelectionListener(FontSelectionListener l) {
        listeners.add(l);
    }

    public boolean removeFontSelectionListener(FontSelectionListener l) {
        return listeners.remove(l);
    }
}
