package scanclient.gui;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.PLSQLTokenMarker;

import scanclient.AppConfig;
import scanclient.model.DataSourceDef;
import scanclient.model.index.Field;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.EnhancedJEditTextArea;
import daltetec.gui.utils.ErrorHandler;

public class SQLEditorDialog extends DialogEx {
    public boolean OK = false;
    private List<Field> fields;    
    private List<String> queryColumnLabels = null;
    private static Logger logger = Logger.getLogger(SQLEditorDialog.class);
    private DataSourceDef dataSource;
    private JButton cmdCancel;
    private JButton cmdHelp;
    private JButton cmdHelpSP;
    private JButton cmdOK;
    private JButton cmdValidate;
    private JPanel jPanel1;
    private JEditTextArea jedit;
    private JLabel lblMessage;
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[33];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '*';
        int pos = -1;
        outer: while (true) {
            int key = 60;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] buffer = chunk.toCharArray();
                int charCount = buffer.length;
                int keyValue = key;
                int charIndex = 0;
                while (true) {
                    if (charCount <= charIndex) {
                        String value = new String(buffer).intern();
                        switch (stage) {
                            case 0:
                                decoded[index++] = value;
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[index++] = value;
                                if ((pos += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\u0005';
                                pos = -1;
                                break;
                        }
                        key = 46;
                        pos++;
                        chunk = encoded.substring(pos, pos + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 112;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 6;
                            break;
                        case 3:
                            mask = 39;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 72;
                            break;
                        default:
                            mask = 19;
                            break;
                    }
                    buffer[charIndex] = (char) (buffer[charIndex] ^ (keyValue ^ mask));
                    charIndex++;
                }
            }
        }
    }

    
    public SQLEditorDialog (Window parent, boolean modal) {
        super(parent,modal);
        initComponents();
        translate();

        jedit.setTokenMarker(new PLSQLTokenMarker());
        jedit.getPainter().setFont(GuiConfig.getMonospaceFontForTextbox());
        cmdHelp.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }
    
    public void init (DataSourceDef ds,List<Field> flds,String query) {
        this.dataSource = ds;    
        this.fields = flds;
        jedit.setText(query);
        jedit.setCaretPosition(0);
    }
    
    public String getQuery() {
        return jedit.getText();
    }
    
    private void initComponents () {
        lblMessage = new JLabel();
        jPanel1 = new JPanel();
        cmdValidate = new JButton();
        cmdOK = new JButton();
        cmdCancel = new JButton();
        cmdHelp = new JButton();
        cmdHelpSP = new JButton();
        jedit = new EnhancedJEditTextArea();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(SQLEditorDialog.class);
        setTitle(resourceMap.getString(strings[5]));
        setName(strings[3]);
        
        lblMessage.setText(resourceMap.getString(strings[7]));
        lblMessage.setName(strings[12]);

        jPanel1.setName(strings[24]);

        cmdValidate.setText(resourceMap.getString(strings[25]));
        cmdValidate.setName(strings[27]);
        cmdValidate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                cmdValidateActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(strings[4]));
        cmdOK.setName(strings[22]);
        cmdOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        cmdCancel.setText(resourceMap.getString(strings[23]));
        cmdCancel.setName(strings[6]);
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdHelp.setText(resourceMap.getString(strings[2]));
        cmdHelp.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        cmdHelp.setBorderPainted(false);
         cmdHelp.setContentAreaFilled(false);
        cmdHelp.setFocusPainted(false);
        cmdHelp.setName(strings[13]);
        cmdHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                cmdHelpActionPerformed(evt);
            }
        });

        cmdHelpSP.setText(resourceMap.getString(strings[1]));
        cmdHelpSP.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        cmdHelpSP.setBorderPainted(false);
        cmdHelpSP.setContentAreaFilled(false);
        cmdHelpSP.setFocusPainted(false);
        cmdHelpSP.setName(strings[15]);
        cmdHelpSP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent evt) {
                cmdHelpSPActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(cmdValidate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdHelpSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
                .addComponent(cmdOK)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdCancel))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK)
                    .addComponent(cmdValidate)
                    .addComponent(cmdHelp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdHelpSP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jedit.setBorder(BorderFactory.createLineBorder(resourceMap.getColor(strings[18])));
        jedit.setName(strings[31]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblMessage)
                        .addGap(71, 71, 71))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jedit, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMessage)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jedit, GroupLayout.PREFERRED_SIZE, 196, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pack();
    }

    private void cmdValidateActionPerformed (ActionEvent evt) {
        validateSql();
    }

    private void cmdOKActionPerformed (ActionEvent evt) {
        String sql = jedit.getText().trim();
        if(sql.isEmpty())  {
           JOptionPane.showMessageDialog(this,getTransMsg(strings[21])); 
           return;
        }
        
        if(!validateSql()) {
            String sMessage = getTransMsg(strings[16]);
            String sTitle = getTransMsg(strings[26]);
            int selOption = JOptionPane.showOptionDialog(this,sMessage,sTitle,JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null,
                            getTransArr(strings[8],2),getTransMsg(strings[10]));                                    
            if(selOption == 1) return;
        }
        OK = true;
        setVisible(false);
    }

    private void cmdCancelActionPerformed (ActionEvent evt) {
        OK = false;
        setVisible(false);
    }

    private void cmdHelpActionPerformed (ActionEvent evt) {
        JOptionPane.showMessageDialog(this,getTransMsg(strings[20]));
    }
    
    private void cmdHelpSPActionPerformed (ActionEvent evt) {
        JOptionPane.showMessageDialog(this,getTransMsg(strings[9]));
    }
    
    private boolean validateSql() {
        String sql = jedit.getText().trim();
        if(sql.isEmpty()) {
            JOptionPane.showMessageDialog(this,getTransMsg(strings[32]));
            return false;
        }
           
        Map params = new HashMap();
        for (Field f : fields) params.put(f.getName(), null);
        
        try {
            String query = replaceParamsForCallableStatement(sql);
            List rsList = AppConfig.getServerConnection().executeQueries(dataSource, query, params, null);
            if (isCallableStatement(query)) {
                if (rsList.size() > 0) {
                    queryColumnLabels = (List<String>) rsList.get(0);
                    logger.debug(strings[0] + queryColumnLabels);
                }
            }
            JOptionPane.showMessageDialog(this,getTransMsg(strings[30]),getTransMsg(strings[19]),JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        catch (Exception ex) {
            String message = getTransMsg(strings[28]);
            ErrorHandler.handleError(this, message, ex);
            return false;
        }                
    }

    String replaceParamsForCallableStatement(String query) {
        if(!isCallableStatement(query)) return query;
        
        String[] tokens = query.split(strings[14]);
        for(int i=1;i<tokens.length;i++) {
            String s = tokens[i].trim();
            if(s.length()>0 && s.charAt(0) == ':') {
                String value = JOptionPane.showInputDialog(getTransMsg(strings[17],s));
                if(value == null) return query;
                tokens[i] = value;
            }
        }
        
        StringBuffer changedQuery = new StringBuffer();
        for(String s : tokens) changedQuery.append(s + "\n");
        
        // drop the trailing newline
        if(changedQuery.length() > 0) changedQuery.delete(changedQuery.length()-1, changedQuery.length());
        return changedQuery.toString(); 
    }

    private boolean isCallableStatement(String query) {
        if(query.trim().startsWith(strings[11]) || 
            query.trim().startsWith(strings[29])) return true;
        
        return false;
    }
    
    public List<String> getColumnLabelsForCallableStatement() {
        return queryColumnLabels;
    }
}
