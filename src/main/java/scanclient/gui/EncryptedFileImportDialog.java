/*
 * Shows a modal dialog that asks for the password of an encrypted file or page and reports which
 * of four actions the user chose. Both public entry points pass their work to
 * _handleEncryptedItem, which keeps a State object in the caller's Holder, builds the dialog
 * through SwingUtils.runOnEdtAndWait and returns State.lastAction afterwards. The decrypt button
 * passes the trimmed password bytes to a DecryptFileCallback; on success it records the decrypt
 * action and keeps the password in a static field for later dialogs. While the repeat checkbox is
 * set, later calls skip the dialog and return the stored action, or, for decrypt, retry with the
 * remembered password and reopen the dialog only if that fails.
 */
package scanclient.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.IntUnaryOperator;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import scanclient.AppConfig;
import scanclient.model.Page;
import scanclient.util.FileUtils;
import scanclient.util.Holder;
import scanclient.util.ImageUtils;
import scanclient.util.WrongPasswordException;

import daltetec.edoc.EDocIcons;
import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.SwingUtils;

public class EncryptedFileImportDialog extends DialogEx {
	
	/**
	 * The possible results of _handleEncryptedItem, compared with equals; they are filled from the
	 * decoded table in the static block, so they are only valid after class initialization.
	 */
	public static String ACTION_DECRYPT;
	public static String ACTION_DO_NOT_DECRYPT;
	public static String ACTION_DO_NOT_IMPORT;
	public static String ACTION_CANCEL;
	
	/**
	 * Table of dialog texts, component names and resource names, looked up by fixed index
	 * throughout the class; its size must cover every chunk the two unpacking calls produce.
	 */
	private static final String[] STRINGS = new String[25];
	private static final String[] ERROR_STRINGS = new String[2];
	
	static {
		// The first call returns the next free index, so the second call appends its strings after
		// the first call's strings instead of overwriting them.
		int next = unpackStrings("", 9, 41, EncryptedFileImportDialog::dialogMask, STRINGS, 0);
		unpackStrings("", 50, 8, EncryptedFileImportDialog::dialogMask, STRINGS, next);
		unpackStrings("", 22, 116, EncryptedFileImportDialog::errorMask, ERROR_STRINGS, 0);
		// These must come after the unpacking calls, because static initializers run in textual
		// order and the table is empty before them.
		ACTION_DECRYPT = STRINGS[13];
		ACTION_DO_NOT_DECRYPT = STRINGS[12];
		ACTION_DO_NOT_IMPORT = STRINGS[8];
		ACTION_CANCEL = STRINGS[24];
	}
	
	/**
	 * Shared between successive dialogs through the caller's Holder: repeatLastAction mirrors the
	 * checkbox, and lastAction is the value handed back to callers.
	 */
	private static class State {
		public boolean repeatLastAction = false;
		public String lastAction = null;
	}
	
	/**
	 * A WrongPasswordException from decrypt produces the wrong-password message; any other
	 * exception produces a message built from the original filename and the exception's text.
	 */
	public interface DecryptFileCallback {
		public void decrypt(File encryptedFile, byte[] password) throws Exception;
	}
	
	private State myState = null;
	private DecryptFileCallback decryptCB = null;
	private File encryptedFile = null;
	private String originalFilename = null;
	/**
	 * Static, so every dialog instance shares it; it is set only after a successful decryption and
	 * prefills the password field of each new dialog.
	 */
	private static String lastPassword = null;

	/** Creates new form EncryptedFileImportDialog */
	private EncryptedFileImportDialog(Window parent, State myState, DecryptFileCallback decryptCB) {
		// Modal, so setVisible(true) blocks until a handler hides the dialog.
		super(parent, true);
		initComponents();
		translate();
		
		this.myState = myState;
		this.decryptCB = decryptCB;
		
		// This can fire the change listener, which writes to myState, so myState has to be
		// assigned first.
		chkRepeatAction.setSelected(this.myState.repeatLastAction);
		txtPassword.setText(lastPassword);
		
		getRootPane().setDefaultButton(cmdDecrypt);
		
		txtPassword.requestFocus();
	}
	
	/**
	 * Decodes length-prefixed, XOR-masked strings into target starting at offset.
	 * The first chunk has the given length, every following chunk is preceded by a char holding its length.
	 * Returns the next free index of target.
	 */
	private static int unpackStrings(String data, int firstLength, int seed, IntUnaryOperator mask, String[] target, int offset) {
		// Each chunk is XORed character by character with seed ^ mask(k), where k restarts at 0
		// for every chunk.
		int pos = 0;
		int len = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + len).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (seed ^ mask.applyAsInt(k)));
			}
			// Interned so that equal strings share one instance.
			target[offset++] = new String(chars).intern();
			pos += len;
			// After each chunk, the next character holds the length of the following chunk;
			// reaching the end of data ends the loop.
			if (pos >= data.length()) {
				return offset;
			}
			len = data.charAt(pos);
			pos++;
		}
	}
	
	/**
	 * The mask repeats every seven positions, so index 8 uses the same value as index 1.
	 */
	private static int dialogMask(int index) {
		switch (index % 7) {
			case 0: return 56;
			case 1: return 18;
			case 2: return 105;
			case 3: return 120;
			case 4: return 115;
			case 5: return 89;
			default: return 56;
		}
	}
	
	private static int errorMask(int index) {
		switch (index % 7) {
			case 0: return 103;
			case 1: return 28;
			case 2: return 94;
			case 3: return 45;
			case 4: return 105;
			case 5: return 47;
			default: return 46;
		}
	}
	
	/**
	 * The stored file is what decrypt receives, while originalFilename feeds the heading and error
	 * messages; for pages the two names can differ.
	 */
	public void setFile(File encryptedFile, String originalFilename) {
		this.encryptedFile = encryptedFile;
		this.originalFilename = originalFilename;
		lblTop.setText(getTransMsg(STRINGS[3], new Object[] {originalFilename}));
		
		try {
			// The icon comes from the original name's extension and is scaled to the label width
			// set by the pack in initComponents; any failure is ignored and the dialog simply has
			// no icon.
			lblFileIcon.setIcon(new ImageIcon(ImageUtils.scaleWithAffineTransform(
					EDocIcons.getBufferedImage(encryptedFile, FileUtils.extractFileExtension(originalFilename)), lblFileIcon.getWidth(), false, false)));
		} catch (Exception e) {}
	}
	
	/**
	 * Called before pack in _handleEncryptedItem, so the final size follows which controls are
	 * shown.
	 */
	public void setRepeatActionVisibility(boolean visible) {
		chkRepeatAction.setVisible(visible);
	}
	
	public void setSkipImportVisibility(boolean visible) {
		cmdSkipImport.setVisible(visible);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {

		// Builds all components; their texts, names and icon paths come from the decoded table by
		// index.
		lblTop = new JLabel();
		txtPassword = new JPasswordField();
		cmdCancel = new JButton();
		chkRepeatAction = new JCheckBox();
		cmdDecrypt = new JButton();
		cmdSkipDecryption = new JButton();
		cmdSkipImport = new JButton();
		lblFileIcon = new JLabel();
		lblPassword = new JLabel();

		// Closing the window sets no action itself; _handleEncryptedItem presets cancel before
		// showing, so closing counts as cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setName(STRINGS[22]);

		lblTop.setFont(lblTop.getFont().deriveFont(lblTop.getFont().getSize()+3f));
		lblTop.setText(STRINGS[4]);
		lblTop.setName(STRINGS[15]);

		txtPassword.setName(STRINGS[21]);

		cmdCancel.setText(STRINGS[1]);
		cmdCancel.setName(STRINGS[7]);
		cmdCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		chkRepeatAction.setText(STRINGS[10]);
		chkRepeatAction.setName(STRINGS[2]);
		chkRepeatAction.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				chkRepeatActionStateChanged(evt);
			}
		});

		cmdDecrypt.setFont(cmdDecrypt.getFont().deriveFont(cmdDecrypt.getFont().getSize()+1f));
		cmdDecrypt.setIcon(new ImageIcon(getClass().getResource(STRINGS[23])));
		cmdDecrypt.setText(STRINGS[11]);
		cmdDecrypt.setMargin(new Insets(10, 14, 10, 14));
		cmdDecrypt.setName(STRINGS[17]);
		cmdDecrypt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdDecryptActionPerformed(evt);
			}
		});

		cmdSkipDecryption.setFont(cmdSkipDecryption.getFont().deriveFont(cmdSkipDecryption.getFont().getSize()+1f));
		cmdSkipDecryption.setIcon(new ImageIcon(getClass().getResource(STRINGS[19])));
		cmdSkipDecryption.setText(STRINGS[16]);
		cmdSkipDecryption.setMargin(new Insets(10, 14, 10, 14));
		cmdSkipDecryption.setName(STRINGS[18]);
		cmdSkipDecryption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdSkipDecryptionActionPerformed(evt);
			}
		});

		cmdSkipImport.setText(STRINGS[9]);
		cmdSkipImport.setName(STRINGS[20]);
		cmdSkipImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmdSkipImportActionPerformed(evt);
			}
		});

		lblFileIcon.setMinimumSize(new java.awt.Dimension(16, 16));
		lblFileIcon.setName(STRINGS[6]);
		lblFileIcon.setPreferredSize(new java.awt.Dimension(64, 64));

		lblPassword.setText(STRINGS[0]);
		lblPassword.setName(STRINGS[5]);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(cmdSkipDecryption)
							.addGroup(layout.createSequentialGroup()
								.addComponent(cmdDecrypt)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(lblPassword)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)))
						.addGap(0, 0, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(chkRepeatAction)
						.addGap(18, 18, Short.MAX_VALUE)
						.addComponent(cmdSkipImport)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cmdCancel))
					.addGroup(layout.createSequentialGroup()
						.addComponent(lblFileIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblTop, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		// Gives the two large action buttons the same width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cmdDecrypt, cmdSkipDecryption});

		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(lblFileIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(lblTop))
				.addGap(18, 18, 18)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(cmdDecrypt)
					.addComponent(lblPassword))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(cmdSkipDecryption)
						.addGap(18, 18, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(chkRepeatAction)
							.addComponent(cmdCancel)))
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(cmdSkipImport)))
				.addContainerGap())
		);

		pack();
	}

	/**
	 * Each button handler records its action before hiding; hiding ends the blocking
	 * setVisible(true) in _handleEncryptedItem.
	 */
	private void cmdCancelActionPerformed(ActionEvent evt) {
		myState.lastAction = ACTION_CANCEL;
		setVisible(false);
	}

	private void cmdDecryptActionPerformed(ActionEvent evt) {
		decryptActionPerformed(evt, false);
	}

	private void cmdSkipDecryptionActionPerformed(ActionEvent evt) {
		myState.lastAction = ACTION_DO_NOT_DECRYPT;
		setVisible(false);
	}

	private void cmdSkipImportActionPerformed(ActionEvent evt) {
		myState.lastAction = ACTION_DO_NOT_IMPORT;
		setVisible(false);
	}

	/**
	 * Writes into the shared State at once, so the choice stays even if the user then cancels.
	 */
	private void chkRepeatActionStateChanged(ChangeEvent evt) {
		myState.repeatLastAction = chkRepeatAction.isSelected();
	}

	public void decryptActionPerformed(ActionEvent evt, final boolean reshowOnError) {
		// Surrounding whitespace is trimmed, and both the callback and lastPassword get the
		// trimmed value; a blank entry keeps the dialog open.
		String password = new String(txtPassword.getPassword()).trim();
		if (password.isEmpty()) {
			JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[14], new Object[0]));
			txtPassword.requestFocus();
		} else {
			try {
				// getBytes uses the platform default charset.
				decryptCB.decrypt(encryptedFile, password.getBytes());
			} catch (final Exception e) {
				// Deferred with invokeLater, so in the reshow case the message appears once the
				// modal dialog is showing and sits on top of it.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(EncryptedFileImportDialog.this, e instanceof WrongPasswordException ?
								getTransMsg(ERROR_STRINGS[0], new Object[0]) :
								getTransMsg(ERROR_STRINGS[1], new Object[] {originalFilename, e.getMessage()})
								);
					}
				});
				
				// True only on the repeat path, where the dialog has not been shown yet; cancel is
				// preset so that closing the reopened dialog counts as cancel. When false, the
				// dialog is already open and returning lets the user try again.
				if (reshowOnError) {
					myState.lastAction = ACTION_CANCEL;
					setVisible(true);
				}
				
				return;
			}
			
			// Reached only when decrypt threw nothing.
			myState.lastAction = ACTION_DECRYPT;
			lastPassword = password;
			setVisible(false);
		}
	}

	public static String handleEncryptedFileImport(final File file, Holder dialogStateHolder, DecryptFileCallback decryptCB, boolean hideRepeatAction) {
		// Uses the file's own name for display and leaves the do-not-import button visible.
		return _handleEncryptedItem(file, file.getName(), dialogStateHolder, decryptCB, hideRepeatAction, false);
	}

	public static String handleDecryptPageAction(Page page, Holder dialogStateHolder, DecryptFileCallback decryptCB, boolean hideRepeatAction) {
		// Displays the page's source name and hides the do-not-import button.
		return _handleEncryptedItem(new File(page.getFullPath()), page.getSourceName(), dialogStateHolder, decryptCB, hideRepeatAction, true);
	}

	/** Used for both import and page decryption. */
	private static String _handleEncryptedItem(File file, String filename, Holder dialogStateHolder, final DecryptFileCallback decryptCB, final boolean hideRepeatButton, final boolean hideDoNotImportButton) {
		// The holder keeps the State between calls, which is what lets the repeat choice carry
		// over to later files.
		if (dialogStateHolder.get() == null) {
			dialogStateHolder.set(new State());
		}

		// Final copies so that the anonymous Callable can capture them.
		final File _file = file;
		final String _filename = filename;
		final Holder _dialogStateHolder = dialogStateHolder;
		
		SwingUtils.runOnEdtAndWait(new Callable<Void>() {
			public Void call() throws Exception {
				final State state = (State) _dialogStateHolder.get();
				EncryptedFileImportDialog dialog = new EncryptedFileImportDialog(AppConfig.getMainWindow(), state, decryptCB);
				dialog.setSkipImportVisibility(!hideDoNotImportButton);
				dialog.setRepeatActionVisibility(!hideRepeatButton);
				dialog.setFile(_file, _filename);
				dialog.setLocationRelativeTo(AppConfig.getMainWindow());
				dialog.pack();
				
				// Without repeat, cancel is preset and the modal dialog blocks until a button or
				// the window close ends it.
				if (!state.repeatLastAction) {
					state.lastAction = ACTION_CANCEL;
					dialog.setVisible(true);
					return null;
				}

				// With repeat, decrypt runs without showing the dialog, using the prefilled
				// lastPassword; any other stored action is returned unchanged.
				if (state.lastAction.equals(ACTION_DECRYPT)) {
					dialog.decryptActionPerformed(null, true);
				}
				
				return null;
			}
		});
		
		// Read after the callable has run, from the same State the dialog wrote to.
		return ((State) _dialogStateHolder.get()).lastAction;
	}
	
	
	/**
	 * Created in initComponents and used by the event handlers.
	 */
	private JCheckBox chkRepeatAction;
	private JButton cmdCancel;
	private JButton cmdDecrypt;
	private JButton cmdSkipDecryption;
	private JButton cmdSkipImport;
	private JLabel lblFileIcon;
	private JLabel lblPassword;
	private JLabel lblTop;
	private JPasswordField txtPassword;

}
