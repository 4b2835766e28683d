package scanclient.gui;

import au.com.southsky.jfreesane.SaneDevice;
import au.com.southsky.jfreesane.SaneException;
import au.com.southsky.jfreesane.SaneSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import scanclient.model.ScanProfile;

import daltetec.gui.components.ITComboBox;

//In the case of SANE we don't track it all and we don't try to save it.
//What we do keep/save is the name of the scanner.
public class SANEScannerPanel extends ScanProfileConfigPnl {

    private DefaultComboBoxModel scannersModel=null;

    public SANEScannerPanel(ScanProfileEditorDialog parentMainFrame) {
        super(parentMainFrame);
        initComponents();
        translate();
    }

    @Override
    public boolean isInitialized() {
        return scannersModel!=null;
    }

    @Override
    public void initialize() {
        try {
	    SaneSession session=SaneSession.withRemoteSane(InetAddress.getByName(resourceStrings[7]));
	    Vector enumScanners = new Vector();
	    List<SaneDevice> scanners=session.listDevices();
	    if(scanners!=null) {
		logger.info(resourceStrings[0]+scanners.size()+resourceStrings[4]);
		for(SaneDevice device:scanners) {
		    String scannerName=device.getVendor()+device.getModel();
		    enumScanners.add(new SaneDeviceEntry(device));
		}
	    } else {
		logger.debug(resourceStrings[10]);
	    }
	    session.close();
	    scannersModel = new DefaultComboBoxModel(enumScanners);
	    cmbScanner.setModel(scannersModel);
	} catch( UnknownHostException e ) {
	    logger.debug(resourceStrings[3],e);
	} catch( IOException e ) {
	    logger.debug(resourceStrings[11],e);
	} catch( SaneException e ) {
	    logger.debug(resourceStrings[11],e);
	}
    }

    @Override
    public void setProfile(ScanProfile workingProfile) {
        SaneDeviceEntry scanner=getEntryForScanner(workingProfile.getScanner());

        cmbScanner.setSelectedItem(scanner);
    }

    private SaneDeviceEntry getEntryForScanner(String scanner) {
        //We need to get the SaneDeviceEntry with the given scanner name
        if (scannersModel==null) return null;
        for (int t=0;t<scannersModel.getSize();t++) {
            SaneDeviceEntry entry=(SaneDeviceEntry)scannersModel.getElementAt(t);
	    if(entry.getScannerName().equals(scanner))
		return entry;
        }
        return null;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        cmbScanner = new ITComboBox();
        cmdScannerSetup = new JButton();
        lblScanner = new JLabel();

        setOpaque(false);

        cmbScanner.setName(resourceStrings[12]);
        cmbScanner.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbScannerActionPerformed(evt);
            }
        });

        cmdScannerSetup.setText(resourceStrings[2]);
        cmdScannerSetup.setName(resourceStrings[9]);
        cmdScannerSetup.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmdScannerSetupActionPerformed(evt);
            }
        });

        lblScanner.setText(resourceStrings[5]);
        lblScanner.setName(resourceStrings[8]);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblScanner)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbScanner, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdScannerSetup)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbScanner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdScannerSetup)
                    .addComponent(lblScanner))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    private void cmbScannerActionPerformed(ActionEvent evt) {
        if (cmbScanner.getSelectedIndex()>=0)
            getWorkingProfile().setScanner(((SaneDeviceEntry)cmbScanner.getSelectedItem()).getScannerName());
    }

    private void cmdScannerSetupActionPerformed(ActionEvent evt) {
        //Update the profile's customData for the selected device
        if (cmbScanner.getSelectedIndex()>=0) {
            try {
                String source=((SaneDeviceEntry)cmbScanner.getSelectedItem()).getScannerName();
                byte[] customData=getWorkingProfile().getCustomData();
                if (customData==null) {
                    JOptionPane.showMessageDialog(this, getEditor().getTransMsg(resourceStrings[1]));
                } else {
                    if (customData.length>0)
                        getWorkingProfile().setCustomData(customData);
                }
            } catch (Exception e){
                JOptionPane.showMessageDialog(this, getEditor().getTransMsg(resourceStrings[6])+e.getMessage());
            }
        }
    }

    private ITComboBox cmbScanner;
    private JButton cmdScannerSetup;
    private JLabel lblScanner;

    private static Logger logger;
    private static final String[] resourceStrings;

    // Decodes the resource strings used by this panel
    static {
        String[] strings = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        decode: while (true) {
            int seed = 58;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int key;
                    switch (n % 7) {
                        case 0:
                            key = 32;
                            break;
                        case 1:
                            key = 46;
                            break;
                        case 2:
                            key = 38;
                            break;
                        case 3:
                            key = 111;
                            break;
                        case 4:
                            key = 88;
                            break;
                        case 5:
                            key = 107;
                            break;
                        default:
                            key = 44;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (seed ^ key));
                }
                strings[count++] = new String(chars).intern();
                if (pass == 0) {
                    if ((pos += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(pos);
                    } else {
                        break decode;
                    }
                } else {
                    if ((pos += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(pos);
                        continue decode;
                    }
                    encoded = "";
                    encodedLength = ""
                            .length();
                    chunkLength = '#';
                    pos = -1;
                }
                seed = 60;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        resourceStrings = strings;
        logger = Logger.getLogger(SANEScannerPanel.class);
    }

    private static class SaneDeviceEntry {
        public SaneDevice scanner;

        public SaneDeviceEntry(SaneDevice scanner) {
            this.scanner=scanner;
        }

        public String getScannerName() {
            return scanner.getName();
        }
        @Override
        public String toString() {
	    StringBuilder ret=new StringBuilder();
	    ret.append(scanner.getVendor()).append(' ').append(scanner.getModel());
            return ret.toString();
        }
    }

}
