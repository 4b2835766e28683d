package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import scanclient.model.index.Zone;

/**
 * A dialog to edit a rectangle.
 */
public class RectangleEditDialog extends EntityDialog<Zone> {
    /** A value, reflecting OK button state */
    public boolean OK;

    public RectangleEditDialog(Window parent, boolean isAdd) {
        super(parent, isAdd);
        OK = false;

        initComponents();

        // Init commons base
        EntityDialog parentDialog = (EntityDialog) SwingUtilities
                .getAncestorOfClass(EntityDialog.class, this);
        boolean allowModifications = true;
        String notificationStr = null;
        if (parentDialog != null) {
            allowModifications = parentDialog.allowModifications;
            notificationStr = parentDialog.notificationStr;
        }
        init(false, allowModifications, notificationStr);

        getRootPane().setDefaultButton(cmdOK);

        translate();
    }

    @Override
    public void translate() {
        super.translate();

        pnlRect.translate();
    }

    //-------------------------------------------------------
    //------- Entity dialog implementation ------------------
    //-------------------------------------------------------

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        return pnlRect.check();
    }

    @Override
    protected boolean isObjectModified(Zone r1, Zone r2) {
        throw new UnsupportedOperationException(resourceStrings[1]);
    }

    @Override
    protected boolean validateSingleObject(Zone r) {
        throw new UnsupportedOperationException(resourceStrings[0]);
    }

    @Override
    protected void saveSingleObject(Zone r) {
        throw new UnsupportedOperationException(resourceStrings[0]);
    }

    //-------------------------------------------------------
    //------- Public methods --------------------------------
    //-------------------------------------------------------

    /** Sets current rectangle */
    public void setRectangle(Rectangle2D.Double rect) {
        pnlRect.setRectangle(rect);
    }

    /** Returns configured rectangle */
    public Rectangle2D.Double getRectangle() {
        return pnlRect.getRectangle();
    }

    //--- UI Handlers --------
    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        if (!checkDialog()) {
            return;
        }
        OK = true;
        setVisible(false);
    }

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    //-------- Generated UI -------------
    private void initComponents() {
        pnlRect = new RectangleEditPanel();
        jSeparator1 = new JSeparator();
        cmdOK = new JButton();
        cmdCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName(resourceStrings[4]);
        setResizable(false);

        pnlRect.setName(resourceStrings[8]);

        jSeparator1.setName(resourceStrings[6]);

        cmdOK.setText(resourceStrings[2]);
        cmdOK.setName(resourceStrings[7]);
        cmdOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceStrings[3]);
        cmdCancel.setName(resourceStrings[5]);
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jSeparator1)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(cmdOK)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cmdCancel))
                                .addComponent(pnlRect, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlRect, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(cmdCancel)
                                .addComponent(cmdOK))
                        .addContainerGap()));

        pack();
    }

    // Variables declaration
    private JButton cmdCancel;
    private JButton cmdOK;
    private JSeparator jSeparator1;
    private RectangleEditPanel pnlRect;

    private static final String[] resourceStrings;

    // Decodes the string table used for texts and component names
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0012';
        int pos = -1;
        outer: while (true) {
            int key = 47;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                char[] buffer = chars;
                int currentKey = key;
                int index = 0;
                while (true) {
                    int remaining = charCount;
                    char[] bufferCopy = buffer;
                    int keyCopy = currentKey;
                    charCount = remaining;
                    if (remaining <= index) {
                        String value = new String(buffer).intern();
                        int countCopy = charCount;
                        switch (currentStage) {
                            case 0:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                resourceStrings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\u0005';
                                pos = -1;
                                break;
                        }
                        key = 57;
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        stage = 0;
                        break;
                    }
                    char[] target = buffer;
                    int mixKey = currentKey;
                    int charIndex = index;
                    char original = target[charIndex];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 26;
                            break;
                        case 1:
                            salt = 58;
                            break;
                        case 2:
                            salt = 19;
                            break;
                        case 3:
                            salt = 29;
                            break;
                        case 4:
                            salt = 76;
                            break;
                        case 5:
                            salt = 97;
                            break;
                        default:
                            salt = 100;
                            break;
                    }
                    target[charIndex] = (char) (original ^ (mixKey ^ salt));
                    index++;
                }
            }
        }
    }
}
