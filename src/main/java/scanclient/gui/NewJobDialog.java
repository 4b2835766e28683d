package scanclient.gui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.utils.PlainDocumentLimited;
import scanclient.model.Job;
import scanclient.model.JobSetupDataDTO;

import daltetec.gui.utils.ErrorHandler;

public class NewJobDialog extends EntityDialog<Job> {
    
    private JobSetupDataDTO allData = null;
    private Job originalJob = null;

    private static final String[] strings;

    // Decodes the packed string table used by this dialog.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0010';
        int pos = -1;
        int seed = 62;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 124;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            seed = 103;
            lastBlock = true;
        }
        strings = decoded;
    }

    public NewJobDialog(Window parent, boolean modal, JobSetupDataDTO allData) {
        super(parent, modal);
        this.allData = allData;
        initComponents();
        PlainDocumentLimited.limitMaxLength(txtName, 60);
        translate();
        getRootPane().setDefaultButton(cmdOK); // Enter key triggers default action - OK
    }
    
    public void setJob(Job job, boolean newObject) {
        originalJob = job;
        newObjectMode = false;
        if (job == null) return;
        newObjectMode = newObject;
        if (!newObjectMode) {
            setTitle(getTransMsg(strings[0], job.getName()));
            lblJobName.setText(getTransMsg(strings[4]));
        }
        txtName.setText(job.getName());
        super.requestEntityEdit(Arrays.asList(job));
    }

    /** Creates the dialog's components and lays them out. */
    private void initComponents() {

        lblJobName = new JLabel();
        txtName = new JTextField();
        cmdOK = new JButton();
        cmdCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(NewJobDialog.class);
        setTitle(resourceMap.getString(strings[6], new Object[0]));
        setName(strings[13]);

        lblJobName.setText(resourceMap.getString(strings[7], new Object[0]));
        lblJobName.setName(strings[8]);

        cmdOK.setText(resourceMap.getString(strings[2], new Object[0]));
        cmdOK.setName(strings[9]);
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(strings[14], new Object[0]));
        cmdCancel.setDefaultCapable(false);
        cmdCancel.setName(strings[1]);
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblJobName, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(txtName, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblJobName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap())
        );

        pack();
    }

    private void cmdOKActionPerformed(ActionEvent evt) {
        handleOKEvent(evt, Arrays.asList(originalJob));
    }

    private void cmdCancelActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    public String getJobName() {
        return txtName.getText().trim();
    }

    public void setJobName(String value) {
        txtName.setText(value);
        txtName.selectAll();
    }

    public void setRename() {
        setTitle(getTransMsg(strings[10]));
        lblJobName.setText(getTransMsg(strings[3]));
    }
    
    @Override
    protected JButton getOKButton() {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog() {
       String jobName = txtName.getText();
        if (jobName != null) jobName = jobName.trim();
        if (jobName == null || jobName.isEmpty()) {
            JOptionPane.showMessageDialog(this, getTransMsg(strings[15]));
            txtName.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void saveSingleObject(Job entity) {
        entity.setName(txtName.getText().trim());
    }

    @Override
    protected boolean validateSingleObject(Job entity) {
        String name = entity.getName();
        for (Job job : (List<Job>) (List) allData.jobs) {
            if (name.equalsIgnoreCase(job.getName()) &&
                !job.getUuid().equals(entity.getUuid())) {
                    JOptionPane.showMessageDialog(this, getTransMsg(strings[5]));
                    return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isObjectModified(Job original, Job edited) {
        return !edited.getName().equals(original.getName());
    }
    
    @Override
    protected Collection<Map<String, ?>> saveToServer(List<Job> entities) throws Exception{
        Collection results = null;
        try {
            setCursor(AppConfig.waitCursor);
            Job entity = entities.get(0);
            if (newObjectMode) {
                results = AppConfig.getServer().saveJob(entity);
            } else { // Edit mode
                results = AppConfig.getServer().renameJob(entity, entity.getName()); // Rename
            }
            sendEntityEditEndRequest();
        } catch (Exception ex) {
            String caption = newObjectMode ? getTransMsg(strings[12]) : getTransMsg(strings[11]);
            ErrorHandler.handleError(this, caption, ex);
            throw ex;
        } finally {
            setCursor(AppConfig.defaultCursor);
        }
        return results;
    }

    private JButton cmdCancel;
    private JButton cmdOK;
    private JLabel lblJobName;
    private JTextField txtName;

}
