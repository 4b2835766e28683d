package scanclient.gui.release;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import daltetec.gui.components.PanelEx;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseParam;

public class ReleaseSetupDefaultPanel extends PanelEx implements IReleaseConfigurationPanel {

    protected List<ReleaseParam.Def> parameters;
    protected boolean isDestination;
    protected Map<Component,String> componentPropertyMap;
    protected Map<ReleaseParam.Def,JTextField> paramFields;


    /** Creates the panel and sets up the parameter layout */
    public ReleaseSetupDefaultPanel() {  isDestination = false; componentPropertyMap = new HashMap<>();
        paramFields = new HashMap<>(); initComponents(); MigLayout lout = new MigLayout( stringTable[1], stringTable[5], "" ); this.pnlParams.setLayout(lout); }

    /**  Установка настроечной панели */
    @Override
    public void init( List<ReleaseParam.Def> params, boolean isDestination, IServerValidator serverValidator, IInfoProvider infoProvider){
        this.isDestination = isDestination;  this.parameters = params;  this.buildUI(params); }

    @Override
    public boolean useComponentsAnnotations(){ return false; }

    @Override
    public void setEnabledComponent( String annotationsField, boolean enabled){ for (Map.Entry<Component,String> entry : this.componentPropertyMap.entrySet()){
            if (entry.getValue().equals(annotationsField)) entry.getKey().setEnabled(enabled); } }

    /** Создание полей ввода параметров
     * @param defs */
    protected void buildUI( List<ReleaseParam.Def> defs){ this.pnlParams.removeAll(); this.componentPropertyMap.clear(); this.paramFields.clear(); for (ReleaseParam.Def def : defs ){
            String dispName = def.getDisplayName(); if (dispName == null || dispName.equals( "")) dispName = def.getName();
            JLabel lbl = new JLabel(dispName); if (def.isRequired() || def.isInit()){ lbl.setFont( lbl.getFont().deriveFont( Font.BOLD)); } if (def.isInit()){ lbl.setForeground(
                    new Color( 0x800000)); } this.pnlParams.add(lbl); this.componentPropertyMap.put(lbl, def.getName()); JTextField tFld;
            if (def.isPassword()) tFld = new JPasswordField(); else tFld = new JTextField(); tFld.setText(def.getValue() != null ? def.getValue() : ""); if (def.isInit()
& !isDestination) tFld.setEditable(false); this.pnlParams.add(tFld); this.componentPropertyMap.put(tFld, def.getName()); this.paramFields.put( def, tFld); } }

    @Override
    public Map<ReleaseParam.Def,String> getValues(){ Map<ReleaseParam.Def,String> res = new HashMap<>(); for (Map.Entry<ReleaseParam.Def,JTextField> entry : this.paramFields.entrySet()){
            res.put( entry.getKey(), entry.getValue().getText().trim()); }; return res; }

    protected boolean validateForDestination(){ for (Map.Entry<ReleaseParam.Def,String> entry : this.getValues().entrySet()){ if (entry.getKey().isInit() && entry.getValue().equals(
                "")) { return false; } } return true; }

    protected boolean validateForConfiguration(){ for (Map.Entry<ReleaseParam.Def, String> entry : this.getValues().entrySet()){ if (entry.getKey().isRequired()
& entry.getValue().equals( "")) { return false; } } return true; }

    @Override
    public boolean validateRC(){ if (this.isDestination & !this.validateForDestination()){ JOptionPane.showMessageDialog( this, getTransMsg( stringTable[3], new Object[0]));
            return false; } if (!this.isDestination & !this.validateForConfiguration()){ JOptionPane.showMessageDialog( this, getTransMsg( stringTable[0], new Object[0]));
            return false; } return true; }

    public String prePublishFieldsValidate( IInfoProvider infoProvider){ return null; }

    private static final String[] stringTable;

    // Decodes the string table: each segment is prefixed by its length and XOR-masked with a seed and a 7-value key
    static{
        String[] table = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\r';
        int pos = -1;
        int seed = 11;
        boolean secondPass = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0: mask = 92; break;
                    case 1: mask = 25; break;
                    case 2: mask = 89; break;
                    case 3: mask = 90; break;
                    case 4: mask = 63; break;
                    case 5: mask = 42; break;
                    default: mask = 19; break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
            }
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(pos);
                continue;
            }
            if (secondPass) break;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            seed = 70;
            secondPass = true;
        }
        stringTable = table; }

/** This method is called from within the constructor to
 * initialize the form.
 */
@SuppressWarnings("unchecked")
private void initComponents() {

    pnlParams = new JPanel();

    this.setName(stringTable[4]); // NOI18N

    this.pnlParams.setName(stringTable[2]); // NOI18N

    GroupLayout groups = new GroupLayout(this); this.setLayout(groups); groups.setHorizontalGroup( groups.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(
                this.pnlParams, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE));
    groups.setVerticalGroup( groups.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent( this.pnlParams, GroupLayout.DEFAULT_SIZE, 300,
            Short.MAX_VALUE)); }

// Variables declaration
private JPanel pnlParams;


}
