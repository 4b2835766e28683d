/*
 * Image annotation keyed by a path string; custom images are recognized purely by the prefix, and
 * the hash is whatever text follows it.
 */
package scanclient.model.annotations;

/**
 * An image (e.g. a rubber stamp) placed on the page. The path names the image; a custom image uploaded by a user has a path "custom:" followed by the hash of its data.
 */
public class ImageAnnotation extends Annotation {
	private static final long serialVersionUID = 1L;

	protected Long id;
	protected String path;

	/** Prefix of the path of custom images. */
	public static final String CUSTOM_PREFIX = "custom:";

	public boolean isCustomImageAnnotation() {
		return path != null && path.startsWith(CUSTOM_PREFIX);
	}

	public String getCustomImageHash() {
		// For "custom:abc" this returns "abc"; a null or non-custom path gives null.
		return isCustomImageAnnotation() ? path.substring(CUSTOM_PREFIX.length()) : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
