/*
 * Defines an item with an int check state and a rule for its state after a click. The default
 * implementation stores MIXED only when mixed states are allowed, and cycles unchecked, checked,
 * mixed, unchecked.
 */
package scanclient.gui.utils;

/**
 * An item with a check state: 0 unchecked, 1 checked, 2 mixed (only when the
 * item allows it).
 */
public interface TriStateObject<T> {
	int UNCHECKED = 0;
	int CHECKED = 1;
	int MIXED = 2;

	T getObject();

	int getState();

	void setState(int state);

	/** The state the item goes to when clicked. */
	int nextState();

	/** An item with its state. */
	class DefaultTriStateObject<T> implements TriStateObject<T> {
		private final T object;
		private int state;
		private boolean mixedStateAllowed;

		public DefaultTriStateObject(T object) {
			this.object = object;
		}

		@Override
		public T getObject() {
			return object;
		}

		@Override
		public int getState() {
			return state;
		}

		@Override
		public void setState(int state) {
			// A disallowed MIXED falls back to UNCHECKED rather than being rejected.
			this.state = state == MIXED && !mixedStateAllowed ? UNCHECKED : state;
		}

		public void allowMixedState(boolean allow) {
			this.mixedStateAllowed = allow;
		}

		@Override
		public int nextState() {
			if (state == UNCHECKED) {
				return CHECKED;
			}
			// Without mixed allowed, the cycle is unchecked, checked, unchecked, and a stored
			// MIXED goes to UNCHECKED.
			return state == CHECKED && mixedStateAllowed ? MIXED : UNCHECKED;
		}

		@Override
		public String toString() {
			return String.valueOf(object);
		}
	}
}
