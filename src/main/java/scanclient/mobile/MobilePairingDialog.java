/*
 * Shows a Swing dialog with a prompt label, a masked token field and OK and Cancel buttons. Every
 * visible text, component name, the font name and the input mask come from a string table that the
 * static initializer decodes once, when the class loads. The constructor lays out the components,
 * calls translate() and makes OK the default button, so Enter confirms. OK stores the field's
 * value in token and Cancel sets it to null; both hide and dispose the dialog, so a caller reads
 * getToken() after the dialog has closed.
 */
package scanclient.mobile;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.text.MaskFormatter;

import daltetec.gui.components.DialogEx;

/**
 * Dialog that asks for a pairing token for a mobile device.
 */
public class MobilePairingDialog extends DialogEx {

	/**
	 * Decoded string constants used by the dialog.
	 */
	private final static String[] stringTable;

	static {
		// The array has 11 slots, and initComponents reads indices 0 through 10. Each chunk is
		// read right after its length character. Chunks of the first packed block are decoded with
		// key 125; once that block ends, decoding switches to the second block with key 96 and
		// stage 0. Decoded strings are stored in the order they are read.
		String[] result = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0016';
		int pos = -1;
		outer: while (true) {
			int key = 125;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String decoded = new String(chars).intern();
						switch (stage) {
						case 0:
							result[count++] = decoded;
							// Adding chunkLength moves pos onto the next chunk's length character;
							// reaching packedLength means the current block is finished.
							if ((pos += chunkLength) < packedLength) {
								chunkLength = packed.charAt(pos);
								break;
							}
							stringTable = result;
							break outer;
						default:
							result[count++] = decoded;
							if ((pos += chunkLength) < packedLength) {
								chunkLength = packed.charAt(pos);
								continue outer;
							}
							// switch to the second packed block
							packed = "";
							packedLength = "".length();
							chunkLength = '\n';
							pos = -1;
							break;
						}
						key = 96;
						pos++;
						chunk = packed.substring(pos, pos + chunkLength);
						stage = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 45;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 63;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 51;
						break;
					}
					// The mask cycles through seven values by index % 7. For example, at index 8,
					// index % 7 is 1, so mask is 45, and in the first block each char is XORed
					// with 125 ^ 45 = 80.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				}
			}
		}
	}

	/**
	 * Stays null until OK is pressed. Closing the window runs neither button handler, so it keeps
	 * whatever value it had before.
	 */
	private String token;

	// Variables declaration - do not modify
	private JButton cmdCancel;

	private JButton cmdOK;

	private JLabel promptCaption;

	private JFormattedTextField tokenTxt;

	public MobilePairingDialog(java.awt.Window owner, boolean modal) {
		super(owner, modal);
		initComponents();
		// translate() is called only after initComponents has created every component.
		translate();
		getRootPane().setDefaultButton(cmdOK);
	}

	public String getToken() {
		return token;
	}

	private void initComponents() {
		promptCaption = new javax.swing.JLabel();
		// getFormatter returns null when the mask fails to parse, and that null is passed straight
		// to the field.
		tokenTxt = new javax.swing.JFormattedTextField(getFormatter());
		cmdCancel = new javax.swing.JButton();
		cmdOK = new javax.swing.JButton();

		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(stringTable[0]);
		this.setName(stringTable[6]);

		promptCaption.setText(stringTable[10]);
		promptCaption.setName(stringTable[4]);

		tokenTxt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		// Style 1 is Font.BOLD, at a size of 36.
		tokenTxt.setFont(new java.awt.Font(stringTable[9], 1, 36)); // NOI18N
		tokenTxt.setName(stringTable[2]);

		cmdCancel.setText(stringTable[3]);
		cmdCancel.setName(stringTable[1]);
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		cmdOK.setText(stringTable[5]);
		cmdOK.setName(stringTable[7]);
		cmdOK.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdOKActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								layout.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																layout.createSequentialGroup()
																		.addComponent(promptCaption)
																		.addGap(0, 0, Short.MAX_VALUE))
														.addComponent(tokenTxt,
																javax.swing.GroupLayout.DEFAULT_SIZE, 326,
																Short.MAX_VALUE)))
								.addGroup(
										javax.swing.GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup()
												.addGap(0, 0, Short.MAX_VALUE)
												.addComponent(cmdOK)
												.addPreferredGap(
														javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(cmdCancel)))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(promptCaption)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(tokenTxt, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
								javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cmdCancel)
								.addComponent(cmdOK)).addContainerGap()));

		pack();
	}// GEN-END:initComponents

	private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmdOKActionPerformed
		// getValue returns the field's last committed value, which can be null if no valid entry
		// was committed; the cast expects the formatter's value to be a String.
		token = (String) tokenTxt.getValue();
		this.setVisible(false);
		this.dispose();
	}// GEN-LAST:event_cmdOKActionPerformed

	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmdCancelActionPerformed
		token = null;
		this.setVisible(false);
		this.dispose();
	}// GEN-LAST:event_cmdCancelActionPerformed

	/**
	 * On ParseException the error is logged and null is returned.
	 */
	private MaskFormatter getFormatter() {
		MaskFormatter formatter = null;
		try {
			formatter = new MaskFormatter(stringTable[8]);
			// Positions the user has not typed are filled with the '\0' placeholder character,
			// because a null placeholder string supplies no preset text.
			formatter.setPlaceholderCharacter('\0');
			formatter.setPlaceholder(null);
		} catch (ParseException ex) {
			Logger.getLogger(MobilePairingDialog.class.getName()).log(Level.SEVERE, null, ex);
		}
		return formatter;
	}

}
