/*
 * Shows a small modal or modeless wait dialog while a caller-supplied Runnable runs on a new
 * background thread. The caller sets the heading, description and operation, then calls
 * setVisible(true). That call shows a wait cursor, starts the worker thread and only then shows
 * the window. When the operation ends, the worker hands control back to the Swing event thread
 * through invokeLater. There the dialog shows an error box if the operation threw, then hides and
 * disposes itself. Label and message texts come from static initializers that rebuild strings from
 * length-prefixed chunks with a seven-key XOR cycle.
 */
package scanclient.admintool.gui;

import java.awt.Cursor;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Shows a wait dialog while a long operation runs on a background thread.
 * The dialog closes itself when the operation is complete, showing an error
 * message first if the operation failed.
 */
public class LongOperationWaitDialog extends JDialog {

    /** Creates new form LongOperationWaitDialog */
    public LongOperationWaitDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Sets the operation heading
     */
    public void setHeading(String heading) {
        // The dialog is not resizable, so pack() is what grows or shrinks it to fit the new label
        // text.
        lblHeading.setText(heading);
        pack();
    }

    /**
     * Sets the operation description or message
     */
    public void setDescription(String descr) {
        lblText.setText(descr);
        pack();
    }

    /**
     * Sets the long operation (runnable) that will be executed as soon as the dialog
     * goes visible.
     */
    public void setLongOperation(Runnable longOpRunnable) {
        // Must be set before setVisible(true). If it is still null, the worker's call throws a
        // NullPointerException, which the catch turns into the error box.
        this.longOp = longOpRunnable;
    }

    @Override
    public void setVisible(boolean visible) {
        // Each call with true starts a fresh thread, so showing the dialog twice runs the
        // operation twice.
        if (visible) {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The thread is started before super.setVisible. For a modal dialog that call blocks
            // until the dialog closes, so starting afterwards would never run the operation while
            // the window is up.
            startLongOperation();
        }
        super.setVisible(visible);
    }

    private void startLongOperation() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Only Exception subclasses are caught. An Error escapes the thread, and the
                // dialog is then never closed by this code.
                Exception e = null;
                try {
                    longOp.run();
                } catch (Exception ex) {
                    ex.printStackTrace(System.err);
                    e = ex;
                }
                // An anonymous class may only capture effectively final locals, and e is
                // reassigned in the catch, hence this copy.
                final Exception finalE = e;
                // Swing components must be touched on the event dispatch thread, so closing and
                // error reporting are queued there rather than done on the worker.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    private static final String[] messages;

                    // Decodes the obfuscated texts, stored as length-prefixed chunks.
                    static {
                        String[] texts = new String[2];
                        int count = 0;
                        String encoded = "";
                        int length = "".length();
                        char chunkLength = '\u001c';
                        int index = -1;
                        while (true) {
                            index++;
                            // index starts at -1 and is incremented past each length character.
                            // The first chunk's length is the initial char constant, and after
                            // each chunk the char at index gives the next length. The loop stops
                            // once index reaches the string length. More chunks than array slots
                            // would throw ArrayIndexOutOfBoundsException.
                            texts[count++] = decodeString(prepareChars(encoded.substring(index, index + chunkLength)));
                            if ((index += chunkLength) >= length) {
                                break;
                            }
                            chunkLength = encoded.charAt(index);
                        }
                        messages = texts;
                    }

                    @Override
                    public void run() {
                        if (finalE != null) {
                            // The message is the first decoded text followed by the exception
                            // message. A null message appears as the word null through string
                            // concatenation.
                            JOptionPane.showMessageDialog(LongOperationWaitDialog.this,
                                    messages[0] + finalE.getMessage(), messages[1],
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        // Closing happens after the error box returns, because showMessageDialog
                        // blocks until it is dismissed.
                        setVisible(false);
                        dispose();
                    }

                    // Only a one-char chunk gets an extra XOR before the seven-key cycle; longer
                    // chunks pass through untouched.
                    private static char[] prepareChars(String str) {
                        char[] chars = str.toCharArray();
                        if (chars.length < 2) {
                            chars[0] ^= 0x8f;
                        }
                        return chars;
                    }

                    // XORs each char in place with one of seven keys picked by position mod 7, so
                    // chars 0 and 7 share a key. It then interns the result.
                    private static String decodeString(char[] data) {
                        for (int i = 0, n = data.length; i < n; i++) {
                            switch (i % 7) {
                            case 0:
                                data[i] ^= 103;
                                break;
                            case 1:
                                data[i] ^= 174;
                                break;
                            case 2:
                                data[i] ^= 111;
                                break;
                            case 3:
                                data[i] ^= 41;
                                break;
                            case 4:
                                data[i] ^= 99;
                                break;
                            case 5:
                                data[i] ^= 95;
                                break;
                            default:
                                data[i] ^= 143;
                                break;
                            }
                        }
                        return new String(data).intern();
                    }
                });
            }
        })).start();
    }

    private Runnable longOp = null;
    /**
     * Creates and lays out the dialog components.
     */
    private void initComponents()
    {
        lblHeading = new javax.swing.JLabel();
        lblText = new javax.swing.JLabel();

        // A window close disposes the dialog at once, but the worker thread keeps running until
        // the operation finishes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        lblHeading.setFont(
            lblHeading.getFont().deriveFont(lblHeading.getFont().getStyle() | java.awt.Font.BOLD));
        // These are the default heading and text, shown until setHeading or setDescription replace
        // them.
        lblHeading.setText(labelTexts[1]);
        lblText.setText(labelTexts[0]);
        GroupLayout layout =
            new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The text line is indented 12 pixels relative to the heading, and the trailing gap may
        // stretch so both labels stay left-aligned.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(lblText))
                    .addComponent(lblHeading)).addContainerGap(
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblHeading)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblText).addContainerGap(
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pack();
    }

    private javax.swing.JLabel lblHeading;
    private javax.swing.JLabel lblText;

    private static final String[] labelTexts;

    // Decodes the obfuscated texts, stored as length-prefixed chunks.
    static {
        String[] texts = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // Same chunk scheme as the inner class, but with its own first length, keys and
        // single-char XOR value, so the two decoders are not interchangeable.
        char chunkLength = '6';
        int index = -1;
        while (true) {
            index++;
            texts[count++] = decodeString(prepareChars(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        labelTexts = texts;
    }

    /**
     * The first key is written as a char literal, but XOR on chars works on its numeric value just
     * like the int keys.
     */
    private static String decodeString(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            switch (i % 7) {
            case 0:
                data[i] ^= 'Y';
                break;
            case 1:
                data[i] ^= 139;
                break;
            case 2:
                data[i] ^= 244;
                break;
            case 3:
                data[i] ^= 136;
                break;
            case 4:
                data[i] ^= 203;
                break;
            case 5:
                data[i] ^= 136;
                break;
            default:
                data[i] ^= 15;
                break;
            }
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

}
