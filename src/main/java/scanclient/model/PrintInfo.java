/*
 * Stores header and footer print settings as plain fields, plus an int bit mask that marks which
 * settings are locked. Each ROMask constant owns one bit of that mask, chosen by its position in
 * the enum. Callers test a setting by passing the stored mask to ROMask.isReadOnly. The setters
 * themselves never consult the mask.
 */
package scanclient.model;

import java.io.Serializable;

/**
 * Header and footer settings for printing the pages of a job; the read-only mask says which of
 * them users may not change.
 */
public class PrintInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The settings the read-only mask can lock; each is one bit of the mask. */
	public enum ROMask {
		Header_Left, Header_Middle, Header_Right, Header_Font, Header_Line, Footer_Left, Footer_Middle, Footer_Right,
		Footer_Font, Footer_Line, Header_ReadOnly, Footer_ReadOnly;

		/**
		 * The bit is taken from the declaration position, so Header_Left is 1, Header_Right is 4
		 * and Footer_Font is 256. Reordering the constants or inserting one in the middle changes
		 * the meaning of every mask already stored. The twelve constants fit easily in an int.
		 */
		public int getMask() {
			return 1 << ordinal();
		}

		/**
		 * With a mask of 5 (bits 0 and 2), Header_Left and Header_Right test true and
		 * Header_Middle tests false.
		 */
		public static boolean isReadOnly(ROMask mask, int readOnlyMask) {
			return (readOnlyMask & mask.getMask()) != 0;
		}
	}

	/**
	 * Holds the OR of getMask values for the locked settings; 0 means nothing is locked.
	 */
	protected int readOnlyMask;
	protected String headerFont;
	protected boolean headerUseLine;
	protected String headerLeft;
	protected String headerMiddle;
	protected String headerRight;
	protected String footerFont;
	protected boolean footerUseLine;
	protected String footerLeft;
	protected String footerMiddle;
	protected String footerRight;

	public int getReadOnlyMask() {
		return readOnlyMask;
	}

	/**
	 * Takes the raw int as given; bits above the defined constants are kept but never tested.
	 */
	public void setReadOnlyMask(int readOnlyMask) {
		this.readOnlyMask = readOnlyMask;
	}

	public String getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(String headerFont) {
		this.headerFont = headerFont;
	}

	public boolean isHeaderUseLine() {
		return headerUseLine;
	}

	public void setHeaderUseLine(boolean headerUseLine) {
		this.headerUseLine = headerUseLine;
	}

	public String getHeaderLeft() {
		return headerLeft;
	}

	public void setHeaderLeft(String headerLeft) {
		this.headerLeft = headerLeft;
	}

	public String getHeaderMiddle() {
		return headerMiddle;
	}

	public void setHeaderMiddle(String headerMiddle) {
		this.headerMiddle = headerMiddle;
	}

	public String getHeaderRight() {
		return headerRight;
	}

	public void setHeaderRight(String headerRight) {
		this.headerRight = headerRight;
	}

	public String getFooterFont() {
		return footerFont;
	}

	public void setFooterFont(String footerFont) {
		this.footerFont = footerFont;
	}

	public boolean isFooterUseLine() {
		return footerUseLine;
	}

	public void setFooterUseLine(boolean footerUseLine) {
		this.footerUseLine = footerUseLine;
	}

	public String getFooterLeft() {
		return footerLeft;
	}

	public void setFooterLeft(String footerLeft) {
		this.footerLeft = footerLeft;
	}

	public String getFooterMiddle() {
		return footerMiddle;
	}

	public void setFooterMiddle(String footerMiddle) {
		this.footerMiddle = footerMiddle;
	}

	public String getFooterRight() {
		return footerRight;
	}

	public void setFooterRight(String footerRight) {
		this.footerRight = footerRight;
	}
}
