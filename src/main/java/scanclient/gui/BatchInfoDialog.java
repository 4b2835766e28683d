package scanclient.gui;

import com.miriria.tc.model.object.UploadState;
import com.miriria.workflow.Process.StepState;
import com.jidesoft.converter.DateConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.comm.BatchInfo;
import scanclient.model.auth.perm.BatchManagerChangePropertiesPermission;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.ErrorHandler;

public class BatchInfoDialog extends DialogEx {

    private final static Logger logger = Logger.getLogger(BatchInfoDialog.class);
    private static final String[] STRINGS;

    // the string table is decoded once when the class is loaded
    static {
        String[] strings = new String[165];
        int count = decodeStrings("", '\u000e', 38, strings, 0);
        decodeStrings("", '\u0011', 24, strings, count);
        STRINGS = strings;
    }

    public boolean Saved;
    private BatchInfo batchInfo;

    public BatchInfoDialog(Window parent, boolean modal) {
        super(parent, modal);
        Saved = false;
        initComponents();
        translate();
        getRootPane().setDefaultButton(cmdSave);

        lblUpdateQMP.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * Decodes one segment of length-prefixed entries into the target table.
     *
     * @return the next free index of the target table
     */
    private static int decodeStrings(String data, char firstLength, int key, String[] target, int count) {
        int[] mask = {118, 100, 62, 58, 121, 21, 98};
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    @Override
    public void translate() {
        super.translate();
        translateTitle();
    }

    private void translateTitle() {
        String title = null;
        if (batchInfo != null) {
            if ("".equals(batchInfo.nodeType)) {
                title = getTransMsg(STRINGS[92]);
            } else if ("".equals(batchInfo.nodeType)) {
                title = getTransMsg(STRINGS[65]);
            }
        }
        if (title == null) {
            title = getTransMsg(STRINGS[12]);
        }
        setTitle(title);
    }

    /**
     * Creates "friendly" user names to be displayed
     *
     * @param username user's login
     * @param name user's full name
     * @param email user's e-mail address
     * @param displayEmail when a login is present, encloses the login and the
     * whole result in delimiters
     * @return the combined text
     */
    public static String friendlyUser(String username, String name, String email, boolean displayEmail) {
        boolean parenthesis = false;
        if (username == null || username.startsWith(STRINGS[147])) {
            username = "";
        }
        if (name == null) {
            name = "";
        }

        StringBuffer friendlyUser = new StringBuffer();
        if (!name.isEmpty()) {
            friendlyUser.append(name);
        }
        if (username.isEmpty() == false) {
            if (name.isEmpty() == false) {
                friendlyUser.append(STRINGS[152]);
            }
            if (displayEmail) {
                friendlyUser.append(STRINGS[91]);
            }
            friendlyUser.append(username);
            if (displayEmail) {
                friendlyUser.append(STRINGS[124]);
                parenthesis = true;
            }
            if (name.isEmpty() == false) {
                friendlyUser.append("");
            }
        }
        if (!StringUtils.nullOrEmpty(email)) {
            friendlyUser.append(" ").append(email);
        }
        if (parenthesis) {
            friendlyUser.insert(0, STRINGS[40]);
            friendlyUser.append(STRINGS[143]);
        }

        return friendlyUser.toString();
    }

    public static String getNodeType(BatchInfo batchInfo) {
        return getNodeType(batchInfo.nodeType);
    }

    public static String getNodeType(String nodeTypeStr) {
        String nodeType;
        if ("".equals(nodeTypeStr)) {
            nodeType = GuiConfig.getTransMsg(STRINGS[58], STRINGS[42]);
        } else if ("".equals(nodeTypeStr)) {
            nodeType = GuiConfig.getTransMsg(STRINGS[17], STRINGS[42]);
        } else {
            nodeType = GuiConfig.getTransMsg(STRINGS[80], STRINGS[42]);
        }
        return nodeType;
    }

    public void set(BatchInfo batchInfo) {
        cmbStatus.setEnabled(batchInfo.jobStatuses != null && batchInfo.jobStatuses.size() > 0);
        if (cmbStatus.isEnabled()) {
            cmbStatus.setModel(new DefaultComboBoxModel<>(new Vector(batchInfo.jobStatuses)));
            cmbStatus.setSelectedItem(batchInfo.status);
        }

        txtName.setText(batchInfo.batchName);
        txtDescr.setText(batchInfo.description);
        txtNotes.setText(batchInfo.notes);
        lblID.setText("" + batchInfo.id);
        boolean isForkedBatch = (batchInfo.id != batchInfo.batchId);

        //~batch
        lblTypeV.setText(getNodeType(batchInfo));

        //~original
        if (isForkedBatch) {
            String typeVal = String.format(
                    STRINGS[34], GuiConfig.getTransMsg(STRINGS[98], STRINGS[142]),
                    GuiConfig.getTransMsg(STRINGS[51], STRINGS[42],
                    batchInfo.batchId)
            );
            lblForkBatch.setText(typeVal);
            lblForkBatch.setVisible(true);
            if (batchInfo.getForkParentId() != batchInfo.batchId) {
                String parentNodeVal = String.format(
                        STRINGS[77],
                        GuiConfig.getTransMsg(STRINGS[139], STRINGS[42]),
                        GuiConfig.getTransMsg(STRINGS[52], STRINGS[42],
                        batchInfo.getForkParentId())
                );
                lblForkParent.setText(parentNodeVal);
                lblForkParent.setVisible(true);
            } else {
                lblForkParent.setText("");
                lblForkParent.setVisible(false);
            }
            BatchManagerDialog.NodeIndex nodeIndex = new BatchManagerDialog.NodeIndex(
                    batchInfo.getFolderIndex(),
                    batchInfo.getDocumentIndex()
            );
            lblPathV.setText(nodeIndex.getAsTranslatedString());
        } else {
            lblForkParent.setText("");
            lblForkBatch.setText(getTransMsg(STRINGS[145]));
            lblForkParent.setVisible(false);
            lblForkBatch.setVisible(false);
            lblPathV.setText("");
        }

        lblType.setVisible(isForkedBatch);
        lblTypeV.setVisible(isForkedBatch);
        lblForked.setVisible(isForkedBatch);
        lblPath.setVisible(isForkedBatch);
        lblPathV.setVisible(isForkedBatch);

        //~batch change history
        boolean isOriginalBatchMissing = batchInfo.origBatchId == null || batchInfo.origBatchId == 0;
        String origBatchText;
        if (isOriginalBatchMissing) {
            origBatchText = getTransMsg(STRINGS[29]);
        } else {
            origBatchText = String.format(
                    STRINGS[79],
                    batchInfo.origBatchId
            );
        }
        lblOrigBatchId.setText(origBatchText);
        lblOriginal.setVisible(isOriginalBatchMissing == false);
        lblOrigBatchId.setVisible(isOriginalBatchMissing == false);

        boolean isCopiedBatchMissing = batchInfo.copiedFromBatchId == null || batchInfo.copiedFromBatchId == 0;
        String copiedBatchText;
        if (isCopiedBatchMissing) {
            copiedBatchText = getTransMsg(STRINGS[29]);
        } else {
            copiedBatchText = String.format(
                    STRINGS[69],
                    batchInfo.copiedFromBatchId
            );
        }
        lblCopiedFromBatchId.setText(copiedBatchText);
        lblCopiedFrom.setVisible(isCopiedBatchMissing == false);
        lblCopiedFromBatchId.setVisible(isCopiedBatchMissing == false);

        String stepVal = batchInfo.currentStepDisplayName != null
                ? GuiConfig.getTranslatedString(batchInfo.currentStepDisplayName,
                        STRINGS[110]) : GuiConfig.getTransMsg(
                        STRINGS[131], STRINGS[153]);
        lblQueue.setText(stepVal);
        lblMode.setText(batchInfo.stepState != null
                ? batchInfo.stepState.toString()
                : getTransMsg(STRINGS[29]));
        lblPriority.setText("" + batchInfo.getPriority());

        DateConverter dc = new DateConverter();

        lblCreated.setText(friendlyUser(batchInfo.createUserUsername, batchInfo.createUserName,
                batchInfo.createUserEmail, true));
        lblCreatedOnV.setText(batchInfo.created != null
                ? ObjectConverterManager.toString(batchInfo.created, Date.class,
                        AppConfig.getConverterContext(STRINGS[136], DateConverter.DATETIME_CONTEXT)) : getTransMsg(STRINGS[29]));
        lblLocked.setText((batchInfo.stepState == StepState.PROCESSING
                && batchInfo.lockUserUsername != null
                && batchInfo.lockUserUsername.length() > 0)
                        ? friendlyUser(batchInfo.lockUserUsername, batchInfo.lockUserName,
                                batchInfo.lockUserEmail, true)
                        : getTransMsg(STRINGS[29]));
        lblLockedOnV.setText(batchInfo.lockedOn != null
                ? ObjectConverterManager.toString(batchInfo.lockedOn, Date.class,
                        AppConfig.getConverterContext(STRINGS[111], DateConverter.DATETIME_CONTEXT)) : getTransMsg(STRINGS[29]));

        String nodesFmt = STRINGS[159];
        String folders, docs, pages;
        folders = (batchInfo.numFolders != null && batchInfo.numFolders > 1)
                ? getTransMsg(STRINGS[140])
                : getTransMsg(STRINGS[100]);
        docs = (batchInfo.numDocs != null && batchInfo.numDocs > 1)
                ? getTransMsg(STRINGS[43])
                : getTransMsg(STRINGS[2]);
        pages = (batchInfo.numPages != null && batchInfo.numPages > 1)
                ? getTransMsg(STRINGS[133])
                : getTransMsg(STRINGS[13]);
        String nodesStr = String.format(nodesFmt, batchInfo.numFolders,
                folders, batchInfo.numDocs, docs, batchInfo.numPages, pages);
        lblNodes.setText(nodesStr);

        lblJob.setText(String.format(STRINGS[19],
                batchInfo.jobName,
                GuiConfig.getTransMsg(STRINGS[52], STRINGS[42],
                        batchInfo.getJobId())
        ));

        //fields enabling
        boolean hasPermissionToEdit = AppConfig.getAccessControl().hasAccessToBatchManagerActionForJob(
                BatchManagerChangePropertiesPermission.INSTANCE,
                batchInfo.getJobInstanceId()
        );
        boolean nameUpdateAllowed = !batchInfo.isLocked() && !isForkedBatch && hasPermissionToEdit;
        boolean descriptionUpdateAllowed = !batchInfo.isLocked() && hasPermissionToEdit;
        boolean somethingToSave = nameUpdateAllowed || descriptionUpdateAllowed;

        txtName.setEditable(nameUpdateAllowed);
        txtDescr.setEnabled(descriptionUpdateAllowed);
        txtNotes.setEnabled(nameUpdateAllowed);
        cmbStatus.setEnabled(nameUpdateAllowed && cmbStatus.getItemCount() > 0);

        cmdSave.setEnabled(somethingToSave);
        if (!somethingToSave) {
            if (!hasPermissionToEdit) {
                lblLockedInfo.setText(getTransMsg(STRINGS[15],
                        getNodeType(batchInfo)));
            } else {
                lblLockedInfo.setText(getTransMsg(STRINGS[115],
                        getNodeType(batchInfo)));
            }
        }
        lblLockedInfo.setVisible(!somethingToSave);

        //upload inf
        UploadState uploadState = batchInfo.getUploadState();
        lblUploadStateV.setText(uploadState != null
                ? uploadState.toString().toUpperCase() : null);

        lblSubmittedOnV.setText(batchInfo.submittedOn != null
                ? dc.toString(batchInfo.submittedOn, DateConverter.DATETIME_CONTEXT) : null);
        lblSubmittedAtV.setText(batchInfo.submittedAtName);
        lblActionV.setText(batchInfo.isSuspended()
                ? GuiConfig.getTransMsg(STRINGS[132], STRINGS[81])
                : (batchInfo.isClosed()
                        ? GuiConfig.getTransMsg(STRINGS[23], STRINGS[146])
                        : null
                ));
        lblAttemptsV.setText(batchInfo.submittedOn != null
                ? String.format(STRINGS[69], batchInfo.attempts) : null);
        lblLastAttemptV.setText(batchInfo.lastAttempt != null
                ? dc.toString(batchInfo.lastAttempt, DateConverter.DATETIME_CONTEXT) : null);

        this.batchInfo = batchInfo;
        //window title
        translateTitle();
    }

    private void lblAncestorNodeClicked(long sourceNodeId, String sourceNodeType) {
        if (batchInfo == null || batchInfo.id == sourceNodeId) {
            return;
        }
        if (showBatchInfoDialog(this, sourceNodeId, sourceNodeType)) {
            Saved = true;
        }
    }

    public static boolean showBatchInfoDialog(Window parent, long sourceNodeId,
            String sourceNodeType) {
        BatchInfoDialog d = new BatchInfoDialog(parent, true);
        try {
            BatchInfo notificationNode = AppConfig.getBatchService().getBatchDetailedInfo(
                    sourceNodeId);
            d.set(notificationNode);
        } catch (Exception e) {
            String errMsg;
            if ("".equals(sourceNodeType)) {
                errMsg = STRINGS[96];
            } else if ("".equals(sourceNodeType)) {
                errMsg = STRINGS[37];
            } else {
                errMsg = STRINGS[90];
            }
            errMsg = GuiConfig.getTransMsg(errMsg, d.getTransSectionName());
            ErrorHandler.handleError(parent, errMsg, e);
            return false;
        }
        if (parent instanceof BatchInfoDialog) {
            int widthDiff = d.getSize().width - d.getContentPane().getSize().width;
            int headerHeight = d.getSize().height - d.getContentPane().getSize().height;
            d.setLocation(parent.getLocation().x + widthDiff,
                    parent.getLocation().y + headerHeight);
        } else {
            d.setLocationRelativeTo(parent);
        }
        d.setVisible(true);
        return d.Saved;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlBottom = new JPanel();
        cmdClose = new JButton();
        cmdSave = new JButton();
        jPanel2 = new JPanel();
        lblOriginal = new JLabel();
        lblJob = new JLabel();
        lblId1 = new JLabel();
        lblCreated = new JLabel();
        lblLocked = new JLabel();
        lblCreated1 = new JLabel();
        lblID = new JLabel();
        lblOrigBatchId = new JLabel();
        lblCopiedFrom = new JLabel();
        lblCopiedFromBatchId = new JLabel();
        lblJob1 = new JLabel();
        lblNumber = new JLabel();
        lblNodes = new JLabel();
        lblLocked1 = new JLabel();
        lblMode1 = new JLabel();
        lblQueue1 = new JLabel();
        lblPriority1 = new JLabel();
        lblQueue = new JLabel();
        lblPriority = new JLabel();
        lblMode = new JLabel();
        lblUpdateQMP = new JLabel();
        lblType = new JLabel();
        lblTypeV = new JLabel();
        lblForked = new JLabel();
        lblForkParent = new JLabel();
        lblForkBatch = new JLabel();
        lblCreatedOn = new JLabel();
        lblCreatedOnV = new JLabel();
        lblLockedOn = new JLabel();
        lblLockedOnV = new JLabel();
        lblUploadState = new JLabel();
        lblUploadStateV = new JLabel();
        lblSubmittedOn = new JLabel();
        lblSubmittedOnV = new JLabel();
        lblSubmittedAt = new JLabel();
        lblSubmittedAtV = new JLabel();
        lblAction = new JLabel();
        lblActionV = new JLabel();
        lblAttempts = new JLabel();
        lblAttemptsV = new JLabel();
        lblLastAttempt = new JLabel();
        lblLastAttemptV = new JLabel();
        lblPath = new JLabel();
        lblPathV = new JLabel();
        lblDescription = new JLabel();
        txtDescr = new JTextField();
        jPanel1 = new JPanel();
        lblBatchName = new JLabel();
        lblStatus = new JLabel();
        txtName = new JTextField();
        cmbStatus = new ITComboBox();
        lblNotes = new JLabel();
        scrNotes = new JScrollPane();
        txtNotes = new JTextArea();
        lblLockedInfo = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(BatchInfoDialog.class);
        setTitle(resourceMap.getString(STRINGS[117])); // NOI18N
        setName(STRINGS[108]); // NOI18N

        pnlBottom.setName(STRINGS[149]); // NOI18N

        cmdClose.setText(resourceMap.getString(STRINGS[95])); // NOI18N
        cmdClose.setName(STRINGS[158]); // NOI18N
        cmdClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCloseActionPerformed(evt);
            }
        });

        cmdSave.setText(resourceMap.getString(STRINGS[20])); // NOI18N
        cmdSave.setName(STRINGS[59]); // NOI18N
        cmdSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSaveActionPerformed(evt);
            }
        });

        GroupLayout pnlBottomLayout = new GroupLayout(pnlBottom);
        pnlBottom.setLayout(pnlBottomLayout);
        pnlBottomLayout.setHorizontalGroup(
            pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBottomLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdSave)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdClose)
                .addContainerGap())
        );
        pnlBottomLayout.setVerticalGroup(
            pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlBottomLayout.createSequentialGroup()
                .addGroup(pnlBottomLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdClose)
                    .addComponent(cmdSave))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jPanel2.setName(STRINGS[53]); // NOI18N
        jPanel2.setLayout(new GridBagLayout());

        lblOriginal.setFont(lblOriginal.getFont().deriveFont(lblOriginal.getFont().getStyle() | java.awt.Font.BOLD));
        lblOriginal.setText(resourceMap.getString(STRINGS[54])); // NOI18N
        lblOriginal.setName(STRINGS[157]); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblOriginal, gridBagConstraints);

        lblJob.setText(resourceMap.getString(STRINGS[44])); // NOI18N
        lblJob.setName(STRINGS[66]); // NOI18N
        GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.gridx = 1;
        gridBagConstraints_1.gridy = 11;
        gridBagConstraints_1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_1.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_1.weightx = 1.0;
        gridBagConstraints_1.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblJob, gridBagConstraints_1);

        lblId1.setFont(lblId1.getFont().deriveFont(lblId1.getFont().getStyle() | java.awt.Font.BOLD));
        lblId1.setText(resourceMap.getString(STRINGS[5])); // NOI18N
        lblId1.setName(STRINGS[119]); // NOI18N
        GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 0;
        gridBagConstraints_2.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_2.insets = new Insets(5, 0, 5, 0);
        jPanel2.add(lblId1, gridBagConstraints_2);

        lblCreated.setText(resourceMap.getString(STRINGS[107])); // NOI18N
        lblCreated.setName(STRINGS[121]); // NOI18N
        GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.gridx = 1;
        gridBagConstraints_3.gridy = 7;
        gridBagConstraints_3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_3.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_3.weightx = 1.0;
        gridBagConstraints_3.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblCreated, gridBagConstraints_3);

        lblLocked.setText(resourceMap.getString(STRINGS[0])); // NOI18N
        lblLocked.setName(STRINGS[32]); // NOI18N
        GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.gridx = 1;
        gridBagConstraints_4.gridy = 9;
        gridBagConstraints_4.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_4.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_4.weightx = 1.0;
        gridBagConstraints_4.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblLocked, gridBagConstraints_4);

        lblCreated1.setFont(lblCreated1.getFont().deriveFont(lblCreated1.getFont().getStyle() | java.awt.Font.BOLD));
        lblCreated1.setText(resourceMap.getString(STRINGS[72])); // NOI18N
        lblCreated1.setName(STRINGS[125]); // NOI18N
        GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.gridx = 0;
        gridBagConstraints_5.gridy = 7;
        gridBagConstraints_5.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_5.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblCreated1, gridBagConstraints_5);

        lblID.setText(resourceMap.getString(STRINGS[85])); // NOI18N
        lblID.setName(STRINGS[164]); // NOI18N
        GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.gridx = 1;
        gridBagConstraints_6.gridy = 0;
        gridBagConstraints_6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_6.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_6.weightx = 1.0;
        gridBagConstraints_6.insets = new Insets(5, 5, 5, 0);
        jPanel2.add(lblID, gridBagConstraints_6);

        lblOrigBatchId.setText(resourceMap.getString(STRINGS[38])); // NOI18N
        lblOrigBatchId.setName(STRINGS[137]); // NOI18N
        GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.gridx = 1;
        gridBagConstraints_7.gridy = 5;
        gridBagConstraints_7.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_7.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_7.weightx = 1.0;
        gridBagConstraints_7.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblOrigBatchId, gridBagConstraints_7);

        lblCopiedFrom.setFont(lblCopiedFrom.getFont().deriveFont(lblCopiedFrom.getFont().getStyle() | java.awt.Font.BOLD));
        lblCopiedFrom.setText(resourceMap.getString(STRINGS[86])); // NOI18N
        lblCopiedFrom.setName(STRINGS[93]); // NOI18N
        GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 6;
        gridBagConstraints_8.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints_8.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblCopiedFrom, gridBagConstraints_8);

        lblCopiedFromBatchId.setText(resourceMap.getString(STRINGS[7])); // NOI18N
        lblCopiedFromBatchId.setName(STRINGS[103]); // NOI18N
        GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
        gridBagConstraints_9.gridx = 1;
        gridBagConstraints_9.gridy = 6;
        gridBagConstraints_9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_9.weightx = 1.0;
        gridBagConstraints_9.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblCopiedFromBatchId, gridBagConstraints_9);

        lblJob1.setFont(lblJob1.getFont().deriveFont(lblJob1.getFont().getStyle() | java.awt.Font.BOLD));
        lblJob1.setText(resourceMap.getString(STRINGS[160])); // NOI18N
        lblJob1.setName(STRINGS[126]); // NOI18N
        GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.gridx = 0;
        gridBagConstraints_10.gridy = 11;
        gridBagConstraints_10.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_10.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblJob1, gridBagConstraints_10);

        lblNumber.setFont(lblNumber.getFont().deriveFont(lblNumber.getFont().getStyle() | java.awt.Font.BOLD));
        lblNumber.setText(resourceMap.getString(STRINGS[63])); // NOI18N
        lblNumber.setName(STRINGS[99]); // NOI18N
        GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        gridBagConstraints_11.gridx = 0;
        gridBagConstraints_11.gridy = 15;
        gridBagConstraints_11.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_11.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblNumber, gridBagConstraints_11);

        lblNodes.setText(resourceMap.getString(STRINGS[49])); // NOI18N
        lblNodes.setName(STRINGS[141]); // NOI18N
        GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.gridx = 1;
        gridBagConstraints_12.gridy = 15;
        gridBagConstraints_12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_12.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_12.weightx = 1.0;
        gridBagConstraints_12.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblNodes, gridBagConstraints_12);

        lblLocked1.setFont(lblLocked1.getFont().deriveFont(lblLocked1.getFont().getStyle() | java.awt.Font.BOLD));
        lblLocked1.setText(resourceMap.getString(STRINGS[89])); // NOI18N
        lblLocked1.setName(STRINGS[155]); // NOI18N
        GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
        gridBagConstraints_13.gridx = 0;
        gridBagConstraints_13.gridy = 9;
        gridBagConstraints_13.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_13.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblLocked1, gridBagConstraints_13);

        lblMode1.setFont(lblMode1.getFont().deriveFont(lblMode1.getFont().getStyle() | java.awt.Font.BOLD));
        lblMode1.setText(resourceMap.getString(STRINGS[130])); // NOI18N
        lblMode1.setName(STRINGS[36]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblMode1, gridBagConstraints);

        lblQueue1.setFont(lblQueue1.getFont().deriveFont(lblQueue1.getFont().getStyle() | java.awt.Font.BOLD));
        lblQueue1.setText(resourceMap.getString(STRINGS[31])); // NOI18N
        lblQueue1.setName(STRINGS[62]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblQueue1, gridBagConstraints);

        lblPriority1.setFont(lblPriority1.getFont().deriveFont(lblPriority1.getFont().getStyle() | java.awt.Font.BOLD));
        lblPriority1.setText(resourceMap.getString(STRINGS[68])); // NOI18N
        lblPriority1.setName(STRINGS[116]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblPriority1, gridBagConstraints);

        lblQueue.setText(resourceMap.getString(STRINGS[112])); // NOI18N
        lblQueue.setName(STRINGS[41]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblQueue, gridBagConstraints);

        lblPriority.setText(resourceMap.getString(STRINGS[28])); // NOI18N
        lblPriority.setName(STRINGS[33]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblPriority, gridBagConstraints);

        lblMode.setText(resourceMap.getString(STRINGS[161])); // NOI18N
        lblMode.setName(STRINGS[78]); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblMode, gridBagConstraints);

        lblUpdateQMP.setHorizontalAlignment(SwingConstants.TRAILING);
        lblUpdateQMP.setText(resourceMap.getString(STRINGS[3])); // NOI18N
        lblUpdateQMP.setName(STRINGS[45]); // NOI18N
        lblUpdateQMP.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblUpdateQMPMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jPanel2.add(lblUpdateQMP, gridBagConstraints);

        lblType.setFont(lblType.getFont().deriveFont(lblType.getFont().getStyle() | java.awt.Font.BOLD));
        lblType.setText(resourceMap.getString(STRINGS[76])); // NOI18N
        lblType.setName(STRINGS[70]); // NOI18N
        GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
        gridBagConstraints_14.gridx = 0;
        gridBagConstraints_14.gridy = 1;
        gridBagConstraints_14.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_14.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblType, gridBagConstraints_14);

        lblTypeV.setText(resourceMap.getString(STRINGS[101])); // NOI18N
        lblTypeV.setName(STRINGS[106]); // NOI18N
        GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
        gridBagConstraints_15.gridx = 1;
        gridBagConstraints_15.gridy = 1;
        gridBagConstraints_15.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_15.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_15.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblTypeV, gridBagConstraints_15);

        lblForked.setFont(lblForked.getFont().deriveFont(lblForked.getFont().getStyle() | java.awt.Font.BOLD));
        lblForked.setText(resourceMap.getString(STRINGS[148])); // NOI18N
        lblForked.setName(STRINGS[55]); // NOI18N
        GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
        gridBagConstraints_16.gridx = 0;
        gridBagConstraints_16.gridy = 3;
        gridBagConstraints_16.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_16.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblForked, gridBagConstraints_16);

        lblForkParent.setText(resourceMap.getString(STRINGS[6])); // NOI18N
        lblForkParent.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblForkParent.setName(STRINGS[11]); // NOI18N
        lblForkParent.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblForkParentMouseClicked(evt);
            }
        });
        GridBagConstraints gridBagConstraints_17 = new GridBagConstraints();
        gridBagConstraints_17.gridx = 1;
        gridBagConstraints_17.gridy = 3;
        gridBagConstraints_17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_17.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_17.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblForkParent, gridBagConstraints_17);

        lblForkBatch.setText(resourceMap.getString(STRINGS[113])); // NOI18N
        lblForkBatch.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblForkBatch.setName(STRINGS[94]); // NOI18N
        lblForkBatch.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lblForkBatchMouseClicked(evt);
            }
        });
        GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
        gridBagConstraints_18.gridx = 2;
        gridBagConstraints_18.gridy = 3;
        gridBagConstraints_18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_18.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_18.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblForkBatch, gridBagConstraints_18);

        lblCreatedOn.setFont(lblCreatedOn.getFont().deriveFont(lblCreatedOn.getFont().getStyle() | java.awt.Font.BOLD));
        lblCreatedOn.setText(resourceMap.getString(STRINGS[21])); // NOI18N
        lblCreatedOn.setName(STRINGS[128]); // NOI18N
        GridBagConstraints gridBagConstraints_19 = new GridBagConstraints();
        gridBagConstraints_19.gridx = 0;
        gridBagConstraints_19.gridy = 8;
        gridBagConstraints_19.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_19.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblCreatedOn, gridBagConstraints_19);

        lblCreatedOnV.setText(resourceMap.getString(STRINGS[150])); // NOI18N
        lblCreatedOnV.setName(STRINGS[120]); // NOI18N
        GridBagConstraints gridBagConstraints_20 = new GridBagConstraints();
        gridBagConstraints_20.gridx = 1;
        gridBagConstraints_20.gridy = 8;
        gridBagConstraints_20.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_20.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_20.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_20.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblCreatedOnV, gridBagConstraints_20);

        lblLockedOn.setFont(lblLockedOn.getFont().deriveFont(lblLockedOn.getFont().getStyle() | java.awt.Font.BOLD));
        lblLockedOn.setText(resourceMap.getString(STRINGS[134])); // NOI18N
        lblLockedOn.setName(STRINGS[109]); // NOI18N
        GridBagConstraints gridBagConstraints_21 = new GridBagConstraints();
        gridBagConstraints_21.gridx = 0;
        gridBagConstraints_21.gridy = 10;
        gridBagConstraints_21.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_21.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblLockedOn, gridBagConstraints_21);

        lblLockedOnV.setText(resourceMap.getString(STRINGS[162])); // NOI18N
        lblLockedOnV.setName(STRINGS[47]); // NOI18N
        GridBagConstraints gridBagConstraints_22 = new GridBagConstraints();
        gridBagConstraints_22.gridx = 1;
        gridBagConstraints_22.gridy = 10;
        gridBagConstraints_22.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_22.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_22.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblLockedOnV, gridBagConstraints_22);

        lblUploadState.setFont(lblUploadState.getFont().deriveFont(lblUploadState.getFont().getStyle() | java.awt.Font.BOLD));
        lblUploadState.setText(resourceMap.getString(STRINGS[24])); // NOI18N
        lblUploadState.setName(STRINGS[129]); // NOI18N
        GridBagConstraints gridBagConstraints_23 = new GridBagConstraints();
        gridBagConstraints_23.gridx = 0;
        gridBagConstraints_23.gridy = 16;
        gridBagConstraints_23.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_23.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblUploadState, gridBagConstraints_23);

        lblUploadStateV.setText(resourceMap.getString(STRINGS[48])); // NOI18N
        lblUploadStateV.setName(STRINGS[10]); // NOI18N
        GridBagConstraints gridBagConstraints_24 = new GridBagConstraints();
        gridBagConstraints_24.gridx = 1;
        gridBagConstraints_24.gridy = 16;
        gridBagConstraints_24.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_24.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_24.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblUploadStateV, gridBagConstraints_24);

        lblSubmittedOn.setText(resourceMap.getString(STRINGS[60])); // NOI18N
        lblSubmittedOn.setName(STRINGS[8]); // NOI18N
        GridBagConstraints gridBagConstraints_25 = new GridBagConstraints();
        gridBagConstraints_25.gridx = 0;
        gridBagConstraints_25.gridy = 17;
        gridBagConstraints_25.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_25.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(lblSubmittedOn, gridBagConstraints_25);

        lblSubmittedOnV.setText(resourceMap.getString(STRINGS[27])); // NOI18N
        lblSubmittedOnV.setName(STRINGS[71]); // NOI18N
        GridBagConstraints gridBagConstraints_26 = new GridBagConstraints();
        gridBagConstraints_26.gridx = 1;
        gridBagConstraints_26.gridy = 17;
        gridBagConstraints_26.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_26.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_26.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblSubmittedOnV, gridBagConstraints_26);

        lblSubmittedAt.setText(resourceMap.getString(STRINGS[73])); // NOI18N
        lblSubmittedAt.setName(STRINGS[144]); // NOI18N
        GridBagConstraints gridBagConstraints_27 = new GridBagConstraints();
        gridBagConstraints_27.gridx = 0;
        gridBagConstraints_27.gridy = 18;
        gridBagConstraints_27.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_27.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(lblSubmittedAt, gridBagConstraints_27);

        lblSubmittedAtV.setText(resourceMap.getString(STRINGS[67])); // NOI18N
        lblSubmittedAtV.setName(STRINGS[84]); // NOI18N
        GridBagConstraints gridBagConstraints_28 = new GridBagConstraints();
        gridBagConstraints_28.gridx = 1;
        gridBagConstraints_28.gridy = 18;
        gridBagConstraints_28.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_28.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_28.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_28.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblSubmittedAtV, gridBagConstraints_28);

        lblAction.setText(resourceMap.getString(STRINGS[22])); // NOI18N
        lblAction.setName(STRINGS[56]); // NOI18N
        GridBagConstraints gridBagConstraints_29 = new GridBagConstraints();
        gridBagConstraints_29.gridx = 0;
        gridBagConstraints_29.gridy = 19;
        gridBagConstraints_29.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_29.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(lblAction, gridBagConstraints_29);

        lblActionV.setText(resourceMap.getString(STRINGS[14])); // NOI18N
        lblActionV.setName(STRINGS[102]); // NOI18N
        GridBagConstraints gridBagConstraints_30 = new GridBagConstraints();
        gridBagConstraints_30.gridx = 1;
        gridBagConstraints_30.gridy = 19;
        gridBagConstraints_30.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_30.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_30.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_30.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblActionV, gridBagConstraints_30);

        lblAttempts.setText(resourceMap.getString(STRINGS[151])); // NOI18N
        lblAttempts.setName(STRINGS[154]); // NOI18N
        GridBagConstraints gridBagConstraints_31 = new GridBagConstraints();
        gridBagConstraints_31.gridx = 0;
        gridBagConstraints_31.gridy = 20;
        gridBagConstraints_31.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_31.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(lblAttempts, gridBagConstraints_31);

        lblAttemptsV.setText(resourceMap.getString(STRINGS[163])); // NOI18N
        lblAttemptsV.setName(STRINGS[64]); // NOI18N
        GridBagConstraints gridBagConstraints_32 = new GridBagConstraints();
        gridBagConstraints_32.gridx = 1;
        gridBagConstraints_32.gridy = 20;
        gridBagConstraints_32.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_32.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_32.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_32.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblAttemptsV, gridBagConstraints_32);

        lblLastAttempt.setText(resourceMap.getString(STRINGS[105])); // NOI18N
        lblLastAttempt.setName(STRINGS[135]); // NOI18N
        GridBagConstraints gridBagConstraints_33 = new GridBagConstraints();
        gridBagConstraints_33.gridx = 0;
        gridBagConstraints_33.gridy = 21;
        gridBagConstraints_33.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_33.insets = new Insets(0, 10, 5, 0);
        jPanel2.add(lblLastAttempt, gridBagConstraints_33);

        lblLastAttemptV.setText(resourceMap.getString(STRINGS[16])); // NOI18N
        lblLastAttemptV.setName(STRINGS[156]); // NOI18N
        GridBagConstraints gridBagConstraints_34 = new GridBagConstraints();
        gridBagConstraints_34.gridx = 1;
        gridBagConstraints_34.gridy = 21;
        gridBagConstraints_34.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_34.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_34.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblLastAttemptV, gridBagConstraints_34);

        lblPath.setFont(lblPath.getFont().deriveFont(lblPath.getFont().getStyle() | java.awt.Font.BOLD));
        lblPath.setText(resourceMap.getString(STRINGS[50])); // NOI18N
        lblPath.setName(STRINGS[127]); // NOI18N
        GridBagConstraints gridBagConstraints_35 = new GridBagConstraints();
        gridBagConstraints_35.gridx = 0;
        gridBagConstraints_35.gridy = 4;
        gridBagConstraints_35.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_35.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblPath, gridBagConstraints_35);

        lblPathV.setText(resourceMap.getString(STRINGS[74])); // NOI18N
        lblPathV.setName(STRINGS[26]); // NOI18N
        GridBagConstraints gridBagConstraints_36 = new GridBagConstraints();
        gridBagConstraints_36.gridx = 1;
        gridBagConstraints_36.gridy = 4;
        gridBagConstraints_36.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_36.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_36.weightx = 1.0;
        gridBagConstraints_36.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(lblPathV, gridBagConstraints_36);

        lblDescription.setFont(lblDescription.getFont().deriveFont(lblDescription.getFont().getStyle() | java.awt.Font.BOLD));
        lblDescription.setText(resourceMap.getString(STRINGS[1])); // NOI18N
        lblDescription.setName(STRINGS[88]); // NOI18N
        GridBagConstraints gridBagConstraints_37 = new GridBagConstraints();
        gridBagConstraints_37.gridx = 0;
        gridBagConstraints_37.gridy = 2;
        gridBagConstraints_37.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_37.insets = new Insets(0, 0, 5, 0);
        jPanel2.add(lblDescription, gridBagConstraints_37);

        txtDescr.setText(resourceMap.getString(STRINGS[82])); // NOI18N
        txtDescr.setName(STRINGS[138]); // NOI18N
        GridBagConstraints gridBagConstraints_38 = new GridBagConstraints();
        gridBagConstraints_38.gridx = 1;
        gridBagConstraints_38.gridy = 2;
        gridBagConstraints_38.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_38.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_38.insets = new Insets(0, 5, 5, 0);
        jPanel2.add(txtDescr, gridBagConstraints_38);

        jPanel1.setName(STRINGS[35]); // NOI18N
        jPanel1.setLayout(new GridBagLayout());

        lblBatchName.setFont(lblBatchName.getFont().deriveFont(lblBatchName.getFont().getStyle() | java.awt.Font.BOLD));
        lblBatchName.setText(resourceMap.getString(STRINGS[9])); // NOI18N
        lblBatchName.setName(STRINGS[87]); // NOI18N
        GridBagConstraints gridBagConstraints_39 = new GridBagConstraints();
        gridBagConstraints_39.gridx = 0;
        gridBagConstraints_39.gridy = 0;
        gridBagConstraints_39.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_39.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(lblBatchName, gridBagConstraints_39);

        lblStatus.setFont(lblStatus.getFont().deriveFont(lblStatus.getFont().getStyle() | java.awt.Font.BOLD));
        lblStatus.setText(resourceMap.getString(STRINGS[83])); // NOI18N
        lblStatus.setName(STRINGS[114]); // NOI18N
        GridBagConstraints gridBagConstraints_40 = new GridBagConstraints();
        gridBagConstraints_40.gridx = 0;
        gridBagConstraints_40.gridy = 2;
        gridBagConstraints_40.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_40.insets = new Insets(0, 0, 5, 0);
        jPanel1.add(lblStatus, gridBagConstraints_40);

        txtName.setText(resourceMap.getString(STRINGS[46])); // NOI18N
        txtName.setName(STRINGS[122]); // NOI18N
        GridBagConstraints gridBagConstraints_41 = new GridBagConstraints();
        gridBagConstraints_41.gridx = 1;
        gridBagConstraints_41.gridy = 0;
        gridBagConstraints_41.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_41.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_41.weightx = 1.0;
        gridBagConstraints_41.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(txtName, gridBagConstraints_41);

        cmbStatus.setName(STRINGS[61]); // NOI18N
        gridBagConstraints_41 = new GridBagConstraints();
        gridBagConstraints_41.gridx = 1;
        gridBagConstraints_41.gridy = 2;
        gridBagConstraints_41.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints_41.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_41.weightx = 1.0;
        gridBagConstraints_41.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(cmbStatus, gridBagConstraints_41);

        lblNotes.setFont(lblNotes.getFont().deriveFont(lblNotes.getFont().getStyle() | java.awt.Font.BOLD));
        lblNotes.setText(resourceMap.getString(STRINGS[4])); // NOI18N
        lblNotes.setName(STRINGS[104]); // NOI18N
        gridBagConstraints_40 = new GridBagConstraints();
        gridBagConstraints_40.gridx = 0;
        gridBagConstraints_40.gridy = 3;
        gridBagConstraints_40.anchor = GridBagConstraints.BASELINE_LEADING;
        jPanel1.add(lblNotes, gridBagConstraints_40);

        scrNotes.setName(STRINGS[25]); // NOI18N

        txtNotes.setColumns(20);
        txtNotes.setRows(2);
        txtNotes.setText(resourceMap.getString(STRINGS[123])); // NOI18N
        txtNotes.setName(STRINGS[57]); // NOI18N
        scrNotes.setViewportView(txtNotes);

        gridBagConstraints_41 = new GridBagConstraints();
        gridBagConstraints_41.gridx = 1;
        gridBagConstraints_41.gridy = 3;
        gridBagConstraints_41.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_41.fill = GridBagConstraints.BOTH;
        gridBagConstraints_41.weighty = 1.0;
        gridBagConstraints_41.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(scrNotes, gridBagConstraints_41);

        lblLockedInfo.setFont(lblLockedInfo.getFont().deriveFont(lblLockedInfo.getFont().getSize() - 1f));
        lblLockedInfo.setForeground(resourceMap.getColor(STRINGS[18])); // NOI18N
        lblLockedInfo.setText(resourceMap.getString(STRINGS[118])); // NOI18N
        lblLockedInfo.setName(STRINGS[30]); // NOI18N
        GridBagConstraints gridBagConstraints_42 = new GridBagConstraints();
        gridBagConstraints_42.gridx = 1;
        gridBagConstraints_42.gridy = 4;
        gridBagConstraints_42.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints_42.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints_42.weightx = 1.0;
        gridBagConstraints_42.insets = new Insets(0, 5, 5, 0);
        jPanel1.add(lblLockedInfo, gridBagConstraints_42);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlBottom, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBottom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSaveActionPerformed
        try {
            String name = txtName.getText();
            String descr = txtDescr.getText();
            String notes = txtNotes.getText();
            String status = (String) cmbStatus.getSelectedItem();
            boolean result = AppConfig.getBatchService().updateBatchDetailedInfo(batchInfo, name, descr, notes, status);

            if (!result) {
                JOptionPane.showMessageDialog(this,
                        getTransMsg(STRINGS[75]));
            } else {
                updateBatchInfo(batchInfo);
                Saved = true;
            }
            this.setVisible(false);
        } catch (Exception ex) {
            ErrorHandler.handleError(this,
                    getTransMsg(STRINGS[39], getNodeType(batchInfo)),
                    ex);
        }
    }//GEN-LAST:event_cmdSaveActionPerformed

    private void cmdCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCloseActionPerformed
        setVisible(false);
    }//GEN-LAST:event_cmdCloseActionPerformed

    private void lblUpdateQMPMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblUpdateQMPMouseClicked
        BatchMultiUpdateDialog d = new BatchMultiUpdateDialog(this, true);
        d.setDescriptionPanelVisible(false);
        d.setLocationRelativeTo(this);

        Set<BatchInfo> batches = new HashSet<BatchInfo>();
        batches.add(batchInfo);

        d.set(batches);
        d.setVisible(true);
        if (d.OK) {
            try {
                set(AppConfig.getBatchService().getBatchDetailedInfo(
                        batchInfo.id)
                );
            } catch (Exception ex) {
                logger.error(STRINGS[97], ex);
            }
            Saved = true;
        }
    }//GEN-LAST:event_lblUpdateQMPMouseClicked

    private void lblForkParentMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblForkParentMouseClicked
        if (batchInfo != null) {
            lblAncestorNodeClicked(batchInfo.getForkParentId(), "");
        }
    }//GEN-LAST:event_lblForkParentMouseClicked

    private void lblForkBatchMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblForkBatchMouseClicked
        if (batchInfo != null) {
            lblAncestorNodeClicked(batchInfo.batchId, "");
        }
    }//GEN-LAST:event_lblForkBatchMouseClicked

    void updateBatchInfo(BatchInfo batch) {
        batch.batchName = this.txtName.getText();
        batch.description = this.txtDescr.getText();
        batch.notes = this.txtNotes.getText();
        batch.status = (String) this.cmbStatus.getSelectedItem();
        batch.activity = batchInfo.activity;
        batch.stepState = batchInfo.stepState;
        batch.priority = batchInfo.getPriority();
    }
    private javax.swing.JButton cmdClose;
    private javax.swing.JButton cmdSave;
    private ITComboBox cmbStatus;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lblAction;
    private javax.swing.JLabel lblActionV;
    private javax.swing.JLabel lblAttempts;
    private javax.swing.JLabel lblAttemptsV;
    private javax.swing.JLabel lblBatchName;
    private javax.swing.JLabel lblCopiedFrom;
    private javax.swing.JLabel lblCopiedFromBatchId;
    private javax.swing.JLabel lblCreated;
    private javax.swing.JLabel lblCreated1;
    private javax.swing.JLabel lblCreatedOn;
    private javax.swing.JLabel lblCreatedOnV;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblForkBatch;
    private javax.swing.JLabel lblForkParent;
    private javax.swing.JLabel lblForked;
    private javax.swing.JLabel lblID;
    private javax.swing.JLabel lblId1;
    private javax.swing.JLabel lblJob;
    private javax.swing.JLabel lblJob1;
    private javax.swing.JLabel lblLastAttempt;
    private javax.swing.JLabel lblLastAttemptV;
    private javax.swing.JLabel lblLocked;
    private javax.swing.JLabel lblLocked1;
    private javax.swing.JLabel lblLockedInfo;
    private javax.swing.JLabel lblLockedOn;
    private javax.swing.JLabel lblLockedOnV;
    private javax.swing.JLabel lblMode;
    private javax.swing.JLabel lblMode1;
    private javax.swing.JLabel lblNodes;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JLabel lblNumber;
    private javax.swing.JLabel lblOrigBatchId;
    private javax.swing.JLabel lblOriginal;
    private javax.swing.JLabel lblPath;
    private javax.swing.JLabel lblPathV;
    private javax.swing.JLabel lblPriority;
    private javax.swing.JLabel lblPriority1;
    private javax.swing.JLabel lblQueue;
    private javax.swing.JLabel lblQueue1;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lblSubmittedAt;
    private javax.swing.JLabel lblSubmittedAtV;
    private javax.swing.JLabel lblSubmittedOn;
    private javax.swing.JLabel lblSubmittedOnV;
    private javax.swing.JLabel lblType;
    private javax.swing.JLabel lblTypeV;
    private javax.swing.JLabel lblUpdateQMP;
    private javax.swing.JLabel lblUploadState;
    private javax.swing.JLabel lblUploadStateV;
    private javax.swing.JPanel pnlBottom;
    private javax.swing.JScrollPane scrNotes;
    private javax.swing.JTextField txtDescr;
    private javax.swing.JTextField txtName;
    private javax.swing.JTextArea txtNotes;
    // End of variables declaration//GEN-END:variables
}
