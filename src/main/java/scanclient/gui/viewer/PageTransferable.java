/*
 * Wraps an array of pages as drag data offered in a single flavour, the pages flavour shared with
 * the other node drags.
 */
package scanclient.gui.viewer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import scanclient.gui.dnd.WNodeTransferable;
import scanclient.model.Page;

/**
 * Pages dragged in the batch overview, in the pages flavour of the node drags.
 */
public class PageTransferable implements Transferable {

	public static final DataFlavor pdf = WNodeTransferable.PagesDataFlavor;

	private final Page[] pages;

	public PageTransferable(Page[] pages) {
		this.pages = pages;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { pdf };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return pdf.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		// Any other flavour is refused. The array given to the constructor is returned as it is,
		// not copied, so receivers see any later change to it.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return pages;
	}
}
