/*
 * Wraps one Page for a drag-and-drop or clipboard transfer under a single data flavor. The flavor
 * is built once when the class loads, from a decoded prefix plus the Page class name, and every
 * instance checks against it.
 */
package scanclient.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import scanclient.model.Page;

public class PageTransferable implements Transferable {

	Page page;

	/**
	 * Shared by all instances. It stays null if the DataFlavor constructor throws, and then no
	 * flavor is reported as supported.
	 */
	static DataFlavor pdf;

	public PageTransferable(Page page) {
		this.page = page;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { pdf };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(pdf);
	}

	@Override
	public Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return page;
	}


	 static {
		try {
			pdf = new DataFlavor(decode("")
					+ Page.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Removes the XOR mask the string was stored with.
	private static String decode(final String encoded) {
		final int[] mask = { 17, 8, 89, 15, 56, 116, 15 };
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Each char is XORed with 25 combined with the mask entry at its position modulo 7, so
			// applying the same step twice gives back the input.
			chars[i] = (char) (chars[i] ^ (25 ^ mask[i % 7]));
		}
		return new String(chars).intern();
	}

}
