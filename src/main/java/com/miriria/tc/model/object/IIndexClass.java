/*
 * Lists field names only; the field values themselves are reached through nodes.
 */
package com.miriria.tc.model.object;

import java.util.List;

/**
 * Index class (batch, folder or document class): a named set of fields.
 */
public interface IIndexClass {
	String getName();

	String getDescription();

	String getUuid();

	List<String> getFieldNames();
}
