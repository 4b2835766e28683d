package scanclient.gui.admin.auth;

import com.jidesoft.list.SortableListModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

import scanclient.gui.utils.TriStateCheckBoxList;
import scanclient.gui.utils.TriStateListModel;
import scanclient.gui.utils.TriStateObject;
import scanclient.model.auth.Group;
import scanclient.model.auth.ObservableAuthData;
import scanclient.model.auth.WindowsAuthMatcher;
import scanclient.util.StringUtils;

import daltetec.gui.utils.JideLocalizeUtils;
import daltetec.gui.utils.LocalizedQuickListFilterField;

/**
 * edit one or more Windows authenticators
 *
 */
public class WindowsAuthenticatorEditDialog
    extends AuthObjectDialog<WindowsAuthMatcher> {

    private static Logger logger;

    private final String MULTIPLE_VALUES;

    private final ObservableAuthData allData;

    private GroupsModel groupsModel;

    private List<WindowsAuthMatcher> winAuths = null;

    // encoded texts of the dialog, decoded once when the class is loaded
    private static final String[] TEXTS;

    static {
        String[] texts = new String[44];
        int count = decodeTexts(texts, 0, "", '\r', 113);
        decodeTexts(texts, count, "", '\u000b', 89);
        TEXTS = texts;
        logger = Logger.getLogger(WindowsAuthenticatorEditDialog.class);
    }

    /**
     * Decodes the segments of an encoded string into the target array.
     * The first segment has the given length, each following segment is
     * preceded by a character holding its length.
     *
     * @return index of the next free slot in the target array
     */
    private static int decodeTexts(String[] target, int index, String encoded, int firstLength, int keyBase) {
        int length = encoded.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (keyBase ^ maskAt(j % 7)));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = encoded.charAt(position);
        }
    }

    private static int maskAt(int slot) {
        switch (slot) {
            case 0:
                return 26;
            case 1:
                return 60;
            case 2:
                return 103;
            case 3:
                return 107;
            case 4:
                return 42;
            case 5:
                return 104;
            default:
                return 8;
        }
    }

    /**
     * Creates new form WindowsAuthenticatorEditDialog
     *
     * @param parent parent Window
     * @param model true --> modal
     * @param allData authentication data holding the available groups
     */
    public WindowsAuthenticatorEditDialog(Window parent, boolean model, ObservableAuthData allData) {
        super(parent, model);
        this.allData = allData;

        initComponents();
        translate();

        MULTIPLE_VALUES = getTransMsg(TEXTS[22], new Object[0]);

        JideLocalizeUtils.installSearchable(lstGroups);

        groupsModel = new GroupsModel(allData.groups);
        SortableListModel slm = new SortableListModel(groupsModel);
        slm.setAutoResort(true);
        slm.sort(1);
        fltGroups.setListModel(slm);

        lstGroups.setModel(fltGroups.getDisplayListModel());

        tlbAssocGroups.add(Box.createHorizontalGlue(), 1);

        getRootPane().setDefaultButton(cmdOK);
    }

    /**
     * Set the Windows authenticators to be edited.
     * @param winAuths Windows authenticators to be edited
     * @param newObjectMode true if a single new authenticator is to be added
     */
    public void setWindowsAuthenticators(List<WindowsAuthMatcher> winAuths, boolean newObjectMode) {
        this.winAuths = winAuths;

        this.newObjectMode = false;
        multiObjectMode = false;

        if (winAuths.isEmpty()) {
            return;
        }

        if (winAuths.size() == 1) {
            // edit single element
            WindowsAuthMatcher winAuth = winAuths.get(0);

            this.newObjectMode = newObjectMode;
            if (this.newObjectMode) {
                // new authenticator to be added
                setTitle(getTransMsg(TEXTS[36], new Object[0]));
            } else {
                // existing authenticator to be edited
                setTitle(getTransMsg(TEXTS[15], new Object[]{ winAuth.toString() }));
            }

            // set single Windows authenticator (domain or group)
            if (winAuth.isDomain()) {
                // Windows domain
                optDomain.setSelected(true);
                optGroup.setSelected(false);
                txtName.setText(winAuth.getWindowsDomain());
            } else if (winAuth.isGroup()) {
                // Windows groups
                optDomain.setSelected(false);
                optGroup.setSelected(true);
                List<String> itemList = winAuth.getWindowsGroupSIDs();
                txtName.setText(StringUtils.listToString("", itemList));
            }

            // Description
            txtDescription.setText(winAuth.getDescription());

            // Priority
            int prio = winAuth.getPriority();
            spnPriority.setModel(new SpinnerNumberModel(prio, null, null, 1));

            setSelectedGroups(winAuth.getUserGroups());

        } else {
            // edit multiple elements
            multiObjectMode = true;

            // collect identifiers of all selected objects
            StringBuilder sb = new StringBuilder();
            for (WindowsAuthMatcher aut : winAuths) {
                if (sb.length() > 0) {
                    sb.append(TEXTS[31]);
                }
                sb.append(aut.toString());
            }
            String id = sb.toString();

            setTitle(getTransMsg(TEXTS[2], new Object[]{ id }));

            // Windows authenticators values
            optDomain.setEnabled(false);
            optGroup.setEnabled(false);
            // Windows domain or groups (text depends on optDomain/optGroup)
            txtName.setText(MULTIPLE_VALUES);
            txtName.setEnabled(false);
            // description
            txtDescription.setText(MULTIPLE_VALUES);
            txtDescription.setEnabled(false);
            // priority
            spnPriority.setModel(new SpinnerListModel(new String[]{ MULTIPLE_VALUES }));
            spnPriority.setEnabled(false);

            setSelectedGroupsForMultipleAuthenticators(winAuths);
        }
    }

    /**
     * Returns the Windows authenticators edited in the dialog.
     * In case a new Windows authenticator is added through the dialog, the list will
     * contain only one element (the new authenticator),
     * if existing authenticators are edited, the list will contain all (modified) authenticators.
     *
     * @return Windows authenticators edited in the dialog
     */
    @SuppressWarnings("unused")
    public List<WindowsAuthMatcher> getWindowsAuthenticators() {
        return winAuths;
    }

    /**
     * set selected groups in model
     *
     * @param selGroups Collection selected groups
     */
    private void setSelectedGroups(Collection<Group> selGroups) {
        // 0 = cleared, 1 = selected
        groupsModel.setAllElementsAtState(0);
        groupsModel.setElementsAtState(selGroups, 1);
    }

    /**
     * set selected groups for multiple Windows authenticators (may display mixed states)
     *
     * @param multiMatcher Windows authenticators being edited
     */
    private void setSelectedGroupsForMultipleAuthenticators(Collection<WindowsAuthMatcher> multiMatcher) {
        groupsModel.setGroupsForMultipleWindowsAuthenticators(multiMatcher);
    }

    /*
     * implement abstract methods
     */
    @Override
    protected JButton getOKButton() {
        // returns OK button for setting default
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
        return true;
    }

    @Override
    protected void saveSingleObject(WindowsAuthMatcher matcher) {
        // save contents of dialog to single Windows authenticator

        if (optDomain.isEnabled() && optGroup.isEnabled()) {
            String key = "";
            List<String> arr = new ArrayList<>();

            // whether the Windows authenticator is set of SIDs or of a domain
            if (optDomain.isSelected()) {
                // domain
                matcher.setWindowsDomain(txtName.getText());
            } else if (optGroup.isSelected()) {
                // SIDs
                matcher.setWindowsGroupSIDs(StringUtils.splitString("", txtName.getText()));
            }
        }

        // description
        if (txtDescription.isEnabled()) {
            String val = txtDescription.getText();
            if (val != null) {
                val = val.trim();
            }
            matcher.setDescription(val);
        }

        // priority
        if (spnPriority.isEnabled()) {
            matcher.setPriority((Integer) spnPriority.getValue());
        }

        // groups
        if (multiObjectMode) {
            // remove all cleared groups (state 0) from matcher and add all selected groups (state 1);
            // this does not change groups from the matcher which are not in selected
            // or cleared state (not mixed!)
            matcher.getUserGroups().removeAll(groupsModel.getAllElementsAtState(0));
            matcher.getUserGroups().addAll(groupsModel.getAllElementsAtState(1));
        } else {
            // single object mode
            matcher.setUserGroups(new HashSet<>(groupsModel.getAllElementsAtState(1)));
        }
    }

    @Override
    protected boolean validateSingleObject(WindowsAuthMatcher matcher) {
        // validate a single Windows authenticator

        //Microsoft Windows authenticator should be associated/link with one or more groups/instances.
        if (matcher.getUserGroups().isEmpty()) {
            String msg;
            if (multiObjectMode) {
                msg = getTransMsg(TEXTS[18], new Object[]{matcher.getIdentifier()});
            } else {
                msg = getTransMsg(TEXTS[34], new Object[0]);
            }
            JOptionPane.showMessageDialog(this, msg);
            return false;
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(WindowsAuthMatcher aut1, WindowsAuthMatcher aut2) {
        // check whether two Windows authenticators vary in their data
        return !aut1.equalsWithWindowsAuthMatcher(aut2);
    }

    /*
     * new models
     */
    // combines (user) groups which are involved in the Windows authenticators and
    // sets their selected state
    private class GroupsModel extends TriStateListModel<Group> {

        /**
         * Constructs a TriStateListModel with the specified data.
         *
         * @param items groups to be shown
         */
        public GroupsModel(List<Group> items) {
            super(items);
        }

        @Override
        public boolean isMixedStateAllowed() {
            return multiObjectMode;
        }

        public void setGroupsForMultipleWindowsAuthenticators(Collection<WindowsAuthMatcher> multiMatcher) {
            for (int i = 0; i < getSize(); i++) {
                final TriStateObject.DefaultTriStateObject eachElement = modelItems.get(i);
                final Group eachGroup = (Group) eachElement.getObject();
                boolean makeSelected = true;
                boolean makeCleared = true;
                // check if all Windows authenticators use this group
                for (WindowsAuthMatcher eachWinAuth : multiMatcher) {
                    if (eachWinAuth.getUserGroups().contains(eachGroup)) {
                        // this Windows authenticator contains the group
                        makeCleared = false;
                    } else {
                        // this Windows authenticator lacks the group
                        makeSelected = false;
                    }
                    if (!makeSelected && !makeCleared) {
                        break;
                    }
                }
                if (makeSelected) {
                    // all contain the group
                    eachElement.setState(1);
                } else if (makeCleared) {
                    // no Windows authenticator contains the group
                    eachElement.setState(0);
                } else {
                    // mixed states
                    // allow mixed state if element was so to display the right state
                    eachElement.allowMixedState(true);
                    eachElement.setState(2);
                }
            }
            fireContentsChanged(this, 0, getSize() - 1);
        }

    } /* class GroupsModel */

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        pnlGeneral = new JPanel();
        lblType = new JLabel();
        optDomain = new JRadioButton();
        optGroup = new JRadioButton();
        lblObjectName = new JLabel();
        txtName = new JTextField();
        lblNotice = new JLabel();
        lblDescription = new JLabel();
        txtDescription = new JTextField();
        lblPriority = new JLabel();
        spnPriority = new JSpinner();
        jSeparator1 = new JSeparator();
        pnlGroups = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstGroups = new TriStateCheckBoxList();
        fltGroups = new LocalizedQuickListFilterField();
        tlbAssocGroups = new JToolBar();
        lblGroups = new JLabel();
        cmdSelectAllGroups = new JButton();
        cmdClearGroups = new JButton();
        pnlButton = new JPanel();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        jSeparator2 = new JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(TEXTS[25]); // NOI18N

        pnlGeneral.setName(TEXTS[33]); // NOI18N
        pnlGeneral.setLayout(new GridBagLayout());

        lblType.setFont(lblType.getFont());
        lblType.setText(TEXTS[37]);
        lblType.setName(TEXTS[39]); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        pnlGeneral.add(lblType, gridBagConstraints);

        buttonGroup1.add(optDomain);
        optDomain.setSelected(true);
        optDomain.setText(TEXTS[20]);
        optDomain.setName(TEXTS[32]); // NOI18N
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 0;
        gridBagConstraints_1.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_1.insets = new Insets(0, 10, 5, 0);
        pnlGeneral.add(optDomain, gridBagConstraints_1);

        buttonGroup1.add(optGroup);
        optGroup.setText(TEXTS[41]);
        optGroup.setName(TEXTS[24]); // NOI18N
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 2;
        gridBagConstraints_2.gridy = 0;
        gridBagConstraints_2.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_2.insets = new Insets(0, 10, 5, 0);
        pnlGeneral.add(optGroup, gridBagConstraints_2);

        lblObjectName.setFont(lblObjectName.getFont());
        lblObjectName.setText(TEXTS[8]);
        lblObjectName.setName(TEXTS[0]); // NOI18N
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 1;
        gridBagConstraints_3.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_3.insets = new Insets(0, 0, 5, 0);
        pnlGeneral.add(lblObjectName, gridBagConstraints_3);

        txtName.setName(TEXTS[1]); // NOI18N
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 1;
        gridBagConstraints_4.gridy = 1;
        gridBagConstraints_4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_4.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_4.weightx = 1.0;
        gridBagConstraints_4.insets = new Insets(0, 10, 0, 0);
        pnlGeneral.add(txtName, gridBagConstraints_4);

        lblNotice.setFont(lblNotice.getFont().deriveFont(lblNotice.getFont().getSize() - 1.0F));
        lblNotice.setText(TEXTS[19]);
        lblNotice.setName(TEXTS[40]); // NOI18N
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.gridx = 1;
        gridBagConstraints_5.gridy = 2;
        gridBagConstraints_5.gridwidth = 2;
        gridBagConstraints_5.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_5.insets = new Insets(0, 10, 5, 0);
        pnlGeneral.add(lblNotice, gridBagConstraints_5);

        lblDescription.setText(TEXTS[21]);
        lblDescription.setName(TEXTS[26]); // NOI18N
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 0;
        gridBagConstraints_6.gridy = 3;
        gridBagConstraints_6.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_6.insets = new Insets(0, 0, 5, 0);
        pnlGeneral.add(lblDescription, gridBagConstraints_6);

        txtDescription.setName(TEXTS[6]); // NOI18N
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.gridx = 1;
        gridBagConstraints_7.gridy = 3;
        gridBagConstraints_7.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_7.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_7.insets = new Insets(0, 10, 5, 0);
        pnlGeneral.add(txtDescription, gridBagConstraints_7);

        lblPriority.setText(TEXTS[13]);
        lblPriority.setName(TEXTS[29]); // NOI18N
        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 4;
        gridBagConstraints_8.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_8.insets = new Insets(0, 0, 5, 0);
        pnlGeneral.add(lblPriority, gridBagConstraints_8);

        spnPriority.setName(TEXTS[9]); // NOI18N
        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        gridBagConstraints_9.gridx = 1;
        gridBagConstraints_9.gridy = 4;
        gridBagConstraints_9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_9.ipadx = 20;
        gridBagConstraints_9.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_9.insets = new Insets(0, 10, 5, 0);
        pnlGeneral.add(spnPriority, gridBagConstraints_9);

        jSeparator1.setName(TEXTS[42]); // NOI18N

        pnlGroups.setName(TEXTS[27]); // NOI18N

        jScrollPane1.setName(TEXTS[10]); // NOI18N

        lstGroups.setName(TEXTS[23]); // NOI18N
        jScrollPane1.setViewportView(lstGroups);

        fltGroups.setName(TEXTS[7]); // NOI18N

        tlbAssocGroups.setFloatable(false);
        tlbAssocGroups.setRollover(true);
        tlbAssocGroups.setName(TEXTS[3]); // NOI18N

        lblGroups.setText(TEXTS[28]);
        lblGroups.setName(TEXTS[43]); // NOI18N
        tlbAssocGroups.add(lblGroups);

        cmdSelectAllGroups.setIcon(new ImageIcon(getClass().getResource(TEXTS[14])));
        cmdSelectAllGroups.setFocusable(false);
        cmdSelectAllGroups.setName(TEXTS[4]); // NOI18N
        cmdSelectAllGroups.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSelectAllGroupsActionPerformed(evt);
            }
        });
        tlbAssocGroups.add(cmdSelectAllGroups);

        cmdClearGroups.setIcon(new ImageIcon(getClass().getResource(TEXTS[16])));
        cmdClearGroups.setFocusable(false);
        cmdClearGroups.setName(TEXTS[38]); // NOI18N
        cmdClearGroups.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdClearGroupsActionPerformed(evt);
            }
        });
        tlbAssocGroups.add(cmdClearGroups);

        GroupLayout pnlGroupsLayout = new GroupLayout(pnlGroups);
        pnlGroups.setLayout(pnlGroupsLayout);
        pnlGroupsLayout.setHorizontalGroup(
            pnlGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tlbAssocGroups, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
            .addComponent(fltGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlGroupsLayout.setVerticalGroup(
            pnlGroupsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlGroupsLayout.createSequentialGroup()
                .addComponent(tlbAssocGroups, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fltGroups, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pnlButton.setName(TEXTS[11]); // NOI18N

        cmdCancel.setText(TEXTS[30]);
        cmdCancel.setName(TEXTS[35]); // NOI18N
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(TEXTS[12]);
        cmdOK.setName(TEXTS[5]); // NOI18N
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        jSeparator2.setName(TEXTS[17]); // NOI18N

        GroupLayout pnlButtonLayout = new GroupLayout(pnlButton);
        pnlButton.setLayout(pnlButtonLayout);
        pnlButtonLayout.setHorizontalGroup(
            pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel))
            .addComponent(jSeparator2)
        );
        pnlButtonLayout.setVerticalGroup(
            pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(pnlButtonLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK)))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addComponent(pnlGeneral, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 434, Short.MAX_VALUE)
                    .addComponent(pnlButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlGeneral, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlGroups, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        // cancel
        dispose();
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        // save
        handleOKEvent(evt, winAuths);
    }

    private void cmdSelectAllGroupsActionPerformed(ActionEvent evt) {
        // set all (visible) selected
        lstGroups.setAllElementsAtState(1);
    }

    private void cmdClearGroupsActionPerformed(ActionEvent evt) {
        // clear all (visible) selected
        lstGroups.setAllElementsAtState(0);
    }

    private ButtonGroup buttonGroup1;
    private JButton cmdCancel;
    private JButton cmdClearGroups;
    private JButton cmdOK;
    private JButton cmdSelectAllGroups;
    private LocalizedQuickListFilterField fltGroups;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel lblDescription;
    private JLabel lblGroups;
    private JLabel lblNotice;
    private JLabel lblObjectName;
    private JLabel lblPriority;
    private JLabel lblType;
    private TriStateCheckBoxList lstGroups;
    private JRadioButton optDomain;
    private JRadioButton optGroup;
    private JPanel pnlButton;
    private JPanel pnlGeneral;
    private JPanel pnlGroups;
    private JSpinner spnPriority;
    private JToolBar tlbAssocGroups;
    private JTextField txtDescription;
    private JTextField txtName;
}
