/*
 * Shows a scan-profile settings panel with only an info icon and a message, and no inputs to edit.
 * The static block fills a string table that supplies the message's name and text, the icon's
 * look-and-feel key and a fallback image path. The constructor builds a single-row layout, and the
 * two getters create the icon and the message once each. Because the panel stores nothing from a
 * profile, isInitialized always reports true, and initialize and setProfile do nothing.
 */
package scanclient.gui;

import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import scanclient.model.ScanProfile;
import scanclient.util.ImageUtils;

public class SystemClipboardImportPanel extends ScanProfileConfigPnl {
    /**
     * Created on first call to getInfoIcon, then reused so the layout and later callers share one
     * label.
     */
    private JLabel infoIcon;
    private MultilineLabel lblFolderImportMessage;
    /**
     * Filled once by the static block; indexes 0 to 3 are read by getMessage and getInfoIcon.
     */
    private static final String[] strings;

    static {
        // Reads the data as chunks, each preceded by a char that gives the next chunk's length,
        // and stores each decoded chunk in order. The first pass uses key 8; when its data runs
        // out, a second pass starts with key 61. strings is assigned only when the second pass
        // ends.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0019';
        int pos = -1;
        chunks: while (true) {
            int key = 8;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 52;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 34;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 15;
                            break;
                    }
                    // Each char is XORed with the pass key combined with one of seven masks,
                    // chosen by the char's position modulo 7, so positions 0 and 7 share a mask.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                // A stage of -1 marks the first pass, where each chunk after the first restarts
                // the outer loop. Stage 0 marks the second pass, which loops here until its data
                // is used up and then leaves both loops.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break chunks;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue chunks;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u001a';
                        pos = -1;
                        break;
                }
                key = 61;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public SystemClipboardImportPanel(ScanProfileEditorDialog parent) {
        super(parent);
        initComponents();
        translate();
        // A fixed preferred height of 52 keeps the panel one row tall inside the profile editor.
        setPreferredSize(new Dimension(400, 52));
    }

    @Override
    public boolean isInitialized() {
        // There is no profile state to load, so callers never need to call initialize first.
        return true;
    }

    @Override
    public void initialize() {
    }

    /**
     * Lays out five cells in one row: a 16px strut, the icon, an 8px strut, the message and
     * another 16px strut. Only the message has weightx 1, so it takes all extra width.
     */
    public void initComponents() {
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(Box.createHorizontalStrut(16), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(getInfoIcon(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(Box.createHorizontalStrut(8), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        add(getMessage(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(Box.createHorizontalStrut(16), gridBagConstraints);

        setOpaque(false);
    }

    /**
     * Uses the look-and-feel icon when UIManager has one. Otherwise it reads the image resource
     * relative to FolderImportPanel. If that read throws IOException, the stack trace is printed
     * and the label is left without an icon.
     */
    private JLabel getInfoIcon() {
        if (infoIcon == null) {
            infoIcon = new JLabel();
            Icon icon = UIManager.getIcon(strings[2]);
            if (icon == null) {
                try {
                    ImageIcon imgIcon = new ImageIcon(ImageUtils.toCompatibleImage(
                            ImageIO.read(FolderImportPanel.class.getResource(strings[3]))));
                    icon = imgIcon;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            infoIcon.setIcon(icon);
            infoIcon.setHorizontalAlignment(SwingUtilities.TRAILING);
        }
        return infoIcon;
    }

    private MultilineLabel getMessage() {
        if (lblFolderImportMessage == null) {
            // The tiny 10x10 preferred size stops long text from widening the panel. The label's
            // real width comes from the BOTH fill and weightx 1 set in initComponents.
            lblFolderImportMessage = new MultilineLabel() {
                @Override
                public Dimension getPreferredSize() {
                    return new Dimension(10,10);
                }

            };
            lblFolderImportMessage.setName(strings[0]); // NOI18N
            lblFolderImportMessage.setText(strings[1]); // NOI18N
        }
        return lblFolderImportMessage;
    }

    /**
     * Nothing from the profile is shown or stored, so switching profiles leaves the panel
     * unchanged.
     */
    @Override
    public void setProfile(ScanProfile profile) {
    }
}
