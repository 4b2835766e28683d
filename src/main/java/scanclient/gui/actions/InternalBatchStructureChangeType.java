/*
 * One constant per kind of structural change, carried by InternalBatchStructureModifiedEvent, e.g.
 * NODES_MOVED for a move.
 */
package scanclient.gui.actions;

/**
 * The kinds of change a context action makes to the structure of a batch.
 */
public enum InternalBatchStructureChangeType {
	DEFAULT_EMPTY_NODES_CREATED, NEW_FOLDER_BEFORE, NEW_FOLDER_AFTER, NEW_DOCUMENT_IN_FOLDER, DOCUMENT_FROM_PAGES,
	DOCUMENTS_SPLITTED, FOLDER_SPLITTED, DOCUMENTS_MERGED, FOLDERS_MERGED, NODES_DELETED, NODES_DUPLICATED,
	NODES_MOVED
}
