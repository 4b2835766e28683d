package scanclient.gui.admin.model.mapper;

import com.jidesoft.combobox.FilterableComboBoxModel;
import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.grid.ComboBoxShrinkSearchableSupport;
import com.jidesoft.swing.ComboBoxSearchable;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

import daltetec.gui.components.ITComboBox;

public class ScopedFieldsCombo extends ITComboBox {
    protected List<ScopedName> fields = new ArrayList();
    public Predicate<String> validityTest;
    Function<String, List<BadgeInfo>> badgesProvider;

    public void setBadgesProvider(Function<String, List<BadgeInfo>> badgesProvider) {
        this.badgesProvider = badgesProvider;
        ((FieldAndScopesRenderer)getRenderer()).badgeProvider = badgesProvider;
    }
    protected ContainsFilter filter;

    public ScopedFieldsCombo(boolean canBeEdited) {
        this.setEditable(true);
        this.filter = new ContainsFilter();
        setModel(new DefaultComboBoxModel<>(new Vector(this.fields)));
        this.badgesProvider = (x) -> new ArrayList();
        if (canBeEdited) {
            this.setEditor(new BasicComboBoxEditor() {
                public void setItem(Object anObject) {
                    JTextComponent l = (JTextComponent) this.getEditorComponent();
                    l.setText(ScopedFieldsCombo.this.itemToString(anObject));
                }

                public Object getItem() {
                    JTextComponent l = (JTextComponent) this.getEditorComponent();
                    return ScopedFieldsCombo.this.itemForString(l.getText());
                }
            });
            ((JTextComponent) this.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    ScopedFieldsCombo.this.targetComboChanged();
                }

                public void removeUpdate(DocumentEvent e) {
                    ScopedFieldsCombo.this.targetComboChanged();
                }

                public void changedUpdate(DocumentEvent e) {
                    ScopedFieldsCombo.this.targetComboChanged();
                }
            });
            this.installSuggestionSupport();
        }

        FieldAndScopesRenderer rend = new FieldAndScopesRenderer();
        rend.badgeProvider = this.badgesProvider;
        this.setRenderer(rend);
    }

    public void installSuggestionSupport() {
        SearchableUtils.uninstallSearchable(this);
        ComboBoxSearchable searchable = new ComboBoxSearchable(this) {
            protected String convertElementToString(Object object) {
                return ScopedFieldsCombo.this.itemToString(object);
            }
        };
        new ComboBoxShrinkSearchableSupport(searchable) {
            protected void applyFilter(String searchString) {
                ScopedFieldsCombo.this.filter.searchString = searchString;
                ((FilterableComboBoxModel) ScopedFieldsCombo.this.getModel()).refresh();
            }

            public void installFilterableModel() {
                super.installFilterableModel();
                if (ScopedFieldsCombo.this.getModel() instanceof FilterableComboBoxModel) {
                    FilterableComboBoxModel myModel = (FilterableComboBoxModel) ScopedFieldsCombo.this.getModel();
                    myModel.clearFilters();
                    myModel.addFilter(ScopedFieldsCombo.this.filter);
                    myModel.setFiltersApplied(true);
                }

            }
        };
    }

    public void setSuggestions(List values) {
        Object currentTextualValue = this.getEditor().getItem();
        this.setModel(new DefaultComboBoxModel(new Vector(values)));
        this.getEditor().setItem(currentTextualValue);
    }

    public void setValue(String value) {
        this.setSelectedItem(this.itemForString(value));
        this.targetComboChanged();
    }

    public String getValue() {
        return this.itemToString(this.getEditor().getItem());
    }

    private void targetComboChanged() {
        String txt = this.itemToString(this.getEditor().getItem());
        JTextComponent editorComp = (JTextComponent) this.getEditor().getEditorComponent();
        this.badgesBorder.setBadges((List) this.badgesProvider.apply(txt));
        editorComp.setBorder(this.badgesBorder);
    }
    private final BadgesBorder badgesBorder = new BadgesBorder();
    protected String itemToString(Object item) {
        return item != null ? ((ScopedName) item).getName() : "";
    }

    protected Object itemForString(String item) {
        return this.fields.stream().filter((f) -> {
            return f.getName().equalsIgnoreCase(item);
        }).findFirst().orElse(new DefaultScopedName(item));
    }

    public static class FieldAndScopesRenderer implements ListCellRenderer {
        private static final String[] layoutConstraints;

        // layout constraints are stored encoded and decoded at class load
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = '\u0005';
            int start = -1;
            while (true) {
                start++;
                char[] chars = packed.substring(start, start + chunkLength).toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 59;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 67;
                            break;
                        default:
                            mask = 24;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (8 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((start += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(start);
                } else {
                    break;
                }
            }
            layoutConstraints = decoded;
        }

        private final JPanel host = new JPanel(new BorderLayout());
        private final JLabel nameLbl;
        private final JLabel scopesLbl;
        private final JPanel badgesHost;
        public Function<String, List<BadgeInfo>> badgeProvider;

        public FieldAndScopesRenderer() {
            this.host.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            this.nameLbl = new JLabel();
            Font fnt = this.nameLbl.getFont();
            this.nameLbl.setFont(fnt.deriveFont(Font.BOLD));
            this.scopesLbl = new JLabel();
            this.scopesLbl.setForeground(Color.gray);
            this.scopesLbl.setFont(fnt.deriveFont(Font.ITALIC, fnt.getSize() - 2));
            this.badgesHost = new JPanel();
            BoxLayout layout = new BoxLayout(this.badgesHost, BoxLayout.X_AXIS);
            this.badgesHost.setLayout(layout);
            this.host.add(this.nameLbl, layoutConstraints[1]);
            this.host.add(this.badgesHost, layoutConstraints[0]);
            this.host.add(this.scopesLbl, layoutConstraints[2]);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (index == -1) {
                if (value == null) {
                    return this.host;
                }

                if (value instanceof ScopedName) {
                    ScopedName fld = (ScopedName) value;
                    this.nameLbl.setText(fld.getName());
                    this.scopesLbl.setText(fld.getScopesForDisplay());
                } else {
                    this.nameLbl.setText(value.toString());
                }

                return this.host;
            } else if (value instanceof ScopedName) {
                ScopedName fld = (ScopedName) value;
                this.nameLbl.setText(fld.getName());
                this.scopesLbl.setText(fld.getScopesForDisplay());
                Color frgColor = isSelected ? list.getSelectionForeground() : list.getForeground();
                int bgkRgb = (isSelected ? list.getSelectionBackground() : list.getBackground()).getRGB();
                int frgRgb = frgColor.getRGB();
                this.nameLbl.setForeground(frgColor);
                // scopes are drawn in the average of background and foreground colors
                int halfColorMask = -16843010;
                this.scopesLbl.setForeground(new Color(((bgkRgb & halfColorMask) >>> 1) + ((frgRgb & halfColorMask) >>> 1), true));
                this.badgesHost.removeAll();
                if (this.badgeProvider != null) {
                    List<BadgeInfo> badges = this.badgeProvider.apply(fld.getName());

                    for (BadgeInfo bi : badges) {
                        JLabel lbl = new JLabel(bi.getIcon());
                        this.badgesHost.add(lbl);
                    }
                }
            }

            this.host.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            return this.host;
        }
    }

    public class ContainsFilter extends AbstractFilter {
        public String searchString = "";

        public boolean isValueFiltered(Object valueUnderFilter) {
            String boundString = ScopedFieldsCombo.this.itemToString(valueUnderFilter).toLowerCase();
            return !boundString.contains(this.searchString.toLowerCase());
        }
    }
}
