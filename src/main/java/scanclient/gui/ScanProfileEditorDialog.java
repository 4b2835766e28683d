/*
 * Lists the global profiles from AppConfig followed by the user's own profiles from the persistent
 * store, and edits the selected profile in place through a name field, a source combo and a card
 * panel per source. A selection change goes through showProfile, which fills the controls while
 * muted is set and then shows the config panel of the profile's source. Removed profiles are only
 * collected. The store is written only when OK runs save, which deletes the removed profiles and
 * stores all own profiles. Cancel just hides the dialog. init must be called before the dialog is
 * shown.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

import com.miriria.tc.model.object.ScanSource;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.gui.utils.Texts;
import scanclient.model.ScanProfile;

/**
 * The scan profiles of the user: where pages come from (scanner, folder,
 * clipboard, mobile device, ...) and the settings of the source. Global
 * profiles (from the setup) are shown but not changed here. The profile
 * selected when the dialog is closed with OK is the one scanned with.
 */
public class ScanProfileEditorDialog extends DialogEx {

	private static final Logger logger = Logger.getLogger(ScanProfileEditorDialog.class);

	private final DefaultListModel<ScanProfile> profiles = new DefaultListModel<ScanProfile>();
	private final JList<ScanProfile> lstProfiles = new JList<ScanProfile>(profiles);
	private final JTextField txtName = new JTextField(24);
	private final JComboBox<ScanSource> cmbSource = new JComboBox<ScanSource>(ScanSource.values());
	private final JPanel pnlSource = new JPanel(new CardLayout());
	/**
	 * Only sources with an entry here get a settings card; any other source shows the empty card.
	 */
	private final Map<ScanSource, ScanProfileConfigPnl> configPanels = new EnumMap<ScanSource, ScanProfileConfigPnl>(ScanSource.class);
	/**
	 * Profiles removed from the list; they are deleted from the store only in save.
	 */
	private final List<ScanProfile> deleted = new ArrayList<ScanProfile>();
	/**
	 * The same object as the list entry, so edits in the name field, the combo and the config
	 * panels change that profile directly.
	 */
	private ScanProfile workingProfile;
	private boolean ok;
	/**
	 * Set while showProfile fills the controls, so the combo event it triggers does not clear the
	 * profile's scanner and custom data.
	 */
	private boolean muted;

	public ScanProfileEditorDialog(Window parent, boolean modal) {
		super(parent, modal);
		setTitle(getTransMsg("title"));
		configPanels.put(ScanSource.FOLDER, new FolderImportPanel(this));
		configPanels.put(ScanSource.SANE, new SANEScannerPanel(this));
		configPanels.put(ScanSource.SYSTEMCLIPBOARD, new SystemClipboardImportPanel(this));
		configPanels.put(ScanSource.MOBILE, new MobileCapturePanel(this));
		// Empty card under the name "", shown when there is no profile or the source has no panel.
		pnlSource.add(new JPanel(), "");
		for (Map.Entry<ScanSource, ScanProfileConfigPnl> e : configPanels.entrySet()) {
			pnlSource.add(e.getValue(), e.getKey().name());
		}

		lstProfiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstProfiles.addListSelectionListener(e -> {
			// Adjusting events are skipped so a profile is loaded once per selection change.
			if (!e.getValueIsAdjusting()) {
				showProfile(lstProfiles.getSelectedValue());
			}
		});
		// The name is taken on Enter and on focus loss, and again in save, so a name typed just
		// before OK is not lost.
		txtName.addActionListener(e -> takeName());
		txtName.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusLost(java.awt.event.FocusEvent e) {
				takeName();
			}
		});
		cmbSource.addActionListener(e -> sourceChanged());

		JPanel editor = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		editor.add(new JLabel(getTransMsg("name")), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		editor.add(txtName, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		editor.add(new JLabel(getTransMsg("source")), c);
		c.gridx = 1;
		editor.add(cmbSource, c);
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		editor.add(pnlSource, c);

		JButton cmdNew = new JButton(getTransMsg("new"));
		JButton cmdDelete = new JButton(getTransMsg("delete"));
		cmdNew.addActionListener(e -> newProfile());
		cmdDelete.addActionListener(e -> deleteProfile());
		JPanel left = new JPanel(new BorderLayout());
		left.add(new JScrollPane(lstProfiles), BorderLayout.CENTER);
		JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		leftButtons.add(cmdNew);
		leftButtons.add(cmdDelete);
		left.add(leftButtons, BorderLayout.SOUTH);

		JButton cmdOK = new JButton(getTransMsg("ok"));
		JButton cmdCancel = new JButton(getTransMsg("cancel"));
		cmdOK.addActionListener(e -> save());
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdOK);
		buttons.add(cmdCancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, editor), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(760, 480);
		getRootPane().setDefaultButton(cmdOK);
	}

	public String getTransMsg(String key, Object... args) {
		return Texts.get(key, "ScanProfileEditorDialog", args);
	}

	/** The profile shown in the editor (the config panels change it). */
	public ScanProfile getWorkingProfile() {
		return workingProfile;
	}

	/** Shows the global profiles and the user's own ones; selects the given one. */
	@SuppressWarnings("unchecked")
	public void init(ScanProfile selected) {
		// Global profiles come first. If the own profiles cannot be read, the failure is logged
		// and only the global ones are listed.
		profiles.clear();
		for (ScanProfile p : AppConfig.getScanProfiles()) {
			profiles.addElement(p);
		}
		try {
			for (Object o : AppConfig.getPersistentStore().loadList(ConfigConst.PersistentDomain.scanprofiles)) {
				profiles.addElement((ScanProfile) o);
			}
		} catch (Exception e) {
			logger.error("own scan profiles could not be read", e);
		}
		// Selects the given profile if the list holds an equal one, otherwise the first entry; an
		// empty list leaves nothing selected.
		lstProfiles.setSelectedValue(selected, true);
		if (lstProfiles.getSelectedIndex() < 0 && !profiles.isEmpty()) {
			lstProfiles.setSelectedIndex(0);
		}
	}

	private void showProfile(ScanProfile p) {
		workingProfile = p;
		muted = true;
		// Global profiles are shown read-only, with the name field, the combo and the source panel
		// disabled.
		boolean editable = p != null && !p.isGlobal();
		txtName.setText(p == null ? "" : p.getName());
		txtName.setEnabled(editable);
		cmbSource.setSelectedItem(p == null ? null : p.getSource());
		cmbSource.setEnabled(editable);
		muted = false;
		showSourcePanel();
	}

	private void showSourcePanel() {
		ScanProfileConfigPnl pnl = workingProfile == null ? null : configPanels.get(workingProfile.getSource());
		CardLayout cl = (CardLayout) pnlSource.getLayout();
		if (pnl == null) {
			cl.show(pnlSource, "");
			return;
		}
		// Panels are built lazily the first time their source is shown, then given the working
		// profile each time.
		if (!pnl.isInitialized()) {
			pnl.initialize();
		}
		pnl.setProfile(workingProfile);
		pnl.setEnabled(!workingProfile.isGlobal());
		cl.show(pnlSource, workingProfile.getSource().name());
	}

	private void takeName() {
		if (workingProfile != null && !workingProfile.isGlobal()) {
			workingProfile.setName(txtName.getText().trim());
			lstProfiles.repaint();
		}
	}

	private void sourceChanged() {
		if (muted || workingProfile == null || workingProfile.isGlobal()) {
			return;
		}
		workingProfile.setSource((ScanSource) cmbSource.getSelectedItem());
		// The scanner and custom data belong to the old source, so they are cleared when the
		// source changes.
		workingProfile.setScanner(null);
		workingProfile.setCustomData(null);
		showSourcePanel();
	}

	private void newProfile() {
		ScanProfile p = new ScanProfile(false);
		p.setName(getTransMsg("newProfileName"));
		p.setSource(ScanSource.FOLDER);
		// Selecting the new entry fires the selection listener, which loads it into the editor;
		// focus then moves to the name so the default name can be typed over.
		profiles.addElement(p);
		lstProfiles.setSelectedValue(p, true);
		txtName.requestFocusInWindow();
		txtName.selectAll();
	}

	private void deleteProfile() {
		ScanProfile p = lstProfiles.getSelectedValue();
		// Nothing happens without a selection or for a global profile.
		if (p == null || p.isGlobal()) {
			return;
		}
		profiles.removeElement(p);
		deleted.add(p);
	}

	/** Stores the user's own profiles. */
	private void save() {
		takeName();
		List<ScanProfile> own = new ArrayList<ScanProfile>();
		for (int i = 0; i < profiles.size(); i++) {
			if (!profiles.get(i).isGlobal()) {
				own.add(profiles.get(i));
			}
		}
		try {
			// Removed profiles are deleted before the remaining own profiles are saved. If either
			// step throws, an error is shown, ok stays false and the dialog stays open.
			if (!deleted.isEmpty()) {
				AppConfig.getPersistentStore().deleteEntities(deleted);
			}
			AppConfig.getPersistentStore().saveList(own);
			ok = true;
			setVisible(false);
		} catch (Exception e) {
			ErrorHandler.handleError(this, getTransMsg("saveFailed"), e);
		}
	}

	/** True when the dialog was closed with OK. */
	public boolean isOK() {
		return ok;
	}

	/** The profile selected in the list. */
	public ScanProfile getSelectedProfile() {
		return lstProfiles.getSelectedValue();
	}
}
