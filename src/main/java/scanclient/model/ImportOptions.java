/*
 * A common serializable, cloneable base type for the import option classes of each kind; it holds
 * no settings of its own.
 */
package scanclient.model;

import java.io.Serializable;

/**
 * Base of the options a job gives for importing files (emails, files, images, rasterised
 * documents).
 */
public abstract class ImportOptions implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
}
