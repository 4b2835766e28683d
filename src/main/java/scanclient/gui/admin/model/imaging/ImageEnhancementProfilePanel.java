/*
 * Edits a profile through a working list of operations. setProfile fills the name field and the
 * list. The user then adds, removes and reorders operations and changes the selected one through a
 * card of controls, and saveProfile writes everything back. Every change to the list or a setting
 * runs propertyChanged so the test images can be processed again. The updating flag stops the
 * controls from writing back while showSettings loads them, and crop areas arrive from outside
 * through setCropRect.
 */
package scanclient.gui.admin.model.imaging;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionListener;

import scanclient.gui.admin.model.AdminTexts;

import daltetec.gui.components.PanelEx;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.imaging.ImageOperation;
import daltetec.model.imaging.ImageOperationBlackBorderRemoval;
import daltetec.model.imaging.ImageOperationBlankPageDetection;
import daltetec.model.imaging.ImageOperationCrop;
import daltetec.model.imaging.ImageOperationDeskew;

/**
 * Edits an image enhancement profile: its name and the operations applied in order, with the
 * settings of the selected operation.
 */
public class ImageEnhancementProfilePanel extends PanelEx {
	/** run when a setting of an operation changed (the test images are then processed again) */
	public Optional<Runnable> propertyChanged = Optional.empty();

	private final JTextField txtName = new JTextField(20);
	private final DefaultListModel<ImageOperation> operations = new DefaultListModel<>();
	private final JList<ImageOperation> lstOperations = new JList<>(operations);
	private final CardLayout settingsCards = new CardLayout();
	private final JPanel pnlSettings = new JPanel(settingsCards);
	private final JCheckBox chkCropBorder = new JCheckBox();
	/**
	 * A percentage from 0 to 100 in steps of 0.1, starting at 1.
	 */
	private final JSpinner spnBlankPerc = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 100.0, 0.1));
	private final JLabel lblCropRect = new JLabel();
	/**
	 * True while showSettings copies values into the controls; their listeners then do nothing.
	 */
	private boolean updating;

	public ImageEnhancementProfilePanel() {
		super(new BorderLayout(4, 4));
		setOpaque(false);
		lstOperations.setName("lstOperations");
		lstOperations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selecting an operation shows its card and values. addOperationSelectionListener lets
		// others react to the same selection.
		lstOperations.addListSelectionListener(e -> showSettings());

		JPanel pnlName = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlName.setOpaque(false);
		pnlName.add(new JLabel(AdminTexts.text(this, "Name:")));
		pnlName.add(txtName);

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlButtons.setOpaque(false);
		pnlButtons.add(button("Add...", this::addOperation));
		pnlButtons.add(button("Remove", this::removeOperation));
		pnlButtons.add(button("Up", () -> move(-1)));
		pnlButtons.add(button("Down", () -> move(1)));

		JPanel pnlBorder = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlBorder.add(chkCropBorder);
		chkCropBorder.setText(AdminTexts.text(this, "Crop the border"));
		chkCropBorder.addActionListener(e -> settingChanged());
		JPanel pnlBlank = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlBlank.add(new JLabel(AdminTexts.text(this, "Blank when less than (% of pixels):")));
		pnlBlank.add(spnBlankPerc);
		spnBlankPerc.addChangeListener(e -> settingChanged());
		JPanel pnlCrop = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlCrop.add(lblCropRect);
		// Cards are named after the operation types. The empty "none" card is shown when nothing
		// is selected and for deskew, which has no settings here.
		pnlSettings.add(new JPanel(), "none");
		pnlSettings.add(pnlBorder, ImageOperation.Type.BLACK_BORDER_REMOVAL.name());
		pnlSettings.add(pnlBlank, ImageOperation.Type.BLANK_PAGE_DETECTION.name());
		pnlSettings.add(pnlCrop, ImageOperation.Type.CROP.name());

		JPanel pnlCenter = new JPanel(new BorderLayout());
		pnlCenter.setOpaque(false);
		pnlCenter.add(new JScrollPane(lstOperations), BorderLayout.CENTER);
		pnlCenter.add(pnlButtons, BorderLayout.SOUTH);
		add(pnlName, BorderLayout.NORTH);
		add(pnlCenter, BorderLayout.CENTER);
		add(pnlSettings, BorderLayout.SOUTH);
	}

	private JButton button(String text, Runnable action) {
		JButton button = new JButton(AdminTexts.text(this, text));
		button.addActionListener(e -> action.run());
		return button;
	}

	public void addOperationSelectionListener(ListSelectionListener listener) {
		lstOperations.addListSelectionListener(listener);
	}

	/** Shows a working copy of the profile's operations. */
	public void setProfile(ImageEnhancementProfile profile) {
		txtName.setText(profile.getName());
		// The list holds the results of backup, so the profile changes only through saveProfile.
		operations.clear();
		for (ImageOperation operation : profile.getOperations()) {
			operations.addElement(operation.backup());
		}
		// Selecting the first operation shows its settings at once.
		if (!operations.isEmpty()) {
			lstOperations.setSelectedIndex(0);
		}
	}

	/** Puts the name and the operations shown into the profile. */
	public void saveProfile(ImageEnhancementProfile profile) {
		// The profile's operations are replaced by the list in its current order, so removed
		// operations disappear and moved ones keep their new place.
		profile.setName(txtName.getText().trim());
		profile.getOperations().clear();
		for (int i = 0; i < operations.size(); i++) {
			profile.addOperation(operations.get(i));
		}
	}

	public ImageOperation getSelectedOperation() {
		return lstOperations.getSelectedValue();
	}

	/** @return true if the profile has a name */
	public boolean check() {
		// A name of only spaces counts as empty; the focus goes back to the field so the user can
		// type one.
		if (txtName.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, AdminTexts.text(this, "Please enter the name of the profile."));
			txtName.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Sets the rectangle of the selected crop operation.
	 * @param source the component the rectangle was drawn on
	 */
	public void setCropRect(Rectangle2D rect, Component source) {
		ImageOperation selected = getSelectedOperation();
		// Ignored unless a crop operation is selected; showSettings then puts the new area into
		// the label.
		if (selected instanceof ImageOperationCrop) {
			((ImageOperationCrop) selected).setRect(rect);
			showSettings();
		}
	}

	private void showSettings() {
		ImageOperation op = getSelectedOperation();
		// Reset in finally, so an exception while loading cannot leave the controls ignoring the
		// user.
		updating = true;
		try {
			if (op instanceof ImageOperationBlackBorderRemoval) {
				chkCropBorder.setSelected(((ImageOperationBlackBorderRemoval) op).isCropBorder());
			}
			else if (op instanceof ImageOperationBlankPageDetection) {
				// The spinner model holds doubles, so the float percentage is widened before it is
				// set.
				spnBlankPerc.setValue((double) ((ImageOperationBlankPageDetection) op).getBlankPerc());
			}
			else if (op instanceof ImageOperationCrop) {
				Rectangle2D r = ((ImageOperationCrop) op).getRect();
				// The area is given in fractions with at most two decimals, so 0.333 shows as
				// 0.33. Without an area, the label asks the user to draw one.
				lblCropRect.setText(r == null ? AdminTexts.text(this, "Draw the area to keep on the test image.")
						: AdminTexts.text(this, "Keeps {0,number,#.##} x {1,number,#.##} from ({2,number,#.##}, {3,number,#.##})",
								r.getWidth(), r.getHeight(), r.getX(), r.getY()));
			}
			settingsCards.show(pnlSettings, op == null || op instanceof ImageOperationDeskew ? "none" : op.getType().name());
		}
		finally {
			updating = false;
		}
	}

	private void settingChanged() {
		// Values put in by showSettings are not changes made by the user.
		if (updating) {
			return;
		}
		ImageOperation op = getSelectedOperation();
		// Crop and deskew have no controls that write here; the crop area comes through
		// setCropRect instead.
		if (op instanceof ImageOperationBlackBorderRemoval) {
			((ImageOperationBlackBorderRemoval) op).setCropBorder(chkCropBorder.isSelected());
		}
		else if (op instanceof ImageOperationBlankPageDetection) {
			((ImageOperationBlankPageDetection) op).setBlankPerc(((Number) spnBlankPerc.getValue()).floatValue());
		}
		propertyChanged.ifPresent(Runnable::run);
	}

	/**
	 * Black border removal and any type not named in the cases get a black border removal
	 * operation.
	 */
	static ImageOperation create(ImageOperation.Type type) {
		switch (type) {
			case CROP: return new ImageOperationCrop();
			case DESKEW: return new ImageOperationDeskew();
			case BLANK_PAGE_DETECTION: return new ImageOperationBlankPageDetection();
			default: return new ImageOperationBlackBorderRemoval();
		}
	}

	private void addOperation() {
		ImageOperation.Type[] types = ImageOperation.Type.values();
		// Offers all operation types with the first preselected. The dialog returns null when
		// cancelled, and then nothing is added.
		Object type = JOptionPane.showInputDialog(this, AdminTexts.text(this, "Operation:"), AdminTexts.text(this, "Add operation"),
				JOptionPane.QUESTION_MESSAGE, null, types, types[0]);
		if (type != null) {
			operations.addElement(create((ImageOperation.Type) type));
			// The new operation goes to the end and is selected so its settings can be edited
			// straight away.
			lstOperations.setSelectedIndex(operations.size() - 1);
			propertyChanged.ifPresent(Runnable::run);
		}
	}

	private void removeOperation() {
		int index = lstOperations.getSelectedIndex();
		if (index >= 0) {
			operations.remove(index);
			propertyChanged.ifPresent(Runnable::run);
		}
	}

	private void move(int delta) {
		int index = lstOperations.getSelectedIndex();
		int target = index + delta;
		// Nothing moves without a selection or past either end of the list.
		if (index < 0 || target < 0 || target >= operations.size()) {
			return;
		}
		List<ImageOperation> all = new ArrayList<>();
		for (int i = 0; i < operations.size(); i++) {
			all.add(operations.get(i));
		}
		// Takes the operation out and reinserts it at the target. For example, [A, B, C] with C
		// selected and delta -1 gives [A, C, B].
		all.add(target, all.remove(index));
		// The model is refilled from the reordered copy. Clearing drops the selection, so the
		// moved operation is selected again afterwards.
		operations.clear();
		all.forEach(operations::addElement);
		lstOperations.setSelectedIndex(target);
		propertyChanged.ifPresent(Runnable::run);
	}
}
