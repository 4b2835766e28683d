/*
 * Comment note that adds no state to the base annotation fields.
 */
package scanclient.model.annotations;

/**
 * A comment note.
 */
public class CommentsAnnotation extends Annotation {
	private static final long serialVersionUID = 1L;
}
