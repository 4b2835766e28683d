/*
 * Edit dialog for a single RecognitionProfile, built on the shared EntityDialog flow.
 * setRecognitionProfile fills the engine label and the name, then instantiates the profile's
 * configuration panel class by reflection and mounts it in pnlHost, handing it the profile and the
 * full profile list from allData. On OK, EntityDialog's handleOKEvent drives the overridden hooks:
 * checkDialog for input checks, saveSingleObject to write the name and panel settings,
 * validateSingleObject for name uniqueness, and isObjectModified for change detection. All
 * user-facing texts, component names and message formats come from the static strings table.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import scanclient.model.JobSetupDataDTO;
import scanclient.model.index.ExtractionProfilePresentationType;
import scanclient.model.index.RecognitionProfile;

import daltetec.gui.GuiConfig;

public class RecognitionProfileHostDialog extends EntityDialog<RecognitionProfile> {
	private static Logger logger = Logger.getLogger(RecognitionProfileHostDialog.class);
	/**
	 * Source of the full profile list, used both for name uniqueness checks and as context passed
	 * to the config panel.
	 */
	private JobSetupDataDTO allData = null;	
	private RecognitionProfile recognitionProfile;
	private RecognitionProfileConfigPanel cPanel;
	
	public RecognitionProfileHostDialog(Window parent, boolean modal, JobSetupDataDTO allData) {
		super(parent, modal);
		this.allData = allData;
		initComponents();
		translate();
		
		// Makes Enter in the dialog trigger OK.
		this.getRootPane().setDefaultButton(cmdOK);
	}
	
	/**
	 * Must be called after construction and before showing; it ends by handing the profile to
	 * requestEntityEdit, so the fields are already filled when editing begins.
	 */
	public void setRecognitionProfile(RecognitionProfile profile, boolean newObjectMode) {
		this.recognitionProfile = profile;
		// Cleared first so that a null profile returns with the dialog in edit mode and
		// recognitionProfile left null.
		this.newObjectMode = false;
		if(profile==null) return;
		
		this.newObjectMode = newObjectMode;
		
		if(newObjectMode) {
			this.setTitle(getTransMsg(strings[17]));
		} else {
			this.setTitle(getTransMsg(strings[22], profile.getName()));
		}
		
		ExtractionProfilePresentationType engine = ExtractionProfilePresentationType.valueOf(profile);
		String txt = engine != null ? engine.toString() : "";
		lblEngineName.setText(txt);

		if(!newObjectMode) {
			txtName.setText(profile.getName());
		} else {
			// A new profile gets a default name built from the engine text; for example, if the
			// base name and base+"1" both exist, case-insensitively, the loop below settles on
			// base+"2".
			String rpName = GuiConfig.getTranslatedString(txt, strings[11]);
			String origRPName = rpName;
			int index = 0;
			// append an increasing number until the name is unique
			while(recognitionProfileNameExists(rpName))
				rpName = origRPName + "" + (++index);
			txtName.setText(rpName);
		}
		
		try {
			Class<?> cl_helper = 
				profile.getConfigurationHelperClass();
			
			// With no helper class, pnlHost is left as it is and only the name fields are shown.
			if(cl_helper != null) {
				Object o = cl_helper.newInstance();
				// The instance is accepted only if it is both a JPanel and a
				// RecognitionProfileConfigPanel; anything else fails with the helper class name in
				// the message.
				if(o instanceof JPanel && o instanceof RecognitionProfileConfigPanel) {
					RecognitionProfileConfigPanel panel = (RecognitionProfileConfigPanel)o;
					
					this.cPanel = panel;
					// Orientation and translation are applied before pack so the dialog is sized
					// to the panel's final content; setProfile runs after mounting.
					panel.applyComponentOrientation(this.getComponentOrientation());
					panel.translate();
					
					this.pnlHost.removeAll();
					this.pnlHost.add(panel, strings[4]);
					this.pack();
					
					panel.setProfile(profile, allData.recognitionProfiles);
				} else {
					throw new RuntimeException(String.format(strings[12], cl_helper.getName()));
				}
			}
		} catch(Exception ex) {
			// Runtime exceptions pass through unchanged; checked ones from newInstance are wrapped
			// with the profile and helper class names.
			throw ex instanceof RuntimeException ? 
					(RuntimeException)ex :
					new RuntimeException(String.format(strings[19],
						profile.getClass().getName(),
						profile.getConfigurationHelperClassName()),
					ex);
		}
		
		super.requestEntityEdit(Arrays.asList(profile));
	}
	
	/**
	 * Layout is stacked vertically: the common grid with engine and name, a separator, the host
	 * panel that takes any extra height, a second separator, then the right-aligned OK/Cancel row.
	 */
	private void initComponents() {
		pnlButtons = new JPanel();
		cmdOK = new JButton();
		cmdCancel = new JButton();
		pnlCommon = new JPanel();
		lblEngine = new JLabel();
		lblEngineName = new JLabel();
		lblName = new JLabel();
		txtName = new JTextField();
		jSeparator1 = new JSeparator();
		jSeparator2 = new JSeparator();
		pnlHost = new JPanel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setName(strings[23]); // NOI18N

		pnlButtons.setName(strings[6]); // NOI18N

		cmdOK.setText(strings[16]); // NOI18N
		cmdOK.setName(strings[20]); // NOI18N
		cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdOKActionPerformed(evt);
			}
		});

		cmdCancel.setText(strings[2]); // NOI18N
		cmdCancel.setName(strings[9]); // NOI18N
		cmdCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
		pnlButtons.setLayout(pnlButtonsLayout);
		pnlButtonsLayout.setHorizontalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(pnlButtonsLayout.createSequentialGroup()
						.addContainerGap(219, Short.MAX_VALUE)
						.addComponent(cmdOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cmdCancel))
		);
		pnlButtonsLayout.setVerticalGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cmdOK)
						.addComponent(cmdCancel))
		);

		pnlCommon.setName(strings[1]); // NOI18N
		pnlCommon.setLayout(new GridBagLayout());

		lblEngine.setText(strings[15]); // NOI18N
		lblEngine.setName(strings[7]); // NOI18N
		// Grid rows use column 0 for labels and column 1 for values; weightx 1.0 on the value
		// cells gives them all extra width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlCommon.add(lblEngine, gridBagConstraints);

		lblEngineName.setName(strings[5]); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		pnlCommon.add(lblEngineName, gridBagConstraints);

		lblName.setText(strings[21]); // NOI18N
		lblName.setName(strings[10]); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 5, 0);
		pnlCommon.add(lblName, gridBagConstraints);

		txtName.setName(strings[8]); // NOI18N
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 10, 5, 0);
		pnlCommon.add(txtName, gridBagConstraints);

		jSeparator1.setName(strings[14]); // NOI18N

		jSeparator2.setName(strings[13]); // NOI18N

		pnlHost.setName(strings[0]); // NOI18N
		// BorderLayout lets the single mounted config panel fill the host area.
		pnlHost.setLayout(new BorderLayout());

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(pnlHost, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(pnlCommon, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(pnlButtons, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
								.addComponent(jSeparator2, GroupLayout.Alignment.LEADING))
						.addContainerGap())
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(pnlCommon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(pnlHost, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap())
		);

		pack();
	}

	private void cmdOKActionPerformed(ActionEvent evt) {
		// Passes the profile as a one-element list; if setRecognitionProfile was never called or
		// got null, that list holds null.
		handleOKEvent(evt, Arrays.asList(recognitionProfile));
	}

	private void cmdCancelActionPerformed(ActionEvent evt) {
		this.dispose();
	}

	@Override
	protected JButton getOKButton() {
		return cmdOK;
	}

	@Override
	protected boolean checkDialog() {
		String txt = txtName.getText();
		txt = txt != null ? txt.trim() : txt;
		if(txt==null || txt.isEmpty()) {
			JOptionPane.showMessageDialog(
				this,
				getTransMsg(strings[18]));
			txtName.requestFocus();
			return false;
		}
		
		return cPanel==null || cPanel.check();
	}

	@Override
	protected void saveSingleObject(RecognitionProfile entity) {
		// Trimming here matches the check in checkDialog, so the stored name has no surrounding
		// spaces.
		entity.setName(txtName.getText().trim());
		
		if(cPanel!=null)
			cPanel.saveProfile(entity);
	}

	@Override
	protected boolean validateSingleObject(RecognitionProfile entity) {
		String name = entity.getName();
		// The cast through the raw List reads the list's elements as RecognitionProfile; an
		// element of another type would throw ClassCastException in the loop.
		for(RecognitionProfile p : (List<RecognitionProfile>) (List) allData.recognitionProfiles) {
			if(name.equalsIgnoreCase(p.getName())) {
				if(!p.getUuid().equals(entity.getUuid())) {
					JOptionPane.showMessageDialog(
						this,
						getTransMsg(strings[3]));
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	protected boolean isObjectModified(RecognitionProfile oOrig, RecognitionProfile oEdited) {
		// Modified means not equal according to the profile's own equalsWithRecognitionProfile
		// comparison.
		return !oOrig.equalsWithRecognitionProfile(oEdited);
	}
	
	/**
	 * Case-insensitive lookup over all known profiles, skipping those without a name; used only to
	 * pick a free default name.
	 */
	private boolean recognitionProfileNameExists(String s) {
		for(RecognitionProfile p : (List<RecognitionProfile>) (List) allData.recognitionProfiles) {
			if(p.getName() == null) continue;
			if(p.getName().equalsIgnoreCase(s)) {
				return true;
			}
		}
		
		return false;
	}

	private JButton cmdCancel;
	private JButton cmdOK;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JLabel lblEngine;
	private JLabel lblEngineName;
	private JLabel lblName;
	private JPanel pnlButtons;
	private JPanel pnlCommon;
	private JPanel pnlHost;
	private JTextField txtName;

	/**
	 * Shared text table indexed throughout the dialog for labels, component names, titles and
	 * message formats; filled once by the static block below.
	 */
	private static final String[] strings;

	// decodes the string table from two length-prefixed, XOR-masked segments
	static {
		// Sized for 24 entries, matching the highest index used, strings[23].
		String[] decoded = new String[24];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int partLength = 7;
		// Starting at -1 works with the pre-increment below: the first part covers positions 0 to
		// 6, then pos moves to 7, where the char gives the next part's length, and the next part
		// starts at 8.
		int pos = -1;
		int key = 25;
		boolean secondSegment = false;
		while(true) {
			String part = encoded.substring(++pos, pos + partLength);
			char[] chars = part.toCharArray();
			for(int j = 0; j < chars.length; j++) {
				int mask;
				// Each character's mask is picked by its position within the part modulo 7 and
				// then combined with the segment key.
				switch(j % 7) {
					case 0: mask = 96; break;
					case 1: mask = 69; break;
					case 2: mask = 102; break;
					case 3: mask = 18; break;
					case 4: mask = 62; break;
					case 5: mask = 51; break;
					default: mask = 39; break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// A part is followed by its length char while data remains; once the segment is used
			// up, the loop either stops or switches to the second segment.
			if((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if(secondSegment) break;
			encoded = "";
			encodedLength = encoded.length();
			// The second segment starts with a 14-char part and a different key, and the loop
			// stops after this segment ends.
			partLength = 14;
			pos = -1;
			key = 97;
			secondSegment = true;
		}
		strings = decoded;
	}
}
