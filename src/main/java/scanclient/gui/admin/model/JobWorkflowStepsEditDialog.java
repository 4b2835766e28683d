package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.auth.perm.Permission;

import daltetec.gui.utils.ErrorHandler;

public class JobWorkflowStepsEditDialog extends EntityDialog<Job>
{
    private static Logger logger = Logger.getLogger(JobWorkflowStepsEditDialog.class);

    private Job originalJob = null;
    private Job workingCopy = null;

    public JobWorkflowStepsEditDialog(Window parent, boolean modal, ObservableJobSetupData jobSetupData, boolean canEditOrCreate, boolean newJob, String default_jmf_file_path)
    {
        super(parent, modal);
        initComponents();
        init(canEditOrCreate, newJob, default_jmf_file_path);
        translate();
        pnlSteps.setParentDialog(this);
        pnlSteps.initData(jobSetupData);
        this.getRootPane().setDefaultButton(cmdOK);
    }

    public void setJob(Job job, List<Permission> userPermissions)
    {
        this.originalJob = job;

        this.workingCopy = job.backup();

        this.setTitle(getTransMsg(dialogStrings[5], workingCopy.getName()));

        pnlSteps.setJob(workingCopy, userPermissions);

        // Request editing of the job and its batch index class
        super.requestEntityEdit(Arrays.asList(new AbstractUuidEntity[]{workingCopy, workingCopy.getBatchIndexClass()}));
    }

    public void hideEditStepButton()
    {
        pnlSteps.hideEditStepButton();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {

        pnlButtons = new JPanel();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        pnlSteps = new WorkflowStepsPanel();
        jSeparator1 = new JSeparator();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setName(dialogStrings[6]); // NOI18N

        pnlButtons.setName(dialogStrings[4]); // NOI18N

        cmdOK.setText(dialogStrings[1]); // NOI18N
        cmdOK.setName(dialogStrings[3]); // NOI18N
        cmdOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(dialogStrings[2]); // NOI18N
        cmdCancel.setName(dialogStrings[7]); // NOI18N
        cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdCancelActionPerformed(evt);
            }
        });

        GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cmdOK)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cmdCancel))
        );
        pnlButtonsLayout.setVerticalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(cmdCancel)
            .addComponent(cmdOK))
        );

        pnlSteps.setName(dialogStrings[10]); // NOI18N

        jSeparator1.setName(dialogStrings[9]); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlButtons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlSteps, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
            .addComponent(jSeparator1))
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(pnlSteps, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdOKActionPerformed
    {//GEN-HEADEREND:event_cmdOKActionPerformed

        this.handleOKEvent(evt, Arrays.asList(this.originalJob));

    }//GEN-LAST:event_cmdOKActionPerformed

    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
    {//GEN-HEADEREND:event_cmdCancelActionPerformed
        this.dispose();
    }//GEN-LAST:event_cmdCancelActionPerformed

    @Override
    protected JButton getOKButton()
    {
        return cmdOK;
    }

    @Override
    protected boolean checkDialog()
    {
        return true;
    }

    @Override
    protected void saveSingleObject(Job toSave)
    {
        toSave.setWorkflow(workingCopy.getWorkflow());
    }

    @Override
    protected boolean validateSingleObject(Job toValidate)
    {
        return true;
    }

    @Override
    protected boolean isObjectModified(Job original, Job edited)
    {
        return !original.equalsWithJob(edited);
    }

    @Override
    protected Collection<Map<String, ?>> saveToServer(List<Job> objects) throws Exception
    {
        try
        {
            this.setCursor(AppConfig.waitCursor);

            if(objects.size() != 1)
                throw new RuntimeException(dialogStrings[8]);

            Job job = objects.get(0);

            Collection<Map<String, ?>> retMaps = AppConfig.getServerConnection().saveJob(job);

            this.sendEntityEditEndRequest();

            return retMaps;
        }
        catch(Exception ex)
        {
            ErrorHandler.handleError(this, getTransMsg(dialogStrings[0]), ex);
            throw ex;
        }
        finally
        {
            this.setCursor(AppConfig.defaultCursor);
        }

    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton cmdCancel;
    private JButton cmdOK;
    private JSeparator jSeparator1;
    private JPanel pnlButtons;
    private WorkflowStepsPanel pnlSteps;
    // End of variables declaration//GEN-END:variables

    private static final String[] dialogStrings;

    // Decodes the string table; each chunk of a packed string is preceded by its length
    static
    {
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0013';
        int key = 116;
        int offset = -1;
        boolean lastPart = false;

        for (;;)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();

            offset += chunkLength;
            if (offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart)
                break;

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            key = 87;
            offset = -1;
            lastPart = true;
        }

        dialogStrings = strings;
    }

}
