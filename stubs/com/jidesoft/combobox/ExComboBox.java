// Stand-in for the commercial JIDE Grids class com.jidesoft.combobox.ExComboBox (no registry serves it).
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * A combo box. By default its popup is the usual list; a subclass that returns true from
 * isPopupPanelUsed() shows the PopupPanel of createPopupComponent() instead, and any object chosen
 * there becomes the selected item.
 */
public class ExComboBox extends JComboBox<Object> implements PropertyChangeListener {
	private PopupPanel popupPanel;

	public ExComboBox() {
		if (isPopupPanelUsed()) {
			setModel(new SingleItemModel());
		}
		setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
				super.getListCellRendererComponent(list, value, index, sel, focus);
				setText(convertElementToString(value));
				return this;
			}
		});
	}

	/** @return whether the popup is the panel of createPopupComponent() rather than a list */
	protected boolean isPopupPanelUsed() {
		return false;
	}

	/** @return the panel shown as popup when isPopupPanelUsed() */
	public PopupPanel createPopupComponent() {
		return new PopupPanel();
	}

	/** @return the text shown for an item */
	public String convertElementToString(Object item) {
		return item == null ? "" : item.toString();
	}

	public PopupPanel getPopupPanel() {
		if (popupPanel == null) {
			popupPanel = createPopupComponent();
			popupPanel.addPropertyChangeListener(PopupPanel.SELECTED_PROPERTY, this);
		}
		return popupPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == popupPanel && PopupPanel.SELECTED_PROPERTY.equals(evt.getPropertyName())) {
			setSelectedItem(evt.getNewValue());
			hidePopup();
		}
	}

	@Override
	public void setSelectedItem(Object item) {
		if (getModel() instanceof SingleItemModel) {
			getModel().setSelectedItem(item);
		} else {
			super.setSelectedItem(item);
		}
	}

	@Override
	public void updateUI() {
		if (isPopupPanelUsed()) {
			setUI(new PanelComboUI());
		} else {
			super.updateUI();
		}
	}

	/** A model holding only the selected item, so that any object can be selected. */
	static class SingleItemModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {
		private Object item;

		@Override
		public void setSelectedItem(Object anItem) {
			item = anItem;
			fireContentsChanged(this, -1, -1);
		}

		@Override
		public Object getSelectedItem() {
			return item;
		}

		@Override
		public int getSize() {
			return item == null ? 0 : 1;
		}

		@Override
		public Object getElementAt(int index) {
			return item;
		}
	}

	private class PanelComboUI extends BasicComboBoxUI {
		@Override
		protected ComboPopup createPopup() {
			return new PanelPopup();
		}
	}

	private class PanelPopup implements ComboPopup {
		private final JPopupMenu menu = new JPopupMenu();
		private final JList<Object> list = new JList<>();
		private final MouseListener mouseListener = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
					if (isVisible()) {
						hide();
					} else {
						show();
					}
				}
			}
		};

		@Override
		public void show() {
			PopupPanel panel = getPopupPanel();
			panel.showSelection(getSelectedItem());
			menu.removeAll();
			menu.add(panel);
			menu.pack();
			menu.show(ExComboBox.this, 0, getHeight());
		}

		@Override
		public void hide() {
			menu.setVisible(false);
		}

		@Override
		public boolean isVisible() {
			return menu.isVisible();
		}

		@Override
		public JList<Object> getList() {
			return list;
		}

		@Override
		public MouseListener getMouseListener() {
			return mouseListener;
		}

		@Override
		public MouseMotionListener getMouseMotionListener() {
			return null;
		}

		@Override
		public KeyListener getKeyListener() {
			return null;
		}

		@Override
		public void uninstallingUI() {
			hide();
		}
	}
}
