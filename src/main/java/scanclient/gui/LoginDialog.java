/*
 * Shows a login window that takes a user name, password and server address, or the current Windows
 * identity instead, and logs in against a Remote on a background thread. Pressing the login button
 * checks the fields and turns the typed password into an MD5 hash or an encrypted Base64 string.
 * It then disables the form and starts a thread running doLoginRemote, which posts the outcome
 * back to the Swing event thread. There the form is re-enabled and either a failure message is
 * shown or the dialog hides itself, stores the user, server and checkbox choice in the
 * preferences, and exposes the result through isAuthorized and getRemote. Fixed texts and keys
 * live in three static string tables that decodeStrings fills once when the class loads.
 */
package scanclient.gui;

import com.miriria.scanserver.clientapi.UserLoginException;
import com.miriria.scanserver.clientapi.UserLoginException_Exception;
import com.jidesoft.swing.PartialLineBorder;
import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.ws.WebServiceException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.util.Arrays;

import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.gui.model.AccessRights;
import scanclient.gui.utils.CurvesPanel;
import scanclient.model.remote.Remote;
import scanclient.util.ColorUtils;
import scanclient.util.EncryptUtils;
import scanclient.util.Holder;
import scanclient.util.MD5Checksum;
import scanclient.util.OsUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.DialogEx;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.ErrorHandler;

@SuppressWarnings("serial")
public class LoginDialog extends DialogEx {

	/**
	 * Repaints the curves panel on a fixed period; it is created and started by startAnimation.
	 */
	private Timer animation;
	private JLabel lblIcon;
	private JLabel jLabel4;
	private JLabel lblUsername;
	private JLabel lblPass;
	private JLabel lblWait;
	private JLabel lblServer;
	private JLabel lblVer;
	private JCheckBox chkWinCredentials;
	private JTextField txtName;
	private JTextField txtServer;
	private JPasswordField txtPass;
	private JButton cmdLogin;
	private JButton cmdCancel;
	private JButton cmdStandalone;
	private JButton cmdOffline;
	private CurvesPanel pnlTop;
	private JPanel jPanel1;
	private JSeparator jSeparator1;
	private JSeparator sepWin;
	
	/**
	 * Becomes true only in the success branch of doLoginRemote, so a dialog closed through cancel
	 * or the window close button reports false from isAuthorized.
	 */
	private boolean authorized = false;
	/**
	 * Set only after a successful login. It stays null otherwise, so callers should check
	 * isAuthorized before using getRemote.
	 */
	private Remote remote;
	/**
	 * Holds the most recently started login thread. A retry through cmdLogin.doClick replaces it
	 * with a new one.
	 */
	private Thread loginThread = null;
	private static Logger logger = LogManager.getLogger(LoginDialog.class);
	/**
	 * Filled by getWinUser when the platform login succeeds, and handed to remote.login only while
	 * the Windows credentials checkbox is selected.
	 */
	private Subject subject;
	/**
	 * Passed to every login attempt. It turns true after the user accepts the unlicensed prompt,
	 * so the automatic retry that follows asks the server for an unlicensed session.
	 */
	private boolean unlicensed;

	/**
	 * Lookup tables of fixed texts, keys and resource names used throughout the dialog by index.
	 * Their sizes must cover every index that the code reads.
	 */
	private static final String[] STRINGS = new String[62];
	private static final String[] CONFIG_STRINGS = new String[2];
	private static final String[] RESULT_STRINGS = new String[32];

	static {
		// Each table is filled by consecutive calls. The second call starts at the index returned
		// by the first, so entries from both calls land next to each other without gaps.
		int next = decodeStrings(STRINGS, 0, "", 7, 80, new int[] { 113, 56, 31, 48, 93, 6, 112 });
		decodeStrings(STRINGS, next, "", 10, 55, new int[] { 113, 56, 31, 48, 93, 6, 112 });
		decodeStrings(CONFIG_STRINGS, 0, "", 42, 75, new int[] { 55, 67, 86, 3, 112, 11, 86 });
		next = decodeStrings(RESULT_STRINGS, 0, "", 18, 79, new int[] { 125, 84, 27, 11, 24, 59, 82 });
		decodeStrings(RESULT_STRINGS, next, "", 8, 114, new int[] { 125, 84, 27, 11, 24, 59, 82 });
	}

	/**
	 * Decodes a blob of XOR-masked chunks into target, starting at index. The
	 * first chunk has the given length, every further chunk is preceded by a
	 * char holding its length.
	 * 
	 * @return the index after the last decoded entry
	 */
	private static int decodeStrings(String[] target, int index, String blob, int firstLength, int key, int[] mask) {
		// Chunk layout: the first chunk has firstLength chars. After it, one char holds the length
		// of the next chunk. With firstLength 7, chars 0 to 6 form entry one, char 7 gives a
		// length n, and chars 8 to 7+n form entry two.
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Char j of each chunk is XORed with key ^ mask[j % mask.length]. The mask index
				// restarts at each chunk, and with a seven-entry mask the eighth char reuses
				// mask[0].
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % mask.length]));
			}
			// Interned so equal entries share one instance.
			target[index++] = new String(chars).intern();
			pos += length;
			// Decoding stops once the position reaches the end of the blob. The returned index is
			// where the next call should continue.
			if (pos >= blob.length()) {
				return index;
			}
			// The char value itself is read as the next chunk's length.
			length = blob.charAt(pos);
			pos++;
		}
	}
	
	/** Creates new form LoginDialog */
	public LoginDialog(Window parent, boolean modal) {
		super(parent, modal);
		// The widgets must exist before anything below touches them, because every following step
		// reads or changes those fields.
		initComponents();

		translate();
		startAnimation();
		getRootPane().setDefaultButton(cmdLogin);
		getContentPane().setBackground(Color.WHITE);

		pnlTop.setBorder(new PartialLineBorder(SystemColor.control, 1, 2));
		lblVer.setText(getTransMsg(STRINGS[10], ConfigConst.VERSION));
		// The user name and server are restored from the preferences saved after the last
		// successful login, falling back to configured defaults when nothing was saved.
		txtName.setText(AppConfig.getPreferences().get(STRINGS[59], ConfigConst.getProperty(STRINGS[13])));
		txtServer.setText(AppConfig.getPreferences().get(STRINGS[37], ConfigConst.getProperty(STRINGS[25])));
		// Focus goes to the name field only when it is blank. Otherwise the user can type the
		// password right away.
		if (txtName.getText() != null && txtName.getText().trim().length() == 0) {
			txtName.requestFocus();
		} else {
			txtPass.requestFocus();
		}

		cmdOffline.setVisible(false);
		cmdStandalone.setVisible(false);

		final String winUser = getWinUser();
		// Without a Windows identity, the checkbox and its separator are hidden and pack shrinks
		// the window to the remaining rows.
		if (winUser == null) {
			chkWinCredentials.setVisible(false);
			sepWin.setVisible(false);
			pack();
		} else {
			String msg = chkWinCredentials.getText();
			// Appends the detected domain and user to the checkbox's own label text. The last
			// choice is restored from the preferences, defaulting to unchecked.
			chkWinCredentials.setText(String.format(STRINGS[50], msg, winUser));
			chkWinCredentials.setSelected(AppConfig.getPreferences().getBoolean(STRINGS[38], false));
		}

		// Runs after the checkbox state is restored, so the name and password fields start
		// disabled when Windows credentials are preselected.
		enableControls(true);
		applyComponentOrientation(GuiConfig.getCurrentLangOrientation());
		unlicensed = false;
	}

	/**
	 * Sets server name in server text field and hides the server controls
	 * (text field and its label).
	 * 
	 * @param serverName
	 */
	public void setServer(String serverName) {
		this.txtServer.setText(serverName);
		this.txtServer.setVisible(false);
		this.lblServer.setVisible(false);
		this.pack();
	}

	/**
	 * Start animating curves in panel
	 */
	private void startAnimation() {
		// A Swing Timer fires on the event thread. A 50 ms delay gives about 20 repaints of the
		// curves panel per second.
		animation = new Timer(50, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pnlTop.repaint();
			}
		});
		animation.start();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		pnlTop = new CurvesPanel();
		lblIcon = new javax.swing.JLabel();
		cmdCancel = new javax.swing.JButton();
		cmdLogin = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		jSeparator1 = new javax.swing.JSeparator();
		cmdStandalone = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		lblUsername = new javax.swing.JLabel();
		lblPass = new javax.swing.JLabel();
		lblServer = new javax.swing.JLabel();
		txtPass = new javax.swing.JPasswordField();
		lblWait = new javax.swing.JLabel();
		txtName = new javax.swing.JTextField();
		txtServer = new javax.swing.JTextField();
		chkWinCredentials = new javax.swing.JCheckBox();
		sepWin = new javax.swing.JSeparator();
		cmdOffline = new javax.swing.JButton();
		lblVer = new javax.swing.JLabel();

		// Closing the window disposes it without setting authorized.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance()
				.getContext().getResourceMap(LoginDialog.class);
		setBackground(resourceMap.getColor(STRINGS[54])); // NOI18N
		setLocationByPlatform(true);
		setName(STRINGS[40]); // NOI18N
		setResizable(false);

		pnlTop.setBackground(resourceMap.getColor(STRINGS[36])); // NOI18N
		pnlTop.setName(STRINGS[26]); // NOI18N
		pnlTop.setLayout(new java.awt.BorderLayout());

		lblIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		lblIcon.setIcon(AppConfig.getBrand().getIcon(STRINGS[43])); // NOI18N
		lblIcon.setIconTextGap(0);
		lblIcon.setName(STRINGS[55]); // NOI18N
		pnlTop.add(lblIcon, STRINGS[8]);

		cmdCancel.setText(resourceMap.getString(STRINGS[3])); // NOI18N
		cmdCancel.setName(STRINGS[49]); // NOI18N
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		cmdLogin.setText(resourceMap.getString(STRINGS[20])); // NOI18N
		cmdLogin.setName(STRINGS[15]); // NOI18N
		cmdLogin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdLoginActionPerformed(evt);
			}
		});

		jLabel4.setIcon(AppConfig.getBrand().getIcon(STRINGS[45])); // NOI18N
		jLabel4.setText(resourceMap.getString(STRINGS[53])); // NOI18N
		jLabel4.setName(STRINGS[61]); // NOI18N

		jSeparator1.setName(STRINGS[21]); // NOI18N

		cmdStandalone.setText(resourceMap.getString(STRINGS[14])); // NOI18N
		cmdStandalone.setName(STRINGS[39]); // NOI18N
		cmdStandalone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdStandaloneActionPerformed(evt);
			}
		});

		jPanel1.setName(STRINGS[57]); // NOI18N
		jPanel1.setOpaque(false);
		jPanel1.setLayout(new java.awt.GridBagLayout());

		lblUsername.setText(resourceMap.getString(STRINGS[42])); // NOI18N
		lblUsername.setName(STRINGS[41]); // NOI18N
		// Form grid: row 0 holds the checkbox, row 1 the separator, rows 2 to 4 the name, password
		// and server pairs with labels in column 0, and row 5 the status label.
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 5, 0);
		jPanel1.add(lblUsername, gridBagConstraints);

		lblPass.setText(resourceMap.getString(STRINGS[58])); // NOI18N
		lblPass.setName(STRINGS[44]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 5, 0);
		jPanel1.add(lblPass, gridBagConstraints);

		lblServer.setText(resourceMap.getString(STRINGS[1])); // NOI18N
		lblServer.setName(STRINGS[22]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 5, 0);
		jPanel1.add(lblServer, gridBagConstraints);

		txtPass.setText(resourceMap.getString(STRINGS[32])); // NOI18N
		txtPass.setName(STRINGS[27]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 15);
		jPanel1.add(txtPass, gridBagConstraints);

		lblWait.setFont(lblWait.getFont().deriveFont(lblWait.getFont().getSize() - 1f));
		lblWait.setForeground(resourceMap.getColor(STRINGS[51])); // NOI18N
		lblWait.setText(resourceMap.getString(STRINGS[23])); // NOI18N
		lblWait.setName(STRINGS[52]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		// weighty 1.0 gives all leftover vertical space in the form panel to the status row.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 15);
		jPanel1.add(lblWait, gridBagConstraints);

		txtName.setText(resourceMap.getString(STRINGS[18])); // NOI18N
		txtName.setName(STRINGS[33]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		// Only the name field has weightx. That makes column 1, and so every text field spanning
		// it, take the extra width.
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 15);
		jPanel1.add(txtName, gridBagConstraints);

		txtServer.setText(resourceMap.getString(STRINGS[34])); // NOI18N
		txtServer.setName(STRINGS[4]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 15);
		jPanel1.add(txtServer, gridBagConstraints);

		chkWinCredentials.setText(resourceMap.getString(STRINGS[46])); // NOI18N
		chkWinCredentials.setName(STRINGS[12]); // NOI18N
		chkWinCredentials.setOpaque(false);
		// A change listener, not an action listener, so the form reacts to every state change of
		// the checkbox, including programmatic ones.
		chkWinCredentials.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				chkWinCredentialsStateChanged(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 5, 15);
		jPanel1.add(chkWinCredentials, gridBagConstraints);

		sepWin.setName(STRINGS[11]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipady = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 5, 15);
		jPanel1.add(sepWin, gridBagConstraints);

		cmdOffline.setText(resourceMap.getString(STRINGS[47])); // NOI18N
		cmdOffline.setName(STRINGS[60]); // NOI18N
		cmdOffline.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdOfflineActionPerformed(evt);
			}
		});

		lblVer.setFont(lblVer.getFont().deriveFont(lblVer.getFont().getSize() - 1f));
		lblVer.setForeground(resourceMap.getColor(STRINGS[56])); // NOI18N
		lblVer.setText(resourceMap.getString(STRINGS[31])); // NOI18N
		lblVer.setName(STRINGS[16]); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally, the curves panel spans the full width. Below it, the icon label sits
		// beside the form panel, followed by a separator and a button row. In that row, a
		// stretchable gap pushes login and cancel to the trailing edge.
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(pnlTop, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(jLabel4)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
												.addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
												.addGroup(
														javax.swing.GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(cmdStandalone)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(cmdOffline)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(lblVer)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(cmdLogin)
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(cmdCancel))).addContainerGap()));
		// Vertically, the panel keeps its preferred height and the bottom row is baseline-aligned.
		// The trailing gap of at least 16 pixels absorbs extra height.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(pnlTop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(jLabel4)
												.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 5,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(cmdCancel).addComponent(cmdLogin).addComponent(cmdStandalone)
												.addComponent(cmdOffline).addComponent(lblVer))
								.addContainerGap(16, Short.MAX_VALUE)));

		pack();
	}

	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
		// Only hides the dialog. authorized and remote keep their values, so the caller sees a
		// failed login.
		this.setVisible(false);
	}

	/**
	 * The name and password fields stay disabled while the Windows credentials checkbox is
	 * selected, even when enable is true. The server field and the buttons follow enable alone.
	 */
	private void enableControls(boolean enable) {
		boolean winCheck = chkWinCredentials.isSelected();
		boolean winEnabled = !winCheck;

		chkWinCredentials.setEnabled(enable);
		txtName.setEnabled(enable && winEnabled);
		txtPass.setEnabled(enable && winEnabled);
		txtServer.setEnabled(enable);

		cmdLogin.setEnabled(enable);
		cmdCancel.setEnabled(enable);
		cmdStandalone.setEnabled(enable);
		cmdOffline.setEnabled(enable);

		lblUsername.setEnabled(enable && winEnabled);
		lblPass.setEnabled(enable && winEnabled);
		lblServer.setEnabled(enable);

		lblWait.setText(enable ? getTransMsg(STRINGS[35]) : getTransMsg(STRINGS[30]));

		Color themeBaseColor = ThemeManager.getInstance().getCurrentTheme().getBaseColor();
		// A brand color is tried first for each state. If the brand has none, the theme base color
		// is used with luma 80 when enabled and 50 while a login runs, which darkens the top panel
		// during the wait.
		Color bgColor = AppConfig.getBrand().getColor(enable ? STRINGS[5] : STRINGS[9]);
		if (bgColor == null) {
			bgColor = ColorUtils.setLuma(themeBaseColor, enable ? 80 : 50);
		}

		lblWait.setForeground(ColorUtils.setLuma(themeBaseColor, 80));
		lblVer.setForeground(ColorUtils.setLuma(themeBaseColor, 180));
		pnlTop.setBackground(bgColor);
	}

	/**
	 * Returns the trimmed user name. For a blank name it shows a message, focuses the field and
	 * returns null, which stops the caller.
	 */
	private String checkUsernameField() {
		String name = txtName.getText().trim();
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[17]));
			txtName.requestFocus();
			return null;
		}
		return name;
	}

	private void cmdLoginActionPerformed(java.awt.event.ActionEvent evt) {
		final boolean winCred = chkWinCredentials.isSelected();
		// With Windows credentials the holder is never filled. doLoginRemote then receives no
		// typed user name, and the success path skips storing one.
		final Holder user = new Holder();

		if (!winCred) {
			user.set(checkUsernameField());
			if (user.get() == null) {
				return;
			}
		}

		String server = txtServer.getText().trim();
		if (server.length() == 0) {
			JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[24]));
			txtServer.requestFocus();
			return;
		}

		// A server entry without a slash is treated as a bare host and wrapped with two fixed
		// table entries to form the address. Any entry containing a slash is used as typed.
		if (server.indexOf('/') < 0) {
			server = STRINGS[7] + server + STRINGS[29];
		}
		final String url = server;

		// The password is read and converted on the event thread before the worker starts, even
		// when Windows credentials are used.
		final String pass = securelyGeneratePassword();

		// The form is disabled before the thread starts, which blocks a second click. It is
		// re-enabled only by the result handler in doLoginRemote.
		enableControls(false);
		loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				doLoginRemote(url, (String) user.get(), pass, AppConfig.isMd5Password());
			}
		});
		loginThread.start();

	}

	private void cmdStandaloneActionPerformed(java.awt.event.ActionEvent evt) {
		throw new UnsupportedOperationException(STRINGS[19]);
	}

	private void cmdOfflineActionPerformed(java.awt.event.ActionEvent evt) {
		String user = checkUsernameField();
		if (user == null) {
			return;
		}

		new String(txtPass.getPassword()).trim();

		throw new RuntimeException(STRINGS[6]);
	}

	private void chkWinCredentialsStateChanged(javax.swing.event.ChangeEvent evt) {
		// Toggles only the manual credential widgets. The server field and the buttons stay as
		// they are.
		boolean winEnabled = !chkWinCredentials.isSelected();

		lblUsername.setEnabled(winEnabled);
		lblPass.setEnabled(winEnabled);
		txtName.setEnabled(winEnabled);
		txtPass.setEnabled(winEnabled);
	}

	private String getWinUser() {
		try {
			// Windows username
			if (!OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS))
				return null;

			// setConfiguration replaces the JAAS configuration for the whole JVM. For any
			// application name, the installed configuration answers with one REQUIRED login module
			// and an empty option map.
			Configuration.setConfiguration(new Configuration() {
				@Override
				public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
					logger.debug(CONFIG_STRINGS[1] + name);
					HashMap<String, String> options = new HashMap<String, String>();
					AppConfigurationEntry[] ace = new AppConfigurationEntry[] { new AppConfigurationEntry(CONFIG_STRINGS[0],
							AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options), };
					return ace;
				}
			});

			LoginContext lc = new LoginContext(STRINGS[0]);
			lc.login();

			// subject is stored before the principals are read, so it can stay set even if reading
			// the principals below fails.
			subject = lc.getSubject();
			Iterator<?> iterator = subject.getPrincipals(NTUserPrincipal.class).iterator();
			// Only the first user principal and the first domain principal are used. If either is
			// missing, next throws and the catch block turns that into a null result.
			String userName = ((NTUserPrincipal) iterator.next()).getName();
			String domainName = subject.getPrincipals(NTDomainPrincipal.class).iterator().next()
					.getName();

			logger.debug(String.format(STRINGS[2], domainName, userName));

			return domainName + "" + userName;

		} catch (Exception e) {
			// Windows login not available
		}
		return null;
	}

	/**
	 * Runs on the login thread. The remote call happens here, while all widget updates are
	 * deferred to the event thread through invokeLater.
	 */
	private void doLoginRemote(final String server, final String user, final String password, final boolean md5) {

		final Holder loginError = new Holder();
		// A local Remote that shadows the field. It is published to the field only after the login
		// succeeds.
		final Remote remote = Remote.newInstance(server);

		try {
			logger.debug(STRINGS[28] + unlicensed);
			Subject subjectToLogin = chkWinCredentials.isSelected() ? subject : null;
			remote.login(user, password, md5, subjectToLogin, unlicensed);
		} catch (Throwable e) {
			loginError.set(e);
			logger.debug(STRINGS[48], e.toString());
		}

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Re-enabled first, so the form is usable again behind any message box shown
				// below.
				enableControls(true);
				if (loginError.get() != null) {
					// Server-reported login faults carry a condition string that is matched
					// against fixed table entries. Each known condition gets its own message, two
					// conditions share one, and an unknown condition is shown inside a generic
					// message.
					if (loginError.get() instanceof UserLoginException_Exception) {
						UserLoginException t = ((UserLoginException_Exception) loginError.get()).getFaultInfo();
						String condition = t.getCondition();

						logger.debug(RESULT_STRINGS[16], condition);

						if (condition.equals(RESULT_STRINGS[26]) || condition.equals(RESULT_STRINGS[4])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[11]),
									getTransMsg(RESULT_STRINGS[24]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[22])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[27]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[0])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[25]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[20])) {
							int option = JOptionPane.showConfirmDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[19]),
									getTransMsg(RESULT_STRINGS[13]), JOptionPane.YES_NO_OPTION);
							// OK_OPTION and YES_OPTION share the value 0, so this branch is the
							// yes answer. It sets the unlicensed flag and clicks login again,
							// which reruns validation and starts a new thread with the flag set.
							if (option == JOptionPane.OK_OPTION) {
								logger.debug(RESULT_STRINGS[6]);
								unlicensed = true;
								AccessRights.getInstance().setUnlicensed(true);
								cmdLogin.doClick();
							} else {
								logger.debug(RESULT_STRINGS[21]);
								unlicensed = false;
							}
						} else if (condition.equals(RESULT_STRINGS[18])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[29]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[31])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[5]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[15])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[1]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[9])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[7]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else if (condition.equals(RESULT_STRINGS[28])) {
							JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[10]),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						} else {
							JOptionPane.showMessageDialog(LoginDialog.this,
									getTransMsg(RESULT_STRINGS[8], t.getCondition()),
									getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
						}
					} else if (loginError.get() instanceof WebServiceException) {
						logger.error(RESULT_STRINGS[17], (Throwable) loginError.get());
						JOptionPane.showMessageDialog(LoginDialog.this, getTransMsg(RESULT_STRINGS[2]),
								getTransMsg(RESULT_STRINGS[14]), JOptionPane.ERROR_MESSAGE);
					} else {
						// Every other failure goes to the shared error handler together with the
						// throwable.
						ErrorHandler.handleError(LoginDialog.this, getTransMsg(RESULT_STRINGS[23]),
								(Throwable) loginError.get());
					}
				} else {
					authorized = true;
					LoginDialog.this.remote = remote;

					// Hidden before the preferences are written, so a modal caller resumes right
					// away and can read isAuthorized and getRemote.
					LoginDialog.this.setVisible(false);

					// persist username and server settings
					if (user != null) {
						AppConfig.getPreferences().put(RESULT_STRINGS[30], user);
					}
					AppConfig.getPreferences().put(RESULT_STRINGS[3], LoginDialog.this.txtServer.getText());
					AppConfig.getPreferences().putBoolean(RESULT_STRINGS[12],
							LoginDialog.this.chkWinCredentials.isSelected());
				}
			}
		});
	}

	private String securelyGeneratePassword() {
		// Hash (MD5) or encrypt the password
		CharBuffer charBuf = CharBuffer.wrap(txtPass.getPassword());
		charBuf.rewind();
		ByteBuffer buf = StandardCharsets.UTF_8.encode(charBuf);
		// The byte array is sized by the encoder's limit, so it holds exactly the encoded bytes
		// and not any spare capacity in the buffer.
		byte[] bytes = new byte[buf.limit()];
		buf.get(bytes);

		// In MD5 mode an empty password skips hashing. Otherwise the bytes are encrypted and
		// Base64-encoded. The same mode flag is passed on to the server call, so the server knows
		// which form it receives.
		String password = AppConfig.isMd5Password() ? bytes.length == 0 ? "" : MD5Checksum.getMD5ChecksumByteArray(bytes)
				: Base64.getEncoder().encodeToString(EncryptUtils.encryptBytes(bytes));

		// Clean up sensitive data (password) as soon as possible.
		charBuf.clear();
		buf.clear();
		// Zeroes the encoder's backing array and the copy, because clear on a buffer only resets
		// its position and limit and leaves the bytes in place.
		Arrays.clear(buf.array());
		Arrays.clear(bytes);

		return password;
	}

	/**
	 * Meaningful once the dialog is hidden. It is true only after a successful login.
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Null unless a login succeeded.
	 */
	public Remote getRemote() {
		return remote;
	}

}
