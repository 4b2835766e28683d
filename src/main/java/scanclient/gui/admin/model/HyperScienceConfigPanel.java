/*
 * Edits the connection settings of an OCR recognition profile (a URL, an access token, two UUIDs,
 * a machine-only flag and three save options) and checks that they can be used. setProfile copies
 * profile parameters into the fields and decrypts the token. saveProfile clears the parameters and
 * writes the fields back with the token encrypted. check and the auth button both validate the
 * required fields and make a synchronous remote call with the URL and the encrypted token. Every
 * label, name, message and parameter key comes from the STRINGS table, which the static
 * initializer builds when the class loads.
 */
package scanclient.gui.admin.model;

import com.miriria.rpc.client.RpcException;
import com.miriria.rpc.client.RpcService;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.remote.RpcServiceImpl;
import scanclient.util.EncryptUtils;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.ErrorHandler;

public class HyperScienceConfigPanel extends RecognitionProfileConfigPanel
{

    /**
     * The generated components read STRINGS, which the static initializer fills before any
     * instance can be built.
     */
    public HyperScienceConfigPanel()
    {
        initComponents();
    }

    @Override
    public void translate()
    {
        super.translate();
        // Looks up text by the component's name (set in initComponents) joined with a suffix from
        // STRINGS, after the superclass has translated its own parts.
        cmdAuth.setText(GuiConfig.getTransMsg(cmdAuth.getName()+STRINGS[41], STRINGS[12], new Object[0]));
        chkSaveResponse.setText(GuiConfig.getTransMsg(chkSaveResponse.getName()+STRINGS[14], STRINGS[10], new Object[0]));
    }

    @Override
    public void setProfile(RecognitionProfile profile, List<RecognitionProfile> tempProfiles)
    {
        // Any other profile type is rejected with its class in the message; a null profile passes
        // the instanceof test as false and then fails with a NullPointerException at getClass.
        if (profile instanceof OCRProfile == false)
            throw new RuntimeException(STRINGS[6]+profile.getClass());
        String url = profile.getParameter(STRINGS[37]);
        this.txtUrl.setText(url);
        String token = profile.getParameter(STRINGS[46]);
        // The token is stored encrypted, and only a non-empty value is decrypted; an empty or
        // absent value goes to the field unchanged.
        if (!StringUtils.nullOrEmpty(token))
            token = EncryptUtils.decryptString(token);
        this.txtToken.setText(token);
        String uuid = profile.getParameter(STRINGS[11]);
        this.txtFlowUuid.setText(uuid);
        uuid = profile.getParameter(STRINGS[38]);
        this.txtLayoutUuid.setText(uuid);
        String machineOnly = profile.getParameter(STRINGS[50]);
        // An absent or empty flag falls back to STRINGS[26]. Boolean.parseBoolean then gives true
        // only for "true" in any letter case, and false for anything else.
        if (StringUtils.nullOrEmpty(machineOnly))
            machineOnly = STRINGS[26];
        this.chkMachineOnly.setSelected(Boolean.parseBoolean(machineOnly));
        this.chkSaveEntities.setSelected(((OCRProfile)profile).isIncludesEntities());
        this.chkSaveOCR.setSelected(((OCRProfile)profile).isIncludesOcr());
        this.chkSaveResponse.setSelected(((OCRProfile)profile).isIncludesResponse());
        // For non-intelligent profiles the three save options are hidden, and saveProfile then
        // skips them, so the profile keeps the flags it already had.
        if (!((OCRProfile)profile).isIntelligent())
        {
            // Hide all checkboxes
            this.chkSaveEntities.setVisible(false);
            this.chkSaveOCR.setVisible(false);
            this.chkSaveResponse.setVisible(false);
        }
    }

    @Override
    public void saveProfile(RecognitionProfile profile)
    {
        if (profile instanceof OCRProfile == false)
            throw new RuntimeException(STRINGS[40]+profile.getClass());
        // Clearing first means only the keys written below survive; any other parameter the
        // profile held is dropped.
        profile.clearParameters();
        profile.addParameter(STRINGS[37], this.txtUrl.getText());
        // Re-encrypts whatever is in the field, so a token loaded by setProfile is stored
        // encrypted again; an empty field is stored as "".
        String token = getEncryptedToken();
        profile.addParameter(STRINGS[45], token);
        profile.addParameter(STRINGS[48], this.txtFlowUuid.getText());
        profile.addParameter(STRINGS[24], this.txtLayoutUuid.getText());
        // The boolean is stored as the string "true" or "false", which is the form setProfile
        // parses back.
        profile.addParameter(STRINGS[27], this.chkMachineOnly.isSelected()+"");
        // Only visible checkboxes are copied, so a profile shown as non-intelligent keeps its
        // existing save flags.
        if (this.chkSaveEntities.isVisible())
            ((OCRProfile)profile).setIncludesEntities(this.chkSaveEntities.isSelected());
        if (this.chkSaveOCR.isVisible())
            ((OCRProfile)profile).setIncludesOcr(this.chkSaveOCR.isSelected());
        if (this.chkSaveResponse.isVisible())
            ((OCRProfile)profile).setIncludesResponse(this.chkSaveResponse.isSelected());
    }

    @Override
    public boolean check()
    {
        // checkParameters has already shown its message and moved the focus, so this only reports
        // failure.
        if (!checkParameters())
            return false;
        try
        {   // Try connection for authentication
            // A failed authentication does not block saving by itself: the user is asked, and only
            // a Yes answer continues; No or closing the dialog returns false.
            authenticate();
        }
        catch(Exception ex)
        {
            int option = JOptionPane.showConfirmDialog(this, 
                    GuiConfig.getTransMsg(STRINGS[18], STRINGS[28], new Object[0]), 
                    GuiConfig.getTransMsg(STRINGS[29], STRINGS[35], new Object[0]), 
                    JOptionPane.YES_NO_OPTION);
            if (option != JOptionPane.YES_OPTION)
                return false;
        }
        try
        {
            // An empty UUID field is allowed. Otherwise UUID.fromString must accept the text: a
            // value such as "abc" throws, which shows a message, focuses the field and returns
            // false.
            if (!StringUtils.nullOrEmpty(this.txtFlowUuid.getText()))
            {   // Test for valid UUID (allow nil)
                UUID.fromString(this.txtFlowUuid.getText());
            }
        }
        catch(Exception ex)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[36], new Object[0]));
            this.txtFlowUuid.requestFocus();
            return false;
        }
        try
        {
            // The layout UUID gets the same check as the flow UUID, with its own message and focus
            // target.
            if (!StringUtils.nullOrEmpty(this.txtLayoutUuid.getText()))
            {   // Test for valid UUID (allow nil)
                UUID.fromString(this.txtLayoutUuid.getText());
            }
        }
        catch(Exception ex)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[22], new Object[0]));
            this.txtLayoutUuid.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkParameters()
    {
        // The URL is checked before the token, so when both are empty only the URL message
        // appears.
        if (StringUtils.nullOrEmpty(this.txtUrl.getText()))
        {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[49], new Object[0]));
            this.txtUrl.requestFocus();
            return false;
        }
        // Reading the token as a char array means a token of only spaces still counts as present.
        if (this.txtToken.getPassword().length==0)
        {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[4], new Object[0]));
            this.txtToken.requestFocus();
            return false;
        }
        return true;
    }
    
    private String getEncryptedToken()
    {
        char[] token = this.txtToken.getPassword();
        // An empty token gives "" instead of an encrypted empty string.
        return (token.length>0?EncryptUtils.encryptString(new String(token)):"");
    }

    public static String getProfileDetails(RecognitionProfile profile)
    {
        // Returns the raw stored value with no decryption or checking.
        String details = profile.getParameter(STRINGS[5]);
        return details;
    }

    private void authenticate() throws RpcException
    {
        try
        {   // Show busy
            // The finally block restores the default cursor even when the call throws; the
            // exception still propagates to the caller.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            RpcService rpcService = new RpcServiceImpl();
            // The call is synchronous on the caller's thread, so when it is reached from the
            // button or from check the UI waits for it. The URL is sent as typed and the token is
            // sent in its encrypted form.
            rpcService.executeRpcSync(STRINGS[31], STRINGS[17], 
                    new Serializable[] {this.txtUrl.getText(), getEncryptedToken()});
        }
        finally
        {   // Hide busy
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        lblUrl = new JLabel();
        txtUrl = new JTextField();
        lblToken = new JLabel();
        txtToken = new JPasswordField();
        lblFlowUuid = new JLabel();
        txtFlowUuid = new JTextField();
        chkSaveEntities = new JCheckBox();
        chkSaveOCR = new JCheckBox();
        chkSaveResponse = new JCheckBox();
        cmdAuth = new JButton();
        lblLayoutUuid = new JLabel();
        txtLayoutUuid = new JTextField();
        chkMachineOnly = new JCheckBox();

        lblUrl.setText(STRINGS[21]); // NOI18N
        // Component names set here are the lookup base that translate uses for cmdAuth and
        // chkSaveResponse.
        lblUrl.setName(STRINGS[15]); // NOI18N

        txtUrl.setName(STRINGS[20]); // NOI18N

        lblToken.setText(STRINGS[25]); // NOI18N
        lblToken.setName(STRINGS[32]); // NOI18N

        txtToken.setName(STRINGS[0]); // NOI18N

        lblFlowUuid.setText(STRINGS[16]); // NOI18N
        lblFlowUuid.setName(STRINGS[23]); // NOI18N

        txtFlowUuid.setName(STRINGS[44]); // NOI18N

        chkSaveEntities.setText(STRINGS[3]); // NOI18N
        chkSaveEntities.setName(STRINGS[42]); // NOI18N

        chkSaveOCR.setText(STRINGS[43]); // NOI18N
        chkSaveOCR.setName(STRINGS[2]); // NOI18N

        chkSaveResponse.setText(STRINGS[13]); // NOI18N
        chkSaveResponse.setName(STRINGS[33]); // NOI18N

        cmdAuth.setText(STRINGS[1]); // NOI18N
        cmdAuth.setName(STRINGS[9]); // NOI18N
        cmdAuth.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdAuthActionPerformed(evt);
            }
        });

        lblLayoutUuid.setText(STRINGS[47]); // NOI18N
        lblLayoutUuid.setToolTipText("");
        lblLayoutUuid.setName(STRINGS[19]); // NOI18N

        txtLayoutUuid.setName(STRINGS[39]); // NOI18N

        chkMachineOnly.setText(STRINGS[7]); // NOI18N
        chkMachineOnly.setToolTipText("");
        chkMachineOnly.setName(STRINGS[8]); // NOI18N

        // Lays the labels out in a left column and the fields and checkboxes in a right column,
        // with the URL row and the auth button as separate rows.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The URL field defaults to 203 wide and can stretch. An unbounded container gap pushes
        // cmdAuth to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblUrl)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtUrl, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdAuth))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblToken)
                    .addComponent(lblFlowUuid)
                    .addComponent(lblLayoutUuid))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chkMachineOnly)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(txtToken)
                    .addComponent(txtFlowUuid)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chkSaveResponse)
                            .addComponent(chkSaveOCR)
                            .addComponent(chkSaveEntities)
                            .addComponent(txtLayoutUuid))
                        .addGap(1, 1, 1))))
        );

        // Gives the URL and token labels the same width, so their fields start at the same x
        // position.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lblToken, lblUrl});

        // Each label and field row aligns on the text baseline. The gap before chkMachineOnly
        // (preferred 14, unbounded maximum) takes up any extra height, so the checkboxes and the
        // button stay at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUrl)
                    .addComponent(txtUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblToken)
                    .addComponent(txtToken, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblFlowUuid)
                    .addComponent(txtFlowUuid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLayoutUuid)
                    .addComponent(txtLayoutUuid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addComponent(chkMachineOnly)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkSaveEntities)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkSaveOCR)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkSaveResponse)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdAuth))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmdAuthActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdAuthActionPerformed
    {//GEN-HEADEREND:event_cmdAuthActionPerformed
        // checkParameters has already told the user what is missing.
        if (!checkParameters())
            return; // Incorrect or missing parameters
        try
        {   // Try connection for authentication
            authenticate();
            // The success message is shown only when authenticate returns without throwing.
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[30], new Object[0]));
        }
        catch(Exception ex)
        {
            // Any exception is passed to the error handler, not only RpcException, so runtime
            // failures in the call are reported too.
            ErrorHandler.handleError(this, getTransMsg(STRINGS[34], new Object[0]), ex);
        }
    }//GEN-LAST:event_cmdAuthActionPerformed

// <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    // Variables declaration - do not modify
    private JCheckBox chkMachineOnly;
    private JCheckBox chkSaveEntities;
    private JCheckBox chkSaveOCR;
    private JCheckBox chkSaveResponse;
    private JButton cmdAuth;
    private JLabel lblFlowUuid;
    private JLabel lblLayoutUuid;
    private JLabel lblToken;
    private JLabel lblUrl;
    private JTextField txtFlowUuid;
    private JTextField txtLayoutUuid;
    private JPasswordField txtToken;
    private JTextField txtUrl;
    // End of variables declaration//GEN-END:variables
    private static final String[] STRINGS;

    /**
     * Each source is read as a chain of chunks, each with its own length. For example, with a
     * first length of 8, chars 0 to 7 form one entry; the char at index 8 holds the next length,
     * and that chunk starts at index 9. Entries from both sources fill one array in order.
     */
    static
    {   // Decode the string table: each encoded chunk is followed by the length of the next one
        String[] decoded = new String[51];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstLengths = {8, 13};
        int[] keys = {9, 122};
        int[] mask = {123, 108, 7, 55, 3, 116, 100};
        for (int source = 0; source < sources.length; source++)
        {
            String str = sources[source];
            int len = str.length();
            int chunkLength = firstLengths[source];
            int pos = 0;
            while (true)
            {
                // k restarts at 0 for every chunk, so the mask position resets at each entry. Each
                // char is XORed with the source's key combined with mask[k % 7].
                char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
                for (int k = 0; k < chars.length; k++)
                    chars[k] = (char)(chars[k] ^ (keys[source] ^ mask[k % 7]));
                // Interning makes equal entries share one String instance.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                // Reaching the end of a source moves on to the next source without reading a
                // length char.
                if (pos >= len)
                    break;
                // The char is used as its numeric code, so one length char can describe a chunk of
                // up to 65535 chars.
                chunkLength = str.charAt(pos);
                pos++;
            }
        }
        // The final field is assigned only after every source has been decoded.
        STRINGS = decoded;
    }
}
