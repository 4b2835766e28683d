/*
 * Values are always strings, read whole or by index, and getNode leads from a field back to the
 * node that owns it.
 */
package com.miriria.tc.model.object;

import java.util.List;

/**
 * An index field of a node. A multi-value field holds a list of values; a single-value field
 * one value at index 0.
 */
public interface IField {
	String getName();

	String getTypeName();

	boolean isMultiValue();

	String getValue();

	void setValue(String value);

	List<String> getValues();

	int getValueCount();

	String getValueAt(int idx);

	void setValueAt(int idx, String value);

	INode getNode();
}
