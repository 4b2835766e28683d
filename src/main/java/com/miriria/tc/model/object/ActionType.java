/*
 * Twenty-three constants kept in alphabetical order; ordinal() and values() follow this order, so
 * inserting a constant shifts the ordinals of every later one.
 */
package com.miriria.tc.model.object;

/**
 * The user action that triggered a script call or a batch/node change.
 */
public enum ActionType {
	BatchSeparation,
	CreateDocumentFromPages,
	DeleteNodes,
	Deskew,
	DuplicateDocuments,
	DuplicateFolders,
	DuplicatePages,
	ExportNodes,
	FindNodes,
	InvertPage,
	NewDocumentInEmptyBatch,
	NewDocumentInFolder,
	NewFolder,
	NewFolderAfter,
	NewFolderBefore,
	OpenInFloatingWindow,
	ScanAndReplacePages,
	ScanSingleAndAppend,
	ScanSingleAndInsert,
	SplitBatch,
	SplitDocument,
	SplitFolder,
	SplitNodesEveryX
}
