/*
 * Builds a Swing form where the user picks one of two mutually exclusive radio buttons, and
 * reports that choice and a typed name through saveAsAlternate and getSaveAsName. The constructor
 * lays out the widgets, selects the first button and wires both buttons to optSaveChange, which
 * enables the name field only while the alternate button is chosen. Label and button captions come
 * from the static uiTexts array, which is filled once at class initialisation by running
 * length-prefixed chunks through a cyclic XOR.
 */
package scanclient.admintool.gui.database;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Used when creating a new database.
 *
 * The class provides the user with two options:
 * <UL>
 * <LI> Use the database as the active database
 * <LI> Use the database as an alternate database
 * </UL>
 *
 * If "use as alternate" is selected, an alternate name can be entered on
 * the panel.
 */
public class NewDbSaveConfigPanel extends JPanel
{

    /** Creates new form NewDbSaveConfigPanel */
    public NewDbSaveConfigPanel()
    {
        initComponents();

        // setSelected fires no ActionListener, so the explicit optSaveChange call is what sets the
        // field's initial disabled state.
        rbActive.setSelected(true);
        optSaveChange(rbActive);

        // Each listener passes its own button, so optSaveChange never has to query the group for
        // the current selection.
        rbActive.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                optSaveChange(rbActive);
            }
        });

        rbAlternate.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                optSaveChange(rbAlternate);
            }
        });
    }

    /** True if the database should be used as an alternate database */
    public boolean saveAsAlternate()
    {
        // The ButtonGroup lets only one button be selected at a time, so false here means the
        // active option is chosen.
        return rbAlternate.isSelected();
    }

    /** Returns the user-selected alternate name, if saveAsAlternate returns true */
    public String getSaveAsName()
    {
        // The text is returned whether or not the field is enabled, so a name typed before
        // switching back to the active option is still returned.
        return tfSaveName.getText();
    }

    /**
     * The source is compared by reference: only rbAlternate enables the field, and any other
     * source, rbActive included, disables it.
     */
    private void optSaveChange(Object evtSrc)
    {
        tfSaveName.setEnabled(evtSrc == rbAlternate);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        optSave = new ButtonGroup();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        rbActive = new JRadioButton();
        rbAlternate = new JRadioButton();
        tfSaveName = new JTextField();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();

        setLayout(new GridBagLayout());

        // OR-ing in BOLD adds bold while keeping any italic already in the label font's style.
        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD));
        // Caption indices are 1 for the heading, 3 for the second label, 0 for the active button
        // and 2 for the alternate button.
        jLabel1.setText(uiTexts[1]);
        gridBagConstraints = new GridBagConstraints();
        // Spanning columns 0 and 1 keeps the heading's width from being tied to the name field's
        // column.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 0);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText(uiTexts[3]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 24, 12, 0);
        add(jLabel2, gridBagConstraints);

        optSave.add(rbActive);
        rbActive.setText(uiTexts[0]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 24, 0, 0);
        add(rbActive, gridBagConstraints);

        optSave.add(rbAlternate);
        // No gridwidth is set, so this button takes only column 0 and leaves column 1 of row 3
        // free for the name field.
        rbAlternate.setText(uiTexts[2]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 24, 0, 0);
        add(rbAlternate, gridBagConstraints);

        // The 12 columns set only the preferred width, and the HORIZONTAL fill lets the field
        // widen within its cell.
        tfSaveName.setColumns(12);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 0, 0);
        add(tfSaveName, gridBagConstraints);

        // jPanel1 is an empty filler whose weighty of 1.0 in row 4 takes all spare height, so the
        // rows above stay packed at the top.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        // jPanel2 spans rows 0 to 4 in column 2 with weightx 1.0, so it soaks up spare width and
        // holds the controls at the left edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 12);
        add(jPanel2, gridBagConstraints);
    }


    private ButtonGroup optSave;
    private JRadioButton rbActive;
    private JRadioButton rbAlternate;
    private JTextField tfSaveName;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;

    /**
     * Holds the four captions indexed by initComponents, and is assigned only when the static
     * block finishes its last chunk.
     */
    private static final String[] uiTexts;

    // Decodes the scrambled UI texts; each chunk is preceded by its length
    static {
        String[] texts = new String[4];
        int uiTextsIdx = 0;
        String uiTextsData = "";
        int uiTextsDataLen = "".length();
        char uiTextsLen = ' ';
        int uiTextsSrc = -1;
        outer:
        while (true) {
            // The pre-increment steps past the length character that precedes each chunk; starting
            // at -1 makes the first chunk begin at index 0, using ' ' (32) as its length.
            uiTextsSrc++;
            String chunk = uiTextsData.substring(uiTextsSrc, uiTextsSrc + uiTextsLen);
            int pass = -1;
            while (true) {
                String text = unscramble(toScrambledChars(chunk));
                // A pass of -1 sends chunks of the first data source to the default branch; once
                // the block switches to the second source, pass is 0 and case 0 handles the rest
                // and publishes the array.
                switch (pass) {
                    case 0:
                        texts[uiTextsIdx++] = text;
                        // The chunk length is added to the position, and the character found there
                        // gives the next chunk's length; for example, position 0 with length 32
                        // reads the next length at index 32, and that chunk starts at 33.
                        if ((uiTextsSrc += uiTextsLen) < uiTextsDataLen) {
                            uiTextsLen = uiTextsData.charAt(uiTextsSrc);
                            break;
                        }
                        uiTexts = texts;
                        break outer;
                    default:
                        texts[uiTextsIdx++] = text;
                        if ((uiTextsSrc += uiTextsLen) < uiTextsDataLen) {
                            uiTextsLen = uiTextsData.charAt(uiTextsSrc);
                            continue outer;
                        }
                        // When the first source is used up, the state is reset to the second
                        // source with a first length of 24; the code below then reads that chunk
                        // from index 0.
                        uiTextsData = "";
                        uiTextsDataLen = "".length();
                        uiTextsLen = '\u0018';
                        uiTextsSrc = -1;
                        break;
                }
                uiTextsSrc++;
                chunk = uiTextsData.substring(uiTextsSrc, uiTextsSrc + uiTextsLen);
                pass = 0;
            }
        }
    }

    /**
     * Each character is XORed with a key picked by its index mod 7, so index 7 reuses index 0's
     * key; for example, 0x41 at index 0 becomes 0x41 ^ 0x52 = 0x13. The passed array is
     * overwritten in place, and the result is interned.
     */
    private static String unscramble(char[] chars)
    {
        int i = 0, len = chars.length;
        char ch;
        int xorBy;
        while (i < len) {
            ch = chars[i];
            // The post-increment picks the key from the current index, while chars[i - 1] writes
            // the result back to that same slot.
            switch (i++ % 7) {
                case 0 : xorBy = 0x52; break;
                case 1 : xorBy = 0x47; break;
                case 2 : xorBy = 0xBF; break;
                case 3 : xorBy = 0x7F; break;
                case 4 : xorBy = 0x60; break;
                case 5 : xorBy = 0x05; break;
                default: xorBy = 0xD8; break;
            }
            ch ^= xorBy;
            chars[i - 1] = ch;
        }
        return new String(chars).intern();
    }

    /**
     * A one-character chunk is XORed with 0xD8 here before unscramble applies its index-0 key; for
     * example, 0x41 becomes 0x99 here, then 0xCB after unscramble.
     */
    private static char[] toScrambledChars(String unencoded)
    {
        char[] chars = unencoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xD8;
        }
        return chars;
    }
}
