/*
 * A Swing panel that edits the settings of a classification step and writes them back. It has
 * three radio groups: which documents to classify, whether to separate, and how to identify. It
 * also has a checkbox and spinner that limit classification to the first N pages, and an embedded
 * PageImageSelectionPanel. setClassificationStepConf copies a configuration into the controls,
 * saveClassificationStepConf copies the control state back into a configuration, and isPanelValid
 * defers to the image-selection panel. Enabled state cascades from the classification choice to
 * the max-pages checkbox and label, then to the spinner. classificationOptionChanged and
 * chkMaxPagesActionPerformed keep this cascade correct after user clicks and after loading.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;

import scanclient.model.Job;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.IndexClassInfoProviderImpl;
import daltetec.model.workflow.ClassificationStepConfiguration;

/**
 * Panel for editing classification step configuration
 *
 */
public class ClassificationOptionsPanel extends PanelEx {

    /** Creates new form ClassificationOptionsPanel */
    public ClassificationOptionsPanel() {
	super();
	// The components must exist before the theme call below, which is handed this panel and
	// JRadioButton.class; called earlier, it would find no buttons to act on.
	initComponents();
	// RadioButns to transparent
	GuiTheme.makeTransparentAllComponentsOfContainer(this, JRadioButton.class);
    }


    /**
     * Is called on locale change
     */
    @Override
    public void translate() {
	// The superclass runs first, then only the max-pages checkbox, max-pages label and
	// image-selection label get fresh texts from GuiConfig. The other labels keep the texts set in
	// initComponents.
	super.translate();
	
	// Trans Strings
	chkMaxPages.setText(GuiConfig.getTransMsg(uiStrings[38], uiStrings[1], new Object[0]));
	lblMaxPages.setText(GuiConfig.getTransMsg(uiStrings[28], uiStrings[37], new Object[0]));
	lblImageSelection.setText(GuiConfig.getTransMsg(uiStrings[6], uiStrings[24], new Object[0]));
	// The nested panel is translated separately so that its own texts follow the locale change
	// too.
	pnlImageSelection.translate();		
    }
    
    /**
     * Sets classification step configuration
     */
    public void setClassificationStepConf(ClassificationStepConfiguration classificationStepConf, Job job) {    	
    	// Classification
    	switch (classificationStepConf.getClassifyDocuments()) {
	    	// Selecting one button of a ButtonGroup clears the others in that group. A value with
	    	// no matching case leaves the current selection in place, which after construction is
	    	// the "no form type" option. A null value would make the enum switch throw
	    	// NullPointerException.
	    	case ALL_DOCUMENTS:
	    		optClsAll.setSelected(true);
	    		break;
	    	case DOCUMENTS_WITHOUT_FORM_TYPE:
	    		optClsNoFormType.setSelected(true);
	    		break;
	    	case NONE:
	    		optClsDisable.setSelected(true);
	    		break;
    	}
    	
    	// Read config ...
    	this.classificationOptionChanged();
    	// The enabled state was refreshed on the line above because setSelected fires no
    	// ActionEvent, so the listeners in initComponents do not run. For example, a firstNPages
    	// of 5 ticks the box and shows 5 in the spinner. A value of 0 or less unticks it and
    	// leaves the spinner at its previous value.
    	if (classificationStepConf.getFirstNPages() > 0) {
    		chkMaxPages.setSelected(true);
    		spnMaxPages.setValue(classificationStepConf.getFirstNPages());
    	}
    	else {
    		chkMaxPages.setSelected(false);
    	}
    	// The spinner's enabled state is synced again with the checkbox state just set. The
    	// handler ignores its event argument, so passing null is fine.
    	this.chkMaxPagesActionPerformed(null);
    	
    	// Now we need to initialize the dynamic Var Node
    	IndexClassInfoProviderImpl provider = new IndexClassInfoProviderImpl(job.getBatchIndexClass());    	
    	// These node kinds, in this order, are the variable groups offered by the image-selection
    	// panel's variables action.
    	DynaVarsTreeUtils.NODE nodes[] = {
    		DynaVarsTreeUtils.NODE.CLEAR, 
    		DynaVarsTreeUtils.NODE.PARENTREF,
    		DynaVarsTreeUtils.NODE.COMMONVARS, 
    		DynaVarsTreeUtils.NODE.IDXFIELDS_ALLCLASSES};
    	// The provider is built from the job's batch index class, so job must be non-null here.
    	pnlImageSelection.installVariablesAction(provider, nodes);
    	
    	// Set
    	pnlImageSelection.setImageChoice(classificationStepConf.getImageChoice());
    	// Both buttons are set. Whichever one receives true becomes selected and the group clears
    	// the other.
    	optSepEnable.setSelected(classificationStepConf.isSeparate());
    	this.optSepDisable.setSelected(!classificationStepConf.isSeparate());

		// The same pattern applies here: an unmatched value keeps the current identification
		// selection, which by default is the "no form type" option.
		switch (classificationStepConf.getIdentifyDocuments()) {
	case NO_FORM_TYPE:
		optIdentNoFormType.setSelected(true);
		break;
	case ALL_OVERWRITE_ALWAYS:
		optIdentAllAlways.setSelected(true);
		break;
	case ALL_OVERWRITE_IF_SUCCESSFULL:
		optIdentAllSuccess.setSelected(true);
		break;
	case NONE:
		optIdentDisable.setSelected(true);
		break;
		}
    }
    
    /**
     * Save classification step configuration to Object
     */
    public void saveClassificationStepConf(ClassificationStepConfiguration classificationStepConf) {
    	
    	// One classification button is always selected, because the group starts with one and the
    	// radio buttons cannot be cleared by the user. If none were selected, the field would keep
    	// its prior value.
    	if (optClsAll.isSelected()) {
    		classificationStepConf.setClassifyDocuments(ClassificationStepConfiguration.ClassifyDocuments.ALL_DOCUMENTS);
    	}
    	else if (optClsNoFormType.isSelected()) {
    		classificationStepConf.setClassifyDocuments(ClassificationStepConfiguration.ClassifyDocuments.DOCUMENTS_WITHOUT_FORM_TYPE);
    	}
    	else if (optClsDisable.isSelected()) {
    		classificationStepConf.setClassifyDocuments(ClassificationStepConfiguration.ClassifyDocuments.NONE);
    	}
    	
    	// First Pages
    	int max = 0;
    	// 0 is written when the checkbox is disabled (classification set to NONE) or unticked.
    	// setClassificationStepConf reads 0 back as an unticked box. The Integer cast holds
    	// because the spinner's SpinnerNumberModel was built with Integer values.
    	if (chkMaxPages.isEnabled() && chkMaxPages.isSelected()) {
    		max = (Integer) spnMaxPages.getValue();
    	}
    	classificationStepConf.setFirstNPages(max);
		// The image choice is stored in its encoded string form. setClassificationStepConf reads
		// it back through getImageChoice.
		classificationStepConf.setImageChoiceString(pnlImageSelection.getImageChoice().encode());
    	
		// Only the "enable" button is checked; any other state saves false.
		classificationStepConf.setSeparate(this.optSepEnable.isSelected());
		
		// This chain mirrors the identification switch in setClassificationStepConf, so a value
		// saved here selects the same button when loaded.
		if (this.optIdentDisable.isSelected())
			classificationStepConf.setIdentifyDocuments(ClassificationStepConfiguration.IdentifyDocuments.NONE);
		else if (this.optIdentNoFormType.isSelected())
			classificationStepConf.setIdentifyDocuments(ClassificationStepConfiguration.IdentifyDocuments.NO_FORM_TYPE);
		else if (this.optIdentAllAlways.isSelected())
			classificationStepConf.setIdentifyDocuments(ClassificationStepConfiguration.IdentifyDocuments.ALL_OVERWRITE_ALWAYS);
		else if (this.optIdentAllSuccess.isSelected()) 
			classificationStepConf.setIdentifyDocuments(ClassificationStepConfiguration.IdentifyDocuments.ALL_OVERWRITE_IF_SUCCESSFULL);
    }
    
    /**
     * Checks whether the page selection is valid
     */
    public boolean isPanelValid() {
		// Validity depends only on the image-selection panel's check. The radio groups and spinner
		// need no check because their states are constrained by construction.
		if (!this.pnlImageSelection.check()) {
			return false;
		}
		
		return true;
    }


    /**
     * Called if a option of classification changed
     */
    private void classificationOptionChanged() {
    	// When classification is disabled, the page limit does not apply. The checkbox and label
    	// are greyed out, but the checkbox keeps its tick so the limit reappears if classification
    	// is re-enabled.
    	if (optClsDisable.isSelected()) {
        	this.chkMaxPages.setEnabled(false);
        	this.lblMaxPages.setEnabled(false);
    	}
    	else {
    		this.chkMaxPages.setEnabled(true);
    		this.lblMaxPages.setEnabled(true);
    	}
    	// The checkbox's enabled state just changed, so the spinner must be re-evaluated;
    	// otherwise it could stay editable under a disabled checkbox.
    	this.chkMaxPagesActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Each ButtonGroup makes its options mutually exclusive, and each radio button is added to
        // its group below.
        grpSeparation = new javax.swing.ButtonGroup();
        grpIdentification = new javax.swing.ButtonGroup();
        grpClassification = new javax.swing.ButtonGroup();
        optSepDisable = new javax.swing.JRadioButton();
        optSepEnable = new javax.swing.JRadioButton();
        lblSeparation = new javax.swing.JLabel();
        lblClassification = new javax.swing.JLabel();
        lblIdentification = new javax.swing.JLabel();
        optIdentDisable = new javax.swing.JRadioButton();
        optIdentNoFormType = new javax.swing.JRadioButton();
        optIdentAllSuccess = new javax.swing.JRadioButton();
        optIdentAllAlways = new javax.swing.JRadioButton();
        optClsAll = new javax.swing.JRadioButton();
        optClsNoFormType = new javax.swing.JRadioButton();
        lblIdentificationClarify = new javax.swing.JLabel();
        optClsDisable = new javax.swing.JRadioButton();
        chkMaxPages = new javax.swing.JCheckBox();
        spnMaxPages = new javax.swing.JSpinner();
        lblMaxPages = new javax.swing.JLabel();
        lblImageSelection = new javax.swing.JLabel();
        pnlImageSelection = new scanclient.gui.admin.model.PageImageSelectionPanel();

        grpSeparation.add(optSepDisable);
        optSepDisable.setText(uiStrings[20]);
        optSepDisable.setName(uiStrings[36]);

        grpSeparation.add(optSepEnable);
        // This default selection is what remains when setClassificationStepConf cannot match the
        // isSeparate value, and it is saved as true.
        optSepEnable.setSelected(true);
        optSepEnable.setText(uiStrings[9]);
        optSepEnable.setName(uiStrings[4]);

        lblSeparation.setFont(lblSeparation.getFont().deriveFont(lblSeparation.getFont().getStyle() | java.awt.Font.BOLD));
        lblSeparation.setText(uiStrings[11]);
        lblSeparation.setName(uiStrings[13]);

        lblClassification.setFont(lblClassification.getFont().deriveFont(lblClassification.getFont().getStyle() | java.awt.Font.BOLD));
        lblClassification.setText(uiStrings[0]);
        lblClassification.setName(uiStrings[14]);

        lblIdentification.setFont(lblIdentification.getFont().deriveFont(lblIdentification.getFont().getStyle() | java.awt.Font.BOLD));
        lblIdentification.setText(uiStrings[10]);
        lblIdentification.setName(uiStrings[33]);

        grpIdentification.add(optIdentDisable);
        optIdentDisable.setText(uiStrings[35]);
        optIdentDisable.setName(uiStrings[18]);

        grpIdentification.add(optIdentNoFormType);
        // This is the default identification choice shown before any configuration is loaded.
        optIdentNoFormType.setSelected(true);
        optIdentNoFormType.setText(uiStrings[7]);
        optIdentNoFormType.setName(uiStrings[12]);

        grpIdentification.add(optIdentAllSuccess);
        optIdentAllSuccess.setText(uiStrings[25]);
        optIdentAllSuccess.setName(uiStrings[2]);

        grpIdentification.add(optIdentAllAlways);
        optIdentAllAlways.setText(uiStrings[21]);
        optIdentAllAlways.setName(uiStrings[17]);

        grpClassification.add(optClsAll);
        optClsAll.setText(uiStrings[34]);
        optClsAll.setName(uiStrings[19]);
        // All three classification buttons have listeners that end in classificationOptionChanged,
        // so clicking any of them re-applies the enabled cascade.
        optClsAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optClsAllActionPerformed(evt);
            }
        });

        grpClassification.add(optClsNoFormType);
        // This is the default classification choice. Because optClsDisable is not selected, the
        // max-pages checkbox starts enabled.
        optClsNoFormType.setSelected(true);
        optClsNoFormType.setText(uiStrings[26]);
        optClsNoFormType.setName(uiStrings[31]);
        optClsNoFormType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optClsNoFormTypeActionPerformed(evt);
            }
        });

        // The clarifying text is drawn one point smaller than the label's default font size.
        lblIdentificationClarify.setFont(lblIdentificationClarify.getFont().deriveFont(lblIdentificationClarify.getFont().getSize()-1f));
        lblIdentificationClarify.setText(uiStrings[27]);
        lblIdentificationClarify.setName(uiStrings[15]);

        grpClassification.add(optClsDisable);
        optClsDisable.setText(uiStrings[35]);
        optClsDisable.setName(uiStrings[22]);
        optClsDisable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optClsDisableActionPerformed(evt);
            }
        });

        chkMaxPages.setText(uiStrings[29]);
        chkMaxPages.setName(uiStrings[30]);
        // The checkbox is made non-opaque directly because the constructor's theme call is given
        // only JRadioButton.class.
        chkMaxPages.setOpaque(false);
        chkMaxPages.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkMaxPagesActionPerformed(evt);
            }
        });

        // The model starts at 1, has a minimum of 1, no maximum and a step of 1, so any saved
        // limit is at least 1. The spinner starts disabled until chkMaxPagesActionPerformed
        // enables it.
        spnMaxPages.setModel(new javax.swing.SpinnerNumberModel(1, 1, null, 1));
        spnMaxPages.setEnabled(false);
        spnMaxPages.setName(uiStrings[5]);

        lblMaxPages.setText(uiStrings[32]);
        lblMaxPages.setName(uiStrings[8]);

        lblImageSelection.setText(uiStrings[3]);
        // The empty border adds 2 pixels of space above the label text and none elsewhere.
        lblImageSelection.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        lblImageSelection.setName(uiStrings[16]);

        pnlImageSelection.setName(uiStrings[23]);
        pnlImageSelection.setOpaque(false);

        // Horizontally, the image label and panel share one row that stretches to the panel width.
        // The section labels sit in one column, with all option buttons indented by 10 pixels. The
        // checkbox, a 60-pixel spinner and the max-pages label form one row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblImageSelection)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pnlImageSelection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblClassification)
                            .addComponent(lblSeparation)
                            .addComponent(lblIdentification)
                            .addComponent(lblIdentificationClarify)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(optClsAll)
                                    .addComponent(optClsNoFormType)
                                    .addComponent(optClsDisable)
                                    .addComponent(optSepDisable)
                                    .addComponent(optSepEnable)
                                    .addComponent(optIdentDisable)
                                    .addComponent(optIdentAllSuccess)
                                    .addComponent(optIdentAllAlways)
                                    .addComponent(optIdentNoFormType)))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(chkMaxPages)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(spnMaxPages, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblMaxPages)))
                        .addGap(0, 2, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the classification options are stacked as no-form-type, all, disable, which
        // differs from their creation order. The page-limit row is baseline-aligned, and gaps of
        // 18 pixels separate the separation and identification sections.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblClassification)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optClsNoFormType)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optClsAll)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optClsDisable)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkMaxPages)
                    .addComponent(spnMaxPages, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblMaxPages))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblImageSelection)
                    .addComponent(pnlImageSelection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lblSeparation)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optSepEnable)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optSepDisable)
                .addGap(18, 18, 18)
                .addComponent(lblIdentification)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblIdentificationClarify)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optIdentNoFormType)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optIdentAllSuccess)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optIdentAllAlways)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optIdentDisable)
                .addContainerGap(108, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The spinner is editable only when the checkbox is both enabled and ticked. For example,
     * choosing disabled classification disables the checkbox, so the spinner is disabled even
     * though the tick remains.
     */
    private void chkMaxPagesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkMaxPagesActionPerformed
    	this.spnMaxPages.setEnabled(chkMaxPages.isEnabled() && chkMaxPages.isSelected());
    }//GEN-LAST:event_chkMaxPagesActionPerformed

    /**
     * All three classification handlers delegate to the same method, so the selected button does
     * not affect the logic here.
     */
    private void optClsNoFormTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optClsNoFormTypeActionPerformed
    	this.classificationOptionChanged();
    }//GEN-LAST:event_optClsNoFormTypeActionPerformed

    private void optClsAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optClsAllActionPerformed
    	this.classificationOptionChanged();
    }//GEN-LAST:event_optClsAllActionPerformed

    private void optClsDisableActionPerformed(ActionEvent evt) {//GEN-FIRST:event_optClsDisableActionPerformed
    	this.classificationOptionChanged();
    }//GEN-LAST:event_optClsDisableActionPerformed

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkMaxPages;
    /**
     * This group holds optClsAll, optClsNoFormType and optClsDisable.
     */
    private javax.swing.ButtonGroup grpClassification;
    /**
     * This group holds the four identification options.
     */
    private javax.swing.ButtonGroup grpIdentification;
    /**
     * This group holds the enable and disable separation options.
     */
    private javax.swing.ButtonGroup grpSeparation;
    private javax.swing.JLabel lblClassification;
    private javax.swing.JLabel lblIdentification;
    private javax.swing.JLabel lblIdentificationClarify;
    private javax.swing.JLabel lblImageSelection;
    private javax.swing.JLabel lblMaxPages;
    private javax.swing.JLabel lblSeparation;
    private javax.swing.JRadioButton optClsAll;
    private javax.swing.JRadioButton optClsDisable;
    private javax.swing.JRadioButton optClsNoFormType;
    private javax.swing.JRadioButton optIdentAllAlways;
    private javax.swing.JRadioButton optIdentAllSuccess;
    private javax.swing.JRadioButton optIdentDisable;
    private javax.swing.JRadioButton optIdentNoFormType;
    private javax.swing.JRadioButton optSepDisable;
    private javax.swing.JRadioButton optSepEnable;
    /**
     * The nested panel owns the image choice, its validation and the variables action installed in
     * setClassificationStepConf.
     */
    private scanclient.gui.admin.model.PageImageSelectionPanel pnlImageSelection;
    private javax.swing.JSpinner spnMaxPages;
    // End of variables declaration//GEN-END:variables

	private static final String[] uiStrings;

	// Decodes the encoded UI strings, chunk by chunk, each prefixed by its length
	static {
		// The array has 39 slots, matching the indices 0 to 38 used by initComponents and
		// translate.
		String[] decoded = new String[39];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = ',';
		int pos = -1;
		outer: while (true) {
			int key = 29;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (mode) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									break;
								}
								uiStrings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u0019';
								pos = -1;
								break;
						}
						key = 67;
						pos++;
						chunk = data.substring(pos, pos + chunkLength);
						mode = 0;
						break;
					}
					int mask;
					switch (index % 7) {
						case 0:
							mask = 87;
							break;
						case 1:
							mask = 104;
							break;
						case 2:
							mask = 43;
							break;
						case 3:
							mask = 42;
							break;
						case 4:
							mask = 10;
							break;
						case 5:
							mask = 74;
							break;
						default:
							mask = 22;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
			}
		}
	}
}
