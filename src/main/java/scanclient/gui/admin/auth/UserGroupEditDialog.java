/*
 * Edits one or several user groups in a modal Swing dialog: name, description, license group,
 * principal match text, plain function permissions and per-object permissions. The constructor
 * fills the license combo and two tri-state check lists from the shared auth data, and setGroups
 * then copies the chosen groups into the widgets. With several groups, fields that differ show a
 * shared placeholder and are disabled, and list entries held by only some of the groups take a
 * third mixed state. On OK, the inherited handler receives the same group list and calls back into
 * checkDialog, saveSingleObject, the validate methods and isObjectModified, which turn widget
 * state back into group changes.
 */
package scanclient.gui.admin.auth;

import com.jidesoft.list.SortableListModel;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.utils.TriStateListModel;
import scanclient.gui.utils.TriStateObject;
import scanclient.model.auth.AuthUtils;
import scanclient.model.auth.Group;
import scanclient.model.auth.LicenseGroup;
import scanclient.model.auth.ObservableAuthData;
import scanclient.model.auth.perm.AdminPermission;
import scanclient.model.auth.perm.BatchManagerPermission;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.JobPermission;
import scanclient.model.auth.perm.ObjectPermission;
import scanclient.model.auth.perm.Permission;
import scanclient.model.auth.perm.WorkOfflinePermission;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.JideLocalizeUtils;
import daltetec.gui.utils.LocalizedQuickListFilterField;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;

/**
 * List entries use state 0 for not granted, 1 for granted and 2 for mixed, which only arises while
 * several groups are edited at once; saving adds state-1 entries, removes state-0 entries and
 * leaves state-2 entries as each group had them.
 */
public class UserGroupEditDialog extends AuthObjectDialog<Group> {

    private static Logger logger;
    /**
     * Translated placeholder for values that differ between edited groups. It is also compared by
     * reference with the combo selection in saveSingleObject, so the very same String instance
     * must be the one inserted into the combo.
     */
    private final String MULTIPLE_VALUES;
    /**
     * Combo entry for "no license group". Like MULTIPLE_VALUES it is matched by reference when
     * saving and maps back to a null license group.
     */
    private final String LICENSE_GROUP_NONE;
    /**
     * Stays null until setGroups runs; setGroups stores the caller's list itself, and the OK
     * handler passes that list on.
     */
    private List<Group> groups = null;
    /**
     * Shared auth data: the source of license groups and permissions for the lists, and the data
     * checked for duplicate names and for admin groups that have users.
     */
    private final ObservableAuthData allData;
    private FunctionsModel functionsModel;
    private PermissibleObjectsModel objectsModel;
    /**
     * Filled once by the static initializer; the code below reads it only by fixed index, for
     * message keys, component names, labels and icon paths.
     */
    private static final String[] stringTable;

    // decodes the string table from length-prefixed, XOR-encoded segments
    static {
        String[] table = new String[59];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 12;
        int pos = -1;
        int key = 35;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 75;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < encodedLength) {
                segmentLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = 17;
            pos = -1;
            key = 34;
            lastPart = true;
        }
        // The table is published only after the loop ends, and the logger is created in the same
        // initializer.
        stringTable = table;
        logger = Logger.getLogger(UserGroupEditDialog.class);
    }

    /**
     * Creates new form UserGroupEditDialog
     */
    public UserGroupEditDialog(Window parent, boolean modal, ObservableAuthData data) {
        super(parent, modal);
        this.allData = data;
        // initComponents must run first because every widget used below is created there;
        // translate then runs on the built form before the placeholder texts are looked up.
        initComponents();
        translate();
        MULTIPLE_VALUES = getTransMsg(stringTable[38]);
        LICENSE_GROUP_NONE = getTransMsg(stringTable[23]);
        JideLocalizeUtils.installSearchable(cmbLicenseGroup);
        JideLocalizeUtils.installSearchable(lstFunctions);
        JideLocalizeUtils.installSearchable(lstObjects);
        // Clears the designer's placeholder items from initComponents before the real entries go
        // in, so the "none" entry ends up at index 0.
        cmbLicenseGroup.removeAllItems();
        // default: no license group assigned
        cmbLicenseGroup.addItem(LICENSE_GROUP_NONE);
        for (LicenseGroup group : data.licenseGroups) {
            cmbLicenseGroup.addItem(group);
        }
        // Copied so that removing entries for the functions list leaves the shared permission list
        // unchanged; the objects model below still gets the full list.
        List<Permission> availablePermissions = new ArrayList<>(data.perms);
        // show only the functions in the available permissions list
        AuthUtils.removePermissionsOfClass(availablePermissions, ObjectPermission.class);
        // This permission never appears in the list, and saveSingleObject adds it to every saved
        // group instead.
        availablePermissions.remove(CustomPermission.INSTANCE_ALL_STEPS);
        License license = AppConfig.getLicense();
        // The offline-work function is offered only if the license sets at least one of the two
        // offline attributes; if both are absent, it is hidden.
        if (license.getAttribute(LicenseAttribute.OFFLINE_MAX_SESSIONS) == null
                && license.getAttribute(LicenseAttribute.OFFLINE_SESSION_ACTIVE_HOURS) == null) {
            availablePermissions.remove(WorkOfflinePermission.INSTANCE);
        }
        functionsModel = new FunctionsModel(availablePermissions);
        // sort the functions
        SortableListModel sortedModel = new SortableListModel(functionsModel);
        sortedModel.setAutoResort(true);
        sortedModel.sort(1);
        fltFunctions.setListModel(sortedModel);
        lstFunctions.setModel(fltFunctions.getDisplayListModel());
        // The objects list gets no sorting wrapper because PermissibleObjectsModel already orders
        // its entries with the all-jobs entry first.
        objectsModel = new PermissibleObjectsModel(data.perms);
        fltObjects.setListModel(objectsModel);
        lstObjects.setModel(fltObjects.getDisplayListModel());
        getRootPane().setDefaultButton(cmdOK);
        // Glue at index 1 sits right after each toolbar's label, which pushes the select-all and
        // clear buttons to the right edge.
        tlblFunctions.add(Box.createHorizontalGlue(), 1);
        tlbObjects.add(Box.createHorizontalGlue(), 1);
    }

    /**
     * newObject is honoured only for a single group; both mode flags are reset first, so a list of
     * several groups always edits existing groups in multi mode. An empty list returns after the
     * reset and leaves the widgets as they were.
     */
    public void setGroups(List<Group> groups, boolean newObject) {
        this.groups = groups;
        this.newObjectMode = false;
        multiObjectMode = false;
        if (groups.isEmpty()) {
            return;
        }
        if (groups.size() == 1) {
            Group group = groups.get(0);
            this.newObjectMode = newObject;
            if (newObjectMode) {
                setTitle(getTransMsg(stringTable[22]));
            }
            else {
                setTitle(getTransMsg(stringTable[35], group.toString()));
            }
            txtName.setText(group.getName());
            txtDescription.setText(group.getDescription());
            LicenseGroup licenseGroup = group.getLicenseGroup();
            // A group without a license group selects the "none" entry, because a null selection
            // would not match any combo item.
            cmbLicenseGroup.setSelectedItem(licenseGroup != null ? licenseGroup : LICENSE_GROUP_NONE);
            txtAuthInfo.setText(group.getPrincipalMatchInfo());
            // Permissions are split by type because object permissions live in the objects list
            // and all others in the functions list.
            Set<Permission> perms = group.getPermissions();
            Set<ObjectPermission> objectPerms = new HashSet<>();
            Set<Permission> functionPerms = new HashSet<>();
            for (Permission perm : perms) {
                if (perm instanceof ObjectPermission) {
                    objectPerms.add((ObjectPermission) perm);
                }
                else {
                    functionPerms.add(perm);
                }
            }
            setSelectedFunctions(functionPerms);
            setSelectedObjects(objectPerms);
        }
        else {
            // Set before the list models are filled, because both models read multiObjectMode
            // through isMixedStateAllowed.
            multiObjectMode = true;
            StringBuilder sb = new StringBuilder();
            // A HashSet that may contain null. Its size tells whether all groups share one license
            // group: for example, groups with license groups A, A and null give a size of 2, so
            // the placeholder is shown.
            Set<LicenseGroup> licenseGroups = new HashSet<>();
            for (Group group : groups) {
                if (sb.length() > 0) {
                    sb.append(stringTable[50]);
                }
                sb.append(group.getName());
                licenseGroups.add(group.getLicenseGroup());
            }
            String names = sb.toString();
            setTitle(getTransMsg(stringTable[2], names));
            // The text fields are disabled, not just filled, because saveSingleObject writes a
            // field back only when it is enabled, so each group keeps its own name, description
            // and principal match text.
            txtName.setText(MULTIPLE_VALUES);
            txtName.setEnabled(false);
            txtDescription.setText(MULTIPLE_VALUES);
            txtDescription.setEnabled(false);
            if (licenseGroups.size() == 1) {
                LicenseGroup licenseGroup = licenseGroups.iterator().next();
                cmbLicenseGroup.setSelectedItem(licenseGroup != null ? licenseGroup : LICENSE_GROUP_NONE);
            }
            else {
                ((DefaultComboBoxModel) cmbLicenseGroup.getModel()).insertElementAt(MULTIPLE_VALUES, 0);
                cmbLicenseGroup.setSelectedItem(MULTIPLE_VALUES);
            }
            txtAuthInfo.setText(MULTIPLE_VALUES);
            txtAuthInfo.setEnabled(false);
            setSelectedFunctionsForMultipleGroups(groups);
            setSelectedObjectsForMultipleGroups(groups);
        }
    }

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * Clears every function and then checks only those the group holds, so nothing carries over
     * from an earlier group.
     */
    private void setSelectedFunctions(Collection<Permission> perms) {
        functionsModel.setAllElementsAtState(0);
        functionsModel.setElementsAtState(perms, 1);
    }

    private void setSelectedFunctionsForMultipleGroups(Collection<Group> groups) {
        functionsModel.setFunctionsForMultipleGroups(groups);
    }

    /**
     * Object permissions that are not in the list, such as those of deleted objects that the model
     * filtered out, are skipped by setObjectsAtState and stay unchecked.
     */
    private void setSelectedObjects(Collection<ObjectPermission> perms) {
        objectsModel.setAllElementsAtState(0);
        objectsModel.setObjectsAtState(perms, 1);
    }

    private void setSelectedObjectsForMultipleGroups(Collection<Group> groups) {
        objectsModel.setObjectsForMultipleGroups(groups);
    }

    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        // The name is required only when the field is enabled, that is in single-group mode; an
        // entry made of whitespace counts as empty after trimming.
        if (txtName.isEnabled()) {
            String name = txtName.getText();
            if (name != null) {
                name = name.trim();
            }
            if (name == null || name.isEmpty()) {
                JOptionPane.showMessageDialog(this, getTransMsg(stringTable[1]));
                txtName.requestFocus();
                return false;
            }
        }

        // The confirmation is considered only for groups without admin permission. It appears when
        // at least one checked function's class simple name starts with the table prefix and the
        // batch-manager function is not checked; finding batch manager stops the scan and skips
        // the prompt.
        List<Permission> ownFunctions = functionsModel.getAllElementsAtState(1);
        if (!ownFunctions.contains(AdminPermission.INSTANCE)) {
            boolean tryingBatch = false;
            boolean haveOtherThanBatch = false;
            for (Permission permission : ownFunctions) {
                if (BatchManagerPermission.INSTANCE.equals(permission)) {
                    tryingBatch = true;
                    break;
                }
                else if (permission.getClass().getSimpleName().startsWith(stringTable[42])) {
                    haveOtherThanBatch = true;
                }
            }
            if (haveOtherThanBatch && !tryingBatch) {
                int decision = JOptionPane.showConfirmDialog(this, getTransMsg(stringTable[48]),
                        GuiConfig.getTransMsg(stringTable[19], stringTable[3]), JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes, including closing the prompt, keeps the dialog open.
                if (decision != JOptionPane.YES_OPTION) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Called per group. Text fields are written back only when enabled, and the license group only
     * when the combo does not show the mixed placeholder.
     */
    @Override
    protected void saveSingleObject(Group group) {
        if (txtName.isEnabled()) {
            String name = txtName.getText();
            if (name != null) {
                name = name.trim();
            }
            group.setName(name);
        }
        if (txtDescription.isEnabled()) {
            String description = txtDescription.getText();
            if (description != null) {
                description = description.trim();
            }
            group.setDescription(description);
        }
        Object licenseGroup = cmbLicenseGroup.getSelectedItem();
        // Compared by reference, which works because both placeholders are the exact String
        // instances added to the combo.
        if (licenseGroup != MULTIPLE_VALUES) {
            if (licenseGroup == LICENSE_GROUP_NONE) {
                licenseGroup = null;
            }
            group.setLicenseGroup((LicenseGroup) licenseGroup);
        }
        if (txtAuthInfo.isEnabled()) {
            String authInfo = txtAuthInfo.getText();
            if (authInfo != null) {
                authInfo = authInfo.trim();
            }
            group.setPrincipalMatchInfo(authInfo);
        }
        // Removing state-0 and adding state-1 entries leaves state-2 (mixed) entries untouched, so
        // in multi mode each group keeps its own setting for them. The same holds for objects
        // below.
        group.removePermissions(functionsModel.getAllElementsAtState(0));
        group.addPermissions(functionsModel.getAllElementsAtState(1));
        // Added on every save because the function list never shows this permission, so the user
        // cannot clear it.
        group.addPermission(CustomPermission.INSTANCE_ALL_STEPS);
        group.removePermissions(objectsModel.getAllObjectsAtState(0));
        group.addPermissions(objectsModel.getAllObjectsAtState(1));
    }

    @Override
    protected boolean validateSingleObject(Group currentGroup) {
        String name = currentGroup.getName();
        for (Group group : allData.groups) {
            if (name.equalsIgnoreCase(group.getName()) && !currentGroup.getUuid().equals(group.getUuid())) {
                JOptionPane.showMessageDialog(this, getTransMsg(stringTable[18]));
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean validateAllObjects(List<Group> changedGroups) {
        if (!super.validateAllObjects(changedGroups)) {
            return false;
        }
        // unless a new group is created, at least one group with admin
        // permission must have users
        boolean adminGroupExists = newObjectMode;
        if (!adminGroupExists) {
            for (Group group : changedGroups) {
                if (group.containsPermission(AdminPermission.INSTANCE) && allData.groupHasUsers(group)) {
                    adminGroupExists = true;
                    break;
                }
            }
        }
        if (!adminGroupExists) {
            for (Group group : allData.groups) {
                // Changed groups are skipped here because their stored versions still hold the old
                // permissions; their new versions were checked in the loop above.
                if (changedGroups.contains(group)
                        || !group.containsPermission(AdminPermission.INSTANCE)
                        || !allData.groupHasUsers(group)) {
                    continue;
                }
                adminGroupExists = true;
                break;
            }
        }
        if (!adminGroupExists) {
            JOptionPane.showMessageDialog(this,
                    getTransMsg(stringTable[45]));
            return false;
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(Group group, Group changedGroup) {
        // Defers to the group's own comparison, which decides which edited groups count as
        // changed.
        return !group.equalsWithGroup(changedGroup);
    }

    /**
     * List entry that pairs an object permission with its display name; the list renders it
     * through toString.
     */
    private class PermissibleObject {

        public ObjectPermission objPerm;
        public String name;

        public PermissibleObject(ObjectPermission objPerm, String name) {
            this.objPerm = objPerm;
            this.name = name;
        }

        /**
         * Returns the name, which is used as the representation of the object in the list.
         * 
         * @return name
         */
        @Override
        public String toString() {
            return name;
        }
    }

    private class PermissibleObjectsModel extends TriStateListModel<PermissibleObject> {

        /**
         * Keeps only object permissions whose object is not deleted, sorts them by their text, and
         * puts the all-jobs entry at the front. Because the entry is removed and then added at
         * index 0, it is always first and is present even when the input list lacks it.
         */
        public PermissibleObjectsModel(List<Permission> perms) {
            List<ObjectPermission> objectPerms = new ArrayList<>();
            for (Permission perm : perms) {
                if (perm instanceof ObjectPermission) {
                    ObjectPermission objPerm = ObjectPermission.class.cast(perm);
                    if (objPerm.isObjectDeleted()) {
                        continue;
                    }
                    objectPerms.add(objPerm);
                }
            }
            objectPerms.remove(JobPermission.INSTANCE_ALL_JOBS);
            Collections.sort(objectPerms, new Comparator<ObjectPermission>() {

                @Override
                public int compare(ObjectPermission o1, ObjectPermission o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });
            objectPerms.add(0, JobPermission.INSTANCE_ALL_JOBS);
            // modelItems and mixedStateAllowed come from the base model and are set here, before
            // any item is added.
            modelItems = new ArrayList<>(objectPerms.size());
            mixedStateAllowed = false;
            for (ObjectPermission objPerm : objectPerms) {
                addItem(new PermissibleObject(objPerm, objPerm.toString()));
            }
        }

        @Override
        public boolean isMixedStateAllowed() {
            return multiObjectMode;
        }

        /**
         * Linear search by equals over all items; returns -1 when the permission is not listed.
         */
        protected int getItemIndex(ObjectPermission objPerm) {
            for (int i = 0; i < getSize(); i++) {
                PermissibleObject permObject = modelItems.get(i).getObject();
                if (permObject.objPerm.equals(objPerm)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Unknown permissions are skipped. Each listed one fires its own change event, and each
         * lookup is a linear search.
         */
        public void setObjectsAtState(Collection<ObjectPermission> objectPermissions, int state) {
            for (ObjectPermission objPerm : objectPermissions) {
                int elementPos = getItemIndex(objPerm);
                if (elementPos >= 0) {
                    modelItems.get(elementPos).setState(state);
                    fireContentsChanged(this, elementPos, elementPos);
                }
            }
        }

        /**
         * For each entry, scans the groups until the entry is known to be neither in all nor in
         * none. Example: with three groups where only the first holds it, both flags are false
         * after the second group, the third is not checked, and the entry is set to mixed.
         */
        public void setObjectsForMultipleGroups(Collection<Group> groups) {
            for (int i = 0; i < getSize(); i++) {
                TriStateObject.DefaultTriStateObject<PermissibleObject> tso = modelItems.get(i);
                PermissibleObject permObject = tso.getObject();
                boolean isInAll = true;
                boolean isInNone = true;
                for (Iterator<Group> it = groups.iterator(); it.hasNext() && (isInAll || isInNone);) {
                    Group currentGroup = it.next();
                    if (currentGroup.getPermissions().contains(permObject.objPerm)) {
                        isInNone = false;
                    }
                    else {
                        isInAll = false;
                    }
                }
                if (isInAll) {
                    tso.setState(1);
                }
                else if (isInNone) {
                    tso.setState(0);
                }
                else {
                    // Mixed state is enabled on the single entry before setting state 2; entries
                    // that all groups agree on keep plain checked or unchecked states.
                    tso.allowMixedState(true);
                    tso.setState(2);
                }
            }
            // One event covers the whole list after all states are set.
            fireContentsChanged(this, 0, getSize() - 1);
        }

        /**
         * Returns the underlying object permissions, not the list entries, so the result can be
         * passed straight to the group's add and remove calls.
         */
        public List<ObjectPermission> getAllObjectsAtState(int state) {
            List<ObjectPermission> result = new ArrayList<>();
            for (int i = 0; i < getSize(); i++) {
                TriStateObject.DefaultTriStateObject<PermissibleObject> tso = modelItems.get(i);
                if (tso.getState() == state) {
                    result.add(tso.getObject().objPerm);
                }
            }
            return result;
        }
    }

    /**
     * Tri-state model for function permissions. The item order comes from the list given to the
     * constructor, and the sorted view is applied outside the model.
     */
    private class FunctionsModel extends TriStateListModel<Permission> {

        public FunctionsModel(List<Permission> items) {
            super(items);
        }

        @Override
        public boolean isMixedStateAllowed() {
            return multiObjectMode;
        }

        /**
         * Same all, none or mixed rule as setObjectsForMultipleGroups, matching each function
         * permission against every group's permission set.
         */
        public void setFunctionsForMultipleGroups(Collection<Group> groups) {
            for (int i = 0; i < getSize(); i++) {
                TriStateObject.DefaultTriStateObject<Permission> tso = modelItems.get(i);
                Permission perm = tso.getObject();
                boolean isInAll = true;
                boolean isInNone = true;
                for (Iterator<Group> it = groups.iterator(); it.hasNext() && (isInAll || isInNone);) {
                    Group currentGroup = it.next();
                    if (currentGroup.getPermissions().contains(perm)) {
                        isInNone = false;
                    }
                    else {
                        isInAll = false;
                    }
                }
                if (isInAll) {
                    tso.setState(1);
                }
                else if (isInNone) {
                    tso.setState(0);
                }
                else {
                    tso.allowMixedState(true);
                    tso.setState(2);
                }
            }
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pnlGeneral = new javax.swing.JPanel();
        lblName = new javax.swing.JLabel();
        txtName = new javax.swing.JTextField();
        lblDescription = new javax.swing.JLabel();
        txtDescription = new javax.swing.JTextField();
        lblLicenseGroup = new javax.swing.JLabel();
        cmbLicenseGroup = new daltetec.gui.components.ITComboBox();
        lblAuthInfo = new javax.swing.JLabel();
        txtAuthInfo = new javax.swing.JTextField();
        jSeparator1 = new javax.swing.JSeparator();
        pnlPermissions = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstFunctions = new scanclient.gui.utils.TriStateCheckBoxList();
        jScrollPane2 = new javax.swing.JScrollPane();
        lstObjects = new scanclient.gui.utils.TriStateCheckBoxList();
        fltFunctions = new LocalizedQuickListFilterField();
        fltObjects = new LocalizedQuickListFilterField();
        tlblFunctions = new javax.swing.JToolBar();
        lblFunctions = new javax.swing.JLabel();
        cmdSelectAllFunctions = new javax.swing.JButton();
        cmdClearFunctions = new javax.swing.JButton();
        tlbObjects = new javax.swing.JToolBar();
        lblObjects = new javax.swing.JLabel();
        cmdSelectAllObjects = new javax.swing.JButton();
        cmdClearObjects = new javax.swing.JButton();
        pnlButton = new javax.swing.JPanel();
        cmdCancel = new javax.swing.JButton();
        cmdOK = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(stringTable[31]);

        pnlGeneral.setName(stringTable[53]);
        pnlGeneral.setLayout(new java.awt.GridBagLayout());

        lblName.setText(stringTable[10]);
        lblName.setName(stringTable[28]);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlGeneral.add(lblName, gridBagConstraints);

        txtName.setName(stringTable[47]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        pnlGeneral.add(txtName, gridBagConstraints);

        lblDescription.setText(stringTable[40]);
        lblDescription.setName(stringTable[17]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlGeneral.add(lblDescription, gridBagConstraints);

        txtDescription.setName(stringTable[21]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        pnlGeneral.add(txtDescription, gridBagConstraints);

        lblLicenseGroup.setText(stringTable[56]);
        lblLicenseGroup.setName(stringTable[46]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlGeneral.add(lblLicenseGroup, gridBagConstraints);

        // Designer placeholder items only; the constructor removes them and adds the real license
        // groups.
        cmbLicenseGroup.setModel(new javax.swing.DefaultComboBoxModel<>(
                new String[] {stringTable[12], stringTable[15], stringTable[14], stringTable[26]}));
        cmbLicenseGroup.setName(stringTable[5]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        pnlGeneral.add(cmbLicenseGroup, gridBagConstraints);

        lblAuthInfo.setText(stringTable[41]);
        lblAuthInfo.setName(stringTable[49]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlGeneral.add(lblAuthInfo, gridBagConstraints);

        txtAuthInfo.setName(stringTable[51]);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        // Unlike the other three text fields, this one sets no horizontal weight.
        pnlGeneral.add(txtAuthInfo, gridBagConstraints);

        jSeparator1.setName(stringTable[54]);

        pnlPermissions.setName(stringTable[36]);

        jScrollPane1.setName(stringTable[58]);

        lstFunctions.setName(stringTable[55]);
        jScrollPane1.setViewportView(lstFunctions);

        jScrollPane2.setName(stringTable[0]);

        lstObjects.setName(stringTable[34]);
        jScrollPane2.setViewportView(lstObjects);

        fltFunctions.setName(stringTable[9]);

        fltObjects.setName(stringTable[7]);

        tlblFunctions.setFloatable(false);
        tlblFunctions.setRollover(true);
        tlblFunctions.setName(stringTable[6]);

        lblFunctions.setText(stringTable[52]);
        lblFunctions.setName(stringTable[37]);
        tlblFunctions.add(lblFunctions);

        cmdSelectAllFunctions.setIcon(
                new javax.swing.ImageIcon(getClass().getResource(stringTable[33])));
        cmdSelectAllFunctions.setFocusable(false);
        cmdSelectAllFunctions.setName(stringTable[16]);
        cmdSelectAllFunctions.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdSelectAllFunctionsActionPerformed(evt);
                    }
                });
        tlblFunctions.add(cmdSelectAllFunctions);

        cmdClearFunctions.setIcon(
                new javax.swing.ImageIcon(getClass().getResource(stringTable[44])));
        cmdClearFunctions.setFocusable(false);
        cmdClearFunctions.setName(stringTable[57]);
        cmdClearFunctions.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdClearFunctionsActionPerformed(evt);
                    }
                });
        tlblFunctions.add(cmdClearFunctions);

        tlbObjects.setFloatable(false);
        tlbObjects.setRollover(true);
        tlbObjects.setName(stringTable[43]);

        lblObjects.setText(stringTable[25]);
        lblObjects.setName(stringTable[27]);
        tlbObjects.add(lblObjects);

        cmdSelectAllObjects.setIcon(
                new javax.swing.ImageIcon(getClass().getResource(stringTable[39])));
        cmdSelectAllObjects.setFocusable(false);
        cmdSelectAllObjects.setName(stringTable[13]);
        cmdSelectAllObjects.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdSelectAllObjectsActionPerformed(evt);
                    }
                });
        tlbObjects.add(cmdSelectAllObjects);

        cmdClearObjects.setIcon(
                new javax.swing.ImageIcon(getClass().getResource(stringTable[4])));
        cmdClearObjects.setFocusable(false);
        cmdClearObjects.setName(stringTable[30]);
        cmdClearObjects.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdClearObjectsActionPerformed(evt);
                    }
                });
        tlbObjects.add(cmdClearObjects);

        GroupLayout pnlPermissionsLayout = new GroupLayout(pnlPermissions);
        pnlPermissions.setLayout(pnlPermissionsLayout);
        // The functions and objects columns sit side by side, each with its toolbar above, the
        // scrolling list in the middle and the filter field below.
        pnlPermissionsLayout.setHorizontalGroup(
                pnlPermissionsLayout
                        .createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(pnlPermissionsLayout
                                .createSequentialGroup()
                                .addGroup(pnlPermissionsLayout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(fltFunctions,
                                                GroupLayout.DEFAULT_SIZE, 344,
                                                Short.MAX_VALUE)
                                        .addComponent(jScrollPane1,
                                                GroupLayout.PREFERRED_SIZE, 0,
                                                Short.MAX_VALUE)
                                        .addComponent(tlblFunctions,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(pnlPermissionsLayout
                                        .createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(fltObjects,
                                                GroupLayout.DEFAULT_SIZE, 361,
                                                Short.MAX_VALUE)
                                        .addComponent(jScrollPane2,
                                                GroupLayout.PREFERRED_SIZE, 0,
                                                Short.MAX_VALUE)
                                        .addComponent(tlbObjects,
                                                GroupLayout.Alignment.LEADING,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))));
        pnlPermissionsLayout.setVerticalGroup(
                pnlPermissionsLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING,
                                pnlPermissionsLayout
                                        .createSequentialGroup()
                                        .addGroup(pnlPermissionsLayout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(tlblFunctions,
                                                        GroupLayout.Alignment.TRAILING,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        25, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tlbObjects,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        25, GroupLayout.PREFERRED_SIZE))
                                        .addGap(0, 0, 0)
                                        .addGroup(pnlPermissionsLayout
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jScrollPane1,
                                                        GroupLayout.DEFAULT_SIZE, 337, Short.MAX_VALUE)
                                                .addComponent(jScrollPane2))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlPermissionsLayout
                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(fltFunctions,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(fltObjects,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))));

        pnlButton.setName(stringTable[11]);

        cmdCancel.setText(stringTable[29]);
        cmdCancel.setName(stringTable[20]);
        cmdCancel.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdCancelActionPerformed(evt);
                    }
                });

        cmdOK.setText(stringTable[8]);
        cmdOK.setName(stringTable[24]);
        cmdOK.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        cmdOKActionPerformed(evt);
                    }
                });

        jSeparator2.setName(stringTable[32]);

        GroupLayout pnlButtonLayout = new GroupLayout(pnlButton);
        pnlButton.setLayout(pnlButtonLayout);
        // A stretching gap before OK and Cancel keeps both buttons at the right edge, with the
        // separator across the full width.
        pnlButtonLayout.setHorizontalGroup(
                pnlButtonLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlButtonLayout
                                .createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(cmdOK)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmdCancel))
                        .addComponent(jSeparator2));
        pnlButtonLayout.setVerticalGroup(
                pnlButtonLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING,
                                pnlButtonLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE,
                                                10, GroupLayout.PREFERRED_SIZE)
                                        .addGap(0, 0, 0)
                                        .addGroup(pnlButtonLayout
                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(cmdCancel).addComponent(cmdOK))));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout
                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(pnlGeneral, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jSeparator1)
                                        .addComponent(pnlButton, GroupLayout.Alignment.TRAILING,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addComponent(pnlPermissions, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap()));
        layout.setVerticalGroup(
                layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(pnlGeneral, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlPermissions, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pnlButton, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));

        pack();
    }// </editor-fold>

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
        // Closes without writing anything to the groups.
        dispose();
    }

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Passes the list given to setGroups to the inherited OK handler.
        handleOKEvent(evt, groups);
    }

    private void cmdSelectAllFunctionsActionPerformed(java.awt.event.ActionEvent evt) {
        // These four handlers act on the list component, so in multi mode they replace mixed
        // entries with a plain state for all groups.
        lstFunctions.setAllElementsAtState(1);
    }

    private void cmdClearFunctionsActionPerformed(java.awt.event.ActionEvent evt) {
        lstFunctions.setAllElementsAtState(0);
    }

    private void cmdSelectAllObjectsActionPerformed(java.awt.event.ActionEvent evt) {
        lstObjects.setAllElementsAtState(1);
    }

    private void cmdClearObjectsActionPerformed(java.awt.event.ActionEvent evt) {
        lstObjects.setAllElementsAtState(0);
    }

    // Variables declaration - do not modify
    private daltetec.gui.components.ITComboBox cmbLicenseGroup;
    private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdClearFunctions;
    private javax.swing.JButton cmdClearObjects;
    /**
     * Also set as the root pane's default button, so Enter triggers OK.
     */
    private javax.swing.JButton cmdOK;
    private javax.swing.JButton cmdSelectAllFunctions;
    private javax.swing.JButton cmdSelectAllObjects;
    private daltetec.gui.utils.LocalizedQuickListFilterField fltFunctions;
    private daltetec.gui.utils.LocalizedQuickListFilterField fltObjects;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblAuthInfo;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblFunctions;
    private javax.swing.JLabel lblLicenseGroup;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblObjects;
    /**
     * Shows the filtered, sorted view of functionsModel; lstObjects shows the filtered view of
     * objectsModel.
     */
    private scanclient.gui.utils.TriStateCheckBoxList lstFunctions;
    private scanclient.gui.utils.TriStateCheckBoxList lstObjects;
    private javax.swing.JPanel pnlButton;
    private javax.swing.JPanel pnlGeneral;
    private javax.swing.JPanel pnlPermissions;
    private javax.swing.JToolBar tlbObjects;
    private javax.swing.JToolBar tlblFunctions;
    /**
     * Holds the principal match text. It is disabled in multi-group mode, so it is not saved
     * there.
     */
    private javax.swing.JTextField txtAuthInfo;
    private javax.swing.JTextField txtDescription;
    private javax.swing.JTextField txtName;
    // End of variables declaration
}
