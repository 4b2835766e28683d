/*
 * Shows a panel where the user picks either a default image or an image named by an alias, plus
 * what to do if that alias is missing. setImageChoice loads a choice into the radio buttons and
 * text field, and getImageChoice reads it back. check validates the alias before the caller
 * accepts the panel. imageSelectionChanged runs after every change of mode or enabled state, so
 * the alias controls are usable only while the panel is enabled and alias mode is selected. Button
 * texts and component names come from a static table filled when the class loads.
 */
package scanclient.gui.admin.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.util.StringUtils;

import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.model.ImageChoice;
import daltetec.model.release.IInfoProvider;

/*
 * Used to choose between a default image and an image selected by alias.
 */
public class PageImageSelectionPanel extends PanelEx {
	/**
	 * btnGroup1 makes radDefault and radAlias mutually exclusive; btnGroup2 does the same for
	 * radMissingDefault and radMissingError.
	 */
	private ButtonGroup btnGroup1;
	private ButtonGroup btnGroup2;
	private JButton cmdVariables;
	private JLabel lblAliasMissing;
	private JRadioButton radAlias;
	private JRadioButton radDefault;
	private JRadioButton radMissingDefault;
	private JRadioButton radMissingError;
	private JTextField txtAlias;
	/**
	 * Filled once by the static initializer, before any constructor runs, and read only by fixed
	 * index.
	 */
	private static final String[] _initstringTable;

	public PageImageSelectionPanel() {
		initComponents();
		// initComponents leaves radDefault selected, so this call starts the panel with the alias
		// controls disabled.
		imageSelectionChanged();
	}

	/*
	 * Installs an action to show pop-up menu to the variable button.
	 */
	public void installVariablesAction(final IInfoProvider infoProvider, final DynaVarsTreeUtils.NODE... includedNodes) {
		// The listener captures infoProvider and includedNodes, so each popup is built from the
		// values given here.
		cmdVariables.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DynaVarsTreeUtils.showVariablesPopup(cmdVariables, txtAlias, infoProvider, includedNodes);
			}
		});
	}

	/*
	 * Returns the user-selected image choice.
	 */
	public ImageChoice getImageChoice() {
		// The alias is trimmed, and the missing-alias flag comes from radMissingDefault; e.g. text
		// "  logo " with radMissingError selected gives ImageChoice("logo", false).
		if (this.radAlias.isSelected()) {
			String alias = this.getAlias();
			return new ImageChoice(alias, this.radMissingDefault.isSelected());
		} else {
			return new ImageChoice();
		}
	}

	/*
	 * Sets the user-selected image choice.
	 */
	public void setImageChoice(String encodedChoice) {
		// The decoded value goes through the overload's null check, so a null result selects
		// default mode.
		this.setImageChoice(ImageChoice.decode(encodedChoice));
	}

	/*
	 * Sets the user-selected image choice.
	 */
	public void setImageChoice(ImageChoice choice) {
		// Default mode leaves txtAlias and the missing-alias radios unchanged, so an earlier alias
		// stays in the disabled field.
		if (choice == null || choice.alias == null) {
			radDefault.setSelected(true);
		} else {
			radAlias.setSelected(true);
			this.txtAlias.setText(choice.alias);
			if (choice.useDefaultIfAliasMissing) {
				this.radMissingDefault.setSelected(true);
			} else {
				this.radMissingError.setSelected(true);
			}
		}

		// setSelected fires no ActionEvent, so the radio listeners do not run and enablement must
		// be refreshed here.
		imageSelectionChanged();
	}

	/*
	 * Checks if the UI is in a valid state.
	 */
	public boolean check() {
		// Default mode is always valid; in alias mode a blank or whitespace-only alias trims to
		// empty, shows the message and returns focus to txtAlias.
		if (this.radAlias.isSelected()) {
			String alias = this.getAlias();
			if (StringUtils.nullOrEmpty(alias)) {
				JOptionPane.showMessageDialog(this, getTransMsg(_initstringTable[6], new Object[0]));
				this.txtAlias.requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	private String getAlias() {
		String alias = this.txtAlias.getText();
		if (alias != null) {
			alias = alias.trim();
		}
		return alias;
	}

	public void enableComponents(boolean enable) {
		// This must come first because imageSelectionChanged reads super.isEnabled(); the
		// remaining controls are enabled only through that method.
		super.setEnabled(enable);

		radDefault.setEnabled(enable);
		radAlias.setEnabled(enable);

		imageSelectionChanged();
	}

	private void imageSelectionChanged() {
		// E.g. panel enabled with radDefault selected gives false, which disables all five
		// alias-dependent controls.
		boolean enable = super.isEnabled() && radAlias.isSelected();

		this.txtAlias.setEnabled(enable);
		this.cmdVariables.setEnabled(enable);
		this.lblAliasMissing.setEnabled(enable);
		this.radMissingDefault.setEnabled(enable);
		this.radMissingError.setEnabled(enable);
	}

	private void initComponents() {

		btnGroup1 = new javax.swing.ButtonGroup();
		btnGroup2 = new javax.swing.ButtonGroup();
		radDefault = new javax.swing.JRadioButton();
		radAlias = new javax.swing.JRadioButton();
		txtAlias = new javax.swing.JTextField();
		cmdVariables = new javax.swing.JButton();
		lblAliasMissing = new javax.swing.JLabel();
		radMissingDefault = new javax.swing.JRadioButton();
		radMissingError = new javax.swing.JRadioButton();

		btnGroup1.add(radDefault);
		// A new panel therefore starts in default mode, and radMissingDefault is likewise
		// preselected for alias mode.
		radDefault.setSelected(true);
		radDefault.setText(_initstringTable[3]);
		radDefault.setName(_initstringTable[14]);
		radDefault.setOpaque(false);
		// Only the two mode radios have listeners, because only they change which controls are
		// enabled.
		radDefault.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radDefaultActionPerformed(evt);
			}
		});

		btnGroup1.add(radAlias);
		radAlias.setText(_initstringTable[0]);
		radAlias.setName(_initstringTable[11]);
		radAlias.setOpaque(false);
		radAlias.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radAliasActionPerformed(evt);
			}
		});

		txtAlias.setName(_initstringTable[10]);

		// The icon is looked up under a table key in this class's resource map, taken from the
		// running application's context.
		ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(PageImageSelectionPanel.class);
		cmdVariables.setIcon(resourceMap.getIcon(_initstringTable[1]));
		cmdVariables.setText(_initstringTable[5]);
		// LEADING places the button text before its icon.
		cmdVariables.setHorizontalTextPosition(SwingConstants.LEADING);
		cmdVariables.setName(_initstringTable[7]);

		lblAliasMissing.setText(_initstringTable[12]);
		lblAliasMissing.setName(_initstringTable[13]);

		btnGroup2.add(radMissingDefault);
		radMissingDefault.setSelected(true);
		radMissingDefault.setText(_initstringTable[2]);
		radMissingDefault.setName(_initstringTable[4]);
		radMissingDefault.setOpaque(false);

		btnGroup2.add(radMissingError);
		radMissingError.setText(_initstringTable[8]);
		radMissingError.setName(_initstringTable[9]);
		radMissingError.setOpaque(false);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the alias-missing label is indented 21 pixels with both missing-alias
		// radios stacked beside it, and radAlias, txtAlias and cmdVariables share one row.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(radDefault)
				.addGroup(layout.createSequentialGroup().addGap(21, 21,
				21).addComponent(lblAliasMissing).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(radMissingError).addComponent(radMissingDefault)))).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(radAlias).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(txtAlias).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmdVariables)));
		// Vertically, the alias row and the label row are baseline-aligned, and radMissingError
		// sits alone below radMissingDefault.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(radDefault).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(radAlias).addComponent(txtAlias, javax.swing.GroupLayout.PREFERRED_SIZE,
				javax.swing.GroupLayout.DEFAULT_SIZE,
				javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(cmdVariables)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblAliasMissing).addComponent(radMissingDefault)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(radMissingError)));
	}

	/**
	 * Both mode handlers only refresh enablement; the button groups already handle deselection.
	 */
	private void radDefaultActionPerformed(java.awt.event.ActionEvent evt) {
		imageSelectionChanged();
	}

	private void radAliasActionPerformed(java.awt.event.ActionEvent evt) {
		imageSelectionChanged();
	}

	static {
		// init stringtable from two encoded parts, each holding length-prefixed entries
		String[] table = new String[15];
		// Each entry is rndLen characters that start just after strIdx, and the character right
		// after an entry gives the next entry's length.
		int stringTableIdx = 0;
		String str = "";
		int strLen = str.length();
		int rndLen = 0x11;
		int strIdx = -1;
		int rndStr = 0x64;
		boolean secondPart = false;
		while (true) {
			++strIdx;
			String encStr = str.substring(strIdx, strIdx + rndLen);
			// decrypt string using Xor
			char[] charArray = encStr.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				// Every character is XORed with rndStr and a key value picked by i % 7, so the key
				// repeats every seven characters.
				charArray[i] = (char) ((int) charArray[i] ^ (rndStr ^ (int) (i % 7 == 0 ? 0x42 : (i % 7 == 1 ? 0x62 : (i % 7 == 2 ? 0x3a : (i % 7 == 3 ? 0x6c : (i % 7 == 4 ? 0x23 : (i % 7 == 5 ? 0x1f : 0x6c))))))));
			}
			table[stringTableIdx++] = new String(charArray).intern();
			strIdx += rndLen;
			if (strIdx < strLen) {
				rndLen = (int) str.charAt(strIdx);
			} else if (!secondPart) {
				str = "";
				strLen = str.length();
				rndLen = 0xf;
				strIdx = -1;
				rndStr = 0x52;
				secondPart = true;
			} else {
				break;
			}
		}
		// The table is assigned only after the loop has filled it, so the final field is set once.
		_initstringTable = table;
	}
}
