package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.gui.JavascriptEditorPanel;
import scanclient.gui.designer.ClassificationDesignerDialog;
import scanclient.model.Job;
import scanclient.model.ObservableJobSetupData;
import scanclient.tc.model.objectimpl.TCJob;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.ClassificationStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

public class ClassificationStepConfigurationPanel extends PanelEx
		implements IWorkflowStepConfigurationPanel, IGlobalEntitiesAwareComponent, ThemableComponent {

	private static final String[] STRINGS;

	// Decodes the string table: each blob holds length-prefixed entries, XOR-masked per blob key
	static {
		String[] table = new String[18];
		int count = 0;
		String[] blobs = { "", "" };
		int[] keys = { 80, 111 };
		char[] firstLengths = { '\n', '\u000b' };
		int[] mask = { 94, 40, 33, 44, 116, 48, 118 };
		for (int part = 0; part < blobs.length; part++) {
			String blob = blobs[part];
			int length = blob.length();
			int position = 0;
			char entryLength = firstLengths[part];
			while (true) {
				char[] chars = blob.substring(position, position + entryLength).toCharArray();
				for (int i = 0; i < chars.length; i++) {
					chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
				}
				table[count++] = new String(chars).intern();
				position += entryLength;
				if (position >= length) {
					break;
				}
				entryLength = blob.charAt(position);
				position++;
			}
		}
		STRINGS = table;
	}

	private static Logger logger = LogManager.getLogger(ClassificationStepConfigurationPanel.class);

	private ObservableJobSetupData allData;
	private EntityDialog parentDialog;
	private StepImpl step;
	private ClassificationStepConfiguration stepConf;
	private Job job;
	private JButton cmdEditProj;
	private JSeparator jSeparator1;
	private ClassificationOptionsPanel pnlOptions;
	private JavascriptEditorPanel pnlScript;
	private JPanel tabOptions;
	private JTabbedPane tabPane;
	private JPanel tabScript;

	public ClassificationStepConfigurationPanel() {
		initComponents();
		translate();
	}

	@Override
	public void translate() {
		super.translate();

		pnlOptions.translate();
		cmdEditProj.setText(GuiConfig.getTransMsg(STRINGS[8], STRINGS[9], new Object[0]));
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		pnlScript.applyTheme(theme);
	}

	@Override
	public void setParentDialog(EntityDialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	@Override
	public void initData(ObservableJobSetupData allData) {
		this.allData=allData;
	}



	private void initComponents() {

		tabPane = new JTabbedPane();
		tabOptions = new JPanel();
		cmdEditProj = new JButton();
		pnlOptions = new ClassificationOptionsPanel();
		jSeparator1 = new JSeparator();
		tabScript = new JPanel();
		pnlScript = new JavascriptEditorPanel();

		tabPane.setName(STRINGS[6]); // NOI18N

		tabOptions.setName(STRINGS[0]); // NOI18N
		tabOptions.setOpaque(false);

		cmdEditProj.setText(STRINGS[15]);
		cmdEditProj.setName(STRINGS[16]); // NOI18N
		cmdEditProj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cmdEditProjActionPerformed(evt);
			}
		});
		pnlOptions.setName(STRINGS[12]); // NOI18N
		pnlOptions.setOpaque(false);

		jSeparator1.setName(STRINGS[4]); // NOI18N

		GroupLayout tabOptionsLayout = new GroupLayout(tabOptions);
		tabOptions.setLayout(tabOptionsLayout);
		tabOptionsLayout.setHorizontalGroup(
				tabOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(tabOptionsLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(tabOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(jSeparator1)
								.addGroup(tabOptionsLayout.createSequentialGroup()
										.addComponent(cmdEditProj)
										.addGap(0, 432, Short.MAX_VALUE)))
						.addContainerGap())
				.addComponent(pnlOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		tabOptionsLayout.setVerticalGroup(
				tabOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(tabOptionsLayout.createSequentialGroup()
						.addComponent(pnlOptions, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cmdEditProj)
						.addContainerGap())
				);

		tabPane.addTab(STRINGS[10], tabOptions);

		tabScript.setName(STRINGS[3]); // NOI18N

		pnlScript.setName(STRINGS[17]); // NOI18N

		GroupLayout tabScriptLayout = new GroupLayout(tabScript);
		tabScript.setLayout(tabScriptLayout);
		tabScriptLayout.setHorizontalGroup(
				tabScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 617, Short.MAX_VALUE)
				.addGroup(tabScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, 617, Short.MAX_VALUE))
				);
		tabScriptLayout.setVerticalGroup(
				tabScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 526, Short.MAX_VALUE)
				.addGroup(tabScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(pnlScript, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE))
				);

		tabPane.addTab(STRINGS[2], tabScript);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 622, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 622, Short.MAX_VALUE))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 554, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(tabPane, GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE))
				);
	}


	private void cmdEditProjActionPerformed(ActionEvent evt) {
		showDesignerAction(this, step, job,parentDialog,allData);
	}


	public static boolean showDesignerAction(Component src, StepImpl step,Job job,EntityDialog parentDialog,ObservableJobSetupData allData) {
		if(job.getDocumentClasses().size()==0){
			JOptionPane.showMessageDialog(SwingUtilities.getAncestorOfClass(JDialog.class, src),GuiConfig.getTransMsg(STRINGS[13],STRINGS[14],new Object[0]));
			return false;
		}
		Window parent=(Window) SwingUtilities.getAncestorOfClass(Window.class, src);
		try{
			
			ClassificationDesignerDialog cd=new ClassificationDesignerDialog(parent,allData,false,parentDialog.isAllowModifications(),parentDialog.getNotificationString());
			cd.setStepAndJob(step,job);
			cd.setLocationRelativeTo(src);
			cd.setVisible(true);
			cd.dispose();
			return cd.OK;
		}catch (ClassificationDesignerDialog.FailedToOpenProjectException e) {
			logger.error(STRINGS[7]);
			return false;
		}
	}

	@Override
	public void initialize(Step step, IJob job) {
		if(!step.getActivity().equals(STRINGS[11])){
			throw new RuntimeException(String.format(STRINGS[1],
					step.getClass().getSimpleName(),step.getActivity()));
		}

		StepConfigurationImpl cfg = ((StepImpl) step).getConfiguration();
		if (cfg == null) {
			stepConf = new ClassificationStepConfiguration();
		} else if (cfg instanceof ClassificationStepConfiguration) {
			stepConf = (ClassificationStepConfiguration) cfg;
		} else {
			throw new RuntimeException(STRINGS[5]);
		}

		this.job = ((TCJob)job).getWrappedObject();
		this.step = (StepImpl)step;
		
		pnlOptions.setClassificationStepConf(stepConf,this.job);

		if (step instanceof BranchingStepImpl) {
			//initialize script
			String script=stepConf.getScript();
			if (script == null || script.isEmpty()) {
				if (WorkflowUtils.isBranchStep_IndexOrExport((StepImpl) step)) {
					script = ScriptEnvironmentFactory
							.getScript(DefaultScript.WorkflowSkipIndex);
				} else {
					script = ScriptEnvironmentFactory.getScript(DefaultScript.Branch);
				}

			}
			pnlScript.setScript(script);
		} else {
			tabPane.remove(tabScript);
		}

	}

	@Override
	public boolean isPanelValid() {
		if(!pnlOptions.isPanelValid())return false;

		return true;
	}

	@Override
	public void saveStepConfiguration(Step step) {
		pnlOptions.saveClassificationStepConf(stepConf);

		if (step instanceof BranchingStepImpl) {
			// the default branch script is stored as empty
			String script=pnlScript.getScript();
			if (script == null || script.equals(ScriptEnvironmentFactory.getScript(DefaultScript.Branch))) {
				script = "";
			}
			stepConf.setScript(script);
		}

		((StepImpl) step).setConfiguration(stepConf);

	}

}
