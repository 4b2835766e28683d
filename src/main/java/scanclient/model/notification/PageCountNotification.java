/*
 * Carries a licence page counter and its limit, and builds itself from the server's XML text.
 */
package scanclient.model.notification;

import scanclient.util.ObjUtils;

/**
 * The number of pages processed under the licence and the number the licence allows.
 */
public class PageCountNotification extends UserNotification {
	private static final long serialVersionUID = 1L;

	protected long pageCount;
	protected long pageLimit;

	public long getPageCount() {
		return pageCount;
	}

	public long getPageLimit() {
		return pageLimit;
	}

	/**
	 * Reads the notification from the XML form the server sends; null for an empty text.
	 */
	public static PageCountNotification fromString(String s) {
		// Blank or whitespace-only text gives null instead of a parse attempt.
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		// The cast fails with ClassCastException if the XML describes another type.
		return (PageCountNotification) ObjUtils.objFromXml(s);
	}
}
