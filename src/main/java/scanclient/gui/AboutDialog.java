package scanclient.gui;

import com.jidesoft.swing.MultilineLabel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.comm.ConfigConst;

import daltetec.gui.components.DialogEx;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;

public class AboutDialog extends DialogEx {
    private MultilineLabel lblCopyright;
    private JButton cmdClose;
    private JLabel lblLicensed;
    private JLabel lblJavaVersion;
    private JLabel lblVersion;
    private JLabel lblTitle;
    private JLabel lblSerial;
    private JLabel lblServerUrl;
    private JSeparator jSeparator3;
    private static Logger logger;

    /**
     * Filled once by the static block; the class takes its resource keys, component names, message
     * keys and property names from it by index.
     */
    private static final String[] strings;


    static {
        // decode the obfuscated string table
        String[] decoded = new String[38];
        int index = 0;
        String s = "";
        int length = s.length();
        int chars = 8;
        int offset = -1;
        int key = 3;
        boolean secondPart = false;
        while (true) {
            char[] sl = s.substring(++offset, offset + chars).toCharArray();
            for (int i = 0; i < sl.length; ++i) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 22;
                }
                // Each character is XORed with the current key combined with a mask chosen by its
                // index modulo 7; the character after each chunk sets the next chunk's length, and
                // the second segment restarts with its own first length and key.
                sl[i] = (char) (sl[i] ^ (key ^ mask));
            }
            decoded[index++] = new String(sl).intern();
            offset += chars;
            if (offset < length) {
                chars = s.charAt(offset);
            } else if (!secondPart) {
                secondPart = true;
                s = "";
                length = s.length();
                chars = 7;
                offset = -1;
                key = 12;
            } else {
                break;
            }
        }
        strings = decoded;
        // The logger is assigned inside the same static block, only after the table has been
        // stored.
        logger = Logger.getLogger(AboutDialog.class);
    }

    public AboutDialog(Window parent, boolean modal) {
        super(parent, modal);
        // Components must exist before translate() and the setText calls below, which would
        // otherwise reach null fields.
        initComponents();

        //translate this dialog
        translate();

        //set text
        lblCopyright.setText(AppConfig.getBrand().getString(strings[32]));
        lblTitle.setIcon(AppConfig.getBrand().getIcon(strings[21]));

        // Stays null unless a server configuration has been loaded, and null selects the
        // client-only version message below.
        String globalVersion = null;
        if (AppConfig.isServerConfigLoaded()) {
            globalVersion = AppConfig.getServerConfig().getGlobalVersion();
        }
        String version = ScanClientView.class.getPackage().getImplementationVersion();
        // In standalone mode both strings pass through ConfigConst.adjustStandaloneVersion before
        // the comparison, so the equality test sees the adjusted values.
        if (AppConfig.isStandalone()) {
            globalVersion = ConfigConst.adjustStandaloneVersion(globalVersion);
            version = ConfigConst.adjustStandaloneVersion(version);
        }

        // Three cases apply. With no server version, only the client version is shown. Equal
        // versions, such as both "2.1", are shown once. Different ones, such as server "2.1" and
        // client "2.0", are passed as two message arguments.
        String ver;
        if (globalVersion == null) {
            ver = getTransMsg(strings[9], new Object[]{version});
        } else if (globalVersion.equals(version)) {
            ver = getTransMsg(strings[4], new Object[]{globalVersion});
        } else {
            ver = getTransMsg(strings[23], new Object[]{globalVersion, version});
        }
        lblVersion.setText(ver);

        // Any exception while reading the license, including a failed String cast, puts a fallback
        // message on lblLicensed; lblSerial then keeps its resource-map default text.
        try {
            License license = AppConfig.getLicense();
            String licensee = (String) license.getAttribute(LicenseAttribute.LICENSEE_NAME);
            // A missing serial gets an empty-string default here, while the licensee name is read
            // with no default.
            String serial = (String) license.getAttribute(LicenseAttribute.LICENSE_SERIAL, "");
            lblLicensed.setText(getTransMsg(strings[10], new Object[]{licensee}));
            lblSerial.setText(getTransMsg(strings[3], new Object[]{serial}));
        } catch (Exception ex) {
            lblLicensed.setText(getTransMsg(strings[19], new Object[0]));
        }

        String jType;
        // One of two table labels is chosen by whether the value of a system property ends with a
        // given suffix.
        jType = System.getProperty(strings[36]).endsWith(strings[18]) ? strings[2] : strings[33];

        // With details enabled, the message gets one argument joined from another system property,
        // a separator and the chosen label; otherwise it gets the label alone.
        if (AppConfig.showJavaVersionDetails()) {
            lblJavaVersion.setText(getTransMsg(strings[26], new Object[]{System.getProperty(strings[31]) + strings[6] + jType + ""}));
        } else {
            lblJavaVersion.setText(getTransMsg(strings[8], new Object[]{jType}));
        }

        String url = AppConfig.getServerConfig().getServiceURL();
        // A null or empty service URL falls back to a stored preference, which itself defaults to
        // an empty string.
        if (url == null || url.isEmpty()) {
            url = AppConfig.getPreferences().get(strings[37], "");
        }
        lblServerUrl.setText(getTransMsg(strings[15], new Object[]{url}));

        // Packs a second time because the texts set above can be larger than the resource defaults
        // measured by the first pack.
        pack();
    }

    private void initComponents() {
        this.cmdClose = new JButton();
        this.lblTitle = new JLabel();
        this.lblCopyright = new MultilineLabel();
        this.lblVersion = new JLabel();
        this.lblLicensed = new JLabel();
        this.lblSerial = new JLabel();
        this.lblJavaVersion = new JLabel();
        this.jSeparator3 = new JSeparator();
        this.lblServerUrl = new JLabel();
        // The window's own close control disposes the dialog, so it ends the same way as the Close
        // button.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(AboutDialog.class);
        this.setTitle(resourceMap.getString(strings[12], new Object[0]));
        this.setName(strings[34]);
        this.setResizable(false);
        this.cmdClose.setText(resourceMap.getString(strings[1], new Object[0]));
        this.cmdClose.setName(strings[20]);
        this.cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AboutDialog.this.cmdCloseActionPerformed(evt);
            }
        });
        // Enlarges the title font by three points over the label's current size.
        this.lblTitle.setFont(this.lblTitle.getFont().deriveFont(this.lblTitle.getFont().getSize() + 3.0F));
        this.lblTitle.setIcon(resourceMap.getIcon(strings[11]));
        this.lblTitle.setText(resourceMap.getString(strings[17], new Object[0]));
        this.lblTitle.setIconTextGap(6);
        this.lblTitle.setName(strings[0]);
        this.lblCopyright.setLineWrap(false);
        this.lblCopyright.setText(resourceMap.getString(strings[35], new Object[0]));
        this.lblCopyright.setName(strings[30]);
        this.lblVersion.setText(resourceMap.getString(strings[28], new Object[0]));
        this.lblVersion.setName(strings[27]);
        this.lblLicensed.setText(resourceMap.getString(strings[7], new Object[0]));
        this.lblLicensed.setName(strings[14]);
        this.lblSerial.setText(resourceMap.getString(strings[5], new Object[0]));
        this.lblSerial.setName(strings[16]);
        this.lblJavaVersion.setText(resourceMap.getString(strings[29], new Object[0]));
        this.lblJavaVersion.setName(strings[24]);
        this.jSeparator3.setName(strings[13]);
        this.lblServerUrl.setText(resourceMap.getString(strings[25], new Object[0]));
        this.lblServerUrl.setName(strings[22]);
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontally all components sit in one leading-aligned column, and the separator spans
        // its full width. The gap of 0 up to Short.MAX_VALUE before cmdClose pushes the button to
        // the right edge. The gap after the labels lets the column extend while each label keeps
        // its preferred width. The -2, -1, -2 arguments are GroupLayout PREFERRED_SIZE,
        // DEFAULT_SIZE and PREFERRED_SIZE, which pins those labels to their preferred width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.jSeparator3).addGroup(layout.createSequentialGroup().addGap(0, 0, '\u7fff').addComponent(this.cmdClose)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.lblTitle, -2, -1, -2).addComponent(this.lblCopyright, -2, -1, -2).addComponent(this.lblVersion).addComponent(this.lblLicensed, -2, -1, -2).addComponent(this.lblJavaVersion).addComponent(this.lblSerial, -2, -1, -2).addComponent(this.lblServerUrl)).addGap(0, 0, '\u7fff'))).addContainerGap()));
        // Vertically the labels stack top to bottom with related spacing. The stretchable gap
        // before jSeparator3 takes up any extra height and keeps the separator and Close button at
        // the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.lblTitle, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.lblCopyright, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblVersion).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblLicensed, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblSerial, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblJavaVersion).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lblServerUrl).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, '\u7fff').addComponent(this.jSeparator3, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.cmdClose).addContainerGap()));
        this.pack();
    }

    private void cmdCloseActionPerformed(ActionEvent evt) {
        // Hides the dialog and then disposes it, releasing the window's native resources.
        this.setVisible(false);
        this.dispose();
    }

}
