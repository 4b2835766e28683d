package scanclient.admintool.gui.database;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import scanserver.util.hibernate.JdbcAuthUtil;

public class SqlServerInstanceInfoPanel extends JPanel {
   private JCheckBox checkDefaultCreds;
   private JComboBox jComboBoxAuthMethod;
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JLabel jLabel6;
   private JPanel jPanel1;
   private JPanel jPanel2;
   private JSeparator jSeparator1;
   private JLabel lblAuthDescr;
   private JLabel lblAuthId;
   private JLabel lblAuthMethod;
   private JLabel lblCreds;
   private JTextField tfHost;
   private JTextField tfInstance;
   private JTextField tfPort;
   private JTextField txtAuthId;
   private JPasswordField txtCreds;
   private static final String[] strings;
   
   public SqlServerInstanceInfoPanel(String instanceName) {
      this.initComponents();
      if(instanceName != null) {
         this.tfInstance.setText(instanceName);
      }

      this.tfHost.setText(strings[28]);
      if(Boolean.parseBoolean(System.getProperty(strings[13], strings[26]))) {
         this.tfInstance.setText(strings[3]);
         this.tfPort.setText(strings[9]);
         this.txtAuthId.setText(strings[27]);
         this.txtCreds.setText(strings[29]);
      }

      this.checkDefaultCreds.addActionListener(new ActionListener() {
         private static final String[] strings;
         
         private static char[] toKeyedChars(String input) {
            char[] chars = input.toCharArray();
            if(chars.length < 2) {
               chars[0] = (char)(chars[0] ^ 0x97);
            }
            
            return chars;
         }

         private static String decodeString(char[] input) {
            int current;
            char[] chars = input;
            int length = input.length;
            
            for(int i = 0; length > i; ++i) {
               current = chars[i];
               int key;
               switch(i % 7) {
               case 0:
                  key = 185;
                  break;
               case 1:
                  key = 212;
                  break;
               case 2:
                  key = 151;
                  break;
               case 3:
                  key = 129;
                  break;
               case 4:
                  key = 2;
                  break;
               case 5:
                  key = 236;
                  break;
               default:
                  key = 151;
               }
               
               chars[i] = (char)(current ^ key);
            }
            
            return (new String(chars)).intern();
         }

         // Decodes the packed string table; each chunk is prefixed by its length.
         static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u000b';
            int offset = -1;

            while(true) {
               offset++;
               String value = decodeString(toKeyedChars(packed.substring(offset, offset + chunkLength)));
               decoded[count++] = value;
               if((offset += chunkLength) >= packedLength) {
                  break;
               }

               chunkLength = packed.charAt(offset);
            }

            strings = decoded;
         }

         public void actionPerformed(ActionEvent event) {
            if(SqlServerInstanceInfoPanel.this.checkDefaultCreds.isSelected()) {
               SqlServerInstanceInfoPanel.this.txtAuthId.setText(strings[1]);
               SqlServerInstanceInfoPanel.this.txtCreds.setText(strings[0]);
               SqlServerInstanceInfoPanel.this.txtAuthId.setEnabled(false);
               SqlServerInstanceInfoPanel.this.txtCreds.setEnabled(false);
            } else {
               SqlServerInstanceInfoPanel.this.txtAuthId.setText("");
               SqlServerInstanceInfoPanel.this.txtCreds.setText("");
               SqlServerInstanceInfoPanel.this.txtAuthId.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtCreds.setEnabled(true);
            }

         }
      });
      this.initAuthTypeCombo();
      this.jComboBoxAuthMethod.addActionListener(new ActionListener() {
         private static final String[] strings;
         
         private static char[] toKeyedChars(String input) {
            char[] chars = input.toCharArray();
            if(chars.length < 2) {
               chars[0] = (char)(chars[0] ^ 0xb0);
            }
            
            return chars;
         }

         private static String decodeString(char[] input) {
            int current;
            char[] chars = input;
            int length = input.length;
            
            for(int i = 0; length > i; ++i) {
               current = chars[i];
               int key;
               switch(i % 7) {
               case 0:
                  key = 28;
                  break;
               case 1:
                  key = 177;
                  break;
               case 2:
                  key = 14;
                  break;
               case 3:
                  key = 173;
                  break;
               case 4:
                  key = 206;
                  break;
               case 5:
                  key = 68;
                  break;
               default:
                  key = 176;
               }
               
               chars[i] = (char)(current ^ key);
            }
            
            return (new String(chars)).intern();
         }

         // Decodes two packed string tables; each chunk is prefixed by its length.
         static {
            String[] decoded = new String[6];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u000e';
            int offset = -1;

            outer:
            while(true) {
               offset++;
               String chunk = packed.substring(offset, offset + chunkLength);
               int pass = -1;

               while(true) {
                  String value = decodeString(toKeyedChars(chunk));
                  switch(pass) {
                  case 0:
                     decoded[count++] = value;
                     if((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                     }

                     strings = decoded;
                     break outer;
                  default:
                     decoded[count++] = value;
                     if((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                     }

                     packed = "";
                     packedLength = "".length();
                     chunkLength = '\t';
                     offset = -1;
                     break;
                  }

                  offset++;
                  chunk = packed.substring(offset, offset + chunkLength);
                  pass = 0;
               }
            }
         }

         public void actionPerformed(ActionEvent event) {
            JdbcAuthUtil.AuthType type = JdbcAuthUtil.AuthType.parseDescr(SqlServerInstanceInfoPanel.this.jComboBoxAuthMethod.getSelectedItem().toString());
            if(type == JdbcAuthUtil.AuthType.Kerberos) {
               SqlServerInstanceInfoPanel.this.lblAuthId.setText(strings[0]);
               SqlServerInstanceInfoPanel.this.lblAuthId.setEnabled(true);
               SqlServerInstanceInfoPanel.this.lblAuthId.setToolTipText(strings[5]);
               SqlServerInstanceInfoPanel.this.lblCreds.setText(strings[2]);
               SqlServerInstanceInfoPanel.this.lblCreds.setEnabled(true);
               SqlServerInstanceInfoPanel.this.lblCreds.setToolTipText(strings[3]);
               SqlServerInstanceInfoPanel.this.txtAuthId.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtCreds.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtCreds.setEchoChar('\u0000');
               SqlServerInstanceInfoPanel.this.checkDefaultCreds.setSelected(false);
               SqlServerInstanceInfoPanel.this.checkDefaultCreds.setEnabled(false);
            } else if(type == JdbcAuthUtil.AuthType.Native) {
               SqlServerInstanceInfoPanel.this.lblAuthId.setText(strings[1]);
               SqlServerInstanceInfoPanel.this.lblAuthId.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtAuthId.setText("");
               SqlServerInstanceInfoPanel.this.txtAuthId.setEnabled(true);
               SqlServerInstanceInfoPanel.this.lblCreds.setText(strings[4]);
               SqlServerInstanceInfoPanel.this.lblCreds.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtCreds.setText("");
               SqlServerInstanceInfoPanel.this.txtCreds.setEnabled(true);
               SqlServerInstanceInfoPanel.this.txtCreds.setEchoChar('*');
               SqlServerInstanceInfoPanel.this.checkDefaultCreds.setEnabled(true);
            } else {
               SqlServerInstanceInfoPanel.this.lblAuthId.setText(strings[1]);
               SqlServerInstanceInfoPanel.this.lblAuthId.setEnabled(false);
               SqlServerInstanceInfoPanel.this.txtAuthId.setText("");
               SqlServerInstanceInfoPanel.this.txtAuthId.setEnabled(false);
               SqlServerInstanceInfoPanel.this.lblCreds.setText(strings[4]);
               SqlServerInstanceInfoPanel.this.lblCreds.setEnabled(false);
               SqlServerInstanceInfoPanel.this.txtCreds.setText("");
               SqlServerInstanceInfoPanel.this.txtCreds.setEnabled(false);
               SqlServerInstanceInfoPanel.this.txtCreds.setEchoChar('*');
               SqlServerInstanceInfoPanel.this.checkDefaultCreds.setSelected(false);
               SqlServerInstanceInfoPanel.this.checkDefaultCreds.setEnabled(false);
            }

         }
      });
   }

   boolean providedInfoIsValid() {
      String text;
      if(this.tfHost.getText().equals("")) {
         text = strings[18];
         JOptionPane.showMessageDialog(this, text, strings[15], JOptionPane.ERROR_MESSAGE);
         return false;
      } else {
         JdbcAuthUtil.AuthType type = JdbcAuthUtil.AuthType.parseDescr(this.jComboBoxAuthMethod.getSelectedItem().toString());
         String prefix;
         if(type == JdbcAuthUtil.AuthType.Kerberos) {
            if(!this.txtAuthId.getText().equals("") && !(new String(this.txtCreds.getPassword())).equals("")) {
               File authIdFile = new File(this.txtAuthId.getText());
               if(!authIdFile.exists() || authIdFile.isDirectory()) {
                  StringBuilder builder = new StringBuilder();
                  prefix = strings[24];
                  JOptionPane.showMessageDialog(this, builder.append(prefix).append(this.txtAuthId.getText()).append(strings[5]).toString(), strings[15], JOptionPane.ERROR_MESSAGE);
                  return false;
               }

               File credsFile = new File(new String(this.txtCreds.getPassword()));
               if(!credsFile.exists() || credsFile.isDirectory()) {
                  StringBuilder builder = new StringBuilder();
                  prefix = strings[17];
                  JOptionPane.showMessageDialog(this, builder.append(prefix).append(new String(this.txtCreds.getPassword())).append(strings[5]).toString(), strings[15], JOptionPane.ERROR_MESSAGE);
                  return false;
               }
            } else {
               text = strings[22];
               JOptionPane.showMessageDialog(this, text, strings[15], JOptionPane.ERROR_MESSAGE);
               return false;
            }
         } else if(type == JdbcAuthUtil.AuthType.Native && (this.txtAuthId.getText().equals("") || (new String(this.txtCreds.getPassword())).equals(""))) {
            text = strings[1];
            JOptionPane.showMessageDialog(this, text, strings[15], JOptionPane.ERROR_MESSAGE);
            return false;
         }

         text = this.tfPort.getText();
         if(!text.equals("")) {
            try {
               Integer.parseInt(text);
            } catch (NumberFormatException e) {
               String message = strings[31];
               JOptionPane.showMessageDialog(this, message, strings[7], JOptionPane.ERROR_MESSAGE);
               return false;
            }
         }

         return true;
      }
   }

   String getHost() {
      return this.tfHost.getText();
   }

   String getInstance() {
      return this.tfInstance.getText();
   }

   int getPort() {
      String text = this.tfPort.getText();
      return text.equals("")?(this.tfInstance.getText().equals("")?1433:0):Integer.parseInt(text);
   }

   String getAuthId() {
      return this.txtAuthId.getText();
   }

   String getCreds() {
      return new String(this.txtCreds.getPassword());
   }

   String getKrbConf() {
      return this.txtAuthId.getText();
   }

   String getTicket() {
      return new String(this.txtCreds.getPassword());
   }

   JdbcAuthUtil.AuthType getAuthType() {
      return JdbcAuthUtil.AuthType.parseDescr(this.jComboBoxAuthMethod.getSelectedItem().toString());
   }

   private void initAuthTypeCombo() {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      int selectedIndex = -1;
      JdbcAuthUtil.AuthType[] types = JdbcAuthUtil.AuthType.parseAllForSqlServer();

      for(int i = 0; i < types.length; ++i) {
         JdbcAuthUtil.AuthType type = types[i];
         if(type != null) {
            model.addElement(type.getDescr());
         }
      }

      this.jComboBoxAuthMethod.setModel(model);
      if(selectedIndex != -1) {
         this.jComboBoxAuthMethod.setSelectedIndex(selectedIndex);
      } else {
         this.jComboBoxAuthMethod.setSelectedIndex(0);
      }

   }

   private void initComponents() {
      this.jLabel1 = new JLabel();
      this.jLabel3 = new JLabel();
      this.tfHost = new JTextField();
      this.jLabel4 = new JLabel();
      this.tfInstance = new JTextField();
      this.jLabel5 = new JLabel();
      this.tfPort = new JTextField();
      this.jLabel6 = new JLabel();
      this.lblAuthId = new JLabel();
      this.txtAuthId = new JTextField();
      this.lblCreds = new JLabel();
      this.txtCreds = new JPasswordField();
      this.jSeparator1 = new JSeparator();
      this.lblAuthDescr = new JLabel();
      this.jLabel2 = new JLabel();
      this.jPanel1 = new JPanel();
      this.jPanel2 = new JPanel();
      this.checkDefaultCreds = new JCheckBox();
      this.lblAuthMethod = new JLabel();
      this.jComboBoxAuthMethod = new JComboBox();
      this.setLayout(new GridBagLayout());
      this.jLabel1.setFont(this.jLabel1.getFont().deriveFont(this.jLabel1.getFont().getStyle() | Font.BOLD));
      this.jLabel1.setText(strings[12]);
      GridBagConstraints jLabel1Constraints = new GridBagConstraints();
      jLabel1Constraints.gridx = 0;
      jLabel1Constraints.gridy = 0;
      jLabel1Constraints.gridwidth = 3;
      jLabel1Constraints.anchor = GridBagConstraints.WEST;
      jLabel1Constraints.insets = new Insets(12, 12, 11, 0);
      this.add(this.jLabel1, jLabel1Constraints);
      this.jLabel3.setText(strings[21]);
      GridBagConstraints jLabel3Constraints = new GridBagConstraints();
      jLabel3Constraints.gridx = 1;
      jLabel3Constraints.gridy = 1;
      jLabel3Constraints.anchor = GridBagConstraints.WEST;
      jLabel3Constraints.insets = new Insets(0, 24, 0, 0);
      this.add(this.jLabel3, jLabel3Constraints);
      GridBagConstraints tfHostConstraints = new GridBagConstraints();
      tfHostConstraints.gridx = 2;
      tfHostConstraints.gridy = 1;
      tfHostConstraints.fill = GridBagConstraints.HORIZONTAL;
      tfHostConstraints.anchor = GridBagConstraints.WEST;
      tfHostConstraints.insets = new Insets(0, 6, 0, 0);
      this.add(this.tfHost, tfHostConstraints);
      this.jLabel4.setText(strings[23]);
      GridBagConstraints jLabel4Constraints = new GridBagConstraints();
      jLabel4Constraints.gridx = 1;
      jLabel4Constraints.gridy = 2;
      jLabel4Constraints.anchor = GridBagConstraints.WEST;
      jLabel4Constraints.insets = new Insets(6, 24, 0, 0);
      this.add(this.jLabel4, jLabel4Constraints);
      GridBagConstraints tfInstanceConstraints = new GridBagConstraints();
      tfInstanceConstraints.gridx = 2;
      tfInstanceConstraints.gridy = 2;
      tfInstanceConstraints.fill = GridBagConstraints.HORIZONTAL;
      tfInstanceConstraints.anchor = GridBagConstraints.WEST;
      tfInstanceConstraints.insets = new Insets(6, 6, 0, 0);
      this.add(this.tfInstance, tfInstanceConstraints);
      this.jLabel5.setText(strings[0]);
      GridBagConstraints jLabel5Constraints = new GridBagConstraints();
      jLabel5Constraints.gridx = 1;
      jLabel5Constraints.gridy = 3;
      jLabel5Constraints.anchor = GridBagConstraints.WEST;
      jLabel5Constraints.insets = new Insets(6, 24, 0, 0);
      this.add(this.jLabel5, jLabel5Constraints);
      GridBagConstraints tfPortConstraints = new GridBagConstraints();
      tfPortConstraints.gridx = 2;
      tfPortConstraints.gridy = 3;
      tfPortConstraints.fill = GridBagConstraints.HORIZONTAL;
      tfPortConstraints.anchor = GridBagConstraints.WEST;
      tfPortConstraints.insets = new Insets(6, 6, 0, 0);
      this.add(this.tfPort, tfPortConstraints);
      this.jLabel6.setFont(this.jLabel6.getFont().deriveFont(this.jLabel6.getFont().getStyle() | Font.BOLD));
      this.jLabel6.setText(strings[14]);
      GridBagConstraints jLabel6Constraints = new GridBagConstraints();
      jLabel6Constraints.gridx = 0;
      jLabel6Constraints.gridy = 6;
      jLabel6Constraints.gridwidth = 3;
      jLabel6Constraints.anchor = GridBagConstraints.WEST;
      jLabel6Constraints.insets = new Insets(12, 12, 11, 0);
      this.add(this.jLabel6, jLabel6Constraints);
      this.lblAuthId.setText(strings[4]);
      GridBagConstraints lblAuthIdConstraints = new GridBagConstraints();
      lblAuthIdConstraints.gridx = 1;
      lblAuthIdConstraints.gridy = 8;
      lblAuthIdConstraints.anchor = GridBagConstraints.WEST;
      lblAuthIdConstraints.insets = new Insets(0, 24, 0, 0);
      this.add(this.lblAuthId, lblAuthIdConstraints);
      GridBagConstraints txtAuthIdConstraints = new GridBagConstraints();
      txtAuthIdConstraints.gridx = 2;
      txtAuthIdConstraints.gridy = 8;
      txtAuthIdConstraints.fill = GridBagConstraints.HORIZONTAL;
      txtAuthIdConstraints.anchor = GridBagConstraints.WEST;
      txtAuthIdConstraints.insets = new Insets(6, 6, 0, 0);
      this.add(this.txtAuthId, txtAuthIdConstraints);
      this.lblCreds.setText(strings[11]);
      GridBagConstraints lblCredsConstraints = new GridBagConstraints();
      lblCredsConstraints.gridx = 1;
      lblCredsConstraints.gridy = 9;
      lblCredsConstraints.anchor = GridBagConstraints.WEST;
      lblCredsConstraints.insets = new Insets(6, 24, 0, 0);
      this.add(this.lblCreds, lblCredsConstraints);
      GridBagConstraints txtCredsConstraints = new GridBagConstraints();
      txtCredsConstraints.gridx = 2;
      txtCredsConstraints.gridy = 9;
      txtCredsConstraints.fill = GridBagConstraints.HORIZONTAL;
      txtCredsConstraints.anchor = GridBagConstraints.WEST;
      txtCredsConstraints.insets = new Insets(6, 6, 0, 0);
      this.add(this.txtCreds, txtCredsConstraints);
      GridBagConstraints jSeparator1Constraints = new GridBagConstraints();
      jSeparator1Constraints.gridx = 0;
      jSeparator1Constraints.gridy = 5;
      jSeparator1Constraints.gridwidth = 3;
      jSeparator1Constraints.fill = GridBagConstraints.HORIZONTAL;
      jSeparator1Constraints.insets = new Insets(12, 12, 0, 0);
      this.add(this.jSeparator1, jSeparator1Constraints);
      this.lblAuthDescr.setFont(this.lblAuthDescr.getFont().deriveFont(this.lblAuthDescr.getFont().getStyle() | Font.ITALIC, this.lblAuthDescr.getFont().getSize() - 1));
      this.lblAuthDescr.setText(strings[30]);
      GridBagConstraints lblAuthDescrConstraints = new GridBagConstraints();
      lblAuthDescrConstraints.gridx = 1;
      lblAuthDescrConstraints.gridy = 11;
      lblAuthDescrConstraints.gridwidth = 2;
      lblAuthDescrConstraints.gridheight = GridBagConstraints.RELATIVE;
      lblAuthDescrConstraints.anchor = GridBagConstraints.WEST;
      lblAuthDescrConstraints.insets = new Insets(6, 24, 0, 0);
      this.add(this.lblAuthDescr, lblAuthDescrConstraints);
      this.jLabel2.setFont(this.jLabel2.getFont().deriveFont(this.jLabel2.getFont().getStyle() | Font.ITALIC, this.jLabel2.getFont().getSize() - 1));
      this.jLabel2.setText(strings[19]);
      GridBagConstraints jLabel2Constraints = new GridBagConstraints();
      jLabel2Constraints.gridx = 1;
      jLabel2Constraints.gridy = 4;
      jLabel2Constraints.gridwidth = 2;
      jLabel2Constraints.anchor = GridBagConstraints.WEST;
      jLabel2Constraints.insets = new Insets(6, 24, 0, 0);
      this.add(this.jLabel2, jLabel2Constraints);
      GridBagConstraints jPanel1Constraints = new GridBagConstraints();
      jPanel1Constraints.gridx = 0;
      jPanel1Constraints.gridy = 12;
      jPanel1Constraints.gridwidth = 4;
      jPanel1Constraints.fill = GridBagConstraints.VERTICAL;
      jPanel1Constraints.weighty = 1.0D;
      jPanel1Constraints.insets = new Insets(0, 0, 12, 0);
      this.add(this.jPanel1, jPanel1Constraints);
      GridBagConstraints jPanel2Constraints = new GridBagConstraints();
      jPanel2Constraints.gridx = 3;
      jPanel2Constraints.gridy = 0;
      jPanel2Constraints.gridheight = 12;
      jPanel2Constraints.fill = GridBagConstraints.HORIZONTAL;
      jPanel2Constraints.weightx = 1.0D;
      jPanel2Constraints.insets = new Insets(0, 0, 0, 12);
      this.add(this.jPanel2, jPanel2Constraints);
      this.checkDefaultCreds.setText(strings[8]);
      this.checkDefaultCreds.setToolTipText(strings[25]);
      GridBagConstraints checkDefaultCredsConstraints = new GridBagConstraints();
      checkDefaultCredsConstraints.gridx = 2;
      checkDefaultCredsConstraints.gridy = 10;
      checkDefaultCredsConstraints.anchor = GridBagConstraints.WEST;
      checkDefaultCredsConstraints.insets = new Insets(6, 6, 0, 0);
      this.add(this.checkDefaultCreds, checkDefaultCredsConstraints);
      this.lblAuthMethod.setText(strings[2]);
      GridBagConstraints lblAuthMethodConstraints = new GridBagConstraints();
      lblAuthMethodConstraints.gridx = 1;
      lblAuthMethodConstraints.gridy = 7;
      lblAuthMethodConstraints.anchor = GridBagConstraints.WEST;
      lblAuthMethodConstraints.insets = new Insets(0, 24, 0, 0);
      this.add(this.lblAuthMethod, lblAuthMethodConstraints);
      this.jComboBoxAuthMethod.setModel(new DefaultComboBoxModel(new String[]{strings[20], strings[10], strings[16], strings[6]}));
      GridBagConstraints jComboBoxAuthMethodConstraints = new GridBagConstraints();
      jComboBoxAuthMethodConstraints.gridx = 2;
      jComboBoxAuthMethodConstraints.gridy = 7;
      jComboBoxAuthMethodConstraints.fill = GridBagConstraints.HORIZONTAL;
      jComboBoxAuthMethodConstraints.anchor = GridBagConstraints.WEST;
      jComboBoxAuthMethodConstraints.insets = new Insets(0, 6, 0, 0);
      this.add(this.jComboBoxAuthMethod, jComboBoxAuthMethodConstraints);
   }

   private static char[] toKeyedChars(String input) {
      char[] chars = input.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 7);
      }
      
      return chars;
   }

   private static String decodeString(char[] input) {
      int current;
      char[] chars = input;
      int length = input.length;
      
      for(int i = 0; length > i; ++i) {
         current = chars[i];
         int key;
         switch(i % 7) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 26;
            break;
         case 2:
            key = 123;
            break;
         case 3:
            key = 35;
            break;
         case 4:
            key = 44;
            break;
         case 5:
            key = 167;
            break;
         default:
            key = 7;
         }
         
         chars[i] = (char)(current ^ key);
      }
      
      return (new String(chars)).intern();
   }

   // Decodes two packed string tables; each chunk is prefixed by its length.
   static {
      String[] decoded = new String[32];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int offset = -1;

      outer:
      while(true) {
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int pass = -1;

         while(true) {
            String value = decodeString(toKeyedChars(chunk));
            switch(pass) {
            case 0:
               decoded[count++] = value;
               if((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  break;
               }

               strings = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue outer;
               }

               packed = "";
               packedLength = "".length();
               chunkLength = '\u00b6';
               offset = -1;
               break;
            }

            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
   }
}
