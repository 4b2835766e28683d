/*
 * Names a resource by uri and mime type, so the data can be stored apart from the object that
 * refers to it.
 */
package scanclient.model;

import java.io.Serializable;

/**
 * A reference to binary data kept as a separate resource (e.g. an image of OCR results),
 * written instead of the data itself.
 */
public class BlobRes implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String uri;
	protected String mimeType;

	/**
	 * Leaves uri and mime type null.
	 */
	public BlobRes() {
	}

	public BlobRes(String uri, String mimeType) {
		this.uri = uri;
		this.mimeType = mimeType;
	}

	public String getUri() {
		return uri;
	}

	public String getMimeType() {
		return mimeType;
	}
}
