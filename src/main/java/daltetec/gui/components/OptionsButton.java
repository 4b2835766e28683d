/*
 * Button whose text is the selected option. Each click builds a fresh popup menu from the current
 * options, so changes made by setOptions show on the next click. The delegate is told only of
 * choices made in that menu.
 */
package daltetec.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button that shows the selected one of a list of options; clicking it opens a menu of the
 * options, and choosing one selects it and tells the delegate.
 */
public class OptionsButton extends JButton {

	/** Told when the user chooses an option. */
	public interface Delegate {
		void optionSelected(OptionsButton source, Object option);
	}

	/**
	 * Public and may be null; choices then only change the selection.
	 */
	public Delegate delegate;

	private final List<Object> options = new ArrayList<Object>();
	private Object selectedItem;

	public OptionsButton() {
		addActionListener(e -> showOptions());
	}

	public void setOptions(List<?> opts) {
		options.clear();
		options.addAll(opts);
		// The selection is kept if it is still offered. Otherwise the first option is selected, or
		// null when the list is empty, which blanks the text.
		if (!options.contains(selectedItem))
			setSelectedItem(options.isEmpty() ? null : options.get(0));
	}

	public Object getSelectedItem() {
		return selectedItem;
	}

	/** Selects the option without telling the delegate. */
	public void setSelectedItem(Object item) {
		selectedItem = item;
		setText(item == null ? "" : item.toString());
	}

	private void showOptions() {
		JPopupMenu menu = new JPopupMenu();
		for (final Object o : options) {
			JMenuItem mi = new JMenuItem(String.valueOf(o));
			// The current option is disabled, so choosing it again cannot tell the delegate twice.
			mi.setEnabled(!Objects.equals(o, selectedItem));
			mi.addActionListener(e -> {
				setSelectedItem(o);
				if (delegate != null)
					delegate.optionSelected(this, o);
			});
			menu.add(mi);
		}
		// The menu opens just below the button's bottom edge.
		menu.show(this, 0, getHeight());
	}
}
