/*
 * The view shared by every tree level: it navigates up to the parent, job and batch and down to
 * children, documents and pages, and it reaches the index class and fields. Read-only state has
 * two separate checks.
 */
package com.miriria.tc.model.object;

import java.util.List;

/**
 * A node of the batch tree (job, batch, folder, document, page) as handed to scripts.
 */
public interface INode {
	String getName();

	String getUuid();

	String getTypeName();

	INode getParent();

	List<INode> getChildren();

	List<IDocument> getDocuments();

	List<IPage> getPages();

	IJob getJob();

	IBatch getBatch();

	int getNodeIndex();

	IIndexClass getIndexClass();

	void setIndexClass(IIndexClass indexClass);

	List<IField> getFields();

	/**
	 * @return the field of the node's index class with this name, or null
	 */
	IField getField(String name);

	boolean isReadOnly();

	boolean treatedAsReadOnly();
}
