/*
 * Receives the index field that has just gained focus on the form.
 */
package scanclient.model.index.event;

import scanclient.model.index.Field;

/**
 * Told when an index field of the indexing form gets the focus.
 */
public interface IdxFieldListener {
	void fieldFocusGained(Field field);
}
