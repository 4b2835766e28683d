package scanclient.gui;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.AutoResizingTextArea;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.atlanticbb.tantlinger.ui.text.WysiwygHTMLEditorKit;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.utils.CurvesPanel;
import scanclient.gui.utils.GradientPanel;
import scanclient.model.auth.User;
import scanclient.model.notification.Announcement;
import scanclient.model.notification.AnnouncementResponse;
import scanclient.util.ColorUtils;

import daltetec.gui.components.DialogEx;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;

public class AnnouncementsDialog extends DialogEx {
    private static Logger logger = Logger.getLogger(AnnouncementsDialog.class);
    private Color basicColor = Color.blue;
    private List<Announcement> anns;
    private Map<Announcement, AnnouncementResponse.ResponseType> annResp = new HashMap<Announcement, AnnouncementResponse.ResponseType>();
    private Timer animation;
    private boolean readOnly;
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int partLength = '\u0006';
        int pos = -1;
        int seed = 118;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u000f';
            pos = -1;
            seed = 32;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public AnnouncementsDialog(Window parent, boolean modal) {
        super(parent, modal);
        setCloseOnEscape(false);
        initComponents();
        translate();
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        basicColor = ThemeManager.getInstance().getCurrentTheme().getBaseColor();
        pnlHeader.startColor = ColorUtils.setLuma(basicColor, 50);
        pnlHeader.endColor = ColorUtils.setLuma(basicColor, 80);
        pnlSubject.startColor = ColorUtils.setLuma(basicColor, 100);
        pnlSubject.endColor = ColorUtils.setLuma(basicColor, 120);
        lblSubject.setForeground(ColorUtils.setLuma(basicColor, 220));
        spLblSubject.getViewport().setOpaque(false);
        pnlAnn.setBorder(BorderFactory.createLineBorder(ColorUtils.setLuma(basicColor, 100), 2));
        pnlBack.setCurvesColor(ColorUtils.setLuma(basicColor, 180));
        lblAlreadyAcked.setForeground(ColorUtils.setLuma(basicColor, 50));
        lblAlreadyAcked.setVisible(false);
        scrollPane.getViewport().setOpaque(false);
        getContentPane().setBackground(Color.BLUE);
        tabbedPane.setOpaque(false);
        tabbedPane.setTabColorProvider(new JideTabbedPane.ColorProvider() {
            public Color getForegroundAt(int index) {
                return getForegroudAt(index);
            }

            public Color getBackgroundAt(int index) {
                return ColorUtils.setLuma(basicColor, tabbedPane.getSelectedIndex() == index ? 100 : 160);
            }

            public Color getForegroudAt(int index) {
                return Color.WHITE;
            }

            public float getGradientRatio(int index) {
                return 0.86f;
            }
        });
        tabbedPane.setColorTheme(3);
        tabbedPane.setTabShape(9);

        editor.setEditorKitForContentType(STRINGS[11], new WysiwygHTMLEditorKit());
        editor.setContentType(STRINGS[2]);
        editor.setEditable(false);
        animation = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pnlBack.repaint();
            }
        });
        animation.start();
    }

    public void init(List<Announcement> anns, boolean readOnly) {        
        this.readOnly = readOnly;

        if (readOnly) {
            cmdAck.setVisible(false);
            cmdRemind.setVisible(false);
            lblAlreadyAcked.setVisible(false);
            lblAck.setText(getTransMsg(STRINGS[15]));

            setCloseOnEscape(true);
            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        }

        if (anns.size() == 0) {
            throw new RuntimeException(STRINGS[41]);
        }

        this.anns = anns;

        int i = 1;
        for (Announcement ann : anns) {
            String iStr = i < 10 ? "" + (i) : Integer.toString(i);
            String imageName = STRINGS[22] + iStr + STRINGS[16];
            i++;

            try {
                tabbedPane.addTab("", IconsFactory.getImageIcon(AnnouncementsDialog.class, STRINGS[20] + imageName),
                        new JLabel(i <= 20 ? "" : Integer.toString(i)));
            } catch (Exception e) {
                logger.error(STRINGS[32] + imageName, e);
            }
        }

        tabbedPane.setVisible(anns.size() > 1);
        lblAnnouncements.setText(anns.size() < 2 ?
                getTransMsg(STRINGS[3]) :
                getTransMsg(STRINGS[36], anns.size()));

        displayAnn(anns.get(0));
    }

    private void displayAnn(Announcement ann) {
        int i = anns.indexOf(ann);

        if (tabbedPane.getSelectedIndex() != i)
            tabbedPane.setSelectedIndex(i);

        lblSubject.setText(ann.getSubject());
        editor.setText(ann.getBody());
        editor.setCaretPosition(0);
        cmdRemind.setEnabled(ann.getDisplayType() != Announcement.DisplayType.EVERY_LOGIN);
        updateLblAck();
    }

    
    private void updateLblAck() {
        if (!readOnly) {
            int nToAck = anns.size() - annResp.size();
            lblAck.setText(getTransMsg(STRINGS[26], nToAck));
            Announcement displayedAnn = anns.get(tabbedPane.getSelectedIndex());
            lblAlreadyAcked.setVisible(annResp.containsKey(displayedAnn));
        }
    }

    /**
     * Returns true if the next not yet answered announcement was displayed.
     */
    private boolean displayNextNotAckAnn() {
        int current = this.tabbedPane.getSelectedIndex();
        int i_end = anns.size();
        Announcement nextNotAck = null;
        for (int i = current + 1; i < current + 1 + i_end; i++) {
            int ii = i >= i_end ? i - i_end : i;
            if (!annResp.containsKey(anns.get(ii))) {
                nextNotAck = anns.get(ii);
                break;
            }
        }
        if (nextNotAck != null) {
            displayAnn(nextNotAck);
            return true;
        } else {
            return false;
        }
    }

    private void saveResponses() {
        if (readOnly)
            return;

        List<AnnouncementResponse> toSave = new ArrayList<AnnouncementResponse>();
        User user = AppConfig.getCurrentUser();
        for (Announcement ann : annResp.keySet()) {
            AnnouncementResponse.ResponseType r = annResp.get(ann);
            if (r == AnnouncementResponse.ResponseType.OK) {
                toSave.add(new AnnouncementResponse(ann, user, r));
            }
        }

        try {
            AppConfig.getServerConnection().announcementResponse(toSave);
        } catch (Exception e) {
            ErrorHandler.handleError(this, getTransMsg(STRINGS[13]), e);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        pnlBack = new CurvesPanel();
        pnlHeader = new GradientPanel();
        lblAnnouncements = new JLabel();
        pnlBottom = new JPanel();
        cmdAck = new JButton();
        cmdRemind = new JButton();
        lblAck = new JLabel();
        lblAlreadyAcked = new JLabel();
        pnlContent = new JPanel();
        tabbedPane = new JideTabbedPane();
        pnlAnn = new JPanel();
        scrollPane = new JScrollPane();
        editor = new JEditorPane();
        pnlSubject = new GradientPanel();
        spLblSubject = new JScrollPane();
        lblSubject = new AutoResizingTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(STRINGS[31]); // NOI18N
        setName(STRINGS[33]); // NOI18N
        addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        pnlBack.setBackground(new Color(255, 255, 255));
        pnlBack.setCurvesColor(new Color(114, 182, 216));
        pnlBack.setFixedCurves(false);
        pnlBack.setName(STRINGS[29]); // NOI18N

        pnlHeader.setEndColor(new Color(0, 102, 153));
        pnlHeader.setName(STRINGS[30]); // NOI18N
        pnlHeader.setStartColor(new Color(1, 66, 98));

        lblAnnouncements.setFont(lblAnnouncements.getFont().deriveFont(lblAnnouncements.getFont().getSize()+10f));
        lblAnnouncements.setForeground(new Color(255, 255, 255));
        lblAnnouncements.setText(STRINGS[9]); // NOI18N
        lblAnnouncements.setName(STRINGS[4]); // NOI18N

        GroupLayout pnlHeaderLayout = new GroupLayout(pnlHeader);
        pnlHeader.setLayout(pnlHeaderLayout);
        pnlHeaderLayout.setHorizontalGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblAnnouncements)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlHeaderLayout.setVerticalGroup(pnlHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblAnnouncements, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlBottom.setName(STRINGS[23]); // NOI18N
        pnlBottom.setOpaque(false);

        cmdAck.setText(STRINGS[6]); // NOI18N
        cmdAck.setName(STRINGS[24]); // NOI18N
        cmdAck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdAckActionPerformed(evt);
            }
        });

        cmdRemind.setText(STRINGS[17]); // NOI18N
        cmdRemind.setName(STRINGS[28]); // NOI18N
        cmdRemind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdRemindActionPerformed(evt);
            }
        });

        lblAck.setFont(lblAck.getFont().deriveFont(lblAck.getFont().getStyle() | Font.BOLD, lblAck.getFont().getSize()-1));
        lblAck.setText(STRINGS[7]); // NOI18N
        lblAck.setName(STRINGS[21]); // NOI18N

        lblAlreadyAcked.setForeground(new Color(0, 51, 204));
        lblAlreadyAcked.setText(STRINGS[39]); // NOI18N
        lblAlreadyAcked.setName(STRINGS[40]); // NOI18N

        GroupLayout pnlBottomLayout = new GroupLayout(pnlBottom);
        pnlBottom.setLayout(pnlBottomLayout);
        pnlBottomLayout.setHorizontalGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBottomLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblAck, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlBottomLayout.createSequentialGroup()
                        .addComponent(lblAlreadyAcked)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(18, 18, 18)
                .addComponent(cmdAck)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdRemind)
                .addContainerGap())
        );
        pnlBottomLayout.setVerticalGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBottomLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdRemind)
                    .addComponent(cmdAck))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBottomLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(lblAlreadyAcked)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblAck)
                .addContainerGap())
        );

        pnlContent.setBackground(new Color(204, 255, 255));
        pnlContent.setName(STRINGS[27]); // NOI18N
        pnlContent.setOpaque(false);
        pnlContent.setLayout(new BorderLayout());

        tabbedPane.setName(STRINGS[38]); // NOI18N
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabbedPaneStateChanged(evt);
            }
        });
        pnlContent.add(tabbedPane, STRINGS[14]);

        pnlAnn.setBackground(new Color(255, 255, 255));
        pnlAnn.setName(STRINGS[12]); // NOI18N
        pnlAnn.setOpaque(false);

        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollPane.setName(STRINGS[8]); // NOI18N
        scrollPane.setOpaque(false);

        editor.setBorder(null);
        editor.setFont(new Font(STRINGS[5], Font.PLAIN, 14));
        editor.setName(STRINGS[0]); // NOI18N
        editor.setOpaque(false);
        editor.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent evt) {
                editorHyperlinkUpdate(evt);
            }
        });
        scrollPane.setViewportView(editor);

        pnlSubject.setEndColor(new Color(102, 153, 255));
        pnlSubject.setName(STRINGS[10]); // NOI18N
        pnlSubject.setStartColor(new Color(102, 102, 255));
        pnlSubject.setLayout(new BorderLayout());

        spLblSubject.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        spLblSubject.setName(STRINGS[1]); // NOI18N
        spLblSubject.setOpaque(false);

        lblSubject.setEditable(false);
        lblSubject.setBackground(new Color(0, 102, 255));
        lblSubject.setColumns(20);
        lblSubject.setForeground(new Color(255, 255, 255));
        lblSubject.setLineWrap(true);
        lblSubject.setText(STRINGS[34]); // NOI18N
        lblSubject.setWrapStyleWord(true);
        lblSubject.setFont(lblSubject.getFont().deriveFont(lblSubject.getFont().getSize()+4f));
        lblSubject.setName(STRINGS[35]); // NOI18N
        lblSubject.setOpaque(false);
        spLblSubject.setViewportView(lblSubject);

        pnlSubject.add(spLblSubject, STRINGS[19]);

        GroupLayout pnlAnnLayout = new GroupLayout(pnlAnn);
        pnlAnn.setLayout(pnlAnnLayout);
        pnlAnnLayout.setHorizontalGroup(pnlAnnLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlSubject, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );
        pnlAnnLayout.setVerticalGroup(pnlAnnLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlAnnLayout.createSequentialGroup()
                .addComponent(pnlSubject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE))
        );

        pnlContent.add(pnlAnn, STRINGS[18]);

        GroupLayout pnlBackLayout = new GroupLayout(pnlBack);
        pnlBack.setLayout(pnlBackLayout);
        pnlBackLayout.setHorizontalGroup(pnlBackLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlHeader, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlBottom, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBackLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlContent, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlBackLayout.setVerticalGroup(pnlBackLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBackLayout.createSequentialGroup()
                .addComponent(pnlHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(pnlBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlBack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlBack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }//GEN-END:initComponents

    private void tabbedPaneStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabbedPaneStateChanged
        displayAnn(anns.get(tabbedPane.getSelectedIndex()));
}//GEN-LAST:event_tabbedPaneStateChanged

    private void cmdAckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdAckActionPerformed
        int selectedIndex = this.tabbedPane.getSelectedIndex();
        annResp.put(anns.get(selectedIndex), AnnouncementResponse.ResponseType.OK);
        updateLblAck();

        if (!displayNextNotAckAnn())
            setVisible(false);
}//GEN-LAST:event_cmdAckActionPerformed

    private void cmdRemindActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdRemindActionPerformed
        int selectedIndex = this.tabbedPane.getSelectedIndex();
        annResp.put(anns.get(selectedIndex), AnnouncementResponse.ResponseType.REMIND_ME_LATER);
        updateLblAck();

        if (!displayNextNotAckAnn())
            setVisible(false);
}//GEN-LAST:event_cmdRemindActionPerformed

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        if (readOnly) {
            setVisible(false);
        } else {
            if (anns.size() > annResp.size()) {
                JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[37]));
            } else {
                setVisible(false);
            }
        }
    }//GEN-LAST:event_formWindowClosing

    private void formComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden
        if (!evt.getComponent().equals(this))
            return;

        if (animation == null)
            return;

        animation.stop();
        animation = null;

        saveResponses();
    }//GEN-LAST:event_formComponentHidden

    private void editorHyperlinkUpdate(HyperlinkEvent evt) {//GEN-FIRST:event_editorHyperlinkUpdate
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED && Desktop.isDesktopSupported()) {
            try {
                Desktop.getDesktop().browse(evt.getURL().toURI());
            } catch (Exception e) {
                logger.error(STRINGS[25], e);
            }
        }
}//GEN-LAST:event_editorHyperlinkUpdate
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton cmdAck;
    private JButton cmdRemind;
    private JEditorPane editor;
    private JLabel lblAck;
    private JLabel lblAlreadyAcked;
    private JLabel lblAnnouncements;
    private AutoResizingTextArea lblSubject;
    private JPanel pnlAnn;
    private CurvesPanel pnlBack;
    private JPanel pnlBottom;
    private JPanel pnlContent;
    private GradientPanel pnlHeader;
    private GradientPanel pnlSubject;
    private JScrollPane scrollPane;
    private JScrollPane spLblSubject;
    private JideTabbedPane tabbedPane;
    // End of variables declaration//GEN-END:variables
    
}
