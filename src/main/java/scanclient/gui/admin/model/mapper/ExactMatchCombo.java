/*
 * A combo box whose editor is a text field with a badge border, one badge of which is a bold
 * case-sensitivity indicator. The user flips the flag by clicking the indicator or pressing Alt+C
 * while the field has focus, and setValue sets the selected item and the flag together. Every text
 * change rebuilds the badges: whatever badgesProvider returns for the current text, then the case
 * badge. The editor's mouse listener, cursor and tooltip all use the same hit test on the
 * indicator.
 */
package scanclient.gui.admin.model.mapper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExactMatchCombo extends ScopedFieldsCombo {
    
    /**
     * Returned as the tooltip only while the mouse is over the indicator; anywhere else the editor
     * gives no tooltip. It stays null until a caller assigns it.
     */
    public String caseSensitivityTooltipText;
  
    public ExactMatchCombo() {
       super(false);
        
        // The custom editor converts text through itemForString and itemToString and carries the
        // case badge.
        this.setEditor(new Editor());

        installSuggestionSupport();
    }
    
    /**
     * Selects the item that itemForString builds from val, then sets the editor's flag and
     * indicator together. The cast only holds while the Editor from the constructor is still
     * installed.
     */
    public void setValue(String val, boolean caseSensitive) {
        setSelectedItem(itemForString(val));

        ((Editor) getEditor()).setCaseSensitive(caseSensitive);
    }

    public boolean isCaseSensitive() {
        return ((Editor) getEditor()).isCaseSensitive();
    }
    
    /**
     * Also sets the color on the text field so the edit area matches the combo. The null checks
     * cover calls made before any editor exists or when it has no component.
     */
    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        if (getEditor() == null) return;
        if (getEditor().getEditorComponent() == null) return;
        getEditor().getEditorComponent().setBackground(c);
    }
    
    /**
     * Serves as both the ComboBoxEditor and its own editor component, so getEditorComponent
     * returns this field.
     */
    private class Editor extends JTextField implements ComboBoxEditor {

        /**
         * The same icon instance is drawn in the badge and used for hit testing, so its
         * caseSensitive flag must track the editor's flag.
         */
        private final CaseSensitiveIndicator icon;

        private final  BadgeInfo caseSensitivityBI;
        private final  BadgesBorder border;
        
        public Editor() {
            icon = new CaseSensitiveIndicator(new JLabel().getFont().deriveFont(Font.BOLD));
            caseSensitivityBI =new BadgeInfo(icon, "");

            border = new BadgesBorder();
            // Starts with only the case badge; editorValueChanged replaces this list on each edit.
            border.setBadges(Collections.singletonList(caseSensitivityBI));
            setBorder(border);
            
            // A single adapter is registered as both mouse and motion listener, so hover, exit and
            // press all share isEventOverIcon.
            MouseAdapter mouseListener = new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    setHoveringOverIcon(isEventOverIcon(e));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    setHoveringOverIcon(false);
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    setHoveringOverIcon(isEventOverIcon(e));
                }

                @Override
                public void mousePressed(MouseEvent e) {
                    if (isEventOverIcon(e))
                        toggleCaseSensitivity();
                }
            };
            
            this.registerKeyboardAction(e -> toggleCaseSensitivity(),  KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), JComponent.WHEN_FOCUSED);

            addMouseListener(mouseListener);
            
            addMouseMotionListener(mouseListener);
            
            // Inserts, removes and attribute changes all lead to the same badge rebuild.
            this.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    editorValueChanged();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    editorValueChanged();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    editorValueChanged();
                }
            });
            // Non-null text registers the field with the ToolTipManager, and that registration is
            // what makes Swing call the getToolTipText(MouseEvent) override below.
            setToolTipText( defaultTooltip);
        }

        /**
         * The text goes through getItem and back through itemToString, so the provider sees the
         * normalized string. The provider's badges come first and the case badge is always last in
         * the new list.
         */
        private void editorValueChanged() {
            String value=itemToString(getEditor().getItem());
            ArrayList<BadgeInfo> biList= new ArrayList<>();

            if (badgesProvider != null) {
                biList.addAll(badgesProvider.apply(value));
            }


            biList.add(caseSensitivityBI);

            border.setBadges(biList);
            repaint();
        }

        /**
         * Kept equal to icon.caseSensitive by both the toggle and the setter, each of which
         * repaints.
         */
        private boolean caseSensitive=false;

        private void toggleCaseSensitivity() {
            caseSensitive=!caseSensitive;
            icon.caseSensitive=caseSensitive;
            repaint();
        }

        public void setCaseSensitive(boolean caseSensitive) {
            this.caseSensitive = caseSensitive;
            icon.caseSensitive=this.caseSensitive;
            repaint();
        }

        public boolean isCaseSensitive() {
            return caseSensitive;
        }


        /**
         * Remembers the last hover state so the cursor is only set when the state changes.
         */
        private boolean hoveringOverIcon=false;


        //override default tooltip only when the mouse is o the icon
      private static final String defaultTooltip;

        // XOR-decodes the tooltip text
        static {
            // The key cycles through seven constants by index modulo 7, and each constant is
            // combined with 35 before the XOR. The interned result becomes the editor's initial
            // tooltip text.
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (35 ^ key));
            }
            defaultTooltip = new String(chars).intern();
        }

        /**
         * Does nothing when the state is unchanged; otherwise shows a hand cursor over the
         * indicator and a text cursor elsewhere.
         */
        private void setHoveringOverIcon(boolean b) {
            if (hoveringOverIcon==b) return;
            hoveringOverIcon=b;
            Cursor c;
            if (hoveringOverIcon) {
                c=Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            } else {
                c=Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
            }
            setCursor(c);
        }

        /**
         * The hit box is the icon's size, flush with the field's right edge and vertically
         * centered, and all bounds are exclusive. For example, with width 200, height 24 and a
         * 16x16 icon, x must lie strictly between 184 and 200 and y strictly between 4 and 20, so
         * (190,10) hits and (184,10) misses.
         */
        private boolean isEventOverIcon(MouseEvent e) {
            int x = getWidth() - icon.getIconWidth();
            int maxx = x + icon.getIconWidth();
            int y = (int) Math.round((getHeight() - icon.getIconHeight()) / 2d);
            int maxy = y + icon.getIconHeight();
            return (e.getX() > x && e.getX()<maxx &&e.getY()>y&& e.getY()<maxy);
        }
            
        /**
         * setText fires the document listener, so badges also refresh when the combo sets an item.
         */
        @Override
        public void setItem(Object anObject) {
            setText(itemToString(anObject));
        }

        /**
         * Rebuilds the item from the current text on every call rather than keeping one.
         */
        @Override
        public Object getItem() {
            return itemForString(getText());
        }

        @Override
        public Component getEditorComponent() {
            return this;
        }

        /**
         * Returning null away from the indicator suppresses any tooltip there.
         */
        @Override
        public String getToolTipText(MouseEvent me){
            if( isEventOverIcon(me)) {
                return caseSensitivityTooltipText;
            }
            return null;
        }
    }
    
}
