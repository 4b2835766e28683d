// Stand-in for org.syntax.jedit.InputHandler of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/** The key bindings of a JEditTextArea. */
public class InputHandler {
	private final JEditTextArea textArea;
	private final Map<KeyStroke, ActionListener> bindings = new LinkedHashMap<>();

	public InputHandler(JEditTextArea textArea) {
		this.textArea = textArea;
	}

	/**
	 * Binds a key to an action. The binding is written as modifiers, "+", key: the modifiers are letters A (alt),
	 * C (control), M (meta), S (shift); the key is a character or a KeyEvent name without "VK_", e.g. "C+Z",
	 * "CS+ENTER", "F5".
	 */
	public void addKeyBinding(String keyBinding, ActionListener action) {
		// Takes a single key stroke only. A jEdit sequence such as "C+X C+S" reads as key "X C+S",
		// which has no VK_ field, so it is dropped silently, where jEdit binds the sequence.
		KeyStroke ks = parseKeyStroke(keyBinding);
		if (ks != null) {
			bindings.put(ks, action);
			install(textArea.getPainter());
		}
	}

	/**
	 * Removes the binding, unlike jEdit's DefaultInputHandler, whose removeKeyBinding throws
	 * InternalError.
	 */
	public void removeKeyBinding(String keyBinding) {
		KeyStroke ks = parseKeyStroke(keyBinding);
		if (ks != null && bindings.remove(ks) != null) {
			textArea.getPainter().getInputMap().remove(ks);
		}
	}

	/** Puts the bindings on the component that takes the keys. */
	void install(JComponent target) {
		for (Map.Entry<KeyStroke, ActionListener> e : bindings.entrySet()) {
			final ActionListener l = e.getValue();
			String name = "jedit-binding-" + e.getKey();
			target.getInputMap(JComponent.WHEN_FOCUSED).put(e.getKey(), name);
			target.getActionMap().put(name, new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					l.actionPerformed(new ActionEvent(textArea, ActionEvent.ACTION_PERFORMED, ev.getActionCommand(), ev.getModifiers()));
				}
			});
		}
	}

	/** @return the key stroke of a binding, or null when it cannot be read */
	public static KeyStroke parseKeyStroke(String keyBinding) {
		if (keyBinding == null || keyBinding.isEmpty()) {
			return null;
		}
		int modifiers = 0;
		String key = keyBinding;
		int plus = keyBinding.indexOf('+');
		if (plus > 0) {
			for (char c : keyBinding.substring(0, plus).toUpperCase().toCharArray()) {
				switch (c) {
				case 'A':
					modifiers |= InputEvent.ALT_DOWN_MASK;
					break;
				case 'C':
					modifiers |= InputEvent.CTRL_DOWN_MASK;
					break;
				case 'M':
					modifiers |= InputEvent.META_DOWN_MASK;
					break;
				case 'S':
					modifiers |= InputEvent.SHIFT_DOWN_MASK;
					break;
				default:
					break;
				}
			}
			key = keyBinding.substring(plus + 1);
		}
		if (key.length() == 1) {
			int code = KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(key.charAt(0)));
			return code == KeyEvent.VK_UNDEFINED ? null : KeyStroke.getKeyStroke(code, modifiers);
		}
		try {
			return KeyStroke.getKeyStroke(KeyEvent.class.getField("VK_" + key.toUpperCase()).getInt(null), modifiers);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
