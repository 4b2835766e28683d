/*
 * Shows a dialog where the user picks a scan resolution, an image colour mode and a page side
 * mode, then hands the choice to a callback. The constructor first builds the widgets in
 * initComponents and fills the two mode combos. For a profile whose source is CHECK and that
 * carries custom data, it parses that data as JSON into CheckCustomData and writes it back into
 * the profile before choosing the selections. OK checks the resolution, packs the three choices
 * into a ConfigBundle, passes it to the listener and hides the dialog; Cancel only hides it. Every
 * label text and component name comes from uiStrings, which the static initializer fills once.
 */
package scanclient.gui;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ScanSource;
import com.owlike.genson.Genson;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import scanclient.model.ScanProfile;

import daltetec.gui.components.DialogEx;
import daltetec.gui.components.ITComboBox;

/**
 * Dialog class which allows to change<br>
 * Resolution, Image mode and page mode
 * 
 */
public class CheckScannerSetupDialog extends DialogEx {
	private static Logger logger = Logger.getLogger(CheckScannerSetupDialog.class);

	/**
	 * Plain result holder built by the OK handler; its resolution has already been checked to lie
	 * between 10 and 20000.
	 */
	public static class ConfigBundle {
		public int resolution; // dpi
		public ImageColorMode colorMode;
		public PageSideMode pageMode;
	}

	/**
	 * Called once per accepted OK click, and only after the resolution passes the range check.
	 */
	public interface OnOkClickedListener {
		void onOkClicked(ConfigBundle configBundle);
	}

	/**
	 * Never null after construction, because a null argument is replaced by a listener that does
	 * nothing, so the OK handler calls it without a check.
	 */
	private OnOkClickedListener onOkClickedListener;
	private ITComboBox cmbImageMode;
	private ITComboBox cmbPageMode;
	private ITComboBox cmbResolution;
	private JButton cmdCancel;
	private JButton cmdOK;
	private JSeparator jSeparator2;
	private JLabel lblImgMode;
	private JLabel lblPageMode;
	private JLabel lblResolution;
	private JPanel pnlTopContainer;
	/**
	 * Texts and component names read by position in initComponents, the OK handler and main;
	 * filled once by the static initializer.
	 */
	private static final String[] uiStrings;

	// Decodes the UI strings; each chunk is prefixed by its length
	static {
		// Has 21 slots, so the two blocks together must produce exactly that many chunks or count
		// runs past the array.
		String[] strings = new String[21];
		int count = 0;
		String encoded = "";
		int length = "".length();
		// Only the first chunk's length is set here; each later length is read from the character
		// just after the previous chunk.
		int chunkLength = 2;
		// Starts at -1 because the loop increments before reading, so each chunk begins one past
		// its length character.
		int position = -1;
		int key = 48;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every seven characters, so index 7 reuses the mask of index 0;
				// it is combined with key by XOR.
				switch (j % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 90;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 52;
					break;
				}
				// XOR with the same key^mask is its own inverse, so a second pass would give back
				// the stored characters.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the character there is the next length, and
			// the increment at the loop top skips over it.
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the remaining strings follow in a second block with another key
			secondPart = true;
			encoded = "";
			length = "".length();
			chunkLength = 11;
			position = -1;
			key = 78;
		}
		uiStrings = strings;
	}

	/**
	 * initComponents must run first because it creates the combos filled below; translate runs
	 * last, after all texts are set.
	 */
	public CheckScannerSetupDialog(Window parent, boolean modal, ScanProfile scanProfile, OnOkClickedListener onOkClickedListener) {
		super(parent, modal);
		initComponents();
		this.onOkClickedListener = onOkClickedListener != null ? onOkClickedListener : new OnOkClickedListener() {
			@Override
			public void onOkClicked(ConfigBundle configBundle) {
				// Do nothing here.
			}
		};
		// Only these two image modes and two page modes are offered, whatever other enum constants
		// exist.
		cmbImageMode.addItem(ImageColorMode.BINARY);
		cmbImageMode.addItem(ImageColorMode.GRAY);

		cmbPageMode.addItem(PageSideMode.DUPLEX);
		cmbPageMode.addItem(PageSideMode.SINGLE_SIDE);
		if (scanProfile != null) {
			// For CHECK profiles, the custom data overwrites the resolution and modes of the
			// ScanProfile passed in by the caller.
			if (scanProfile.getSource() == ScanSource.CHECK) {
				byte[] customData = scanProfile.getCustomData();
				if (customData != null && customData.length > 0) {
					// The bytes are turned into a string with the platform default charset, then
					// Genson fills the public fields of CheckCustomData.
					String customDataString = new String(customData);
					CheckCustomData ccd = new Genson().deserialize(customDataString, CheckCustomData.class);
					scanProfile.setResolution(ccd.dpi);
					// Each convert method indexes values() by the stored int, so that int must be
					// a valid ordinal.
					scanProfile.setImageMode(ccd.convertImageModeToEnum());
					scanProfile.setPageMode(ccd.convertPageModeToEnum());
				}
			}
			// Missing modes fall back to BINARY and DUPLEX; a resolution of zero or less falls
			// back to 100.
			cmbImageMode.setSelectedItem(scanProfile.getImageMode() != null ? scanProfile.getImageMode() : ImageColorMode.BINARY);
			cmbPageMode.setSelectedItem(scanProfile.getPageMode() != null ? scanProfile.getPageMode() : PageSideMode.DUPLEX);
			int resolution = scanProfile.getResolution() > 0 ? scanProfile.getResolution() : 100;

			// Rebuilds the choices: the preset strings are read back as integers and the profile's
			// value is added if absent. For example, presets 200, 300, 600 with a profile value of
			// 250 become 200, 250, 300, 600, and 250 is selected.
			List<Integer> resolutions = new ArrayList<Integer>();
			for (int i=0; i<cmbResolution.getItemCount(); ++i) {
				// Integer.valueOf throws NumberFormatException if a preset is not numeric.
				resolutions.add(Integer.valueOf(cmbResolution.getItemAt(i).toString()));
			}
			cmbResolution.removeAllItems();
			if (!resolutions.contains(resolution)) {
				resolutions.add(Integer.valueOf(resolution));
				// The list is sorted only when a value was added; otherwise the presets keep their
				// order.
				Collections.sort(resolutions);
			}
			for (Integer res : resolutions) {
				cmbResolution.addItem(res.toString());
			}
			// The combo holds strings, so the selection is made by the string form of the number.
			cmbResolution.setSelectedItem(resolution + "");
		}

		// Pressing Enter triggers OK.
		getRootPane().setDefaultButton(cmdOK);
		translate();
	}

	/**
	 * With no profile the mode combos are filled but get no profile-based selection, and the no-op
	 * listener discards OK results.
	 */
	public CheckScannerSetupDialog(Window parent, boolean modal) {
		this(parent, modal, null, null);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		pnlTopContainer = new JPanel();
		lblResolution = new JLabel();
		cmbResolution = new ITComboBox();
		lblImgMode = new JLabel();
		cmbImageMode = new ITComboBox();
		lblPageMode = new JLabel();
		cmbPageMode = new ITComboBox();
		cmdOK = new JButton();
		cmdCancel = new JButton();
		jSeparator2 = new JSeparator();

		// Closing by the window frame disposes the dialog, while OK and Cancel only hide it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setName(uiStrings[14]); // NOI18N

		pnlTopContainer.setName(uiStrings[2]); // NOI18N

		lblResolution.setText(uiStrings[7]);
		lblResolution.setName(uiStrings[16]);

		// Editable, so the user may type any text; this is why the OK handler parses the text and
		// checks its range.
		cmbResolution.setEditable(true);
		// These three presets must be numeric, because the constructor parses them back into
		// integers.
		cmbResolution.setModel(new DefaultComboBoxModel(new String[] {
				uiStrings[4], uiStrings[13], uiStrings[5] }));
		cmbResolution.setName(uiStrings[6]); // NOI18N

		lblImgMode.setText(uiStrings[19]);
		lblImgMode.setName(uiStrings[17]); // NOI18N

		cmbImageMode.setName(uiStrings[10]); // NOI18N

		lblPageMode.setText(uiStrings[11]);
		lblPageMode.setName(uiStrings[15]); // NOI18N

		cmbPageMode.setName(uiStrings[9]); // NOI18N

		GroupLayout pnlTopContainerLayout = new GroupLayout(pnlTopContainer);
		pnlTopContainer.setLayout(pnlTopContainerLayout);
		// Horizontal: three label and combo rows, left aligned, with the combos stretching to fill
		// the width.
		pnlTopContainerLayout.setHorizontalGroup(pnlTopContainerLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				pnlTopContainerLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								pnlTopContainerLayout
										.createParallelGroup(
												GroupLayout.Alignment.LEADING)
										.addGroup(
												pnlTopContainerLayout
														.createSequentialGroup()
														.addComponent(lblResolution)
														.addGap(18, 18, 18)
														.addComponent(
																cmbResolution,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addGroup(
												pnlTopContainerLayout
														.createSequentialGroup()
														.addComponent(lblImgMode)
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(
																cmbImageMode,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addGroup(
												pnlTopContainerLayout
														.createSequentialGroup()
														.addComponent(lblPageMode)
														.addGap(16, 16, 16)
														.addComponent(
																cmbPageMode,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)))
						.addContainerGap()));
		// Vertical: the rows are stacked with label and combo aligned on their baseline; the
		// resolution combo is fixed at 22 px, and the trailing gap takes any extra height.
		pnlTopContainerLayout.setVerticalGroup(pnlTopContainerLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				pnlTopContainerLayout.createSequentialGroup().addContainerGap()
						.addGroup(
								pnlTopContainerLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(lblResolution)
										.addComponent(cmbResolution, GroupLayout.PREFERRED_SIZE,
												22, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								pnlTopContainerLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(lblImgMode)
										.addComponent(cmbImageMode, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								pnlTopContainerLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(cmbPageMode, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblPageMode))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		cmdOK.setText(uiStrings[0]);
		cmdOK.setName(uiStrings[12]); // NOI18N
		cmdOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cmdOKcmdOKActionPerformed(evt);
			}
		});

		cmdCancel.setText(uiStrings[1]);
		cmdCancel.setName(uiStrings[8]); // NOI18N
		cmdCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cmdCancelcmdCancelActionPerformed(evt);
			}
		});

		jSeparator2.setName(uiStrings[18]);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// A gap with zero minimum and no maximum pushes the buttons to the right; the top panel
		// spans the full width.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addGap(
																		0,
																		0,
																		Short.MAX_VALUE)
																.addComponent(cmdOK)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		cmdCancel))
												.addComponent(jSeparator2))
								.addContainerGap())
				.addComponent(pnlTopContainer, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		// Extra height goes into the gap above the separator, so the separator and buttons stay at
		// the bottom.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup()
						.addComponent(pnlTopContainer,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(cmdOK)
										.addComponent(cmdCancel))
						.addContainerGap()));

		// Sizes the dialog to its preferred layout before it is shown.
		pack();
	}

	private void cmdOKcmdOKActionPerformed(ActionEvent evt) {
		ConfigBundle res = new ConfigBundle();
		boolean resolutionInvalid;
		try {
			// Text that is not numeric counts as invalid. For example, "abc" fails to parse, "5"
			// is below 10, and "300" is accepted.
			int resolution = Integer.parseInt((String) cmbResolution.getSelectedItem());
			resolutionInvalid = (resolution < 10) || (resolution > 20000);
		} catch (NumberFormatException nfe) {
			resolutionInvalid = true;
		}
		if (resolutionInvalid) {
			// Shows a translated message with the rejected text as its parameter, moves focus back
			// to the combo and keeps the dialog open.
			JOptionPane.showMessageDialog(this,
					getTransMsg(uiStrings[3], new Object[] { cmbResolution.getSelectedItem() }));
			cmbResolution.requestFocus();
			return;
		}
		// Parsed a second time; the check above ensures this succeeds.
		res.resolution = Integer.parseInt((String) cmbResolution.getSelectedItem());
		res.colorMode = (ImageColorMode) cmbImageMode.getSelectedItem();
		res.pageMode = (PageSideMode) cmbPageMode.getSelectedItem();
		// The listener runs before the dialog is hidden, so it runs while the dialog is still
		// showing.
		onOkClickedListener.onOkClicked(res);
		setVisible(false);
	}

	/**
	 * Cancel hides the dialog without calling the listener.
	 */
	private void cmdCancelcmdCancelActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Switches to the installed look-and-feel whose name equals uiStrings[20]; if none
		// matches, the default stays. Failures are logged through java.util.logging, not log4j.
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
					.getInstalledLookAndFeels()) {
				if (uiStrings[20].equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(CheckScannerSetupDialog.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(CheckScannerSetupDialog.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(CheckScannerSetupDialog.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(CheckScannerSetupDialog.class.getName()).log(
					java.util.logging.Level.SEVERE, null, ex);
		}

		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Standalone launch with no profile and no listener; closing the window ends the
				// JVM.
				CheckScannerSetupDialog dialog = new CheckScannerSetupDialog(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
	/**
	 * JSON form of a profile's custom data, with both modes stored as enum ordinals; the public
	 * fields and no-arg constructor let Genson create and fill it.
	 */
	public static class CheckCustomData {
		public int dpi;
		public int imageMode;
		public int pageMode;
		
		/**
		 * Read only by toString.
		 */
		private static final String fieldLabels[];

		// Decodes the labels; each chunk is prefixed by its length
		static {
			// One block of three entries, using key 40 and a first chunk length of 18.
			String[] strings = new String[3];
			int count = 0;
			String encoded = "";
			int length = "".length();
			int chunkLength = 18;
			int position = -1;
			while (true) {
				position++;
				char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 11;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 99;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 66;
						break;
					}
					chars[j] = (char) (chars[j] ^ (40 ^ mask));
				}
				strings[count++] = new String(chars).intern();
				if ((position += chunkLength) < length) {
					chunkLength = encoded.charAt(position);
					continue;
				}
				break;
			}
			fieldLabels = strings;
		}
		
		public CheckCustomData() {
		}
		
		/**
		 * Stores the ints exactly as given, with no range check.
		 */
		public CheckCustomData(int dpi, int imageColorMode, int pageSideMode) {
			this.dpi = dpi;
			this.imageMode = imageColorMode;
			this.pageMode = pageSideMode;
		}
		
		public CheckCustomData(int dpi, ImageColorMode imageColorMode, PageSideMode pageSideMode) {
			this.dpi = dpi;
			// indexOf gives each constant's ordinal, or -1 for null, which the convert methods
			// cannot then turn back into an enum.
			this.imageMode = Arrays.asList(ImageColorMode.values()).indexOf(imageColorMode);
			this.pageMode = Arrays.asList(PageSideMode.values()).indexOf(pageSideMode);
		}
		
		public ImageColorMode convertImageModeToEnum() {
			// imageMode must lie between 0 and values().length - 1, or
			// ArrayIndexOutOfBoundsException is thrown.
			return ImageColorMode.values()[imageMode];
		}
		
		public PageSideMode convertPageModeToEnum() {
			return PageSideMode.values()[pageMode];
		}
        
		@Override
		public String toString() {
			// Joins labels 1, 2 and 0 with dpi, imageMode and pageMode in that order.
			return fieldLabels[1] + dpi + fieldLabels[2] + imageMode + fieldLabels[0] + pageMode;
		}
	}
}
