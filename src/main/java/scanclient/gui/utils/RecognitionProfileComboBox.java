/*
 * Lists recognition profiles with a renderer that shows the name, plus the engine in brackets when
 * showProfileType is on and the profile has one. Repopulating skips deleted profiles and restores
 * the previous selection by matching UUIDs. A fresh object with the same UUID is therefore
 * selected again, while a profile that is gone leaves nothing selected.
 */
package scanclient.gui.utils;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import daltetec.gui.components.ITComboBox;
import scanclient.model.index.RecognitionProfile;

/**
 * Combo box of the recognition profiles, optionally showing the engine of
 * each profile.
 */
public class RecognitionProfileComboBox extends ITComboBox {

	private boolean showProfileType;

	public RecognitionProfileComboBox() {
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// The superclass sets the colours and a default text. Only profile values get
				// their text replaced; other values keep the default.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof RecognitionProfile) {
					RecognitionProfile rp = (RecognitionProfile) value;
					setText(showProfileType && rp.getEngine() != null ? rp.getName() + " (" + rp.getEngine() + ")"
							: rp.getName());
				}
				return this;
			}
		});
	}

	/** Shows the profiles that are not deleted; keeps the selected one if it is still there. */
	public void populateRecognitionProfiles(List<RecognitionProfile> profiles) {
		// Read before the model is replaced, because the new model brings its own selection.
		RecognitionProfile sel = getRecognitionProfile();
		DefaultComboBoxModel<Object> m = new DefaultComboBoxModel<Object>();
		for (RecognitionProfile rp : profiles) {
			if (!rp.isDeleted()) {
				m.addElement(rp);
			}
		}
		setModel(m);
		setRecognitionProfile(sel);
	}

	public RecognitionProfile getRecognitionProfile() {
		Object o = getSelectedItem();
		return o instanceof RecognitionProfile ? (RecognitionProfile) o : null;
	}

	public void setRecognitionProfile(RecognitionProfile profile) {
		if (profile == null) {
			// Index -1 clears the selection.
			setSelectedIndex(-1);
			return;
		}
		for (int i = 0; i < getItemCount(); i++) {
			Object o = getItemAt(i);
			// Matched by UUID rather than by equals, so a copy from another load still matches.
			// getUuid must not return null for listed profiles.
			if (o instanceof RecognitionProfile && ((RecognitionProfile) o).getUuid().equals(profile.getUuid())) {
				setSelectedIndex(i);
				return;
			}
		}
		// A profile no longer listed leaves the box with no selection rather than keeping the old
		// one.
		setSelectedIndex(-1);
	}

	public void setShowProfileType(boolean showProfileType) {
		this.showProfileType = showProfileType;
		// Only a repaint is needed, because the renderer reads the flag on every call.
		repaint();
	}
}
