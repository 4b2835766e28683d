package scanclient.gui.utils;

import com.jidesoft.spinner.DateSpinner;
import com.toedter.calendar.DateUtil;
import com.toedter.calendar.IDateEditor;

import java.awt.Color;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.UIManager;

import scanclient.model.index.FieldType;

public class JTextFieldDateEditorEx extends DateSpinner implements IDateEditor {

    /** Serial version uid. */
    private static final long serialVersionUID = -6456860770659538930L;

    /** The date pattern. */
    protected String datePattern;

    /** The date util. */
    protected DateUtil dateUtil;

    /** Color to indicate invalid dates in GUI. */
    protected Color invalidColor = Color.red;

    private static final String[] STRINGS;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (30 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    /**
     * Creates a new date editor.
     * 
     * @param dateFormatPattern
     *            the date format pattern
     * @return the date editor
     */
    protected JSpinner.DateEditor createDateEditor(String dateFormatPattern) {
        JSpinner.DateEditor editor = new JSpinner.DateEditor(this, dateFormatPattern) {

            private static final long serialVersionUID = -2599523584297900721L;

            private static final String[] STRINGS;

            // Decodes the encoded string table
            static {
                String[] decoded = new String[2];
                int count = 0;
                String encoded = "";
                int encodedLength = encoded.length();
                char chunkLength = '\u0005';
                int offset = -1;
                while (true) {
                    offset++;
                    char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
                    for (int j = 0; j < chars.length; j++) {
                        int key;
                        switch (j % 7) {
                            case 0:
                                key = 58;
                                break;
                            case 1:
                                key = 63;
                                break;
                            case 2:
                                key = 34;
                                break;
                            case 3:
                                key = 106;
                                break;
                            case 4:
                                key = 117;
                                break;
                            case 5:
                                key = 64;
                                break;
                            default:
                                key = 17;
                                break;
                        }
                        chars[j] = (char) (chars[j] ^ (70 ^ key));
                    }
                    decoded[count++] = new String(chars).intern();
                    if ((offset += chunkLength) >= encodedLength) {
                        break;
                    }
                    chunkLength = encoded.charAt(offset);
                }
                STRINGS = decoded;
            }

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                super.propertyChange(e);
                if (e.getPropertyName().equals(STRINGS[1])) {
                    JFormattedTextField textField = getTextField();
                    textField.setForeground(((Boolean) e.getNewValue()).booleanValue() ?
                        SystemColor.controlText : invalidColor);

                    String value = getTextField().getText().trim();
                    if (value.isEmpty()) {
                        JTextFieldDateEditorEx.this.setValue(null);
                    }
                }

                if (e.getPropertyName().equals(STRINGS[0])) {
                    Date newDate = (Date) e.getNewValue();
                    if (newDate != null) {
                        Date fixed = FieldType.fix2DigitYear(newDate);
                        if (!newDate.equals(fixed)) {
                            JTextFieldDateEditorEx.this.setDate(fixed);
                        }
                    }
                }
            }

        };
        editor.getTextField().setFocusLostBehavior(JFormattedTextField.PERSIST);
        return editor;
    }

    public JFormattedTextField getTextField() {
        return ((JSpinner.DefaultEditor) getEditor()).getTextField();
    }

    /**
     * Creates a new <code>JTextFieldDateEditorEx</code> object with the default date format.
     */
    public JTextFieldDateEditorEx() {
        this(STRINGS[2]);
        setBorder(null);
    }

    /**
     * Creates a new <code>JTextFieldDateEditorEx</code> object.
     * 
     * @param dateFormatString
     *            the string used to format the date in the <code>JTextField</code> .
     */
    public JTextFieldDateEditorEx(String dateFormatString) {
        super(dateFormatString);
        super.setModel(new CustomSpinnerDateModel());
        dateUtil = new DateUtil();
        super.setCommitsOnValidEdit(false);
        super.setLenient(false);
        super.setAllowsInvalid(true);
        super.setOverwriteMode(true);
        setToolTipText(datePattern);
        getTextField().setText("");
        try {
            getTextField().commitEdit();
        } catch (Exception e) {
            // ignore this
        }
    }

    /**
     * Gets the date.
     * 
     * @return the date
     */
    @Override
    public Date getDate() {
        return (Date) super.getValue();
    }

    @Override
    public void setDate(Date date) {
        setDate(date, true);
    }

    /**
     * Sets the date.
     * 
     * @param date
     *            the new date
     * @param update
     *            whether to fire a property change
     */
    protected void setDate(Date date, boolean update) {
        Date oldDate = getDate();
        if (date == null && oldDate == null) {
            return;
        }

        this.setValue(date);
        if (!update) {
            return;
        }
        firePropertyChange(STRINGS[0], oldDate, date);
    }

    @Override
    public void setDateFormatString(String dateFormatString) {
        if (dateFormatString != null) {
            super.setFormat(dateFormatString);
            setLenient(false);
            setToolTipText(datePattern);
            setDate(getDate(), false);
        }
    }

    @Override
    public String getDateFormatString() {
        return datePattern;
    }

    @Override
    public JComponent getUiComponent() {
        return this;
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        try {
            setDateFormatString(((SimpleDateFormat) _format).toPattern());
        } catch (Exception e) {
            // ignore, this may not be an instance of simple date format and thus may not have a pattern.
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            super.setBackground(UIManager.getColor(STRINGS[1]));
        }
    }

    /**
     * Gets the max selectable date.
     * 
     * @return the max selectable date
     */
    public Date getMaxSelectableDate() {
        return this.dateUtil.getMaxSelectableDate();
    }

    /**
     * Gets the min selectable date.
     * 
     * @return the min selectable date
     */
    public Date getMinSelectableDate() {
        return this.dateUtil.getMinSelectableDate();
    }

    /**
     * Sets the max selectable date.
     * 
     * @param max
     *            the new max selectable date
     */
    public void setMaxSelectableDate(Date max) {
        dateUtil.setMaxSelectableDate(max);
    }

    /**
     * Sets the min selectable date.
     * 
     * @param min
     *            the new min selectable date
     */
    public void setMinSelectableDate(Date min) {
        dateUtil.setMinSelectableDate(min);
    }

    /**
     * Sets the selectable date range.
     * 
     * @param min
     *            the min
     * @param max
     *            the max
     */
    public void setSelectableDateRange(Date min, Date max) {
        this.dateUtil.setSelectableDateRange(min, max);
    }

    /**
     * Returns the invalid color.
     * 
     * @return the invalid color
     */
    public Color getInvalidColor() {
        return invalidColor;
    }

    /**
     * Set the invalid color.
     * 
     * @param invalidColor
     *            the invalid color to set
     */
    public void setInvalidColor(Color invalidColor) {
        this.invalidColor = invalidColor;
    }

}
