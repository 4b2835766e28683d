package scanclient.gui.release;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import scanclient.AppConfig;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.PanelEx;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseParam;

/**
 * Configuration panel for the release parameters "destination folder" and "rename to".
 * Values are exchanged as {@link ReleaseParam.Def} keys mapped to the text entered in the GUI.
 */
@SuppressWarnings("serial")
public class ReleaseToMDWSetupPanel extends PanelEx implements IReleaseConfigurationPanel {

    private IInfoProvider infoProvider;
    private IServerValidator serverValidator;
    private ReleaseParam.Def destFolderParam;
    private ReleaseParam.Def renameToParam;
    private boolean isDestination;
    private boolean imgRelFound;


    ///// CONSTRUCTORS /////
    
    public ReleaseToMDWSetupPanel() {
	initComponents();
	translate();
    }

    
    ///// PUBLIC METHODS /////
    
    /**
     * Fills the panel from the given parameter definitions.
     */
    @Override
    public void init(List<ReleaseParam.Def> defs, boolean isDestination, IServerValidator serverValidator, IInfoProvider infoProvider) {
	this.infoProvider = infoProvider;
	this.serverValidator = serverValidator;
	
	for (ReleaseParam.Def def : defs) {	    
	    if (def.getName().equals(STRINGS[3])) {
		destFolderParam = def;
		destFolderTF.setText(destFolderParam.getValue());
	    }
	    else if (def.getName().equals(STRINGS[22])) {
		renameToParam = def;
		renameToTF.setText(renameToParam.getValue());
	    }
	}
	
	this.isDestination = isDestination;
	
	if (!isDestination) {
	    // look for the expected output variable among those of the previous module
	    imgRelFound = false;
	    for (IInfoProvider.IOutVar outVar : (List<IInfoProvider.IOutVar>) (List) infoProvider.getPreviousOutVars()) {
		if (outVar.getVarName().equals(STRINGS[9])) {
		    imgRelFound = true;
		    break;
		}
	    }
	    
	    if (!imgRelFound)
		JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[25]),
			getTransMsg(STRINGS[11]), JOptionPane.WARNING_MESSAGE);
	}
    }
    
    /**
     * Returns the text of both fields keyed by their parameter definitions.
     */
    @Override
    public Map<ReleaseParam.Def, String> getValues() {
	Map<ReleaseParam.Def, String> map = new HashMap<ReleaseParam.Def, String>();
	map.put(destFolderParam, destFolderTF.getText());
	map.put(renameToParam, renameToTF.getText());
	return map;
    }
    
    @Override
    public boolean useComponentsAnnotations() {
	return false;
    }
    
    /**
     * Enables or disables the components belonging to the named parameter.
     */
    @Override
    public void setEnabledComponent(String componentName, boolean enabled) {
	if (componentName.equals(STRINGS[20])) {
	    destFolderLbl.setEnabled(enabled);
	    destFolderTF.setEnabled(enabled);
	    return;
	}
	
	if (componentName.equals(STRINGS[17])) {
	    renameToLbl.setEnabled(enabled);
	    renameToTF.setEnabled(enabled);
	    renameToTipLbl.setEnabled(enabled);
	}
    }

    
    @Override
    public boolean validateRC() {
	if (destFolderTF.isEnabled()) {
	    String destFolder = destFolderTF.getText().trim();
	    
	    if (destFolder.equals("")) {
		JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[12]),
			getTransMsg(STRINGS[10]), JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	
	    boolean dirExistsAndIsWritable;
	    try {
		dirExistsAndIsWritable = AppConfig.getServerConnection().dirExistsAndIsWritable(destFolder);
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	    
	    if (!dirExistsAndIsWritable) {
		// folder missing or not writable: ask the user whether to go on
		int confirmDialog = JOptionPane.showConfirmDialog(this,
			getTransMsg(STRINGS[19]),
			GuiConfig.getTransMsg(STRINGS[4], STRINGS[23]), JOptionPane.YES_NO_OPTION);
		
		if (confirmDialog == JOptionPane.NO_OPTION) {
		    destFolderTF.requestFocusInWindow();
		    return false;
		}
	    }
	}
	
	if (renameToTF.isEnabled()) {
	    String renameTo = renameToTF.getText().trim();
	
	    if (renameTo.equals("")) {
		JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[14]),
			getTransMsg(STRINGS[1]), JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	}
	
	// as a destination no check is needed; otherwise the previous module's variable must have been found
	if (isDestination)
	    return true;

	if (imgRelFound)
	    return true;

	JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[2]),
		getTransMsg(STRINGS[8]), JOptionPane.WARNING_MESSAGE);
	return false;
    }
    
    
    public String prePublishFieldsValidate(IInfoProvider infoProvider) {
	return null;
    }
    

    ///// GUI //////////////////////
    
    private void initComponents() {

	renameToLbl = new javax.swing.JLabel();
	renameToTF = new javax.swing.JTextField();
	destFolderLbl = new javax.swing.JLabel();
	destFolderTF = new javax.swing.JTextField();
	renameToTipLbl = new javax.swing.JLabel();

	renameToLbl.setText(STRINGS[5]);
	renameToLbl.setName(STRINGS[16]);

	renameToTF.setText(STRINGS[21]);
	renameToTF.setName(STRINGS[0]);

	destFolderLbl.setText(STRINGS[7]);
	destFolderLbl.setName(STRINGS[13]);

	destFolderTF.setText(STRINGS[24]);
	destFolderTF.setName(STRINGS[18]);

	renameToTipLbl.setFont(renameToTipLbl.getFont().deriveFont(renameToTipLbl.getFont().getSize()-1f));
	renameToTipLbl.setText(STRINGS[6]);
	renameToTipLbl.setName(STRINGS[15]);


	javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(destFolderLbl)
				.addComponent(renameToLbl))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(renameToTipLbl)
					.addComponent(destFolderTF, javax.swing.GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
					.addComponent(renameToTF))
		)
	);

	layout.setVerticalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
				.addComponent(destFolderLbl)
				.addComponent(destFolderTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(renameToLbl)
					.addComponent(renameToTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(renameToTipLbl)
					.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	);
    }


    
    private javax.swing.JLabel renameToLbl;
    private javax.swing.JLabel destFolderLbl;
    private javax.swing.JTextField destFolderTF;
    private javax.swing.JTextField renameToTF;
    private JLabel renameToTipLbl;

    
    ///// STRINGS /////

    private static final String[] STRINGS;

    // strings are stored encoded in two parts and decoded once on class load
    static {
	String[] strings = new String[26];
	int count = 0;
	String data = "";
	int dataLength = "".length();
	int chunkLength = '\n';
	int pos = -1;
	int key = 27;
	boolean secondPart = false;
	while (true) {
	    pos++;
	    strings[count++] = decode(data.substring(pos, pos + chunkLength), key);
	    if ((pos += chunkLength) < dataLength) {
		chunkLength = data.charAt(pos);
		continue;
	    }
	    if (secondPart)
		break;
	    data = "";
	    dataLength = "".length();
	    chunkLength = '\u000b';
	    pos = -1;
	    key = 30;
	    secondPart = true;
	}
	STRINGS = strings;
    }

    private static String decode(String s, int key) {
	char[] cs = s.toCharArray();
	for (int i = 0; i < cs.length; i++) {
	    int m;
	    switch (i % 7) {
		case 0: m = 60; break;
		case 1: m = 35; break;
		case 2: m = 126; break;
		case 3: m = 6; break;
		case 4: m = 73; break;
		case 5: m = 34; break;
		default: m = 47; break;
	    }
	    cs[i] = (char) (cs[i] ^ (key ^ m));
	}
	return new String(cs).intern();
    }

}
