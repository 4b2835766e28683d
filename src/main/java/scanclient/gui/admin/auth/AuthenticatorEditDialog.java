/*
 * A Swing dialog for editing one or several authenticators at once, including their assigned
 * groups and, for an Active Directory login module, the connection settings. The constructor
 * builds the components, translates them and puts the full group list into a tri-state list,
 * sorted and then filtered. setAuthenticators must be called before OK: it fills the fields and
 * sets the shared flags newObjectMode, multiObjectMode and isAD. The overridden checkDialog,
 * validateSingleObject, saveSingleObject and isObjectModified hooks read those flags to decide
 * which fields are checked, written and compared. The OK button passes the stored list to the base
 * class's handleOKEvent.
 */
package scanclient.gui.admin.auth;

import com.jidesoft.list.SortableListModel;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

import scanclient.gui.utils.Overlayer;
import scanclient.gui.utils.TriStateCheckBoxList;
import scanclient.gui.utils.TriStateListModel;
import scanclient.gui.utils.TriStateObject;
import scanclient.model.auth.Authenticator;
import scanclient.model.auth.AuthenticatorBase;
import scanclient.model.auth.AuthenticatorLoginModule;
import scanclient.model.auth.AuthenticatorLoginModule.LoginModuleOption;
import scanclient.model.auth.Group;
import scanclient.model.auth.ObservableAuthData;

import daltetec.gui.utils.JideLocalizeUtils;
import daltetec.gui.utils.LocalizedQuickListFilterField;

/**
 * Dialog for editing an authenticator
 *
 */
public class AuthenticatorEditDialog extends AuthObjectDialog<AuthenticatorBase> {

    // The logger
    private static Logger logger;

    // The encoded string table
    private static final String[] strings;

    static {
        // Decode the string table, chunk by chunk, from two encoded blocks
        String[] decoded = new String[91];
        // Number of table entries filled so far, and the index the next decoded chunk is stored
        // at.
        int count = 0;
        String data = "";
        // Length of the current block; decoding of a block stops once pos reaches it.
        int dataLength = "".length();
        // Length of the first chunk; the length of each later chunk is read from the block itself.
        char chunkLength = '\r';
        // Starts at -1 because the loop increments pos before every read, which also steps over
        // each chunk's length character.
        int pos = -1;
        // Per-block key that is combined with the position mask for every character of this block.
        int seed = 86;
        // Set when the loop switches to the second block, so the next time data runs out the loop
        // ends instead of switching again.
        boolean lastBlock = false;
        while (true) {
            pos++;
            // Copies the next chunkLength characters, starting right after the length character,
            // into a working array.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask depends only on the character's position within its chunk and repeats
                // every seven characters, so position 7 uses the same mask as position 0.
                switch (j % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                // Each character is XORed with seed XOR mask, so the same character decodes
                // differently in different positions and in different blocks.
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            // Interned so that equal table entries share one instance, which the later equals
            // checks against option names and identifiers compare by content anyway.
            decoded[count++] = new String(chars).intern();
            // Moves pos past the chunk just read; if data remains, the character at pos is the
            // next chunk's length. For example, a 13-character chunk at positions 0 to 12 puts its
            // successor's length at 13, and the next pass reads from 14.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second time a block is used up, the table is complete and the loop stops.
            if (lastBlock) {
                break;
            }
            // Switch to the second block
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            pos = -1;
            seed = 80;
            lastBlock = true;
        }
        // The table is published in one assignment once every chunk has been decoded, and the
        // logger is created after it.
        strings = decoded;
        logger = Logger.getLogger(AuthenticatorEditDialog.class);
    }

	/**
	 * Translated placeholder shown in fields whose value differs between authenticators in
	 * multi-object mode; it is set in the constructor after translate().
	 */
	private final String MULTIPLE_VALUES;

    //
    // Instance variables
    //

    // The list of edited authenticators
    private List<AuthenticatorBase> auths = null;

    // True if this is an Active Directory authenticator
    private boolean isAD = false;

    // The groups list model
    private GroupsModel groupsModel;

    /**
     * Shared authentication data; its groups fill the groups list, and its authenticator list is
     * searched for duplicate identifiers in validateSingleObject.
     */
    private final ObservableAuthData allData;

    /**
     * The order of steps matters: components must exist before translate() and the other setup
     * calls touch them, and the groups model must be in place before setAuthenticators is called.
     */
    public AuthenticatorEditDialog(Window parent, boolean newObjectMode, ObservableAuthData allData) {

        // The base dialog receives the new-object flag here; setAuthenticators overwrites
        // newObjectMode later.
        super(parent, newObjectMode);
        this.allData = allData;
        // Creates and lays out every component; each field used below is null until this returns.
        initComponents();
        translate();
        // Looked up only after translate(), so the placeholder uses the same translation context
        // as the rest of the dialog.
        MULTIPLE_VALUES = getTransMsg(strings[1]);

        // Install searchable
        JideLocalizeUtils.installSearchable(lstGroups);

        // Disable the identifier field
        txtIdentifier.setEnabled(false);

        // Initialize and set the groups model
        groupsModel = new GroupsModel(allData.groups);
        // The list view is a chain of models: GroupsModel holds the tri-state items,
        // SortableListModel keeps them sorted and re-sorts on change, and the filter field narrows
        // what lstGroups displays.
        SortableListModel groupsListModel = new SortableListModel(groupsModel);
        groupsListModel.setAutoResort(true);
        groupsListModel.sort(1);
        // lstGroups shows the filter's display model, while group states are read and set through
        // groupsModel in setSelectedGroups and saveSingleObject.
        fltGroups.setListModel(groupsListModel);
        lstGroups.setModel(fltGroups.getDisplayListModel());

        // Setup toolbars
        tlbAssocGroups.add(Box.createHorizontalGlue(), 1);

        // Hide tabs
        tabPane.setVisible(false);

        // Set the default button
        getRootPane().setDefaultButton(cmdOK);
    }

    /**
     * Translate this object 
     */
    @Override
    public void translate() {
        // Runs the base translation first and then overrides the radio button texts that
        // initComponents set, so these four labels end up with the translated values.
        super.translate();

        // Radio buttons
        radUserAuto.setText(getTransMsg(strings[71]));
        radUserManual.setText(getTransMsg(strings[17]));
        radGroupAuto.setText(getTransMsg(strings[60]));
        radGroupManual.setText(getTransMsg(strings[11]));
    }

    /**
     * Sets the authenticators to edit
     * @param authenticators the authenticators to edit
     * @param newObjectMode true if a single new authenticator is edited
     */
    public void setAuthenticators(final List<AuthenticatorBase> authenticators, final boolean newObjectMode) {

        // Remember settings
        this.auths = authenticators;
        // Reset first so that the empty and multi-object cases never keep the new-object flag;
        // only the single-object branch restores it from the parameter.
        this.newObjectMode = false;
        // Also read by GroupsModel.isMixedStateAllowed and saveSingleObject, so it must be correct
        // before groups are loaded.
        multiObjectMode = false;

        // With an empty list the fields keep their initial state, but auths still refers to the
        // empty list, so OK later receives it unchanged.
        if (authenticators.isEmpty()) {

            // Nothing to do
            return;

        }
        else if (authenticators.size() == 1) {

            // Remember new object mode
            this.newObjectMode = newObjectMode;

            // Get the first and only authenticator
            AuthenticatorBase auth = authenticators.get(0);

            // A new object gets a fixed title; an existing one gets a title that includes its
            // toString() text.
            if (this.newObjectMode) {

                // Construct title
                setTitle(getTransMsg(strings[12]));

            }
            else {

                // Construct title
                setTitle(getTransMsg(strings[45], auth.toString()));

            }

            // Set the properties
            txtIdentifier.setText(auth.getIdentifier());
            txtDescription.setText(auth.getDescription());

            // Set the priority and the user/group options
            int priority = auth.getPriority();
            // An unbounded spinner with step 1, starting at the current priority; its value is an
            // Integer, which saveSingleObject casts back.
            spnPriority.setModel(new SpinnerNumberModel(Integer.valueOf(priority), null, null, Integer.valueOf(1)));
            // Each radio pair is set from a single boolean, so exactly one button of each group
            // ends up selected.
            radUserAuto.setSelected(auth.isCreateUsers());
            radUserManual.setSelected(!auth.isCreateUsers());
            radGroupAuto.setSelected(auth.isRefreshGroups());
            radGroupManual.setSelected(!auth.isRefreshGroups());

            // Special handling for a reserved identifier
            if (strings[86].equals(auth.getIdentifier())) {

                // Disable the user creation and group refresh options
                radUserAuto.setEnabled(false);
                radUserManual.setEnabled(false);
                radGroupAuto.setEnabled(false);
                radGroupManual.setEnabled(false);

            }

            // Set the selected groups
            setSelectedGroups(auth.getUserGroups());

            // Check for Active Directory
            if (auth instanceof Authenticator) {

                // Get all the login modules
                List<AuthenticatorLoginModule> loginModules = ((Authenticator) auth).getLoginModules();

                // Did we find a single login module?
                if ((loginModules != null) && (loginModules.size() == 1)) {

                    // Only an authenticator with exactly one login module can be treated as Active
                    // Directory; with none or several, isAD stays false and the extra tab stays
                    // hidden.
                    AuthenticatorLoginModule loginModule = loginModules.get(0);
                    String loginModuleClass = loginModule.getLoginModule();

                    // Is this an Active Directory authenticator?
                    if (strings[46].equals(loginModuleClass)) {

                        // Enable the identifier field only for new objects
                        txtIdentifier.setEnabled(this.newObjectMode);

                        // Loop all login module options
                        Set<LoginModuleOption> options = loginModule.getLoginModuleOptions();
                        // A null option set leaves all Active Directory fields blank but still
                        // marks the authenticator as Active Directory below.
                        if (options != null) {
                            // Each option is matched by name against the four known keys; unknown
                            // names are ignored, and if a name appears twice the later option's
                            // value wins in the field.
                            for (LoginModuleOption option : options) {

                                // Try to setup the fields
                                String key = option.getName();
                                // Starts as an empty value so that an option whose decryption
                                // fails still fills its field, with nothing in it.
                                String value = "";
                                // A decryption failure is logged with the option name and its
                                // stored value, and the loop carries on with the remaining
                                // options.
                                try {

                                    // Decrypt the value
                                    value = option.getDecryptedValue();

                                }
                                catch (Exception ex) {

                                    // Log error
                                    logger.error(String.format(strings[21], key, option.getValue()), ex);

                                }

                                // Check keys
                                if (strings[58].equals(key)) {

                                    // Set the URL
                                    txtUrl.setText(value);

                                }
                                else if (strings[3].equals(key)) {

                                    // Set the user filter
                                    txtUserFilter.setText(value);

                                }
                                else if (strings[72].equals(key)) {

                                    // Set the bind user
                                    txtUser.setText(value);

                                }
                                else if (strings[66].equals(key)) {

                                    // Set the password
                                    txtPassword.setText(value);

                                }

                            }
                        }

                        // Set the flag and show the tabs
                        isAD = true;
                        // The tab pane was hidden in the constructor and is shown only for Active
                        // Directory authenticators; isAD makes checkDialog, saveSingleObject and
                        // isObjectModified handle the extra fields.
                        tabPane.setVisible(true);

                        // Setup an overlayer
                        Overlayer overlayer = new Overlayer();

                        // Create overlay for the identifier
                        if (this.newObjectMode) {

                            // The identifier gets a hint overlay only when it is editable, that
                            // is, for a new object.
                            overlayer.addOverlay(
                                    txtIdentifier, OverlayableUtils.getPredefinedOverlayIcon(strings[50]),
                                    3,
                                    getTransMsg(strings[56]),
                                    15000);

                        }

                        // Create overlays for the mandatory fields
                        overlayer.addOverlay(
                                txtUrl, OverlayableUtils.getPredefinedOverlayIcon(strings[38]),
                                3,
                                getTransMsg(strings[16], strings[9]),
                                15000);
                        // The user filter hint is built like the URL hint: a translated message
                        // with one table argument, on the same predefined icon.
                        overlayer.addOverlay(
                                txtUserFilter, OverlayableUtils.getPredefinedOverlayIcon(strings[38]),
                                3,
                                getTransMsg(strings[65], strings[13]),
                                15000);
                        // The bind user hint follows the same pattern; checkDialog does not
                        // require this field, even though it is marked here.
                        overlayer.addOverlay(
                                txtUser, OverlayableUtils.getPredefinedOverlayIcon(strings[38]),
                                3,
                                getTransMsg(strings[51], strings[87]),
                                15000);
                        // The password hint has no extra argument; like the bind user, the
                        // password is not checked in checkDialog.
                        overlayer.addOverlay(
                                txtPassword, OverlayableUtils.getPredefinedOverlayIcon(strings[38]),
                                3,
                                getTransMsg(strings[23]),
                                15000);

                    }

                }

            }

        }
        else {

            // Set the flag
            multiObjectMode = true;

            // Construct a title
            StringBuilder title = new StringBuilder();
            // Builds the title from every identifier in list order, for example A, B and C become
            // A, separator, B, separator, C.
            for (AuthenticatorBase auth : authenticators) {

                // The separator goes only between identifiers: none before the first and none
                // after the last.
                if (title.length() > 0) {

                    // Add separator
                    title.append(strings[77]);

                }
                title.append(auth.getIdentifier());

            }

            // Set the title
            setTitle(getTransMsg(strings[14], title.toString()));

            // Show placeholders and disable the single value fields
            txtIdentifier.setText(MULTIPLE_VALUES);
            // The description is disabled along with the placeholder, so saveSingleObject leaves
            // each authenticator's own description untouched.
            txtDescription.setText(MULTIPLE_VALUES);
            txtDescription.setEnabled(false);
            // A list model holding only the placeholder replaces the number model; its value is a
            // String, and disabling the spinner keeps saveSingleObject from casting it to Integer.
            spnPriority.setModel(new SpinnerListModel(new String[]{
                        MULTIPLE_VALUES
                    }));
            spnPriority.setEnabled(false);
            // All radio buttons are disabled, so user creation and group refresh stay unchanged on
            // every edited authenticator.
            radUserAuto.setEnabled(false);
            radUserManual.setEnabled(false);
            radGroupAuto.setEnabled(false);
            radGroupManual.setEnabled(false);

            // Set the selected groups
            setSelectedGroupsForMultipleAuthenticators(authenticators);

        }

    }

    /**
     * Returns the edited authenticators
     * @return the edited authenticators
     */
    public List<AuthenticatorBase> getAuthenticators() {
        // Returns the list given to setAuthenticators, or null if it was never called.
        return auths;
    }

    /**
     *
     *  Set the selected groups
     *
     * @param groups
     */
    private void setSelectedGroups(final Collection<Group> groups) {

        // Uncheck all groups, then check the given ones
        groupsModel.setAllElementsAtState(0);
        // Every group is set to unchecked (0) first and then the given ones to checked (1), so
        // groups left over from an earlier call never stay checked.
        groupsModel.setElementsAtState(groups, 1);

    }

    /**
     *
     *  Set the selected groups
     *
     * @param authenticators
     */
    private void setSelectedGroupsForMultipleAuthenticators(final Collection<AuthenticatorBase> authenticators) {

        // Set the selected groups
        groupsModel.setGroupsForMultipleAuthenticators(authenticators);

    }

    /**
     * Returns the OK button
     *
     * @return Returns the OK button
     */
    @Override
    protected JButton getOKButton() {

        // OK
        return cmdOK;

    }

    /**
     * Checks the dialog
     * @return true if the dialog has valid contents
     */
    @Override
    protected boolean checkDialog() {

        // Only Active Directory authenticators have required fields; for any other, the dialog
        // always passes.
        if (isAD) {

            // The identifier is checked only when it is editable, which setAuthenticators allows
            // only for a new Active Directory object.
            if (txtIdentifier.isEnabled()) {

                // Check identifier
                String value = txtIdentifier.getText();
                if (value != null) {
                    value = value.trim();
                }
                // Rejects a missing or blank identifier and one equal, ignoring case, to a
                // reserved table value; for example, three spaces trim down to empty and are
                // rejected.
                if ((value == null) || value.isEmpty() || value.equalsIgnoreCase(strings[78])) {

                    // Each failed check shows its message, moves focus to the offending field and
                    // stops, so only the first problem is reported.
                    JOptionPane.showMessageDialog(this, getTransMsg(strings[40]));
                    txtIdentifier.requestFocus();
                    return false;

                }

            }

            // Get the URL
            String url = txtUrl.getText();
            if (url != null) {
                url = url.trim();
            }
            // The URL is required after trimming, so a value of only spaces fails.
            if ((url == null) || url.isEmpty()) {

                JOptionPane.showMessageDialog(this, getTransMsg(strings[19]));
                txtUrl.requestFocus();
                return false;

            }

            // Get the user filter
            String userFilter = txtUserFilter.getText();
            if (userFilter != null) {
                userFilter = userFilter.trim();
            }
            // The user filter is checked last, the same way; the bind user and password fields are
            // not required.
            if ((userFilter == null) || userFilter.isEmpty()) {

                JOptionPane.showMessageDialog(this, getTransMsg(strings[89]));
                txtUserFilter.requestFocus();
                return false;

            }

        }
        return true;
    }

    /**
     * Save an object to the model
     * @param objectToStore the object to store to the model
     */
    @Override
    protected void saveSingleObject(AuthenticatorBase objectToStore) {

        // Check description
        if (txtDescription.isEnabled()) {

            // The description is stored trimmed; it is written only when the field is enabled, so
            // in multi-object mode each object keeps its own.
            String value = txtDescription.getText();
            if (value != null) {
                value = value.trim();
            }
            objectToStore.setDescription(value);

        }

        // Check priority
        if (spnPriority.isEnabled()) {
            // The cast holds because the spinner is enabled only in single-object mode, where it
            // has a SpinnerNumberModel.
            objectToStore.setPriority(((Integer) spnPriority.getValue()).intValue());
        }

        // Check user creation type
        if (radUserAuto.isEnabled() && radUserManual.isEnabled()) {
            // Both buttons must be enabled, so the reserved identifier and multi-object mode both
            // skip this setting.
            objectToStore.setCreateUsers(radUserAuto.isSelected());
        }

        // Check group assignment type
        if (radGroupAuto.isEnabled() && radGroupManual.isEnabled()) {
            objectToStore.setRefreshGroups(radGroupAuto.isSelected());
        }

        // In multi-object mode, groups in the mixed state (2) are neither removed nor added. For
        // example, group X present on A but not on B stays mixed and unchanged, so A keeps X and B
        // still lacks it.
        if (multiObjectMode) {

            // Modify groups: remove the unchecked ones, add the checked ones
            objectToStore.getUserGroups().removeAll(groupsModel.getAllElementsAtState(0));
            // Groups explicitly checked are added to every edited authenticator, even to those
            // that did not have them before.
            objectToStore.getUserGroups().addAll(groupsModel.getAllElementsAtState(1));

        }
        else {

            // Normal mode
            objectToStore.setUserGroups(new HashSet<Group>(groupsModel.getAllElementsAtState(1)));

        }

        // Relies on setAuthenticators having set isAD only for an Authenticator with exactly one
        // login module, so the cast and get(0) below match that object.
        if (isAD) {

            // Get the login module
            AuthenticatorLoginModule loginModule = ((Authenticator) objectToStore).getLoginModules().get(0);

            // Update the identifier
            if (txtIdentifier.isEnabled()) {
                // Written only when editable, which for Active Directory means a new object; the
                // trimmed text is what validateSingleObject then checks for duplicates.
                objectToStore.setIdentifier(txtIdentifier.getText().trim());
            }

            // Setup the fields with encrypted values
            String value = txtUrl.getText().trim();
            // Each option is removed by name, then updated with the new value or created if
            // absent, and added back to the login module.
            LoginModuleOption option = loginModule.removeLoginModuleOptionByName(strings[42]);
            if (option == null) {

                // Create it
                option = new LoginModuleOption(strings[58], value, false);

            }
            else {

                // Set encrypted value
                option.setEncryptedValue(value);

            }
            // Re-adding the updated or new option returns it to the login module after the removal
            // above.
            loginModule.addLoginModuleOption(option);

            // Get the user filter
            value = txtUserFilter.getText().trim();
            // The user filter uses the same remove, update or create, and re-add sequence as the
            // URL.
            option = loginModule.removeLoginModuleOptionByName(strings[41]);
            if (option == null) {

                // Create it
                option = new LoginModuleOption(strings[3], value, false);

            }
            else {

                // Set encrypted value
                option.setEncryptedValue(value);

            }
            loginModule.addLoginModuleOption(option);

            // Get the bind dn
            value = txtUser.getText().trim();
            // The bind user follows the same sequence; it is stored even when empty, since
            // checkDialog does not require it.
            option = loginModule.removeLoginModuleOptionByName(strings[8]);
            if (option == null) {

                // Create it
                option = new LoginModuleOption(strings[72], value, false);

            }
            else {

                // Set encrypted value
                option.setEncryptedValue(value);

            }
            loginModule.addLoginModuleOption(option);

            // Get the password
            value = new String(txtPassword.getPassword());
            option = loginModule.removeLoginModuleOptionByName(strings[34]);
            if (option == null) {

                // Create it
                option = new LoginModuleOption(strings[66], value, true);

            }
            else {

                // Set encrypted value
                option.setEncryptedValue(value);

            }
            loginModule.addLoginModuleOption(option);

        }

    }

    /**
     * Checks if a single object can be safely stored
     * @param objectToStore the object to store to the model
     * @return true if the object should be created within the model
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean validateSingleObject(final AuthenticatorBase objectToStore) {

        // Check the identifier
        String identifier = objectToStore.getIdentifier();
        // Raw casts let the shared authenticator list be iterated as AuthenticatorBase.
        for (AuthenticatorBase auth : (List<AuthenticatorBase>) (List) allData.auths) {

            // Identifiers clash ignoring case, but an entry with the same UUID counts as the
            // object itself; for example, renaming "Ad1" to "AD1" on the same object passes.
            if (identifier.equalsIgnoreCase(auth.getIdentifier()) && !objectToStore.getUuid().equals(auth.getUuid())) {

                // Display message
                JOptionPane.showMessageDialog(this, getTransMsg(strings[30]));
                // Stops at the first clash after showing the message, so nothing is stored for
                // this object.
                return false;

            }

        }

        // No other authenticator uses this identifier, so storing may proceed.
        return true;
    }

    /**
     * Checks if the edited object is modified
     * @param editedObject the modified object
     * @param originalObject the original object from the model
     * @return true if the edited object differs from the original object
     */
    @Override
    protected boolean isObjectModified(final AuthenticatorBase editedObject, final AuthenticatorBase originalObject) {

        // Compare the objects
        if (isAD) {

            // For Active Directory the Authenticator comparison is used, since it can cover the
            // login module options the dialog edits; isAD guarantees both casts hold here.
            return !((Authenticator) editedObject).equalsWithAuthenticator((Authenticator) originalObject);

        }
        else {

            // Other authenticators are compared through the base class comparison only.
            return !editedObject.equalsWithAuthenticatorBase(originalObject);

        }

    }

    /**
     *
     *  Helper class for the TriState groups list model
     *
     */
    private class GroupsModel extends TriStateListModel<Group> {

        /**
         * Creates a new groups model
         *
         * @param groups the complete list of groups
         */
        public GroupsModel(final List<Group> groups) {
            // The model holds one tri-state item per group from the shared data, in that list's
            // order; sorting happens in the wrapping SortableListModel.
            super(groups);
        }

        /**
         * Returns true if mixed state values are visible
         */
        @Override
        public boolean isMixedStateAllowed() {

            // Only in multi mode
            return multiObjectMode;

        }

        /**
         *
         *  Set the selected groups for the given authenticator list
         *
         * @param allAuthenticators
         */
        public void setGroupsForMultipleAuthenticators(final Collection<AuthenticatorBase> allAuthenticators) {

            // Loop all groups
            Group group;
            // Reused across the loop for the current item, its group and two flags: whether every
            // authenticator has the group, and whether none has it.
            TriStateObject.DefaultTriStateObject state;
            boolean triStateChecked;
            boolean triStateNormal;
            // Goes through each model item by index and sets its state from all authenticators,
            // then fires a single contents change event covering the whole list.
            for (int i = 0; i < getSize(); i++) {

                // Start with "tristate" value
                state = modelItems.get(i);
                group = (Group) state.getObject();
                // Both flags start true and each authenticator can only clear one of them, so at
                // least one authenticator is needed to rule out the checked state.
                triStateChecked = true;
                triStateNormal = true;

                // Loop all authenticators
                for (AuthenticatorBase auth : allAuthenticators) {

                    // Check if the authenticator contains the group
                    if (auth.getUserGroups().contains(group)) {

                        // Group is not "normal" anymore
                        triStateNormal = false;

                    }
                    else {

                        // Group is not "checked" anymore
                        triStateChecked = false;

                    }

                    // Stop if we have no result
                    if (!triStateChecked && !triStateNormal) {
                        // Once both flags are false the group is mixed, and no further
                        // authenticator can change that, so the rest are skipped.
                        break;

                    }

                }

                // Check result
                if (triStateChecked) {

                    // Group is completely checked
                    state.setState(1);

                }
                else {

                    // Reached only if some authenticator lacks the group. For example, with A, B
                    // and C: a group in all three is checked (1), in none is unchecked (0), and in
                    // A only is mixed (2).
                    if (triStateNormal) {

                        // Group is normal
                        state.setState(0);

                    }
                    else {

                        // Set mixed state
                        state.allowMixedState(true);
                        // The item must first allow the mixed state before state 2 is set on it;
                        // the other branches leave that permission as it was.
                        state.setState(2);

                    }

                }

            }

            // Signal all contents changed
            fireContentsChanged(this, 0, getSize() - 1);

        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builder-generated setup: creates every component, sets their names and placeholder
        // texts, lays them out and packs the dialog.
        grpUser = new ButtonGroup();
        grpGroup = new ButtonGroup();
        pnlGeneral = new JPanel();
        lblIdentifier = new JLabel();
        txtIdentifier = new JTextField();
        lblDescription = new JLabel();
        txtDescription = new JTextField();
        lblPriority = new JLabel();
        spnPriority = new JSpinner();
        lblUserCreation = new JLabel();
        lblGroupAssignment = new JLabel();
        radUserAuto = new JRadioButton();
        radUserManual = new JRadioButton();
        radGroupAuto = new JRadioButton();
        radGroupManual = new JRadioButton();
        jSeparator1 = new JSeparator();
        pnlGroups = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstGroups = new TriStateCheckBoxList();
        fltGroups = new LocalizedQuickListFilterField();
        tlbAssocGroups = new JToolBar();
        lblGroups = new JLabel();
        cmdSelectAllGroups = new JButton();
        cmdClearGroups = new JButton();
        tabPane = new JTabbedPane();
        pnlActiveDirectory = new JPanel();
        lblUrl = new JLabel();
        txtUrl = new JTextField();
        lblUserFilter = new JLabel();
        txtUserFilter = new JTextField();
        lblUser = new JLabel();
        txtUser = new JTextField();
        lblPassword = new JLabel();
        txtPassword = new JPasswordField();
        pnlButton = new JPanel();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        jSeparator2 = new JSeparator();

        // Closing the window disposes the dialog without running the OK handling.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Each component gets a name from the table; translated texts are applied later in
        // translate().
        setName(strings[44]);

        pnlGeneral.setName(strings[31]);
        pnlGeneral.setLayout(new GridBagLayout());

        lblIdentifier.setText(strings[15]);
        lblIdentifier.setName(strings[61]);
        // The general panel is a two-column grid: labels in column 0 with a gap below, and fields
        // in column 1 spanning the rest of the row and taking the extra width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlGeneral.add(lblIdentifier, gridBagConstraints);

        txtIdentifier.setName(strings[52]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(txtIdentifier, gridBagConstraints);

        lblDescription.setText(strings[32]);
        lblDescription.setName(strings[79]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlGeneral.add(lblDescription, gridBagConstraints);

        txtDescription.setName(strings[35]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(txtDescription, gridBagConstraints);

        lblPriority.setText(strings[67]);
        lblPriority.setName(strings[90]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlGeneral.add(lblPriority, gridBagConstraints);

        spnPriority.setName(strings[54]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Extra internal width keeps the spinner from shrinking to its digits, since it does not
        // fill its cell.
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(spnPriority, gridBagConstraints);

        lblUserCreation.setText(strings[69]);
        lblUserCreation.setName(strings[39]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlGeneral.add(lblUserCreation, gridBagConstraints);

        lblGroupAssignment.setText(strings[59]);
        lblGroupAssignment.setName(strings[53]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlGeneral.add(lblGroupAssignment, gridBagConstraints);

        // Button groups make each auto/manual pair mutually exclusive, with the auto option
        // selected by default until setAuthenticators sets them.
        grpUser.add(radUserAuto);
        radUserAuto.setSelected(true);
        radUserAuto.setText(strings[22]);
        radUserAuto.setName(strings[70]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(radUserAuto, gridBagConstraints);

        grpUser.add(radUserManual);
        radUserManual.setText(strings[73]);
        radUserManual.setName(strings[0]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        pnlGeneral.add(radUserManual, gridBagConstraints);

        grpGroup.add(radGroupAuto);
        radGroupAuto.setSelected(true);
        radGroupAuto.setText(strings[24]);
        radGroupAuto.setName(strings[84]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(radGroupAuto, gridBagConstraints);

        grpGroup.add(radGroupManual);
        radGroupManual.setText(strings[62]);
        radGroupManual.setName(strings[26]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        pnlGeneral.add(radGroupManual, gridBagConstraints);

        jSeparator1.setName(strings[33]);

        pnlGroups.setName(strings[76]);

        jScrollPane1.setName(strings[83]);

        lstGroups.setName(strings[4]);
        jScrollPane1.setViewportView(lstGroups);

        fltGroups.setName(strings[82]);

        tlbAssocGroups.setFloatable(false);
        tlbAssocGroups.setRollover(true);
        tlbAssocGroups.setName(strings[27]);

        lblGroups.setText(strings[43]);
        lblGroups.setName(strings[88]);
        tlbAssocGroups.add(lblGroups);

        // The button icons are loaded as resources relative to this class; a missing resource
        // would make getResource return null.
        cmdSelectAllGroups.setIcon(new ImageIcon(getClass().getResource(strings[10])));
        cmdSelectAllGroups.setFocusable(false);
        cmdSelectAllGroups.setName(strings[6]);
        // The anonymous listeners only forward to the handler methods at the end of the class.
        cmdSelectAllGroups.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSelectAllGroupsActionPerformed(evt);
            }
        });
        tlbAssocGroups.add(cmdSelectAllGroups);

        cmdClearGroups.setIcon(new ImageIcon(getClass().getResource(strings[68])));
        cmdClearGroups.setFocusable(false);
        cmdClearGroups.setName(strings[57]);
        cmdClearGroups.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearGroupsActionPerformed(evt);
            }
        });
        tlbAssocGroups.add(cmdClearGroups);

        // The groups panel stacks toolbar, list and filter field: the toolbar is fixed at 25 high,
        // the filter keeps its preferred height and only the list takes extra space.
        GroupLayout pnlGroupsLayout = new GroupLayout(pnlGroups);
        pnlGroups.setLayout(pnlGroupsLayout);
        pnlGroupsLayout.setHorizontalGroup(pnlGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tlbAssocGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
            .addComponent(fltGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlGroupsLayout.setVerticalGroup(pnlGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlGroupsLayout.createSequentialGroup()
                .addComponent(tlbAssocGroups, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fltGroups, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The tab pane holds one Active Directory tab; the constructor hides it and
        // setAuthenticators shows it again for Active Directory authenticators.
        tabPane.setName(strings[55]);

        // The Active Directory panel has a 10 pixel empty margin and is transparent, so the tab's
        // background shows through.
        pnlActiveDirectory.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlActiveDirectory.setName(strings[74]);
        pnlActiveDirectory.setOpaque(false);
        pnlActiveDirectory.setLayout(new GridBagLayout());

        lblUrl.setText(strings[29]);
        lblUrl.setName(strings[2]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Each Active Directory label gets a different internal padding within the same label
        // column.
        gridBagConstraints.ipadx = 27;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlActiveDirectory.add(lblUrl, gridBagConstraints);

        txtUrl.setName(strings[36]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlActiveDirectory.add(txtUrl, gridBagConstraints);

        lblUserFilter.setText(strings[20]);
        lblUserFilter.setName(strings[75]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 22;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlActiveDirectory.add(lblUserFilter, gridBagConstraints);

        txtUserFilter.setName(strings[80]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlActiveDirectory.add(txtUserFilter, gridBagConstraints);

        lblUser.setText(strings[18]);
        lblUser.setName(strings[81]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 24;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlActiveDirectory.add(lblUser, gridBagConstraints);

        txtUser.setName(strings[5]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlActiveDirectory.add(txtUser, gridBagConstraints);

        lblPassword.setText(strings[47]);
        lblPassword.setName(strings[85]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        pnlActiveDirectory.add(lblPassword, gridBagConstraints);

        txtPassword.setName(strings[64]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlActiveDirectory.add(txtPassword, gridBagConstraints);

        // Adds the Active Directory panel as the only tab, with a placeholder title from the
        // table.
        tabPane.addTab(strings[63], pnlActiveDirectory);

        pnlButton.setName(strings[7]);

        cmdCancel.setText(strings[28]);
        cmdCancel.setName(strings[25]);
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(strings[48]);
        cmdOK.setName(strings[49]);
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        jSeparator2.setName(strings[37]);

        // A leading gap that can grow pushes OK and Cancel to the right edge, with the separator
        // above them across the full width.
        GroupLayout pnlButtonLayout = new GroupLayout(pnlButton);
        pnlButton.setLayout(pnlButtonLayout);
        pnlButtonLayout.setHorizontalGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel))
            .addComponent(jSeparator2)
        );

        pnlButtonLayout.setVerticalGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK)))
        );

        // The content pane stacks, top to bottom, general panel, tabs, separator, groups panel and
        // buttons; only the groups panel grows when the dialog is resized.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1)
                    .addComponent(pnlGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlGeneral, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tabPane, GroupLayout.Alignment.LEADING))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlGeneral, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tabPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog while the tab pane is still visible; the constructor hides it only
        // after this call returns.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Discards all edits; nothing is written to the authenticators.
     */
    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed

        // Dispose the dialog
        dispose();

    }//GEN-LAST:event_cmdCancelActionPerformed

    /**
     * Passes the list stored by setAuthenticators to the base class's OK handling; before that
     * call the list is still null.
     */
    private void cmdOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdOKActionPerformed

        // Handle OK
        handleOKEvent(evt, auths);

    }//GEN-LAST:event_cmdOKActionPerformed

    /**
     * Checks every group; in multi-object mode saveSingleObject then adds all groups to every
     * edited authenticator.
     */
    private void cmdSelectAllGroupsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSelectAllGroupsActionPerformed

        // Select all groups
        lstGroups.setAllElementsAtState(1);

    }//GEN-LAST:event_cmdSelectAllGroupsActionPerformed

    /**
     * Unchecks every group; in multi-object mode this removes all groups from each edited
     * authenticator, and in single mode it leaves an empty set.
     */
    private void cmdClearGroupsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdClearGroupsActionPerformed

        // Unselect all groups
        lstGroups.setAllElementsAtState(0);

    }//GEN-LAST:event_cmdClearGroupsActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup grpGroup;
    /**
     * Makes radUserAuto and radUserManual mutually exclusive; grpGroup does the same for the group
     * buttons.
     */
    private ButtonGroup grpUser;
    private JButton cmdCancel;
    private JButton cmdClearGroups;
    private JButton cmdOK;
    private JButton cmdSelectAllGroups;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblDescription;
    private JLabel lblGroupAssignment;
    private JLabel lblGroups;
    private JLabel lblIdentifier;
    private JLabel lblPassword;
    private JLabel lblPriority;
    private JLabel lblUrl;
    private JLabel lblUser;
    private JLabel lblUserCreation;
    private JLabel lblUserFilter;
    private JPanel pnlActiveDirectory;
    private JPanel pnlButton;
    private JPanel pnlGeneral;
    private JPanel pnlGroups;
    private JRadioButton radGroupAuto;
    private JRadioButton radGroupManual;
    private JRadioButton radUserAuto;
    private JRadioButton radUserManual;
    private JSpinner spnPriority;
    private JTabbedPane tabPane;
    private JToolBar tlbAssocGroups;
    private JTextField txtDescription;
    private JTextField txtIdentifier;
    private JPasswordField txtPassword;
    private JTextField txtUrl;
    private JTextField txtUser;
    private JTextField txtUserFilter;
    /**
     * Displays the filter field's display model, not groupsModel itself, so its indices follow the
     * sorted, filtered order.
     */
    private TriStateCheckBoxList lstGroups;
    /**
     * Holds the sorted wrapper around groupsModel and filters it by the text typed into it.
     */
    private LocalizedQuickListFilterField fltGroups;
    // End of variables declaration//GEN-END:variables
}
