/*
 * A list whose renderer paints each item as a three-state check box, and whose mouse and key
 * handling advance the item's state. After the normal list handling, a left press inside a cell,
 * or a space press on the selected item, asks the TriStateObject for its next state and sets it.
 * Items that are not TriStateObjects render unchecked and ignore clicks. The states live in the
 * items, so the list repaints itself after each change.
 */
package scanclient.gui.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import com.jidesoft.swing.TristateCheckBox;

/**
 * List of check boxes with three states; a click (or space) moves the item
 * under it to its next state.
 */
public class TriStateCheckBoxList extends JList<Object> {

	public TriStateCheckBoxList() {
		setCellRenderer(new Renderer());
		// Turns on mouse and key event delivery, so the process methods below run even when no
		// listeners are registered.
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.KEY_EVENT_MASK);
	}

	/** Puts every item shown to the state. */
	public void setAllElementsAtState(int state) {
		ListModel<Object> m = getModel();
		for (int i = 0; i < m.getSize(); i++) {
			Object o = m.getElementAt(i);
			if (o instanceof TriStateObject) {
				((TriStateObject<?>) o).setState(state);
			}
		}
		repaint();
	}

	private void toggle(int index) {
		// A disabled list, or no selected item (index -1), changes nothing.
		if (index < 0 || !isEnabled()) {
			return;
		}
		Object o = getModel().getElementAt(index);
		if (o instanceof TriStateObject) {
			TriStateObject<?> t = (TriStateObject<?>) o;
			t.setState(t.nextState());
			repaint(getCellBounds(index, index));
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// Runs after the superclass, so the selection is already updated when the state flips.
		if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
			int idx = locationToIndex(e.getPoint());
			// locationToIndex can return the nearest cell for a point below the last one. The
			// bounds check keeps clicks on empty space from toggling that item.
			if (idx >= 0 && getCellBounds(idx, idx).contains(e.getPoint())) {
				toggle(idx);
			}
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		super.processKeyEvent(e);
		if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_SPACE) {
			toggle(getSelectedIndex());
		}
	}

	private static class Renderer implements ListCellRenderer<Object> {
		private final TristateCheckBox box = new TristateCheckBox();

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			box.setText(String.valueOf(value));
			// The item's int state is passed straight to the check box, so the item's numbers must
			// match the check box's state constants.
			box.setState(value instanceof TriStateObject ? ((TriStateObject<?>) value).getState()
					: TristateCheckBox.STATE_UNSELECTED);
			box.setEnabled(list.isEnabled());
			box.setOpaque(true);
			box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			return box;
		}
	}
}
