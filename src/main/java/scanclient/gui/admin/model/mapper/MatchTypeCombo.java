/*
 * Combo box offering every MatchType value and showing each one as a colored tag instead of plain
 * text. The outer class owns three tags, one per constant, and rebuilds them in createTags. The
 * renderer draws the drop-down rows and the editor draws the combo's edit area. Both map a
 * MatchType to the matching outer tag and place it in one reused TagListView inside a BorderLayout
 * panel. They read the tag fields on every call, so tags built later by translate take effect
 * without reinstalling either of them.
 */
package scanclient.gui.admin.model.mapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import scanclient.gui.admin.model.MatchType;

import daltetec.gui.components.TagListView;
import daltetec.gui.utils.SwingUtils;

public class MatchTypeCombo extends JComboBox {

    /**
     * Each tag is replaced as a whole by createTags and read through MatchTypeCombo.this by both
     * inner classes.
     */
    private TagListView.Tag EXACT;
    private TagListView.Tag REGEX;
    private TagListView.Tag ADVANCED;

    public MatchTypeCombo() {
        // The model is the MatchType.values() array, so the items are exactly the enum constants
        // in declaration order.
        super(MatchType.values());
        // The tags are built before the renderer and editor are installed, so any paint after
        // construction finds them set.
        createTags();
        setRenderer(new MatchTypeComboRenderer());
        setEditor(new MatchTypeComboEditor());
    }

    public void translate() {
        // Rebuilds all three tags so their labels pick up the current MatchType.toString()
        // results; the colors stay the same.
        createTags();
    }

    private void createTags() {
        final Color PINK = new Color(153, 15, 58);
        final Color GREEN = new Color(19, 147, 5);
        final Color BLUE = new Color(3, 70, 187);

        // Only the label text comes from the enum; the colors are the fixed RGB values above.
        EXACT = new TagListView.Tag(PINK, MatchType.EXACT.toString());
        REGEX = new TagListView.Tag(GREEN, MatchType.REGEX.toString());
        ADVANCED = new TagListView.Tag(BLUE, MatchType.ADVANCED.toString());
    }

    /**
     * A single panel is returned for every row and is restamped per call, so all per-value state
     * must be reset here each time.
     */
    public class MatchTypeComboRenderer implements ListCellRenderer {
        private static final String tagConstraint;

        // layout constraint is stored encoded and decoded at class load
        static {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (25 ^ mask));
            }
            tagConstraint = new String(chars).intern();
        }

        private final JPanel actualRenderer;
        private final TagListView tagListView;

        public MatchTypeComboRenderer() {
            actualRenderer = new JPanel(new BorderLayout());
            actualRenderer.setOpaque(true);
            // The width of 100 is not scaled, while the height goes through the screen-resolution
            // adjustment.
            actualRenderer.setPreferredSize(new Dimension(100, SwingUtils.adjustForScreenResolution(25)));

            tagListView = new TagListView();
            var fnt = new JLabel().getFont();
            // The tag font is the default label font made plain and shrunk by a scaled 2. For
            // example, a 12-point label font with an adjustment of 2 gives 10 points.
            fnt = fnt.deriveFont(Font.PLAIN, fnt.getSize() - SwingUtils.adjustForScreenResolution(2));
            tagListView.setFont(fnt);
            tagListView.setPreferredSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
            tagListView.setMinimumSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
            actualRenderer.add(tagListView, tagConstraint);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Null, for instance when nothing is selected, clears the tags so the shared view does
            // not keep showing the previous row's value.
            if (value == null) {
                tagListView.removeAllTags();
            } else {
                // A non-null value must be a MatchType, or the cast throws ClassCastException.
                switch (((MatchType) value)) {
                    case EXACT:
                        tagListView.setTag(MatchTypeCombo.this.EXACT);
                        break;
                    case REGEX:
                        tagListView.setTag(MatchTypeCombo.this.REGEX);
                        break;
                    case ADVANCED:
                        tagListView.setTag(MatchTypeCombo.this.ADVANCED);
                        break;
                }
            }

            // The panel is opaque, so setting its background here is what makes the selected row
            // look highlighted.
            actualRenderer.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            return actualRenderer;
        }
    }

    /**
     * Mirrors the renderer's setup, but keeps its own panel and TagListView so the edit area and
     * the list rows do not share a component.
     */
    public class MatchTypeComboEditor implements ComboBoxEditor {
        private static final String tagConstraint;

        // layout constraint is stored encoded and decoded at class load
        static {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (2 ^ mask));
            }
            tagConstraint = new String(chars).intern();
        }

        private final JPanel actualRenderer;
        private final TagListView tagListView;

        public MatchTypeComboEditor() {
            actualRenderer = new JPanel(new BorderLayout());
            actualRenderer.setOpaque(true);
            actualRenderer.setPreferredSize(new Dimension(100, SwingUtils.adjustForScreenResolution(25)));

            tagListView = new TagListView();
            var fnt = new JLabel().getFont();
            fnt = fnt.deriveFont(Font.PLAIN, fnt.getSize() - SwingUtils.adjustForScreenResolution(2));
            tagListView.setFont(fnt);
            tagListView.setPreferredSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
            tagListView.setMinimumSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
            actualRenderer.add(tagListView, tagConstraint);
        }

        @Override
        public Component getEditorComponent() {
            // Returns the same panel every time; setItem changes only its contents.
            return actualRenderer;
        }

        @Override
        public void setItem(Object o) {
            // Null clears the tags; any other value is cast to MatchType and mapped to its tag
            // exactly as in the renderer.
            if (o == null) {
                tagListView.removeAllTags();
            } else {
                switch (((MatchType) o)) {
                    case EXACT:
                        tagListView.setTag(MatchTypeCombo.this.EXACT);
                        break;
                    case REGEX:
                        tagListView.setTag(MatchTypeCombo.this.REGEX);
                        break;
                    case ADVANCED:
                        tagListView.setTag(MatchTypeCombo.this.ADVANCED);
                        break;
                }
            }
        }

        @Override
        public Object getItem() { return null; }

        @Override
        public void selectAll() { }

        @Override
        public void addActionListener(ActionListener actionListener) { }

        @Override
        public void removeActionListener(ActionListener actionListener) { }
    }
}
