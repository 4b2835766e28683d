/*
 * Swing panel that shows the licensing state of the admin tool and lets the user add, replace,
 * refresh and remove licenses and view a license's details. setLicensingConfig is the entry point:
 * it turns a LicensingConfiguration's status into the status and description labels and button
 * states, and fills the license fields through setLicenses and setLicense. The add, replace,
 * refresh and remove handlers each change licensing through LicensingMgmt or an Ant script. They
 * then call LicensingMgmt.checkLicensing again and pass its result back into setLicensingConfig;
 * add, replace and refresh may also restart services. The handlers read the stored licConfig, so
 * setLicensingConfig has to run before any button is used. All shown text comes from the STRINGS
 * table that the static initializer builds once.
 */
package scanclient.admintool.gui.licensing;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.LicensingMgmt;
import scanclient.admintool.LicensingMgmt.LicenseInfo;
import scanclient.admintool.LicensingMgmt.LicensingConfiguration;
import scanclient.admintool.LicensingMgmt.LicensingStatus;
import scanclient.admintool.Main;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.GenericWizardDialog;
import scanclient.admintool.gui.MainWindow;
import scanclient.admintool.gui.database.NewDbSummaryPanel;

import daltetec.util.AntScriptRunner.AntException;

/**
 * Panel showing the current licensing status.
 *
 */
public class LicensingStatusPanel extends JPanel {

	/**
	 * The two choices offered by the add/replace dialog; addOrReplaceLicense compares the dialog's
	 * return value against them to pick the download or file path.
	 */
	private static final String LIC_OPT_DOWNLOAD;
	private static final String LIC_OPT_SELECT;

	/**
	 * Table of 62 entries built by the static initializer; labels, messages, Ant target names and
	 * property names are all read from it by index.
	 */
	private static final String[] STRINGS;

	// Decodes the packed string table: each part starts with an entry of a fixed
	// length, every following entry is prefixed by its length as a char.
	static {
		// Entries are stored in read order, and count carries over between parts, so the second
		// part's entries follow the first part's in the table.
		final String[] decoded = new String[62];
		int count = 0;
		final String[] packed = { "", "" };
		final int[] firstLengths = { 12, 6 };
		for (int part = 0; part < packed.length; part++) {
			final String data = packed[part];
			final int length = data.length();
			// The first entry of each part has a fixed length (12 for the first part, 6 for the
			// second); each later entry's length is the char just before it.
			int entryLength = firstLengths[part];
			int pos = 0;
			// Example: with a first length of 12, the first entry covers chars 0 to 11. The char
			// at 12 gives the next length n, and the next entry covers 13 to 12+n. The loop stops
			// when pos reaches the data length right after an entry.
			while (true) {
				decoded[count++] = decode(toChars(data.substring(pos, pos + entryLength)));
				pos += entryLength;
				if (pos >= length) {
					break;
				}
				entryLength = data.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
		// Assigned here, after STRINGS, because both read from the table; as static finals they
		// must be set exactly once in this block.
		LIC_OPT_SELECT = STRINGS[47];
		LIC_OPT_DOWNLOAD = STRINGS[25];
	}

	/**
	 * Short date style of the default locale, used by setLicense for the issue and expiry dates.
	 */
	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addBtn;
    private JButton detailsBtn;
    private JLabel descLbl;
    private JLabel expiresLbl;
    private javax.swing.Box.Filler filler1;
    private JLabel headLbl;
    private JLabel issuedLbl;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel keyLbl;
    private JTextField keyTF;
    private JLabel licFileLbl;
    private JTextField licenseTF;
    /**
     * In the multi-license mode, setLicenses fills this with LicenseInfo objects, and the handlers
     * cast the selected item back to LicenseInfo.
     */
    private JComboBox licensesCMB;
    private JButton refreshBtn;
    private JButton removeBtn;
    private JButton replaceBtn;
    private JTextField serialTF;
    private JLabel statusLbl;
	// End of variables declaration//GEN-END:variables
    private final JFrame mainWindow;
    /**
     * Last configuration passed to setLicensingConfig; null until then; read by the wizards, the
     * details dialog and the system type check.
     */
    private LicensingConfiguration licConfig;

	/**
	 * Creates new form LicensingStatusPanel
	 */
	public LicensingStatusPanel(JFrame mainWindow) {
		this.mainWindow = mainWindow;
		initComponents();
		// The key row is hidden in every mode, though setLicense still fills keyTF.
		keyLbl.setVisible(false);
		keyTF.setVisible(false);
		// The mode decides the heading and whether the license is shown in the text field (one
		// license) or in the combo box (several).
		if (Main.isIttcLsMode()) {
			headLbl.setText(STRINGS[53]);
			licenseTF.setVisible(false);
		} else {
			headLbl.setText(STRINGS[9]);
			licensesCMB.setVisible(false);
		}
	}

	public void setLicensingConfig(LicensingConfiguration licConfig) {
		final boolean ittcLs = Main.isIttcLsMode();
		// Set first so that setLicenses and the status branches below can override these
		// visibilities and enabled states.
		removeBtn.setVisible(ittcLs);
		addBtn.setVisible(ittcLs);
		// Runs before the status branches because the no-license branch re-enables addBtn, which
		// setLicenses disables when the list is empty.
		setLicenses(licConfig.licenses);
		final boolean hasLicenses = licConfig.licenses != null && licConfig.licenses.length > 0;
		// Refresh needs a license key; refreshLicenseActionPerformed reads one from the first or
		// selected license, so the button is enabled only when at least one license exists.
		refreshBtn.setEnabled(hasLicenses);
		if (licConfig.status == LicensingStatus.Valid) {
			statusLbl.setText(STRINGS[48]);
			statusLbl.setForeground(Color.GREEN);
			descLbl.setText(STRINGS[37]);
		} else if (licConfig.status == LicensingStatus.NotInited || licConfig.status == LicensingStatus.NoLicense) {
			statusLbl.setText(STRINGS[4]);
			statusLbl.setForeground(Color.RED);
			descLbl.setText(STRINGS[35]);
			licenseTF.setText(STRINGS[21]);
			licensesCMB.removeAllItems();
			addBtn.setVisible(true);
			addBtn.setEnabled(true);
			refreshBtn.setVisible(false);
			replaceBtn.setVisible(false);
		} else if (licConfig.status == LicensingStatus.ConfigError || licConfig.status == LicensingStatus.NoKey) {
			statusLbl.setText(STRINGS[18]);
			statusLbl.setForeground(Color.RED);
			// htmlize splits long texts into lines so the single-line label does not grow too
			// wide.
			descLbl.setText(htmlize(STRINGS[32]));
		} else if (licConfig.status == LicensingStatus.LicenseError) {
			statusLbl.setText(STRINGS[23]);
			statusLbl.setForeground(Color.RED);
			descLbl.setText(htmlize(licConfig.invalidCause));
			replaceBtn.setVisible(true);
			replaceBtn.setEnabled(true);
		} else {
			statusLbl.setText(STRINGS[56]);
			statusLbl.setForeground(Color.RED);
			descLbl.setText(htmlize(STRINGS[7] + licConfig.invalidCause));
		}
		// Stored last, so the handlers only see the new configuration once the labels and buttons
		// match it.
		this.licConfig = licConfig;
	}

	/**
	 * Shows the given licenses; in the multi-license mode all of them go into the combo box,
	 * otherwise only the first one is shown.
	 */
	private void setLicenses(LicenseInfo[] licenses) {
		if (licenses != null && licenses.length > 0) {
			if (Main.isIttcLsMode()) {
				licensesCMB.removeAllItems();
				for (LicenseInfo lic : licenses) {
					licensesCMB.addItem(lic);
				}
				licensesCMB.setSelectedIndex(0);
				// Adding items can itself fire the combo listener; calling it directly makes sure
				// the fields show the first license whatever events fired. The handler ignores its
				// argument, so null is fine.
				licensesCMBActionPerformed(null);
			} else {
				setLicense(licenses[0]);
			}
		} else {
			// A null or empty list clears every field and disables all license buttons.
			licenseTF.setText(STRINGS[21]);
			licensesCMB.removeAllItems();
			licFileLbl.setText(STRINGS[21]);
			keyTF.setText(STRINGS[21]);
			serialTF.setText(STRINGS[21]);
			issuedLbl.setText(STRINGS[21]);
			expiresLbl.setText(STRINGS[21]);
			detailsBtn.setEnabled(false);
			replaceBtn.setEnabled(false);
			removeBtn.setEnabled(false);
			addBtn.setEnabled(false);
		}
	}

	/**
	 * Shared by the add and replace buttons; isReplacement only changes the dialog texts. Both
	 * paths end by re-checking licensing and, on success, asking to restart services.
	 */
	private void addOrReplaceLicense(boolean isReplacement) {
		final String header, message;
		if (isReplacement) {
			header = STRINGS[11];
			message = STRINGS[31];
		} else {
			header = STRINGS[44];
			message = STRINGS[17];
		}
		final JFrame mainWindow = this.mainWindow;
		final String downloadLicense = LIC_OPT_DOWNLOAD;
		final String useExisting = LIC_OPT_SELECT;
		// Returns the chosen option, or null when the dialog is cancelled; null matches neither
		// branch, so nothing happens.
		final Object licTypeRtrn = JOptionPane.showInputDialog(mainWindow, header, message, JOptionPane.QUESTION_MESSAGE, null,
		         new Object[]{downloadLicense, useExisting}, downloadLicense);
		boolean needToRestartServices = false;
		if (downloadLicense.equals(licTypeRtrn)) {
			final AcquireLicenseWizardDriver wizDriver = new AcquireLicenseWizardDriver(licConfig);
			final GenericWizardDialog wizDialog = new GenericWizardDialog(mainWindow, true, wizDriver);
			wizDialog.setLocationRelativeTo(mainWindow);
			wizDialog.setVisible(true);
			// Checked after setVisible returns; a cancelled wizard leaves the configuration and
			// services untouched.
			if (wizDriver.isWizardCompleted()) {
				try {
					// Failure to re-check is only reported; the license was already changed by the
					// wizard, so services are still flagged for restart.
					setLicensingConfig(LicensingMgmt.checkLicensing());
				} catch (AntException e) {
					e.printStackTrace(System.err);
					JOptionPane.showMessageDialog(mainWindow, STRINGS[26] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
				}
				needToRestartServices = true;
			}
		} else if (STRINGS[47].equals(licTypeRtrn)) {
			// The chooser opens in the licensing directory and is filtered by the description and
			// extension taken from STRINGS.
			final JFileChooser fileChooser = new JFileChooser(LicensingMgmt.getLicensingDir());
			fileChooser.setFileFilter(new FileNameExtensionFilter(STRINGS[0], STRINGS[55]));
			final int rtrnVal = fileChooser.showOpenDialog(mainWindow);
			if (rtrnVal == JFileChooser.APPROVE_OPTION) {
				final File licFile = fileChooser.getSelectedFile();
				final LicenseInfo licInfo;
				// Any failure while reading the chosen file aborts the whole operation after an
				// error message.
				try {
					licInfo = LicensingMgmt.getLicenseInfo(licFile);
				} catch (Exception e) {
					e.printStackTrace(System.err);
					JOptionPane.showMessageDialog(mainWindow, STRINGS[2] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The file's system type must match that of the current configuration, otherwise
				// it is rejected.
				if (licInfo.systemType != licConfig.systemType) {
					JOptionPane.showMessageDialog(mainWindow, STRINGS[42], STRINGS[29], JOptionPane.ERROR_MESSAGE);
					return;
				}
				final NewDbSummaryPanel summaryPanel = new NewDbSummaryPanel();
				summaryPanel.setSubtitle(STRINGS[59]);
				summaryPanel.setSummary(licInfo.summary);
				// The confirmation text ends with a suffix chosen by isReplacement.
				summaryPanel.setMessage(STRINGS[45] + (isReplacement ? STRINGS[39] : STRINGS[16]));
				summaryPanel.setTitle(null);
				final int confirmRtrnVal = JOptionPane.showConfirmDialog(mainWindow, summaryPanel,
				            isReplacement ? STRINGS[31] : STRINGS[3],
				            JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (confirmRtrnVal == JOptionPane.YES_OPTION) {
					// A null result aborts. The returned value also decides whether the chosen
					// source file is deleted later.
					final Boolean copyRtrn = LicensingMgmt.copyLicenseToLicensingDir(licFile, mainWindow);
					if (copyRtrn == null) {
						return;
					}
					try {
						final AdminToolAntScriptRunner scriptRunner = new AdminToolAntScriptRunner(LicensingMgmt.getLicensingScript(),
					            STRINGS[54], 4);
						// The script gets the license key and the path of the copy inside the
						// licensing directory, built from the chosen file's name, not the original
						// location.
						scriptRunner.setProperty(STRINGS[1], licInfo.key);
						scriptRunner.setProperty(STRINGS[50], new File(LicensingMgmt.getLicensingDir(), licFile.getName()).getAbsolutePath());
						scriptRunner.runTarget(STRINGS[40]);
					} catch (AntException e) {
						e.printStackTrace(System.err);
						JOptionPane.showMessageDialog(mainWindow, STRINGS[27]  + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The source file is deleted only after the script has succeeded; an Ant
					// failure returns earlier and leaves it in place.
					if (copyRtrn) {
						licFile.delete();
					}
					JOptionPane.showMessageDialog(mainWindow, STRINGS[51], STRINGS[14], JOptionPane.INFORMATION_MESSAGE);
					try {
						setLicensingConfig(LicensingMgmt.checkLicensing());
					} catch (AntException e) {
						e.printStackTrace(System.err);
						JOptionPane.showMessageDialog(mainWindow, STRINGS[52] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
					}
					needToRestartServices = true;
				}
			}
		}
		// Reached from both the download and the file path whenever a license was actually
		// installed.
		if (needToRestartServices) {
			restartServices();
		}
	}

	/**
	 * Restarts only services that both exist and are running, after one confirmation. Example: web
	 * server stopped, release daemon running → one prompt, then only the release daemon is
	 * restarted. If neither runs, no prompt appears. Without a ServiceMgmt instance only a restart
	 * notice is shown.
	 */
	private void restartServices() {
		if (ServiceMgmt.getInstance() != null) {
			final boolean webserver = ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.WebServer)
			            && ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.WebServer);
			final boolean releaseDaemon = ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.ReleaseDaemon)
			            && ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.ReleaseDaemon);
			if ((webserver || releaseDaemon)
			            && MainWindow.confirmServiceRestart(mainWindow)) {
				if (webserver) {
					MainWindow.restartServices(ServiceMgmt.Service.WebServer);
				}
				if (releaseDaemon) {
					MainWindow.restartServices(ServiceMgmt.Service.ReleaseDaemon);
				}
			}
		} else {
			MainWindow.showRestartMessage(mainWindow);
		}
	}

	/**
	 * Opens the acquire wizard for the key of the shown license: the selected combo item in the
	 * multi-license mode, otherwise the first license of licConfig. It relies on refreshBtn being
	 * enabled only when licenses exist.
	 */
	private void refreshLicenseActionPerformed() {
		boolean restartServices = false;
		final AcquireLicenseWizardDriver wizDriver;
		if (Main.isIttcLsMode()) {
			wizDriver = new AcquireLicenseWizardDriver(licConfig, ((LicenseInfo)licensesCMB.getSelectedItem()).key);
		} else {
			wizDriver = new AcquireLicenseWizardDriver(licConfig, licConfig.licenses[0].key);
		}
		final GenericWizardDialog wizDialog = new GenericWizardDialog(mainWindow, true, wizDriver);
		wizDialog.setLocationRelativeTo(mainWindow);
		wizDialog.setVisible(true);
		// Same sequence as the download path of addOrReplaceLicense: re-check and report on
		// failure, then offer a service restart.
		if (wizDriver.isWizardCompleted()) {
			try {
				setLicensingConfig(LicensingMgmt.checkLicensing());
			} catch (AntException e) {
				e.printStackTrace(System.err);
				JOptionPane.showMessageDialog(mainWindow, STRINGS[26] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
			}
			restartServices = true;
		}
		if (restartServices) {
			restartServices();
		}
	}

	/**
	 * Wraps text longer than 60 chars into lines for a JLabel; shorter text is returned unchanged,
	 * without the STRINGS[24] prefix.
	 */
	private static String htmlize(String msg) {
		final int maxLineLength = 60;
		if (msg.length() <= maxLineLength) {
			return msg;
		}

		final StringBuilder sb = new StringBuilder(STRINGS[24]);
		int i = 1;
		do {
			// Chunks are cut at fixed 60-char offsets, which may split words, and each chunk is
			// trimmed. Example: 130 chars gives chunks 0-60, 60-120 and 120-130. The loop test is
			// 60<130, then 120<130, then 180<130, which ends it after three chunks.
			sb.append(msg.substring((i - 1) * maxLineLength, Math.min(i * maxLineLength, msg.length())).trim()).append(STRINGS[49]);
		} while (i++ * maxLineLength < msg.length());
		// Removing 4 chars strips only the last separator when STRINGS[49] is 4 characters long;
		// changing that entry means changing this count.
		return sb.substring(0, sb.length() - 4);// drop the last separator
	}

	/**
	 * Copies one license into the detail fields and enables the details button.
	 */
	private void setLicense(LicenseInfo licInfo) {
		licFileLbl.setText(licInfo.file);
		licenseTF.setText(licInfo.name);
		keyTF.setText(licInfo.key);
		serialTF.setText(licInfo.serial);
		issuedLbl.setText(dateFormat.format(licInfo.issue));
		// A null expiry means no expiry date, and an empty entry is shown instead; the issue date
		// is formatted without such a check.
		expiresLbl.setText(licInfo.expiry != null ? dateFormat.format(licInfo.expiry) : STRINGS[21]);
		// An expiry equal to the current moment already counts as expired, since after() is false
		// then; expired dates turn red, others black.
		final boolean expired = licInfo.expiry != null && !licInfo.expiry.after(new Date());
		expiresLbl.setForeground(expired ? Color.RED : Color.BLACK);
		detailsBtn.setEnabled(true);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		headLbl = new JLabel();
		jLabel1 = new JLabel();
		statusLbl = new JLabel();
		descLbl = new JLabel();
		jPanel3 = new JPanel();
		detailsBtn = new JButton();
		refreshBtn = new JButton();
		removeBtn = new JButton();
		addBtn = new JButton();
		replaceBtn = new JButton();
		jPanel2 = new JPanel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		keyLbl = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		keyTF = new JTextField();
		serialTF = new JTextField();
		issuedLbl = new JLabel();
		expiresLbl = new JLabel();
		licenseTF = new JTextField();
		licensesCMB = new JComboBox();
		jLabel2 = new JLabel();
		licFileLbl = new JLabel();
		// Takes the vertical slack (weighty 1 on row 4) so the content stays at the top of the
		// panel.
		filler1 = new javax.swing.Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));

		setLayout(new GridBagLayout());

		headLbl.setFont(headLbl.getFont().deriveFont(headLbl.getFont().getStyle() | Font.BOLD));
		headLbl.setText(STRINGS[9]);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(15, 10, 0, 0);
		add(headLbl, gridBagConstraints);

		jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() | Font.BOLD, jLabel1.getFont().getSize()+1));
		jLabel1.setText(STRINGS[30]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(10, 10, 0, 0);
		add(jLabel1, gridBagConstraints);

		statusLbl.setFont(statusLbl.getFont().deriveFont(statusLbl.getFont().getStyle() | Font.BOLD, statusLbl.getFont().getSize()+1));
		statusLbl.setText(STRINGS[48]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(10, 5, 0, 0);
		add(statusLbl, gridBagConstraints);

		descLbl.setText(STRINGS[37]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		add(descLbl, gridBagConstraints);

		// Button column: the rows come from gridy, not from add order: details 0, refresh 1,
		// replace 2, remove 3, add 4.
		jPanel3.setLayout(new GridBagLayout());

		detailsBtn.setText(STRINGS[33]);
		detailsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				detailsBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		jPanel3.add(detailsBtn, gridBagConstraints);

		refreshBtn.setText(STRINGS[46]);
		refreshBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				refreshBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel3.add(refreshBtn, gridBagConstraints);

		removeBtn.setText(STRINGS[61]);
		removeBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel3.add(removeBtn, gridBagConstraints);

		addBtn.setText(STRINGS[13]);
		addBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel3.add(addBtn, gridBagConstraints);

		replaceBtn.setText(STRINGS[19]);
		replaceBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				replaceBtnActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel3.add(replaceBtn, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(5, 10, 0, 10);
		add(jPanel3, gridBagConstraints);

		// Label/value grid: license 0, key 1, serial 2, file 3, issued 4, expires 5.
		jPanel2.setLayout(new GridBagLayout());

		jLabel3.setText(STRINGS[22]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		jPanel2.add(jLabel3, gridBagConstraints);

		jLabel4.setText(STRINGS[10]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel2.add(jLabel4, gridBagConstraints);

		keyLbl.setText(STRINGS[43]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel2.add(keyLbl, gridBagConstraints);

		jLabel6.setText(STRINGS[41]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel2.add(jLabel6, gridBagConstraints);

		jLabel7.setText(STRINGS[58]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel2.add(jLabel7, gridBagConstraints);

		keyTF.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(keyTF, gridBagConstraints);

		serialTF.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(serialTF, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(issuedLbl, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(expiresLbl, gridBagConstraints);

		licenseTF.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanel2.add(licenseTF, gridBagConstraints);

		// Placeholder entries for the form editor; setLicenses replaces them in the multi-license
		// mode, and in the other mode the combo box is hidden.
		licensesCMB.setModel(new DefaultComboBoxModel(new String[] { STRINGS[20], STRINGS[12], STRINGS[60], STRINGS[57] }));
		licensesCMB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				licensesCMBActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		jPanel2.add(licensesCMB, gridBagConstraints);

		jLabel2.setText(STRINGS[38]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		jPanel2.add(jLabel2, gridBagConstraints);

		licFileLbl.setText(STRINGS[5]);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel2.add(licFileLbl, gridBagConstraints);

		// weightx 1 lets this grid take the horizontal slack, while the button column sits beside
		// it in column 2 of the same row.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 20, 0, 0);
		add(jPanel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		add(filler1, gridBagConstraints);

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * The selection is null when the combo box has just been emptied; the fields are then left as
	 * they are.
	 */
	private void licensesCMBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_licensesCMBActionPerformed
		final LicenseInfo licInfo = (LicenseInfo)licensesCMB.getSelectedItem();
		if (licInfo != null) {
			setLicense(licInfo);
			removeBtn.setEnabled(true);
			addBtn.setEnabled(true);
		}
	}//GEN-LAST:event_licensesCMBActionPerformed

	/**
	 * Uses the same license choice as refresh: the selected combo item in the multi-license mode,
	 * otherwise the first license of the configuration.
	 */
	private void detailsBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_detailsBtnActionPerformed
		final LicenseInfo licInfo;
		if (Main.isIttcLsMode()) {
			licInfo = (LicenseInfo)licensesCMB.getSelectedItem();
		} else {
			licInfo = licConfig.licenses[0];
		}
		final LicenseAttributesDialog dialog = new LicenseAttributesDialog(mainWindow, licInfo);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}//GEN-LAST:event_detailsBtnActionPerformed

	private void replaceBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_replaceBtnActionPerformed
		addOrReplaceLicense(true);
	}//GEN-LAST:event_replaceBtnActionPerformed

	private void addBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addBtnActionPerformed
		addOrReplaceLicense(false);
	}//GEN-LAST:event_addBtnActionPerformed

	/**
	 * Remove is only visible in the multi-license mode, so it works on the selected combo item. It
	 * runs the script target with that license's file and an empty second property.
	 */
	private void removeBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeBtnActionPerformed
		final LicenseInfo licInfo = (LicenseInfo)licensesCMB.getSelectedItem();
		if (JOptionPane.showConfirmDialog(LicensingStatusPanel.this, STRINGS[36] + licInfo.name + "", STRINGS[28], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			try {
				final AdminToolAntScriptRunner scriptRunner = new AdminToolAntScriptRunner(LicensingMgmt.getLicensingScript(), STRINGS[34], 4);
				scriptRunner.setProperty(STRINGS[50], licInfo.file);
				scriptRunner.setProperty(STRINGS[15], "");
				scriptRunner.runTarget(STRINGS[6]);
			} catch (AntException e) {
				e.printStackTrace(System.err);
				JOptionPane.showMessageDialog(LicensingStatusPanel.this, STRINGS[8] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
				// A failed script returns before the combo box is changed, so the license stays
				// listed.
				return;
			}
			// The item is removed before the re-check, so it disappears even if the re-check then
			// fails; on success setLicenses rebuilds the list anyway.
			licensesCMB.removeItem(licInfo);
			LicensingConfiguration licConfig;
			try {
				licConfig = LicensingMgmt.checkLicensing();
			} catch (AntException e) {
				e.printStackTrace(System.err);
				JOptionPane.showMessageDialog(LicensingStatusPanel.this, STRINGS[26] + e, STRINGS[29], JOptionPane.ERROR_MESSAGE);
				return;
			}
			setLicensingConfig(licConfig);
		}
	}//GEN-LAST:event_removeBtnActionPerformed

	private void refreshBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshBtnActionPerformed
		refreshLicenseActionPerformed();
	}//GEN-LAST:event_refreshBtnActionPerformed

	// Single-character entries get an extra mask before decoding.
	private static char[] toChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Applied on top of the position mask that decode later uses for index 0.
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	/**
	 * XORs each char with a mask chosen by its position modulo 7. Example: index 9 gives 9 % 7 =
	 * 2, so mask 177. XOR with the same mask undoes itself, so the same routine also produces the
	 * stored form.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 221;
					break;
				case 2:
					mask = 177;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 157;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interned, so equal entries share one String instance; the comparisons in this class
		// still use equals.
		return new String(chars).intern();
	}

}
