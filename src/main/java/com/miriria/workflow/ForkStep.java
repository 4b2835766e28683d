/*
 * A linear step that also names the level, folder or document, at which it splits an item.
 */
package com.miriria.workflow;

/**
 * A step that splits a batch into sub-processes, one per folder or per document.
 */
public interface ForkStep extends LinearStep {
	enum ForkLevel {
		Folder,
		Document
	}

	ForkLevel getForkLevel();
}
