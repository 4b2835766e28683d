/*
 * Shows a dialog in which the user picks a license from a combo box and reads its text. At
 * construction, a classpath resource is read into a list of description/file pairs, the combo box
 * is filled with the descriptions, and the first entry's text is loaded. Each selection starts a
 * SwingWorker that reads the chosen file off the event thread and puts the text in the text area
 * when done. While a load is running, the shared updating flag and the disabled controls stop the
 * dialog from closing or switching licenses.
 */
package scanclient.gui;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import scanclient.util.FileUtils;

import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;

public class LicenseViewer extends DialogEx {

	  private static final Logger LOG = Logger.getLogger(LicenseViewer.class);
	
	  /**
	   * Holds the pairs loaded by loadLics in file order; textUpdate finds a file by the position
	   * of its description in this list.
	   */
	  private List<LicenseSetting> licenseSettings = new ArrayList<>();

	  /**
	   * Set on the worker thread while a license file is read and cleared in done(); both close
	   * handlers ignore close requests while it is true.
	   */
	  boolean updating = false;
	  /**
	   * Holds one loaded line, with the first field as the shown description and the second as the
	   * resource path of the license text.
	   */
	  public static class LicenseSetting {
		    private String licDescr;
		    private String licFile;

		    public LicenseSetting(String[] items) {
		      this.licDescr = items[0];
		      this.licFile = items[1];
		    }

		    public String getLicDescr() { return licDescr; }
		    public String getLicFile() { return licFile; }

		    
	  }
	  
	   /**
	    * Keeps the order of prodSettings, so index i of the result matches index i of the settings
	    * list, which textUpdate relies on.
	    */
	   public List<String> getLicNames(List<LicenseSetting> prodSettings) {
		    List<String> licNames = new ArrayList<String>();
	        for(LicenseSetting lic : prodSettings){
	            licNames.add(lic.getLicDescr());
	        }
		  return licNames;
	  }
	  
	   /**
	    * Returns an empty list when the resource is missing or cannot be read, because every
	    * failure is logged rather than thrown.
	    */
	   public List<LicenseSetting> loadLics() {
		    InputStream is = null;
		    List<LicenseSetting> lics= new ArrayList<>();
		    try {
		      is = LicenseViewer.class.getClassLoader().getResourceAsStream(strings[11]);
		      // process file line by line, single property per line
		      if(is != null) {
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        String line;
		        while((line = reader.readLine()) != null) {
		          // Lines whose split does not give exactly two fields are logged and skipped, so
		          // LicenseSetting always gets both items it reads.
		          String[] splitPr = line.split("");
		          // File must have name and path
		          if(splitPr.length != 2) {
		            LOG.debug(strings[4]); continue;
		          }
		          // Add valid configuration to a list
		          lics.add(new LicenseSetting(splitPr));
		        }
		      } else {
		        LOG.debug(strings[6]);
		      }
		    } catch (Exception e) {
		      LOG.error(strings[7], e);
		    } finally {
		      try {
		        // The stream is closed in finally, so it is closed whether parsing succeeds or
		        // fails; a failure to close is only traced.
		        if (is != null) is.close();
		      } catch (IOException e) {
		        LOG.trace(strings[0], e);
		      }
		    }
		    return lics;
		  }
	   /**
	    * Must run after initComponents, because it replaces the combo box's four-entry placeholder
	    * model with the loaded descriptions.
	    */
	   public void setupGUI(){
	     licBox.setModel(new DefaultComboBoxModel(getLicNames(licenseSettings).toArray()));
		  //initialize with the first license
		  if(licenseSettings.size()>=1)
				  textUpdate(licenseSettings.get(0).getLicDescr());	
		  
		    licenseText.setLineWrap(true);
		    licenseText.setWrapStyleWord(true);
	
	  }

	  
	  /**
	   * Inside this class, strings refers to its own three-entry table, not the dialog's table, so
	   * strings[0], [1] and [2] here are separate values.
	   */
	  private class TextUpdater extends SwingWorker<String, Object> {
		 private String licFname;

		 private static final String strings[];

		 // Decodes the string table
		 static {
			 String[] decoded = new String[3];
			 int count = 0;
			 String blob = "";
			 int blobLength = "".length();
			 char chunkLength = '\u001e';
			 int pos = -1;
			 int[] mask = { 203, 98, 139, 3, 152, 28, 12 };
			 while (true) {
				 pos++;
				 char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
				 for (int j = 0; j < chars.length; j++) {
					 chars[j] = (char) (chars[j] ^ (7 ^ mask[j % 7]));
				 }
				 decoded[count++] = new String(chars).intern();
				 if ((pos += chunkLength) < blobLength) {
					 chunkLength = blob.charAt(pos);
					 continue;
				 }
				 break;
			 }
			 strings = decoded;
		 }

		  /**
		   * Runs on the calling thread before execute, so the close button and combo box are
		   * disabled before the background read begins.
		   */
		  public TextUpdater(String licFname) {
			this.licFname = licFname;
			//disable inputs
			cmdClose.setEnabled(false);
			licBox.setEnabled(false);
		  }
		  @Override
		  public String doInBackground() {
			  // Returns null when the resource is missing or reading fails, and done() then shows
			  // that null result in the text area.
			  String res = null;
			  try {
				  updating = true;
			      InputStream is = TextUpdater.class.getClassLoader().getResourceAsStream(licFname);
			      if(is != null ) {
			        ByteArrayOutputStream os = new ByteArrayOutputStream();
			        FileUtils.copyStream(is, os);
			        // The whole stream is copied into memory first and then decoded with the
			        // charset named by strings[2].
			        res = new String(os.toByteArray(), strings[2]);
			      } else 
			        LOG.debug(strings[1] + licFname);
			    } catch (Exception e) {
			      LOG.error(strings[0] + licFname, e);
			    }	  
			  return res;
		  }
		    @Override
		    protected void done() {
		    	// done() runs on the event thread, so the flag is cleared and the controls
		    	// re-enabled even when get() throws.
		    	updating = false;
		    	cmdClose.setEnabled(true);
		    	licBox.setEnabled(true);
		        try {
		            licenseText.setText(get());
		            licenseText.setEditable(false);
		            // Moves the caret back to 0 so that the scroll pane shows the start of the
		            // newly loaded text.
		            licenseText.setCaretPosition(0);

		        } catch (Exception ignore) {
		                  }
		    }
	  }
	  
	  /**
	   * licDescr must be one of the loaded descriptions: indexOf returns -1 for any other value
	   * and the lookup on the next line is outside the try. With duplicate descriptions, the first
	   * match's file is used.
	   */
	  public void textUpdate(String licDescr){
		  TextUpdater task = null;
		  String lic =  licenseSettings.get(getLicNames(licenseSettings).indexOf(licDescr)).getLicFile();
		  try{
		   task = new TextUpdater(lic);
		   task.execute();
		  }catch(Exception e){
			  LOG.error(strings[13], e);
		  }
	  }
	  
	  /** Creates new form LicenseViewer */
	    public LicenseViewer( java.awt.Window parent, boolean modal) {
	        super( parent, modal);
	        
	        // The settings are loaded before the components are built, because setupGUI reads
	        // licenseSettings to fill the combo box.
	        this.licenseSettings = loadLics();
	        initComponents();
	        setupGUI();
	        translate();
	        float res = Toolkit.getDefaultToolkit().getScreenResolution();
	        // Scales a 640 by 450 base size by screen DPI over 96; at 144 DPI, 144/96 = 1.5 gives
	        // 960 by 675.
	        this.setSize(Math.round(res / 96f * 640f), Math.round(res / 96f * 450f));
	    }

	    /** This method is called from within the constructor to
	     * initialize the form.
	     */
	    private void initComponents() {

	        lblTitle = new javax.swing.JLabel();
	        licBox = new ITComboBox();
	        lblOSI = new javax.swing.JLabel();
	        jScrollPane1 = new javax.swing.JScrollPane();
	        licenseText = new javax.swing.JTextArea();
	        cmdClose = new javax.swing.JButton();

	        // The window is not closed automatically, so every close request goes through
	        // formWindowClosing and can be refused while a load is running.
	        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
	        setTitle(strings[5]);
	        setName(strings[19]);
	        addWindowListener(new java.awt.event.WindowAdapter() {
	            public void windowClosing(java.awt.event.WindowEvent evt) {
	                formWindowClosing(evt);
	            }
	        });

	        lblTitle.setText(strings[12]);
	        lblTitle.setName(strings[18]); 

	        licBox.setMaximumRowCount(15);
	        licBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { strings[17], strings[3], strings[15], strings[9] }));
	        licBox.setName(strings[10]); 
	        // Each selection change calls textUpdate with the selected description, which starts a
	        // new background load.
	        licBox.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                licBoxActionPerformed(evt);
	            }
	        });

	        lblOSI.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[20])));
	        lblOSI.setName(strings[8]); 

	        jScrollPane1.setName(strings[1]); 

	        licenseText.setColumns(20);
	        licenseText.setRows(5);
	        licenseText.setName(strings[2]); 
	        jScrollPane1.setViewportView(licenseText);

	        cmdClose.setText(strings[16]); 
	        cmdClose.setName(strings[14]);
	        cmdClose.addActionListener(new java.awt.event.ActionListener() {
	            public void actionPerformed(java.awt.event.ActionEvent evt) {
	                cmdCloseActionPerformed(evt);
	            }
	        });

	        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
	        getContentPane().setLayout(layout);
	        layout.setHorizontalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
	                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
	                    .addGroup(layout.createSequentialGroup()
	                        .addComponent(lblOSI)
	                        .addGap(18, 18, 18)
	                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                            .addComponent(lblTitle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                            .addComponent(licBox, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
	                    .addComponent(cmdClose))
	                .addContainerGap())
	        );
	        layout.setVerticalGroup(
	            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	            .addGroup(layout.createSequentialGroup()
	                .addContainerGap()
	                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
	                    .addComponent(lblOSI)
	                    .addGroup(layout.createSequentialGroup()
	                        .addComponent(lblTitle)
	                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                        .addComponent(licBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
	                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(cmdClose)
	                .addContainerGap())
	        );
	    }

	    private void licBoxActionPerformed(java.awt.event.ActionEvent evt) {
	         textUpdate((String)licBox.getSelectedItem());
	    }
	    /**
	     * Hides the dialog rather than disposing of it, and does so only when no license file is
	     * being loaded.
	     */
	    private void formWindowClosing(java.awt.event.WindowEvent evt) {
	    	if(!updating)
	    		setVisible(false);
	    }

	    /**
	     * Applies the same updating check as the window close, although the button is also
	     * disabled during a load.
	     */
	    private void cmdCloseActionPerformed(java.awt.event.ActionEvent evt) {
	    	if(!updating)
	    		setVisible(false);
	    }

	    private javax.swing.JButton cmdClose;
	    private javax.swing.JScrollPane jScrollPane1;
	    private javax.swing.JLabel lblOSI;
	    private javax.swing.JLabel lblTitle;
	    private ITComboBox licBox;
	    private javax.swing.JTextArea licenseText;
	    
	    private static final String strings[];

	    // Decodes the string table from two encoded blocks
	    static {
	        // Fills 21 entries from two blocks in turn, each with its own key and first chunk
	        // length. Each character is XORed with the key combined with a seven-entry mask cycled
	        // by position, and the character after each chunk gives the next chunk's length.
	        String[] decoded = new String[21];
	        int count = 0;
	        String blob = "";
	        int blobLength = "".length();
	        char chunkLength = '\u0014';
	        int pos = -1;
	        int key = 221;
	        boolean lastBlob = false;
	        int[] mask = { 129, 237, 43, 9, 23, 41, 217 };
	        while (true) {
	            pos++;
	            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
	            for (int j = 0; j < chars.length; j++) {
	                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
	            }
	            decoded[count++] = new String(chars).intern();
	            if ((pos += chunkLength) < blobLength) {
	                chunkLength = blob.charAt(pos);
	                continue;
	            }
	            // After the first block runs out, the loop resets position, key and chunk length
	            // for the second block, and the lastBlob flag makes it stop after that block.
	            if (lastBlob)
	                break;
	            // switch to the second encoded block
	            blob = "";
	            blobLength = "".length();
	            chunkLength = '\r';
	            pos = -1;
	            key = 103;
	            lastBlob = true;
	        }
	        strings = decoded;
	    }
	}
