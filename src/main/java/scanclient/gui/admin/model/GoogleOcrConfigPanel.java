/*
 * Swing panel that edits the host URL and API key held in a recognition profile, and can test them
 * against a server. setProfile reads two profile parameters, decrypts the stored key and fills the
 * fields through setConfig. saveProfile wipes the profile's parameters and writes back the URL and
 * the re-encrypted key. Both the Authenticate button and check() first trim the fields, require
 * both to be non-empty, and then send them in one synchronous RPC call. The button reports the
 * outcome in a dialog, while check() lets the user accept the profile even when that call fails.
 */
package scanclient.gui.admin.model;

import com.miriria.rpc.client.RpcException;
import com.miriria.rpc.client.RpcService;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

import scanclient.model.index.RecognitionProfile;
import scanclient.model.remote.RpcServiceImpl;
import scanclient.util.EncryptUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.ErrorHandler;

public class GoogleOcrConfigPanel extends RecognitionProfileConfigPanel {

	/**
	 * Assigned at the end of the static initializer, after the string table is filled.
	 */
	private final static Logger logger;
	
    /**
     * initComponents must run first: the cast and translate() both need jPanel5 and its titled
     * border to exist, and the initial border title is then replaced by translated text.
     */
    public GoogleOcrConfigPanel() {
        initComponents();
        ((TitledBorder)jPanel5.getBorder()).setTitle(getTransMsg(strings[4])); 
        translate();
    }

    /**
     * Builds one titled sub-panel holding two label/field rows (host URL, API key) and a button
     * below them, and stretches that sub-panel across this panel's width.
     */
    private void initComponents() {

        jPanel5 = new JPanel();
        lblHostUrl = new JLabel();
        lblApiKey = new JLabel();
        txtHostUrl = new JTextField();
        btnAuthenticate = new JButton();
        txtApiKey = new JPasswordField();

        // Created as a titled border, which is what lets the constructor cast it to TitledBorder.
        jPanel5.setBorder(BorderFactory.createTitledBorder(strings[2])); 
        jPanel5.setName(strings[18]); 

        lblHostUrl.setText(strings[0]); 
        lblHostUrl.setName(strings[5]); 

        lblApiKey.setText(strings[20]); 
        lblApiKey.setName(strings[12]); 

        txtHostUrl.setName(strings[25]); 

        btnAuthenticate.setText(strings[3]); 
        btnAuthenticate.setName(strings[15]); 
        btnAuthenticate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAuthenticateActionPerformed(evt);
            }
        });

        txtApiKey.setName(strings[16]); 

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Labels share one column and fields another, so both fields start at the same x offset 18
        // pixels past the wider label.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblHostUrl)
                            .addComponent(lblApiKey))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtHostUrl)
                            .addComponent(txtApiKey)))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                        .addGap(0, 204, Short.MAX_VALUE)
                        .addComponent(btnAuthenticate)))
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblHostUrl)
                    .addComponent(txtHostUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblApiKey)
                    .addComponent(txtApiKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnAuthenticate))
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the sub-panel stays at its preferred height instead of filling the parent.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
    }

    /**
     * Trims, then validates (which shows its own message and stops on failure), then calls the
     * server; any exception, not only RpcException, is shown through ErrorHandler rather than
     * propagated.
     */
    private void btnAuthenticateActionPerformed(ActionEvent evt) {
        fixValues();
        if (!checkParameters()) return;
        try {
            authenticate();
            JOptionPane.showMessageDialog(this, getTransMsg(strings[6]));
        } catch (Exception ex) {
            ErrorHandler.handleError(this, getTransMsg(strings[10]), ex);
        }
    }

    /**
     * Shows a wait cursor, then calls the server synchronously on the caller's thread, so from the
     * button the UI is blocked until the reply; finally restores the default cursor even when the
     * call throws.
     */
    private void authenticate() throws RpcException {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            RpcService service = new RpcServiceImpl();
            // The arguments are the host URL text and the API key as plain text, in that order.
            service.executeRpcSync(strings[17], strings[14], new Serializable[] { 
                    txtHostUrl.getText(), new String(txtApiKey.getPassword())
            });
        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void setProfile(RecognitionProfile profile, List<RecognitionProfile> profiles) {
        String url = profile.getParameter(strings[8]); 
        String encApiKey = profile.getParameter(strings[24]); 
        // A missing or empty stored value yields null instead of being decrypted, and setConfig
        // turns null into an empty field.
        String apiKey = encApiKey != null && !encApiKey.isEmpty() ? EncryptUtils.decryptString(encApiKey) : null;
        setConfig(url, apiKey);
    }

    /**
     * Null inputs clear the matching field, so loading a profile without values never leaves text
     * from an earlier profile.
     */
    void setConfig(String hostUrl, String apiKey) {
        if (hostUrl != null) {
            txtHostUrl.setText(hostUrl);
        } else {
            txtHostUrl.setText(""); 
        }
        if (apiKey != null) {
            txtApiKey.setText(apiKey);
        } else {
            txtApiKey.setText(""); 
        }
    }

    @Override
    public void saveProfile(RecognitionProfile profile) {
        // Clearing first means the profile ends up holding only these two parameters; any others
        // it had are dropped.
        profile.clearParameters();
        // An empty key is stored as an empty string rather than being encrypted.
        String encApiKey = txtApiKey.getPassword().length > 0 ? 
                EncryptUtils.encryptString(new String(txtApiKey.getPassword())) : ""; 
        profile.addParameter(strings[21], txtHostUrl.getText()); 
        profile.addParameter(strings[22], encApiKey); 
    }

    /**
     * Trimming before validation makes whitespace-only input count as empty.
     */
    private void fixValues() {
        txtHostUrl.setText(txtHostUrl.getText().trim());
        txtApiKey.setText(txtApiKey.getText().trim());       
    }

     /**
      * Checks host URL before API key; on the first empty one it shows a message, focuses that
      * field and returns false.
      */
     private boolean checkParameters() {
        if (txtHostUrl.getText() == null || txtHostUrl.getText().isEmpty()) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[11]));
            txtHostUrl.requestFocus();
            return false;
        }
        if (txtApiKey.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[19]));
            txtApiKey.requestFocus();
            return false;
        }       
        
        return true;
    }

     @Override
    public boolean check() {
        fixValues();
        if (!checkParameters()) return false;      
        
        try {
            authenticate();
        } catch (Exception ex) {
            logger.error(strings[7], ex); 
            int answer = JOptionPane.showConfirmDialog(this, GuiConfig.getTransMsg(
                    strings[9], 
                    strings[23]), GuiConfig.getTransMsg(strings[13], 
                    strings[1]), JOptionPane.YES_NO_OPTION);
            return answer == JOptionPane.YES_OPTION;
        }
        
        return true;
    }
     
    /**
     * Reads the same parameter that setProfile loads into the host URL field.
     */
    public static String getProfileDetails(RecognitionProfile profile) {
        return profile.getParameter(strings[8]);
    }

    private JButton btnAuthenticate;
    private JPanel jPanel5;
    private JLabel lblApiKey;
    private JLabel lblHostUrl;
    private JPasswordField txtApiKey;
    private JTextField txtHostUrl;

    /**
     * Filled once in the static initializer; the indexes are used as label texts, component names,
     * profile parameter keys, message keys and RPC arguments.
     */
    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks, each XOR-masked with a rotating key
    static {
        // Room for 26 entries, one for each index used in this class.
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\t';
        int key = 10;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            length = "".length();
            chunkLength = '\n';
            key = 3;
            pos = -1;
        }
        // The table is published before the logger is created, so both final fields are set by the
        // end of class initialization.
        strings = decoded;
        logger = Logger.getLogger(GoogleOcrConfigPanel.class);
    }

}
