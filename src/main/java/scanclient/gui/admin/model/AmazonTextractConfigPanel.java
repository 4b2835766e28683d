/*
 * A Swing panel for editing a Textract OCR profile: it loads the profile's parameters into its
 * fields, writes them back, validates them and tests the credentials through a remote call.
 * setProfile must run before the panel shows a profile, and saveProfile should follow a successful
 * check. Both read the same component states: visibility marks whether the profile is intelligent,
 * and the enabled state follows the selected API. Parameter keys, component names and messages all
 * come from the static strings table built at class load. The secret key is stored encrypted
 * through EncryptUtils and held decrypted only in the password field.
 */
package scanclient.gui.admin.model;

import com.miriria.rpc.client.RpcException;
import com.miriria.rpc.client.RpcService;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.remote.RpcServiceImpl;
import scanclient.util.EncryptUtils;
import scanclient.util.StringUtils;

import daltetec.extract.AmazonTextractApi;
import daltetec.extract.AmazonTextractFeatureType;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.ErrorHandler;

/**
 * This is the Amazon Textract configuration panel.
 *
 */
public class AmazonTextractConfigPanel extends RecognitionProfileConfigPanel {
	// ==========================================================================
	private static final Logger logger = Logger.getLogger(AmazonTextractConfigPanel.class);
	// ==========================================================================

	/**
	 * Constructor
	 * 
	 */
	public AmazonTextractConfigPanel() {
		// GUI Components
		initComponents();
		
		// add API types
		for (AmazonTextractApi item : AmazonTextractApi.values()) {
			// Every AmazonTextractApi constant is offered, in enum declaration order; setProfile
			// chooses the actual selection later.
			cmbApi.addItem(item);
		}
		
		// translate to user language
		translate();
	}
	
	/* (non-Javadoc)
	 * @see scanclient.gui.admin.model.RecognitionProfileConfigPanel#translate()
	 */
	@Override
	public void translate() {
		// translate labels
		super.translate();
		
		// translate checkbox
		chkSaveOCR.setText(GuiConfig.getTransMsg(chkSaveOCR.getName() + strings[12], strings[74])); 
		// Each lookup key is the component name set in initComponents joined with a table suffix,
		// so renaming a checkbox there also changes which translation is found.
		chkSaveResponse.setText(GuiConfig.getTransMsg(chkSaveResponse.getName() + strings[10], strings[31])); 
	}
	
	/* (non-Javadoc)
	 * @see scanclient.gui.admin.model.RecognitionProfileConfigPanel#setProfile(scanclient.model.index.RecognitionProfile, java.util.List)
	 */
	@Override
	public void setProfile(RecognitionProfile profile, List<RecognitionProfile> list) {
		// check profile
		if (!(profile instanceof OCRProfile)) {
			// This guard runs before the OCRProfile casts below; a null profile fails the
			// instanceof test and then throws NullPointerException at getClass.
			throw new RuntimeException(strings[13] + profile.getClass());
		}
		
		// set parameters
		String value = profile.getParameter(strings[16]);
		// Only a non-empty stored value replaces the field text, so an absent parameter leaves
		// whatever the field already held, for example from an earlier profile loaded into the
		// same panel.
		if (null != value && !value.isEmpty()) {
			txtRegion.setText(value);
		}
		value = profile.getParameter(strings[14]);
		if (null != value && !value.isEmpty()) {
			txtAccessKeyId.setText(value);
		}
		value = profile.getParameter(strings[19]);
		if (null != value && !value.isEmpty()) {
			// The stored value is encrypted; it is decrypted only for display here, and
			// saveProfile encrypts it again.
			txtSecretKey.setText(EncryptUtils.decryptString(value));
		}
		// getApi yields null for a missing or unknown name, so such profiles open with TEXT
		// selected.
		AmazonTextractApi api = getApi(profile);
		cmbApi.setSelectedItem(null != api ? api : AmazonTextractApi.TEXT);
		// The handler is called directly with a null event, which it ignores, so the enabled
		// states of the feature checkboxes and the bucket, queue, topic and role fields match the
		// selection just set.
		cmbApiItemStateChanged(null);

		// options
		if (!((OCRProfile)profile).isIntelligent()) {
			// Not an intelligent Textract
			lblApi.setVisible(false);
			// A profile that is not intelligent hides the whole API group. saveProfile then treats
			// the hidden combo as TEXT and skips the save checkboxes, and check skips the hidden
			// fields.
			cmbApi.setVisible(false);
			lblS3Bucket.setVisible(false);
			txtS3Bucket.setVisible(false);
			lblSqsUrl.setVisible(false);
			txtSqsUrl.setVisible(false);
			lblTopicArn.setVisible(false);
			txtTopicArn.setVisible(false);
			lblRoleArn.setVisible(false);
			txtRoleArn.setVisible(false);
			lblFeatures.setVisible(false);
			chkTables.setVisible(false);
			chkForms.setVisible(false);
			jSeparator1.setVisible(false);
			chkSaveOCR.setVisible(false);
			chkSaveResponse.setVisible(false);
			
		} else {
			// Intelligent Textract
			txtS3Bucket.setText(profile.getParameter(strings[27]));
			txtSqsUrl.setText(profile.getParameter(strings[46]));
			txtTopicArn.setText(profile.getParameter(strings[63]));
			txtRoleArn.setText(profile.getParameter(strings[62]));
			// Each piece is converted with valueOf, which throws IllegalArgumentException for a
			// name outside the enum; a known constant other than TABLES or FORMS is rejected with
			// a RuntimeException. Boxes are only ever checked here, never cleared.
			String features = profile.getParameter(strings[48]);
			if (null != features) {
				for (String item : features.split("")) {
					AmazonTextractFeatureType type = AmazonTextractFeatureType.valueOf(item);
					if (type == AmazonTextractFeatureType.TABLES) {
						chkTables.setSelected(true);
					} else if (type == AmazonTextractFeatureType.FORMS) {
						chkForms.setSelected(true);
					} else {
						throw new RuntimeException(strings[36] + item);
					}
				}
			}
		}
		
		// OCR/Response files
		chkSaveOCR.setSelected(((OCRProfile)profile).isIncludesOcr());	
		// Both flags are loaded for every OCR profile, including ones whose checkboxes were just
		// hidden.
		chkSaveResponse.setSelected(((OCRProfile)profile).isIncludesResponse()); 
	}

	/* (non-Javadoc)
	 * @see scanclient.gui.admin.model.RecognitionProfileConfigPanel#saveProfile(scanclient.model.index.RecognitionProfile)
	 */
	@Override
	public void saveProfile(RecognitionProfile profile) {
		// check profile
		if (!(profile instanceof OCRProfile)) {
			// Same guard as setProfile: a wrong type is rejected before clearParameters can wipe
			// anything.
			throw new RuntimeException(strings[57] + profile.getClass());
		}

		// clear old parameters
		profile.clearParameters();
		
		// set parameters
		String encryptedKey = (txtSecretKey.getPassword().length > 0 ? EncryptUtils.encryptString(new String(txtSecretKey.getPassword())) : ""); 
		profile.addParameter(strings[5], txtRegion.getText());
		profile.addParameter(strings[60], txtAccessKeyId.getText());
		profile.addParameter(strings[43], encryptedKey);

		// options
		OCRProfile ocr = (OCRProfile)profile; 
		// A hidden combo means a non-intelligent profile, which is always saved as TEXT. If the
		// visible combo has no selection, api is null, no API parameter is written and the
		// entities flag below becomes true.
		AmazonTextractApi api = cmbApi.isVisible() ? (AmazonTextractApi)cmbApi.getSelectedItem() : AmazonTextractApi.TEXT;
		if (null != api) {
			profile.addParameter(strings[38], api.name());
		}
		if (ocr.isIntelligent()) {
			// The fields are filtered by enabled state rather than visibility;
			// cmbApiItemStateChanged is what enables them.
			if (txtS3Bucket.isEnabled()) {
				profile.addParameter(strings[75], txtS3Bucket.getText());
			}
			if (txtSqsUrl.isEnabled()) {
				profile.addParameter(strings[39], txtSqsUrl.getText());
			}
			if (txtTopicArn.isEnabled()) {
				profile.addParameter(strings[42], txtTopicArn.getText());
			}
			if (txtRoleArn.isEnabled()) {
				profile.addParameter(strings[81], txtRoleArn.getText());
			}
			// Features are written only when both boxes are enabled, which means only for
			// ANALYSIS, and only if at least one is ticked. With both ticked the list is TABLES
			// then FORMS.
			if (chkTables.isEnabled() && chkForms.isEnabled()) {
				List<String> list = new ArrayList<>();
				if (chkTables.isSelected()) list.add(AmazonTextractFeatureType.TABLES.name());
				if (chkForms.isSelected()) list.add(AmazonTextractFeatureType.FORMS.name());
				if (!list.isEmpty()) {
					profile.addParameter(strings[25], StringUtils.listToString("", list));
				}
			}
		}
		// Only TEXT turns entities off; ANALYSIS, any other constant and a null api all set the
		// flag to true.
		if (api == AmazonTextractApi.TEXT) {
			// Text API: no entities
			ocr.setIncludesEntities(false);
		} else {
			// Other APIs: entities included
			ocr.setIncludesEntities(true);
		}

		// OCR/Response files
		if (chkSaveOCR.isVisible()) ocr.setIncludesOcr(chkSaveOCR.isSelected());
		// While hidden, the checkboxes leave the profile's existing flags unchanged.
		if (chkSaveResponse.isVisible()) ocr.setIncludesResponse(chkSaveResponse.isSelected());
	}
	
	/* (non-Javadoc)
	 * @see scanclient.gui.admin.model.RecognitionProfileConfigPanel#check()
	 */
	@Override
	public boolean check() {
		// required parameters are present?
		fixValues();
		// Trimming first makes an entry of only spaces count as empty, and the trimmed values are
		// the ones sent to authenticate.
		if (!checkAuthenticationParameters()) {
			return false;
		}
		try {
			// A failed remote test does not block saving by itself. The user is asked whether to
			// go on, and any answer other than YES, including closing the dialog, fails the check.
			authenticate();
		} catch (Exception ex) {
			// log error and ask whether to continue
			logger.error(strings[56], ex);
			int answer = JOptionPane.showConfirmDialog(this, GuiConfig.getTransMsg(strings[78], strings[73]), GuiConfig.getTransMsg(strings[67], strings[79]), JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION) return false;
		}
		// Each field is required only while visible and enabled. The first empty one shows its
		// message, takes focus and ends the check, so one call shows at most one message.
		if (txtS3Bucket.isVisible() && txtS3Bucket.isEnabled() && StringUtils.nullOrEmpty(txtS3Bucket.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[7]));
			txtS3Bucket.requestFocus();
			return false;
		}
		if (txtSqsUrl.isVisible() && txtSqsUrl.isEnabled() && StringUtils.nullOrEmpty(txtSqsUrl.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[45]));
			txtSqsUrl.requestFocus();
			return false;
		}
		if (txtTopicArn.isVisible() && txtTopicArn.isEnabled() && StringUtils.nullOrEmpty(txtTopicArn.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[8]));
			txtTopicArn.requestFocus();
			return false;
		}
		if (txtRoleArn.isVisible() && txtRoleArn.isEnabled() && StringUtils.nullOrEmpty(txtRoleArn.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[64]));
			txtRoleArn.requestFocus();
			return false;
		}
		AmazonTextractApi api = (AmazonTextractApi)cmbApi.getSelectedItem();
		// ANALYSIS needs at least one feature, because with none ticked saveProfile would write no
		// feature parameter.
		if (api == AmazonTextractApi.ANALYSIS && !chkForms.isSelected() && !chkTables.isSelected()) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[0]));
			return false;
		}
		
		// all is fine
		return true;
	}
	
	/**
	 * Get the API type
	 * @param profile Recognition profile
	 * @return API type
	 */
	private AmazonTextractApi getApi(RecognitionProfile profile) {
		try {
			// valueOf throws NullPointerException for a missing parameter and
			// IllegalArgumentException for an unknown name; both are caught and turned into null.
			return AmazonTextractApi.valueOf(profile.getParameter(strings[68]));
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Remove needless spaces from fields
	 */
	private void fixValues() {
		// Trimmed text is written back into the fields, so the user sees the cleaned values. The
		// secret is trimmed through getText on the password field as well.
		txtAccessKeyId.setText(txtAccessKeyId.getText().trim());
		txtRegion.setText(txtRegion.getText().trim());
		txtRoleArn.setText(txtRoleArn.getText().trim());
		txtS3Bucket.setText(txtS3Bucket.getText().trim());
		txtSecretKey.setText(txtSecretKey.getText().trim());
		txtSqsUrl.setText(txtSqsUrl.getText().trim());
		txtTopicArn.setText(txtTopicArn.getText().trim());
	}
	
	/**
	 * Authentication parameters present?
	 * @return  <i>true</i> All parameters are present<br/>
	 *          <i>false</i> Some parameter is missing
	 */
	private boolean checkAuthenticationParameters() {
		// The checks run in order: region, access key id, then secret. Only the first missing
		// value is reported and focused.
		if (StringUtils.nullOrEmpty(txtRegion.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[70]));
			txtRegion.requestFocus();
			return false;
		}
		if (StringUtils.nullOrEmpty(txtAccessKeyId.getText())) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[29]));
			txtAccessKeyId.requestFocus();
			return false;
		}
		if (txtSecretKey.getPassword().length == 0) {
			JOptionPane.showMessageDialog(this, getTransMsg(strings[50]));
			txtSecretKey.requestFocus();
			return false;
		}
		
		// parameters are present
		return true;
	}
	
	/**
	 * Get a summary that describes the basic properties of the recognition profile.
	 * @param profile Recognition profile
	 * @return A string describing the recognition profile content
	 */
	public static String getProfileDetails(RecognitionProfile profile) {
		// Reads the region under the same key that saveProfile writes it to, and returns an empty
		// string when it is absent. The method is static, so callers need no panel instance.
		String region = profile.getParameter(strings[5]);
		return null != region ? GuiConfig.getTransMsg(strings[20], strings[35]) + " " + region : "";
	}
	
	/**
	 * Test authentication 
	 */
	private void authenticate() throws RpcException {
        // The finally block restores the default cursor even when the call throws; the exception
        // itself goes on to check or to the button handler.
        try {
        	// Display the waiting cursor
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
 
            // Remote authentication call
            RpcService rpc = new RpcServiceImpl();
        	// With no selection api is null and api.name() throws NullPointerException, which both
        	// callers catch as a general Exception.
        	AmazonTextractApi api = (AmazonTextractApi)cmbApi.getSelectedItem();
            // The arguments are access key id, plain secret, region, API name and a fixed fifth
            // value. The call runs on the invoking thread, which is the Swing event thread when
            // the button triggers it.
            rpc.executeRpcSync(strings[32], strings[37], 
            		new Serializable[] {
            				txtAccessKeyId.getText(), 
            				new String(txtSecretKey.getPassword()), 
            				txtRegion.getText(), 
            				api.name(), 
            				strings[53]});

        } finally {
        	// Restore the default cursor
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
	}
	
	/** 
     * This method is called from within the constructor to
     * initialize the form.
     */
	private void initComponents() {

		// Components are created first, then named; translate builds its lookup keys from these
		// names.
		lblRegion = new JLabel();
		lblSecretKey = new JLabel();
		txtRegion = new JTextField();
		btnAuthenticate = new JButton();
		txtSecretKey = new JPasswordField();
		lblAccessKeyId = new JLabel();
		txtAccessKeyId = new JTextField();
		lblApi = new JLabel();
		cmbApi = new ITComboBox();
		lblS3Bucket = new JLabel();
		txtS3Bucket = new JTextField();
		lblSqsUrl = new JLabel();
		txtSqsUrl = new JTextField();
		lblTopicArn = new JLabel();
		txtTopicArn = new JTextField();
		lblRoleArn = new JLabel();
		txtRoleArn = new JTextField();
		lblFeatures = new JLabel();
		chkTables = new JCheckBox();
		chkForms = new JCheckBox();
		chkSaveOCR = new JCheckBox();
		chkSaveResponse = new JCheckBox();
		jSeparator1 = new JSeparator();

		lblRegion.setText(strings[11]); 
		lblRegion.setName(strings[15]); 

		lblSecretKey.setText(strings[49]); 
		lblSecretKey.setName(strings[44]);
		
		txtRegion.setName(strings[51]); 
		
		btnAuthenticate.setText(strings[3]); 
		btnAuthenticate.setName(strings[6]); 
		// The button runs the same trim and presence checks as check, then only reports the
		// outcome and never asks the user to continue.
		btnAuthenticate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnAuthenticateActionPerformed(evt);
			}
		});

		txtSecretKey.setName(strings[28]); 
		
		lblAccessKeyId.setText(strings[54]); 
		lblAccessKeyId.setName(strings[21]); 

		txtAccessKeyId.setName(strings[23]); 
		
		lblApi.setText(strings[24]); 
		lblApi.setName(strings[4]); 
		
		cmbApi.setName(strings[18]); 
		// Every selection change re-runs the enable logic that setProfile also calls directly.
		cmbApi.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cmbApiItemStateChanged(evt);
			}
		});

		lblS3Bucket.setText(strings[58]);
		lblS3Bucket.setName(strings[33]); 
		
		txtS3Bucket.setName(strings[17]); 
		
		lblSqsUrl.setText(strings[41]);
		lblSqsUrl.setName(strings[71]); 
		
		txtSqsUrl.setName(strings[55]); 
		
		lblTopicArn.setText(strings[34]);
		lblTopicArn.setName(strings[72]); 
		
		txtTopicArn.setName(strings[1]); 

		lblRoleArn.setText(strings[2]);
		lblRoleArn.setName(strings[66]); 
		
		txtRoleArn.setName(strings[22]); 
		
		lblFeatures.setText(strings[69]);
		lblFeatures.setName(strings[40]); 
		
		chkTables.setText(strings[9]); 
		chkTables.setName(strings[47]); 
		
		chkForms.setText(strings[30]); 
		chkForms.setName(strings[26]); 
		
		chkSaveOCR.setText(strings[52]); 
		chkSaveOCR.setName(strings[65]); 

		chkSaveResponse.setText(strings[77]); 
		chkSaveResponse.setName(strings[76]); 

		jSeparator1.setName(strings[59]); 

		// Horizontally, a label column sits 18 pixels from the field column. The region field
		// prefers 544 pixels and may grow without limit, the combo and checkboxes keep their
		// preferred width, and the button is pushed to the right edge.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(btnAuthenticate))
						.addGroup(layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(lblRegion)
										.addComponent(lblSecretKey)
										.addComponent(lblAccessKeyId)
										.addComponent(lblApi)
										.addComponent(lblS3Bucket)
										.addComponent(lblSqsUrl)
										.addComponent(lblTopicArn)
										.addComponent(lblRoleArn)
										.addComponent(lblFeatures))
										.addGap(18, 18, 18)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(txtRegion, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
												.addComponent(txtSecretKey)
												.addComponent(txtAccessKeyId)
												.addComponent(txtS3Bucket)
												.addComponent(txtSqsUrl)
												.addComponent(txtTopicArn)
												.addComponent(txtRoleArn)
												.addGroup(layout.createSequentialGroup()
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(chkSaveResponse)
																.addComponent(chkSaveOCR)
																.addComponent(chkForms)
																.addComponent(chkTables)
																.addComponent(cmbApi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
																.addComponent(jSeparator1))
																.addContainerGap()))));
		// Vertically, each label shares a baseline with its field, rows run from region down to
		// features, the separator is fixed at 10 pixels high and the button comes last.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblRegion)
								.addComponent(txtRegion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(lblAccessKeyId)
										.addComponent(txtAccessKeyId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(lblSecretKey)
												.addComponent(txtSecretKey, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(lblApi)
														.addComponent(cmbApi, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																.addComponent(lblS3Bucket)
																.addComponent(txtS3Bucket, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																		.addComponent(lblSqsUrl)
																		.addComponent(txtSqsUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																				.addComponent(lblTopicArn)
																				.addComponent(txtTopicArn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																						.addComponent(lblRoleArn)
																						.addComponent(txtRoleArn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
																								.addComponent(lblFeatures)
																								.addComponent(chkTables))
																								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(chkForms)
																								.addGap(3, 3, 3)
																								.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
																								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																								.addComponent(chkSaveOCR)
																								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																								.addComponent(chkSaveResponse)
																								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																								.addComponent(btnAuthenticate)));
	}

	/**
	 * Action for Authenticate button
	 * @param event Event data 
	 */
	private void btnAuthenticateActionPerformed(ActionEvent event) {
		// check parameters
		fixValues();
		// If a value is missing, the message has already been shown and no remote call is made.
		if (!checkAuthenticationParameters()) {
			return;
		}
		
		// authenticate user to service
		try {
			authenticate();
			JOptionPane.showMessageDialog(this, getTransMsg(strings[61]));
		} catch (Exception ex) {
			// Failures go to ErrorHandler with a translated message; success shows a plain dialog.
			ErrorHandler.handleError(this, getTransMsg(strings[80]), ex);
		}
	}

	/**
	 * Action when a OCR API is selected
	 * @param event Event data 
	 */
	private void cmbApiItemStateChanged(ItemEvent event) {
		// user selected a Intelligent OCR API?
		AmazonTextractApi api = (AmazonTextractApi)cmbApi.getSelectedItem();
		// TEXT or ANALYSIS enable the four fields; any other value leaves their enabled state as
		// it was.
		if (api == AmazonTextractApi.TEXT || api == AmazonTextractApi.ANALYSIS) {
			txtS3Bucket.setEnabled(true);
			txtSqsUrl.setEnabled(true);
			txtTopicArn.setEnabled(true);
			txtRoleArn.setEnabled(true);
		}
		// The feature boxes are enabled only for ANALYSIS, so saveProfile writes features only for
		// that API.
		if (api == AmazonTextractApi.ANALYSIS) {
			chkTables.setEnabled(true);
			chkForms.setEnabled(true);
		} else {
			chkTables.setEnabled(false);
			chkForms.setEnabled(false);
		}
	}
	
	// Variables declaration
	private JButton btnAuthenticate;
	private JCheckBox chkForms;
	private JCheckBox chkSaveOCR;
	private JCheckBox chkSaveResponse;
	private JCheckBox chkTables;
	/**
	 * Holds AmazonTextractApi values; its selection drives the enabling logic and is read by
	 * saveProfile, check and authenticate.
	 */
	private ITComboBox cmbApi;
	private JSeparator jSeparator1;
	private JLabel lblAccessKeyId;
	private JLabel lblApi;
	private JLabel lblFeatures;
	private JLabel lblRegion;
	private JLabel lblRoleArn;
	private JLabel lblS3Bucket;
	private JLabel lblSecretKey;
	private JLabel lblSqsUrl;
	private JLabel lblTopicArn;
	private JTextField txtAccessKeyId;
	private JTextField txtRegion;
	private JTextField txtRoleArn;
	private JTextField txtS3Bucket;
	/**
	 * Holds the decrypted secret in plain text while the panel is open.
	 */
	private JPasswordField txtSecretKey;
	private JTextField txtSqsUrl;
	private JTextField txtTopicArn;
	// End of variables declaration                   

	private static final String[] strings;

	// Decode the encrypted string table: each block holds length-prefixed
	// segments, XOR-ed with a block key and a position key
	static {
		// The array has a fixed size of 82, and every strings[n] used in this class is a position
		// in it.
		String[] decoded = new String[82];
		int count = 0;
		String[] blocks = { "", "" };
		// Only the first segment length of each block is given here; every later length is read
		// from the character right after the previous segment.
		char[] firstLengths = { '\u001d', '\u001a' };
		int[] blockKeys = { 87, 65 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			char segmentLength = firstLengths[block];
			// pos starts at -1 so the first increment puts it at 0. With a first length of 29, the
			// segment covers chars 0 to 28, the next length sits at 29 and the next segment starts
			// at 30.
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int positionKey;
					// The position key repeats every 7 characters, so indexes 0, 7 and 14 share
					// one key.
					switch (i % 7) {
						case 0:
							positionKey = 85;
							break;
						case 1:
							positionKey = 30;
							break;
						case 2:
							positionKey = 119;
							break;
						case 3:
							positionKey = 52;
							break;
						case 4:
							positionKey = 107;
							break;
						case 5:
							positionKey = 93;
							break;
						default:
							positionKey = 87;
							break;
					}
					// Each character is XOR-ed with blockKey XOR positionKey; for block 0 at index
					// 0 that mask is 87 ^ 85 = 2.
					chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ positionKey));
				}
				// Interning makes equal decoded strings share one instance.
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				// A block ends when pos reaches or passes its length, and decoding then moves on
				// to the next block while count keeps rising.
				if (pos >= length) {
					break;
				}
				segmentLength = data.charAt(pos);
			}
		}
		// The field is assigned only after all blocks are decoded, so an exception in this block
		// leaves the class unusable.
		strings = decoded;
	}

}
