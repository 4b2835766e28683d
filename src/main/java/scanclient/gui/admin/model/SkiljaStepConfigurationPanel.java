/*
 * A Swing panel for editing one workflow step's settings: a project file picked in a file dialog,
 * a skip checkbox, and two radio groups for the classification method and the page scope. The
 * workflow calls initialize to load the step's configuration into the controls, using defaults
 * when the step has none. It then calls isPanelValid to require a project file and
 * saveStepConfiguration to write the controls back into the step. projectFileResource holds the
 * chosen file between these calls, and the file's last path is kept in the application preferences
 * for the next browse. Labels, component names and messages are read by index from the STRINGS
 * table that the static initializer fills.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.FileResource;

import daltetec.gui.components.PanelEx;
import daltetec.model.workflow.SkiljaStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;

public class SkiljaStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel {

    public static final Logger logger;
    
    /**
     * Preference key under which the absolute path of the last approved project file is stored;
     * cmdBrowseActionPerformed reads it to choose where the dialog opens.
     */
    private static final String PREF_PROJECT_FILE;
    
    /**
     * Table of 30 entries filled once by the static initializer; the panel reads its labels,
     * component names, message keys and format patterns from it by index.
     */
    private static final String[] STRINGS;
    
    /**
     * The file chosen by browsing or loaded by initialize; it is null when no file is set, and
     * saveStepConfiguration stores it unchanged while txtProject shows only its name.
     */
    private FileResource projectFileResource;
    
    public SkiljaStepConfigurationPanel() {
        initComponents();
        translate();
    }
    
    /**
     * The page-scope controls are usable only while document classification is chosen; their
     * selection is kept when they are greyed out, and saveStepConfiguration writes 1 for the page
     * count in that case.
     */
    private void classificationMethodActionPerformed() {
        if (radClassifyDocs.isSelected()) {            
            radNPages.setEnabled(true);
            spnNPages.setEnabled(true);
            jLabel2.setEnabled(true);
            radAllPages.setEnabled(true);
        } else {
            radNPages.setEnabled(false);
            spnNPages.setEnabled(false);
            jLabel2.setEnabled(false);
            radAllPages.setEnabled(false);
        }
    }

    private void initComponents() {

        grpMethod = new ButtonGroup();
        grpPages = new ButtonGroup();
        chkSkip = new JCheckBox();
        lblProject = new JLabel();
        txtProject = new JTextField();
        cmdBrowse = new JButton();
        jPanel1 = new JPanel();
        spnNPages = new JSpinner();
        radStructureDocs = new JRadioButton();
        radNPages = new JRadioButton();
        jLabel2 = new JLabel();
        radClassifyDocs = new JRadioButton();
        radClassifyPages = new JRadioButton();
        radAllPages = new JRadioButton();

        chkSkip.setText(STRINGS[7]); 
        chkSkip.setName(STRINGS[10]); 

        lblProject.setText(STRINGS[18]); 
        lblProject.setName(STRINGS[19]); 

        // The field is read-only, so only a browse or initialize changes its text, and
        // isPanelValid depends on that.
        txtProject.setEditable(false);
        txtProject.setName(STRINGS[5]); 

        cmdBrowse.setText(STRINGS[13]); 
        cmdBrowse.setName(STRINGS[0]); 
        cmdBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdBrowseActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(STRINGS[11])); 
        jPanel1.setName(STRINGS[3]); 

        // Minimum 1, no maximum and step 1, so any page count saved from radNPages is at least 1;
        // -1 is used instead for the all-pages choice.
        spnNPages.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        spnNPages.setName(STRINGS[26]); 

        grpMethod.add(radStructureDocs);
        radStructureDocs.setText(STRINGS[21]); 
        radStructureDocs.setName(STRINGS[16]); 

        grpPages.add(radNPages);
        // The defaults of a new panel (N pages, classify documents) match what initialize selects
        // when the step has no configuration.
        radNPages.setSelected(true);
        radNPages.setText(STRINGS[4]); 
        radNPages.setName(STRINGS[15]); 

        jLabel2.setText(STRINGS[1]); 
        jLabel2.setName(STRINGS[23]); 

        grpMethod.add(radClassifyDocs);
        radClassifyDocs.setSelected(true);
        radClassifyDocs.setText(STRINGS[29]); 
        radClassifyDocs.setName(STRINGS[25]); 
        // Both classification radio listeners go through classificationMethodActionPerformed so
        // that the page-scope controls are enabled again or greyed out after a click.
        radClassifyDocs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radClassifyDocsActionPerformed(evt);
            }
        });

        grpMethod.add(radClassifyPages);
        radClassifyPages.setText(STRINGS[9]); 
        radClassifyPages.setName(STRINGS[28]); 
        radClassifyPages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radClassifyPagesActionPerformed(evt);
            }
        });

        grpPages.add(radAllPages);
        radAllPages.setText(STRINGS[27]); 
        radAllPages.setName(STRINGS[6]); 

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The page-scope controls are indented 21 pixels under radClassifyDocs, and the spinner is
        // held at 42 pixels wide between its radio button and label.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(radClassifyDocs)
                        .addComponent(radClassifyPages)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(21, 21, 21)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(radAllPages)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addComponent(radNPages)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(spnNPages, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jLabel2))))
                        .addComponent(radStructureDocs))
                    .addContainerGap(168, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(radClassifyDocs)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(radNPages)
                        .addComponent(spnNPages, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(radAllPages)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(radClassifyPages)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(radStructureDocs)
                    .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The outer layout places the project row, then the checkbox, then the titled panel
        // stretched to the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(lblProject)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(txtProject)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(cmdBrowse))
                .addGroup(layout.createSequentialGroup()
                    .addComponent(chkSkip)
                    .addGap(0, 0, Short.MAX_VALUE))
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addGap(1, 1, 1)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblProject)
                        .addComponent(txtProject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(cmdBrowse))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(chkSkip)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    
    private void cmdBrowseActionPerformed(ActionEvent evt) {
        // The empty default means no path is stored, which the else-if below tests.
        String projectFilePath = AppConfig.getPreferences().get(PREF_PROJECT_FILE, "");
        File initProjectFile = null;
        // The file already chosen comes first and the remembered preference path second; with
        // neither, the dialog opens without a start file.
        if (projectFileResource != null) {
            initProjectFile = new File(projectFileResource.getOriginalFilePath());
        } else if (!projectFilePath.isEmpty()) {
            initProjectFile = new File(projectFilePath);
        }
        // A null directory makes JFileChooser open in its default directory.
        File currentDir = initProjectFile != null ? initProjectFile.getParentFile() : null;
        JFileChooser fileChooser = new JFileChooser(currentDir) {
            private final String transKey = decode("", 87, new int[]{242, 227, 192, 44, 163, 47, 180});
            
            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                if (f == null || !f.exists()) {
                    JOptionPane.showMessageDialog(null, getTransMsg(transKey,
                            new Object[]{f != null ? f.getAbsolutePath() : ""}));
                    return;
                }
                super.approveSelection();
            }
        };
        
        fileChooser.setDialogTitle(getTransMsg(STRINGS[22], new Object[0])); 
        // Adds a filter for the project file extension while keeping the all-files filter
        // available.
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(getTransMsg(STRINGS[2], new Object[0]), STRINGS[24])); 
        fileChooser.setAcceptAllFileFilterUsed(true);
        
        // The dialog preselects the previous file only if it still exists on disk.
        if (initProjectFile != null && initProjectFile.exists()) {
            fileChooser.setSelectedFile(initProjectFile);
        }
        
        fileChooser.setMultiSelectionEnabled(false);
        int option = fileChooser.showOpenDialog(this);
        // Only an approved choice updates the preference, the resource and the text field; a
        // cancel keeps the earlier selection.
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            AppConfig.getPreferences().put(PREF_PROJECT_FILE, file.getAbsolutePath());
            projectFileResource = new FileResource(file);
            txtProject.setText(projectFileResource.getName());
        }
    }

    private void radClassifyDocsActionPerformed(ActionEvent evt) {
        classificationMethodActionPerformed();
    }

    private void radClassifyPagesActionPerformed(ActionEvent evt) {
        classificationMethodActionPerformed();
    }

    private javax.swing.JCheckBox chkSkip;
    private javax.swing.JButton cmdBrowse;
    private javax.swing.ButtonGroup grpMethod;
    private javax.swing.ButtonGroup grpPages;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblProject;
    private javax.swing.JRadioButton radAllPages;
    private javax.swing.JRadioButton radClassifyDocs;
    private javax.swing.JRadioButton radClassifyPages;
    private javax.swing.JRadioButton radNPages;
    private javax.swing.JRadioButton radStructureDocs;
    private javax.swing.JSpinner spnNPages;
    private javax.swing.JTextField txtProject;
    
    @Override
    public void initialize(Step step, IJob job) {
                
        // The panel accepts only steps with one fixed activity; any other step fails at once with
        // its class name and activity in the message.
        if(!step.getActivity().equals(STRINGS[12])) { 
            throw new RuntimeException(String.format(STRINGS[14], 
                    step.getClass().getSimpleName(), step.getActivity()));
        }
        // The cast throws ClassCastException if the step is not a StepImpl.
        StepConfigurationImpl genericConfig = ((StepImpl)step).getConfiguration();
        // A missing configuration is allowed and means defaults; a configuration of another type
        // is rejected.
        if (genericConfig != null && !(genericConfig instanceof SkiljaStepConfiguration)) {
            throw new RuntimeException(STRINGS[20]);
        }
        
        SkiljaStepConfiguration conf = (SkiljaStepConfiguration)genericConfig;
        projectFileResource = conf != null ? conf.getProjectFile() : null;
        txtProject.setText(projectFileResource != null ? projectFileResource.getName() : ""); 
        // With no configuration, the checkbox and radClassifyDocs start selected and no project is
        // set.
        chkSkip.setSelected(conf == null || conf.isSkipDocsWithFormType());
        boolean isClassifyDocs = conf == null || conf.isClassifyDocs();
        boolean isClassifyPages = conf != null && conf.isClassifyPages();
        boolean isStructureClassification = conf != null && conf.isStructureDocs();
        // Within a ButtonGroup, setSelected(false) does nothing and setSelected(true) clears the
        // other buttons. So if several flags are true, the last one wins: with classify-docs and
        // structure both true, radStructureDocs ends up selected.
        radClassifyDocs.setSelected(isClassifyDocs);
        radClassifyPages.setSelected(isClassifyPages);
        radStructureDocs.setSelected(isStructureClassification);
        // setSelected fires no action events, so enabling is updated by hand here.
        classificationMethodActionPerformed();
        // The spinner gets the stored count only when documents are classified and the count is
        // positive. For example, 3 gives 3, while -1, 0 or page classification give 1.
        int analyzeFirstNPages = (isClassifyDocs && conf != null && conf.getAnalyzeFirstNPages() > 0) ? 
                conf.getAnalyzeFirstNPages() : 1;
        spnNPages.setValue(analyzeFirstNPages);
        boolean disableAllPages;
        // All pages is chosen only for document classification whose stored count is negative. For
        // example, -1 selects radAllPages, while 0 selects radNPages with the spinner at 1.
        if (!isClassifyDocs || conf == null || conf.getAnalyzeFirstNPages() >= 0) {
            disableAllPages = false;
        } else {
            disableAllPages = true;
        }
        // Exactly one of the pair is passed true, and that button becomes the group's selection.
        radNPages.setSelected(!disableAllPages);
        radAllPages.setSelected(disableAllPages);
    }

    @Override
    public boolean isPanelValid() {
        // Validity depends only on the displayed project name, which only initialize or a browse
        // can set.
        String projectPath = txtProject.getText();
        if (projectPath == null || projectPath.isEmpty()) {
            // The message is anchored to the project field so it appears over that part of the
            // panel.
            JOptionPane.showMessageDialog(txtProject, getTransMsg(STRINGS[17], new Object[0]));
            return false;
        }
        return true;
    }

    @Override
    public void saveStepConfiguration(Step step) {
        SkiljaStepConfiguration newStepConf = new SkiljaStepConfiguration();
        newStepConf.setSkipDocsWithFormType(chkSkip.isSelected());
        newStepConf.setProjectFile(projectFileResource);
        boolean isClassifyDocs = radClassifyDocs.isSelected();
        // The page count is encoded as the spinner value (at least 1) for N pages, -1 for all
        // pages, and 1 when documents are not classified. initialize reads it back the same way,
        // so -1 selects radAllPages again.
        int analyzeFirstNPages = isClassifyDocs ? (radNPages.isSelected() ? (Integer)spnNPages.getValue() : -1) : 1;
        newStepConf.setClassifyDocs(isClassifyDocs);
        newStepConf.setAnalyzeFirstNPages(analyzeFirstNPages);
        newStepConf.setClassifyPages(radClassifyPages.isSelected());
        newStepConf.setStructureDocs(radStructureDocs.isSelected());

        // The cast throws ClassCastException if the step holds a configuration of another type;
        // initialize rejects that case earlier.
        SkiljaStepConfiguration existingConf = (SkiljaStepConfiguration)((StepImpl)step).getConfiguration();
        // A step with no configuration gets one only when the controls differ from a
        // default-constructed configuration, so saving untouched defaults leaves the step without
        // one.
        if (existingConf == null) {
            SkiljaStepConfiguration defaultConf = new SkiljaStepConfiguration();
            if (newStepConf.equalsWithStepConfiguration(defaultConf)) {
                return;
            }
            ((StepImpl)step).setConfiguration(newStepConf);
        } else {
            // An existing configuration is updated in place, so the object the step already holds
            // keeps its identity.
            existingConf.setSkipDocsWithFormType(chkSkip.isSelected());
            existingConf.setProjectFile(projectFileResource);
            existingConf.setClassifyDocs(isClassifyDocs);
            existingConf.setAnalyzeFirstNPages(analyzeFirstNPages);
            existingConf.setClassifyPages(radClassifyPages.isSelected());
            existingConf.setStructureDocs(radStructureDocs.isSelected());
        }
    }

    // XORs each char with the key combined with a mask cycling over seven values.
    private static String decode(String chunk, int key, int[] masks) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with key ^ masks[i % 7], so masks needs at least seven
            // entries.
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        // Interning returns the canonical String instance for the decoded text.
        return new String(chars).intern();
    }

    // Splits length-prefixed chunks (the first chunk's length is given) and decodes each into the table.
    private static int decodeChunks(String[] target, int index, String data, int firstLength, int key) {
        int[] masks = {105, 220, 38, 92, 161, 153, 73};
        // Only the first chunk's length is passed in; each later chunk's length is the character
        // just before it. For example, with firstLength 9 the first chunk is characters 0 to 8,
        // and character 9 gives the length of the chunk that starts at 10.
        int length = firstLength;
        int pos = 0;
        while (true) {
            target[index++] = decode(data.substring(pos, pos + length), key, masks);
            pos += length;
            // Decoding stops once a chunk ends at or past the end of the data; the returned index
            // is the next free slot.
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }
    
    static {
        String[] strings = new String[30];
        // The second call starts at the index returned by the first, so the two runs fill
        // consecutive slots of the same 30-entry table.
        int count = decodeChunks(strings, 0, "", '\t', 169);
        decodeChunks(strings, count, "", '\u0010', 11);
        STRINGS = strings;
        // The preference key is read from the table, so the table must be assigned before this
        // line.
        PREF_PROJECT_FILE = STRINGS[8];
        logger = Logger.getLogger(SkiljaStepConfigurationPanel.class);
    }
}
