/*
 * Provides an administration form for editing the connection settings of an OCR recognition
 * profile: host URL, tenant, user credentials, client credentials, a skill id, an optional
 * prebuilt document model and two output checkboxes. setProfile copies the profile's parameters
 * and flags into the widgets, decrypting the stored password and client secret, and saveProfile
 * clears the profile's parameters and writes the widget values back, encrypting those two secrets
 * first. check and the authenticate button both run checkParameters before making a synchronous
 * RPC call with the entered credentials, and check lets the user accept the settings anyway when
 * that call fails. Label texts, parameter keys and message keys are all read from the STRINGS and
 * NONE_STRINGS tables, which the static initializer fills once when the class loads.
 */
package scanclient.gui.admin.model;

import com.miriria.rpc.client.RpcService;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.remote.RpcServiceImpl;
import scanclient.util.EncryptUtils;
import scanclient.util.StringUtils;
import scanclient.util.translate.Translator;

import daltetec.extract.AbbyyIdpPrebuiltModel;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.ErrorHandler;

public class AbbyyConfigPanel extends RecognitionProfileConfigPanel {

    /**
     * unpack XORs character j with seed ^ key[j % 7], so each key must hold at least seven entries
     * to cover that modulus.
     */
    private static final int[] STRING_KEY = {24, 10, 71, 87, 64, 97, 70};
    private static final int[] NONE_STRING_KEY = {91, 18, 65, 125, 82, 103, 81};
    /**
     * Every index this class reads from the table lies between 0 and 73, so a length of 74 covers
     * them all.
     */
    private static final String[] STRINGS = new String[74];
    /**
     * Only indices 0, 1 and 2 are read: the translation key, the fallback text and the second
     * argument to getTransMsg inside objNone.
     */
    private static final String[] NONE_STRINGS = new String[3];

    static {
        // The first call returns the next free index, and the second call starts there, so it
        // appends to the table instead of overwriting it; the two calls must stay in this order.
        int count = unpack("", 14, 44, STRING_KEY, STRINGS, 0);
        unpack("", 33, 39, STRING_KEY, STRINGS, count);
        // NONE_STRINGS uses its own key and seed, and it starts at index 0 of its own array.
        unpack("", 17, 101, NONE_STRING_KEY, NONE_STRINGS, 0);
    }

    private static final Logger logger = Logger.getLogger(AbbyyConfigPanel.class);
    /**
     * This is the combo box entry for "no prebuilt model". saveProfile detects it with ==, so this
     * single instance must be the one added and compared. Its text is looked up each time toString
     * runs, so it follows the current translation whenever the combo box renders it.
     */
    private static final Object objNone = new Object() {
        @Override
        public String toString() {
            String result = GuiConfig.getTransMsg(NONE_STRINGS[0], NONE_STRINGS[2], new Object[0]);
            // If the translator reports the key as not found, the entry shows a fixed text instead
            // of the not-found marker.
            return Translator.NOT_FOUND.equals(result) ? NONE_STRINGS[1] : result;
        }
    };

    /**
     * Assigned by setProfile whenever a profile is loaded into the form.
     */
    private OCRProfile profile = null;


// Variables declaration - do not modify//GEN-BEGIN:variables
private JButton btnAuthenticate;
    private JCheckBox chkSaveOCR;
    private JCheckBox chkSaveResponse;
    private ITComboBox cmbDocSkill;
    private Box.Filler filler1;
    private JLabel lblClientId;
    private JLabel lblClientSecret;
    private JLabel lblDocSkill;
    private JLabel lblHostUrl;
    private JLabel lblPassword;
    private JLabel lblSkillId;
    private JLabel lblTenant;
    private JLabel lblUsername;
    private JTextField txtClientId;
    private JPasswordField txtClientSecret;
    private JTextField txtHostUrl;
    private JPasswordField txtPassword;
    private JTextField txtSkillId;
    private JTextField txtTenant;
    private JTextField txtUsername;
// End of variables declaration//GEN-END:variables

 
    public AbbyyConfigPanel() {
        // The widgets must exist before items are added and texts are translated, so
        // initComponents runs first.
        initComponents();
        // The sentinel sits at index 0, followed by every prebuilt model in enum declaration
        // order, so selecting index 0 starts the form with no model chosen.
        cmbDocSkill.addItem(objNone);
        for (AbbyyIdpPrebuiltModel model:AbbyyIdpPrebuiltModel.values()) {
            cmbDocSkill.addItem(model);
        }
        cmbDocSkill.setSelectedIndex(0);
        translate();
    }

    /**
     * Unpacks length-prefixed, XOR-encoded strings into target starting at index.
     * The first segment length is given; each following segment is preceded by
     * a char holding its length. Returns the next free index in target.
     */
    private static int unpack(String packed, int firstLength, int seed, int[] key, String[] target, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // pos always points at the first character of the current segment; the segment spans
            // length characters from there.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            // The key entry repeats every seven characters. For j = 8 the mask is seed ^ key[1],
            // the same mask as for j = 1.
            for (int j = 0; j < chars.length; j++)
                chars[j] = (char) (chars[j] ^ (seed ^ key[j % 7]));
            // Interning makes equal decoded strings share one instance, and the write advances
            // index for the next segment.
            target[index++] = new String(chars).intern();
            pos += length;
            // The loop ends as soon as the consumed position reaches the end of the input, so the
            // last segment has no length char after it.
            if (pos >= packed.length())
                return index;
            // The numeric value of this char gives the next segment's length, so one segment can
            // hold up to 65535 characters. pos++ then steps past that length char to the segment
            // itself.
            length = packed.charAt(pos);
            pos++;
        }
    }

    @Override
    public void translate() {
        // Each text below is looked up with a key made of the widget's name, set in
        // initComponents, plus a suffix, so renaming a widget changes the key it is translated by.
        // This method sets only these six texts.
        super.translate();
        lblHostUrl.setText(GuiConfig.getTransMsg(lblHostUrl.getName() + STRINGS[28], STRINGS[48], new Object[0]));
        lblUsername.setText(GuiConfig.getTransMsg(lblUsername.getName() + STRINGS[41], STRINGS[13], new Object[0]));
        lblPassword.setText(GuiConfig.getTransMsg(lblPassword.getName() + STRINGS[41], STRINGS[31], new Object[0]));
        btnAuthenticate.setText(GuiConfig.getTransMsg(btnAuthenticate.getName() + STRINGS[41], STRINGS[48], new Object[0]));
        chkSaveOCR.setText(GuiConfig.getTransMsg(chkSaveOCR.getName() + STRINGS[41], STRINGS[42], new Object[0]));
        chkSaveResponse.setText(GuiConfig.getTransMsg(chkSaveResponse.getName() + STRINGS[41], STRINGS[60], new Object[0]));
    }
        
    @Override
    public void setProfile(RecognitionProfile profile, List<RecognitionProfile> profiles) {
        // Only OCRProfile instances are accepted and any other subtype throws. A null profile
        // fails with a NullPointerException when the message calls getClass.
        if (! (profile instanceof OCRProfile))
            throw new RuntimeException(STRINGS[3] + profile.getClass());
        this.profile = (OCRProfile) profile;
        txtHostUrl.setText(profile.getParameter(STRINGS[19]));
        txtUsername.setText(profile.getParameter(STRINGS[64]));
        // The password is stored encrypted. A null or empty value goes to the field unchanged and
        // is never passed to decryptString.
        String pwdStr = profile.getParameter(STRINGS[8]);
        if (pwdStr != null && !pwdStr.isEmpty())
            pwdStr = EncryptUtils.decryptString(pwdStr);
        txtPassword.setText(pwdStr);
        txtClientId.setText(profile.getParameter(STRINGS[69]));
        // The client secret follows the same rule as the password: it is decrypted only when
        // non-empty.
        String secretStr = profile.getParameter(STRINGS[29]);
        if (secretStr != null && !secretStr.isEmpty())
            secretStr = EncryptUtils.decryptString(secretStr);
        txtClientSecret.setText(secretStr);
        txtSkillId.setText(profile.getParameter(STRINGS[7]));
        txtTenant.setText(profile.getParameter(STRINGS[35]));
        // The checkbox states come from the profile's own flags, not from its parameter map, so
        // clearParameters in saveProfile does not reset them.
        chkSaveOCR.setSelected(((OCRProfile)profile).isIncludesOcr());
        chkSaveResponse.setSelected(((OCRProfile)profile).isIncludesResponse());
        
        // For a non-intelligent profile both checkboxes are hidden, but their states are still
        // loaded above and written back by saveProfile.
        if (!((OCRProfile)profile).isIntelligent()) {
            chkSaveOCR.setVisible(false);
            chkSaveResponse.setVisible(false); 
        }
        
        // A missing or unrecognised model name gives null, and the sentinel is then selected.
        AbbyyIdpPrebuiltModel model = getProfileModel(profile);
        cmbDocSkill.setSelectedItem(model != null ? model : objNone);
    }
    
    @Override
    public void saveProfile(RecognitionProfile profile) {
        // Uses the same type rule as setProfile, including the NullPointerException on a null
        // profile.
        if (! (profile instanceof OCRProfile))
            throw new RuntimeException(STRINGS[32] + profile.getClass());
        // The parameters are cleared first, so any key not written again below disappears from the
        // profile.
        profile.clearParameters();

        // An empty password or secret field stores an empty string instead of encrypted text,
        // which matches setProfile skipping decryption for empty values.
        String pwdStr = txtPassword.getPassword().length > 0 ? EncryptUtils.encryptString(new String(txtPassword.getPassword())) : "";
        String secretStr = txtClientSecret.getPassword().length > 0 ? EncryptUtils.encryptString(new String(txtClientSecret.getPassword())) : "";
        
        profile.addParameter(STRINGS[55], txtHostUrl.getText());
        profile.addParameter(STRINGS[5], txtUsername.getText());
        profile.addParameter(STRINGS[52], pwdStr);
        profile.addParameter(STRINGS[0], txtClientId.getText());
        profile.addParameter(STRINGS[39], secretStr);
        profile.addParameter(STRINGS[6], txtSkillId.getText());
        profile.addParameter(STRINGS[16], txtTenant.getText());
        
        // An identity test picks out the sentinel. Any other selection is one of the enum
        // constants added in the constructor and is stored by name(), which is the form
        // getProfileModel reads back with valueOf.
        Object o = cmbDocSkill.getSelectedItem();
        if (o == objNone) {
            profile.addParameter(STRINGS[43], "");
        }
        else {
            AbbyyIdpPrebuiltModel model = (AbbyyIdpPrebuiltModel) o;
            profile.addParameter(STRINGS[4], model.name());
        }
        
        ((OCRProfile)profile).setIncludesOcr(chkSaveOCR.isSelected());
        ((OCRProfile)profile).setIncludesResponse(chkSaveResponse.isSelected());
    }

    
    
    @Override
    public boolean check() {
        // Field validation runs first, so no RPC is attempted while a required field is empty;
        // checkParameters shows its own message and moves focus.
        if (!checkParameters()) 
            return false;

        // Any exception from the RPC leads to a yes/no dialog. Yes accepts the settings even
        // though authentication failed. Any other answer, including closing the dialog, returns
        // false.
        try {
            authenticate();
        } catch (Exception ex) {
            int result = JOptionPane.showConfirmDialog(this, GuiConfig.getTransMsg(STRINGS[67], STRINGS[48], new Object[0]),
                    GuiConfig.getTransMsg(STRINGS[24], STRINGS[30], new Object[0]), JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION)
                return false;
        }    
        
        return true;
    }
    
    /**
     * Fields are checked from top to bottom, and the check stops at the first empty one, shows its
     * message and focuses it. Tenant and the model combo box are not required. The password fields
     * are tested by the length of their char arrays.
     */
    private boolean checkParameters() {
        if (StringUtils.nullOrEmpty(txtHostUrl.getText()) ) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[51], new Object[0]));
            txtHostUrl.requestFocus();
            return false;
        }
        if (StringUtils.nullOrEmpty(txtUsername.getText()) ) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[50], new Object[0]));
            txtUsername.requestFocus();
            return false;
        }
        if (txtPassword.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[73], new Object[0]));
            txtPassword.requestFocus();
            return false;
        }
        if (StringUtils.nullOrEmpty(txtClientId.getText())) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[45], new Object[0]));
            txtClientId.requestFocus();
            return false;
        }
        if (txtClientSecret.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[10], new Object[0]));
            txtClientSecret.requestFocus();
            return false;
        }
        if (StringUtils.nullOrEmpty(txtSkillId.getText())) {
            JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[71], new Object[0]));
            txtSkillId.requestFocus();
            return false;
        }
        return true;
    }

    
    
    /**
     * The wait cursor stays while the synchronous call blocks. The finally block restores the
     * default cursor even when the call throws, and the exception still reaches the caller.
     */
    private void authenticate() throws Exception {
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // A new RPC client is created for each authentication attempt.
            RpcService rpc = new RpcServiceImpl();
            String pwdStr = new String(txtPassword.getPassword());
            // The password and secret are encrypted in the same way saveProfile stores them. Empty
            // values are sent as empty strings.
            if (!StringUtils.nullOrEmpty(pwdStr))
                pwdStr = EncryptUtils.encryptString(pwdStr);
            String secretStr = new String(txtClientSecret.getPassword());
            if (!StringUtils.nullOrEmpty(secretStr))
                secretStr = EncryptUtils.encryptString(secretStr);
            // The arguments go in this order: host URL, tenant, username, encrypted password,
            // client id, encrypted secret. The return value is ignored, so success means only that
            // no exception was thrown.
            rpc.executeRpcSync(STRINGS[38], STRINGS[61], 
                    new Serializable[] {
                        txtHostUrl.getText(), txtTenant.getText(), 
                        txtUsername.getText(), pwdStr, 
                        txtClientId.getText(), secretStr
                    });

        } finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * valueOf throws for a null or unknown name, and the empty catch turns every such failure into
     * null for callers to test.
     */
    private static AbbyyIdpPrebuiltModel getProfileModel(RecognitionProfile profile) {
        try {
            return AbbyyIdpPrebuiltModel.valueOf(profile.getParameter(STRINGS[4]));
        } catch (Exception ex) {}
        return null;
    }
    
    /**
     * Gives the chosen model's toString for display, or an empty string when the profile names no
     * recognised model.
     */
    public static String getProfileDetails(RecognitionProfile profile) {
        AbbyyIdpPrebuiltModel model = getProfileModel(profile);
        return model != null ? model.toString() : "";
    }
    
    
    
    
    
    
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All widgets are created before any is configured, because the layout code below refers
        // to them by field.
        lblHostUrl = new JLabel();
        txtHostUrl = new JTextField();
        lblUsername = new JLabel();
        txtUsername = new JTextField();
        lblPassword = new JLabel();
        txtPassword = new JPasswordField();
        lblClientId = new JLabel();
        txtClientId = new JTextField();
        lblClientSecret = new JLabel();
        txtClientSecret = new JPasswordField();
        lblSkillId = new JLabel();
        txtSkillId = new JTextField();
        lblTenant = new JLabel();
        txtTenant = new JTextField();
        lblDocSkill = new JLabel();
        cmbDocSkill = new ITComboBox();
        chkSaveOCR = new JCheckBox();
        chkSaveResponse = new JCheckBox();
        btnAuthenticate = new JButton();
        // The filler can grow vertically up to 32767 pixels. With weighty 1.0 it takes all spare
        // height, which keeps the rows packed at the top.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 32767));

        // The names set in this method are the prefixes translate uses to build translation keys,
        // so they must stay consistent with it.
        setName(STRINGS[22]); // NOI18N
        setLayout(new GridBagLayout());

        lblHostUrl.setText(STRINGS[17]);
        lblHostUrl.setName(STRINGS[66]); // NOI18N
        // Labels go in column 0 and inputs in column 1, one row per setting. A fresh constraints
        // object is built for each widget, so no setting carries over from the previous one.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(lblHostUrl, gridBagConstraints);

        txtHostUrl.setName(STRINGS[65]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        // Only the host URL field has weightx 1.0, so column 1 takes all the extra width and the
        // other fields stretch with it through fill.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        add(txtHostUrl, gridBagConstraints);

        lblUsername.setText(STRINGS[68]);
        lblUsername.setName(STRINGS[25]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        // Rows below the first get a 10-pixel top inset for spacing. The client id and client
        // secret labels are added without one.
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblUsername, gridBagConstraints);

        txtUsername.setName(STRINGS[53]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtUsername, gridBagConstraints);

        lblPassword.setText(STRINGS[26]);
        lblPassword.setName(STRINGS[70]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblPassword, gridBagConstraints);

        txtPassword.setName(STRINGS[33]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtPassword, gridBagConstraints);

        lblClientId.setText(STRINGS[47]);
        lblClientId.setName(STRINGS[1]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(lblClientId, gridBagConstraints);

        txtClientId.setToolTipText(STRINGS[62]);
        txtClientId.setName(STRINGS[40]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtClientId, gridBagConstraints);

        lblClientSecret.setText(STRINGS[36]);
        lblClientSecret.setName(STRINGS[12]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        add(lblClientSecret, gridBagConstraints);

        txtClientSecret.setName(STRINGS[2]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtClientSecret, gridBagConstraints);

        lblSkillId.setText(STRINGS[49]);
        lblSkillId.setName(STRINGS[37]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblSkillId, gridBagConstraints);

        txtSkillId.setToolTipText(STRINGS[72]);
        txtSkillId.setName(STRINGS[23]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtSkillId, gridBagConstraints);

        lblTenant.setText(STRINGS[11]);
        lblTenant.setName(STRINGS[14]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblTenant, gridBagConstraints);

        txtTenant.setToolTipText(STRINGS[72]);
        txtTenant.setName(STRINGS[58]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(txtTenant, gridBagConstraints);
        txtTenant.getAccessibleContext().setAccessibleName(STRINGS[44]);
        txtTenant.getAccessibleContext().setAccessibleDescription("");

        lblDocSkill.setText(STRINGS[18]);
        lblDocSkill.setName(STRINGS[20]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(lblDocSkill, gridBagConstraints);

        cmbDocSkill.setName(STRINGS[63]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(cmbDocSkill, gridBagConstraints);

        chkSaveOCR.setText(STRINGS[15]);
        chkSaveOCR.setName(STRINGS[56]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // The two checkboxes sit only in column 1, below the inputs, with nothing in column 0 for
        // their rows.
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(chkSaveOCR, gridBagConstraints);

        chkSaveResponse.setText(STRINGS[57]);
        chkSaveResponse.setName(STRINGS[21]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(chkSaveResponse, gridBagConstraints);

        btnAuthenticate.setText(STRINGS[59]);
        btnAuthenticate.setName(STRINGS[27]); // NOI18N
        // The listener only forwards the event to btnAuthenticateActionPerformed.
        btnAuthenticate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAuthenticateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        // BASELINE_TRAILING with no fill places the button at the trailing edge of its cell
        // instead of stretching it.
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new Insets(10, 10, 0, 0);
        add(btnAuthenticate, gridBagConstraints);

        filler1.setName(STRINGS[34]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The filler shares row 10 with the button, but in column 0, and it is the only widget
        // with vertical weight.
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weighty = 1.0;
        add(filler1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Unlike check, a failed attempt here is only reported through ErrorHandler; nothing is saved
     * or rejected, and validation failures return without making the call.
     */
    private void btnAuthenticateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAuthenticateActionPerformed
        if (!checkParameters())
            return;
        try {
            authenticate();
            // Reached only when authenticate returns without throwing.
            JOptionPane.showMessageDialog(this, GuiConfig.getTransMsg(STRINGS[46], STRINGS[9], new Object[0]));
        } catch (Exception ex) {
            ErrorHandler.handleError(this, GuiConfig.getTransMsg(STRINGS[54], STRINGS[48], new Object[0]), ex);
        }
    }//GEN-LAST:event_btnAuthenticateActionPerformed
}
