/*
 * Adds what only documents have to the node view: a form type chosen among all those of the job,
 * and a way to start a new folder.
 */
package com.miriria.tc.model.object;

import java.util.List;

public interface IDocument extends INode {
	IFormType getFormType();

	void setFormType(IFormType formType);

	String getFormTypeName();

	/**
	 * Form types of all document classes of the job.
	 */
	List<IFormType> getFormTypes();

	/**
	 * Splits the parent folder, starting the new folder at this document.
	 */
	IFolder splitFolder();
}
