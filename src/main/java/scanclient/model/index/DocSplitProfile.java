/*
 * Recognition profile subtype with no added state; only its class sets it apart.
 */
package scanclient.model.index;

/**
 * Profile of an engine that splits a stack of pages into typed documents.
 */
public class DocSplitProfile extends RecognitionProfile {
	private static final long serialVersionUID = 1L;
}
