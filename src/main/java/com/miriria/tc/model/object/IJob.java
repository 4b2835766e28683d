/*
 * A job is itself a node; its index classes and scan profiles describe what its batches may
 * contain.
 */
package com.miriria.tc.model.object;

import java.util.List;

/**
 * A job (batch type) with its index classes, as handed to scripts and step configuration panels.
 */
public interface IJob extends INode {
	String getDescription();

	IIndexClass getBatchClass();

	List<IIndexClass> getFolderClasses();

	List<IDocumentClass> getDocumentClasses();

	List<IScanProfile> getScanProfiles();

	boolean isUseFolderLevel();
}
