package scanclient.gui.review;

import com.miriria.tc.model.object.NodeReviewStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import scanclient.gui.CircularIndicator;
import scanclient.gui.viewer.BaseSVGIcon;
import scanclient.gui.viewer.Checkmark;
import scanclient.gui.viewer.Rejected;
import scanclient.model.NodeReviewComment;
import scanclient.model.auth.User;
import scanclient.util.ColorUtils;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.PaddedIcon;

public class FullNodeReviewCommentView extends PanelEx {
    private static final String[] STRINGS;

    static {
        String[] strings = new String[9];
        int count = decodeStrings("", '\u0015', 97, strings, 0);
        decodeStrings("", '\u0006', 78, strings, count);
        STRINGS = strings;
    }

    // Decrypts the length-prefixed chunks of packed into out from index on; returns the next free index
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            out[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }
    
    public FullNodeReviewCommentView() {
        super();
        setOpaque(false);
        createUI();
    }

    @Override
    protected String getTransSectionName() {
        return STRINGS[0];
    }

    private void createUI() {
        userCaption = new JLabel(STRINGS[8]);
        userCaption.setName(STRINGS[5]);
        Font f = userCaption.getFont();
        userCaption.setFont(f.deriveFont(f.BOLD, f.getSize() - 2));
        dateCaption = new JLabel(STRINGS[2]);
        dateCaption.setName(STRINGS[1]);
        dateCaption.setFont(f.deriveFont(f.BOLD, f.getSize() - 2));
        userName = new JLabel();
        userName.setFont(f.deriveFont(f.PLAIN, f.getSize() - 2));
        date = new JLabel();
        date.setFont(f.deriveFont(f.PLAIN, f.getSize() - 2));
        host = new JPanel();
        host.setBorder(BorderFactory.createEmptyBorder(5, 5, 5 , 5));
        host.setLayout(new BorderLayout(0,2));
        subjectStatus = new JLabel();
        subjectStatus.setFont(f.deriveFont(f.PLAIN, f.getSize() + 2));
        subjectStatus.setOpaque(false);
        host.add(subjectStatus, STRINGS[3]);
        host.add(getUserInfoPanel(), STRINGS[4]);
        content = new JTextArea();
        content.setOpaque(false);
        content.setLineWrap(true);
        content.setWrapStyleWord(true);
        host.add(content, STRINGS[7]);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 1));
        add(host, STRINGS[6]);
    }

    private JPanel getUserInfoPanel() {
        JPanel userInfo = new JPanel(new GridBagLayout());
        userInfo.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        userInfo.add(userCaption, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        userInfo.add(userName, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        userInfo.add(Box.createHorizontalStrut(4), gbc);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        userInfo.add(dateCaption, gbc);
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        userInfo.add(date, gbc);
        return userInfo;
    }
    
    public void setComment(NodeReviewComment content) {
        subjectStatus.setText(content.getSubject());
        NodeReviewStatus st = content.getStatus();
        BaseSVGIcon stIcon = null;
        if (st == NodeReviewStatus.ACCEPTED) {
            stIcon = new Checkmark(16, 16);
        } else if (st == NodeReviewStatus.REJECTED) {
            stIcon = new Rejected(16, 16);
        }
        if (stIcon != null) {
            CircularIndicator ci = new CircularIndicator(stIcon, Color.red, 1, false);
            ci.paddingColor = Color.WHITE;
            ci.paintPadding = true;
            PaddedIcon pi = new PaddedIcon(ci, new Insets(2, 2, 2, 5));
            subjectStatus.setIcon(pi);
        } else {
            subjectStatus.setIcon(null);
        }
        User u = content.getUser();
        String ui = content.getUserInfo();
        userName.setText(u != null ? u.getUserName() : (ui != null && !ui.isEmpty() ? ui : ""));
        this.content.setText(content.getContent());
        if (content.getLastEdit() != null) {
            dateCaption.setVisible(true);
            date.setVisible(true);
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
            date.setText(df.format(content.getLastEdit()));
        } else {
            dateCaption.setVisible(false);
            date.setText("");
        }
    }
    
    public void setTransparent() {
        host.setOpaque(false);
    }
    
    public void applyTheme(GuiTheme theme) {
        Color fg = theme.getDefaultDarkForeground();
        Color bg = theme.getBaseColor();
        bg = ColorUtils.setLuma(bg, 238);
        setForegroundColor(fg);
        setBackgroundColor(bg);
    }

    private void setForegroundColor(Color c) {
        content.setForeground(c);
        subjectStatus.setForeground(c);
        userCaption.setForeground(c);
        userName.setForeground(c);
        dateCaption.setForeground(c);
        date.setForeground(c);
    }

    private void setBackgroundColor(Color c) {
        host.setBackground(c);
    }

    private JTextArea content;
    private JLabel userCaption;
    private JLabel userName;
    private JLabel subjectStatus;
    private JLabel dateCaption;
    private JLabel date;
    private JPanel host;
    
}
