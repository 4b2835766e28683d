/*
 * Lets an image enhancement workflow step pick one profile from a combo box filled from the setup
 * data. initData must run before initialize, because initData empties the list that initialize may
 * extend with the step's current profile. saveStepConfiguration writes the selection back into the
 * step's configuration and creates a configuration when the step has none. isPanelValid refuses an
 * empty choice.
 */
package scanclient.gui.admin.model;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import com.miriria.tc.model.object.IJob;
import com.miriria.workflow.IWorkflowStepConfigurationPanel;
import com.miriria.workflow.Step;

import scanclient.model.ObservableJobSetupData;

import daltetec.gui.components.PanelEx;
import daltetec.model.imaging.ImageEnhancementProfile;
import daltetec.model.workflow.ImageEnhancementStepConfiguration;
import daltetec.model.workflow.StepImpl;

/**
 * Chooses the image enhancement profile an image enhancement step applies.
 */
public class ImageEnhancementStepConfigurationPanel extends PanelEx implements IWorkflowStepConfigurationPanel, IGlobalEntitiesAwareComponent {
	/**
	 * Shared with the combo box and refilled on each initData call.
	 */
	private final DefaultComboBoxModel<ImageEnhancementProfile> profiles = new DefaultComboBoxModel<>();
	private final JComboBox<ImageEnhancementProfile> cmbProfile = new JComboBox<>(profiles);

	public ImageEnhancementStepConfigurationPanel() {
		super(new FlowLayout(FlowLayout.LEADING));
		cmbProfile.setName("cmbProfile");
		cmbProfile.setRenderer(new ProfileRenderer());
		add(new JLabel(AdminTexts.text(this, "Image enhancement profile:")));
		add(cmbProfile);
	}

	@Override
	public void setParentDialog(EntityDialog dialog) {
	}

	@Override
	public void initData(ObservableJobSetupData data) {
		profiles.removeAllElements();
		for (ImageEnhancementProfile profile : data.imageEnhancementProfiles) {
			profiles.addElement(profile);
		}
	}

	@Override
	public void initialize(Step step, IJob job) {
		ImageEnhancementStepConfiguration conf = (ImageEnhancementStepConfiguration) ((StepImpl) step).getConfiguration();
		ImageEnhancementProfile profile = conf != null ? conf.getProfile() : null;
		// A stored profile missing from the setup data's list is added so it can still be shown
		// and stay selected. A null profile leaves the combo box without a selection, which
		// isPanelValid then rejects.
		if (profile != null && profiles.getIndexOf(profile) < 0) {
			profiles.addElement(profile);
		}
		cmbProfile.setSelectedItem(profile);
	}

	@Override
	public boolean isPanelValid() {
		if (cmbProfile.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this, AdminTexts.text(this, "Please choose an image enhancement profile."));
			return false;
		}
		return true;
	}

	@Override
	public void saveStepConfiguration(Step step) {
		StepImpl stepImpl = (StepImpl) step;
		ImageEnhancementStepConfiguration conf = (ImageEnhancementStepConfiguration) stepImpl.getConfiguration();
		// A step without a configuration gets a new one here, so after saving the step always has
		// a configuration.
		if (conf == null) {
			conf = new ImageEnhancementStepConfiguration();
			stepImpl.setConfiguration(conf);
		}
		conf.setProfile((ImageEnhancementProfile) cmbProfile.getSelectedItem());
	}

	/**
	 * Shows profiles by their name instead of their toString text. Other values, null included,
	 * pass through unchanged.
	 */
	private static class ProfileRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Object text = value instanceof ImageEnhancementProfile ? ((ImageEnhancementProfile) value).getName() : value;
			return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		}
	}
}
