/*
 * Adds editors other than text fields to the default parameter panel. Each replacement goes into
 * the text field's slot in its parent, keeping the layout. The shown map records what now occupies
 * the slot, so a later button or hide finds the current component. Replaced parameters get a value
 * supplier in editors; value and getValues read these suppliers before the text fields.
 */
package scanclient.gui.release;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import daltetec.model.release.ReleaseParam;

/**
 * The default parameter panel where some parameters get another editor than a text field: a combo box of
 * fixed values, a check box, or a button beside the field opening an option dialog. The text fields of the
 * other parameters stay the holders of their values.
 */
@SuppressWarnings("serial")
abstract class ReleaseSetupEditorsPanel extends ReleaseSetupDefaultPanel {

	/** Values of the parameters whose text field was replaced by another editor */
	private final Map<ReleaseParam.Def, Supplier<String>> editors = new HashMap<>();
	/** The component standing in the panel for a parameter */
	private final Map<ReleaseParam.Def, JComponent> shown = new HashMap<>();

	protected ReleaseParam.Def findDef(String name) {
		// Linear search by name; the first match wins, and an unknown name gives null.
		for (ReleaseParam.Def def : paramFields.keySet())
			if (def.getName().equals(name))
				return def;
		return null;
	}

	/** @return the value currently entered for the parameter, null if there is no such parameter */
	protected String value(String name) {
		ReleaseParam.Def def = findDef(name);
		if (def == null)
			return null;
		Supplier<String> editor = editors.get(def);
		// Text field values are trimmed; editor values come from their supplier.
		return editor != null ? editor.get() : paramFields.get(def).getText().trim();
	}

	/** Sets the value of a parameter edited in its text field. */
	protected void setValue(String name, String value) {
		// Only the text field is written, so it suits parameters still held in a field, including
		// hidden or buttoned ones.
		ReleaseParam.Def def = findDef(name);
		if (def != null)
			paramFields.get(def).setText(value);
	}

	private void putInPlace(ReleaseParam.Def def, JComponent comp) {
		// Replaces whatever occupies the slot at the same index in its parent, so the position in
		// the layout is kept; the old component must still be in a parent.
		Component old = shown.containsKey(def) ? shown.get(def) : paramFields.get(def);
		Container parent = old.getParent();
		int i = Arrays.asList(parent.getComponents()).indexOf(old);
		parent.remove(i);
		parent.add(comp, i);
		shown.put(def, comp);
	}

	private void replaceField(ReleaseParam.Def def, JComponent comp, Supplier<String> editor) {
		JTextField tf = paramFields.get(def);
		// The editor inherits the field's editability, and the property map is re-keyed from the
		// field to the new component.
		comp.setEnabled(tf.isEditable());
		putInPlace(def, comp);
		componentPropertyMap.remove(tf);
		componentPropertyMap.put(comp, def.getName());
		editors.put(def, editor);
	}

	private static String stored(Object item) {
		return item instanceof Enum ? ((Enum<?>) item).name() : String.valueOf(item);
	}

	/**
	 * Edits the parameter with a combo box of the given items; an enum item is stored by its name. A value
	 * stored that is no item stays selectable.
	 */
	protected JComboBox<Object> combo(String name, Object... items) {
		ReleaseParam.Def def = findDef(name);
		if (def == null)
			return null;
		JComboBox<Object> cmb = new JComboBox<>(items);
		String cur = paramFields.get(def).getText().trim();
		Object sel = null;
		// Example: stored "TIFF" selects the enum item TIFF; stored "FOO" is added as an extra
		// item and selected; an empty value selects nothing and the supplier returns "". If
		// several items match, the last wins.
		for (Object item : items)
			if (stored(item).equals(cur))
				sel = item;
		if (sel == null && !cur.isEmpty())
			cmb.addItem(sel = cur);
		cmb.setSelectedItem(sel);
		replaceField(def, cmb, () -> cmb.getSelectedItem() == null ? "" : stored(cmb.getSelectedItem()));
		return cmb;
	}

	/** Edits the parameter with a check box; the value keeps its form, yes/no or true/false. */
	protected JCheckBox check(String name) {
		ReleaseParam.Def def = findDef(name);
		if (def == null)
			return null;
		String cur = paramFields.get(def).getText().trim();
		// The form is fixed from the stored text: "Yes" gives yesNo, saved later as "yes" or "no";
		// "true" or an empty value gives "true" or "false".
		boolean yesNo = cur.equalsIgnoreCase("yes") || cur.equalsIgnoreCase("no");
		JCheckBox chk = new JCheckBox();
		chk.setSelected(ReleaseParam.asBoolean(cur, false));
		replaceField(def, chk, () -> yesNo ? (chk.isSelected() ? "yes" : "no") : Boolean.toString(chk.isSelected()));
		return chk;
	}

	/** Puts a button beside the parameter's editor; it is enabled and disabled with the parameter. */
	protected JButton button(String name, ActionListener action) {
		ReleaseParam.Def def = findDef(name);
		if (def == null)
			return null;
		JComponent editor = shown.containsKey(def) ? shown.get(def) : paramFields.get(def);
		JButton btn = new JButton("...");
		btn.addActionListener(action);
		// Enabled only if the editor is enabled and, for a text field, also editable.
		btn.setEnabled(editor.isEnabled() && (!(editor instanceof JTextField) || ((JTextField) editor).isEditable()));
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setOpaque(false);
		// The wrapper panel takes the slot before the editor is added to it, because adding the
		// editor removes it from its parent and its index could no longer be found.
		putInPlace(def, pnl);
		pnl.add(editor, BorderLayout.CENTER);
		pnl.add(btn, BorderLayout.EAST);
		componentPropertyMap.put(btn, def.getName());
		return btn;
	}

	/** Takes the parameter's label and field out of the panel; its value is kept (edited elsewhere). */
	protected ReleaseParam.Def hide(String name) {
		ReleaseParam.Def def = findDef(name);
		if (def == null)
			return null;
		Component field = shown.containsKey(def) ? shown.get(def) : paramFields.get(def);
		Container parent = field.getParent();
		int i = Arrays.asList(parent.getComponents()).indexOf(field);
		// Removes the field, then the component just before it, taken as its label; removing the
		// higher index first keeps the lower index valid.
		parent.remove(i);
		parent.remove(i - 1);
		return def;
	}

	@Override
	public Map<ReleaseParam.Def, String> getValues() {
		Map<ReleaseParam.Def, String> res = super.getValues();
		// Replaced parameters report their editor's value instead of their unused text field.
		for (Map.Entry<ReleaseParam.Def, Supplier<String>> e : editors.entrySet())
			res.put(e.getKey(), e.getValue().get());
		return res;
	}
}
