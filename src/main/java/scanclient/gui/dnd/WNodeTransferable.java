package scanclient.gui.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * The WNodeTransferable provides a Transferable object that holds the array
 * of WNodes that need to be transfered across a drag and drop operation.
 */
public class WNodeTransferable implements Transferable {

	private static Logger logger;

	public static DataFlavor TreeNodesDataFlavor = null;

	public static DataFlavor PagesDataFlavor;

	static {
		final String[] strings = new String[4];
		final int next = unpack("", 46, 109, strings, 0);
		unpack("", 17, 79, strings, next);

		logger = Logger.getLogger(strings[1]);
		try {
			final String wnodeClassName = WNode[].class.getName();
			TreeNodesDataFlavor = new DataFlavor(strings[3] + wnodeClassName
					+ "");
			final String pageClassName = Page[].class.getName();
			PagesDataFlavor = new DataFlavor(strings[0] + pageClassName
					+ "");
		} catch (final ClassNotFoundException e) {
			logger.warn(strings[2] + e.getMessage(), e);
		}
	}

	/**
	 * Splits a packed string (first part of the given length, every further
	 * part prefixed by its length char), removes the XOR mask of each part and
	 * stores the parts from the given index on.
	 * 
	 * @return the index after the last stored part
	 */
	private static int unpack(final String packed, int length, final int key,
			final String[] into, int index) {
		final int[] mask = { 124, 8, 53, 19, 86, 78, 109 };
		int offset = 0;
		while (true) {
			final char[] chars = packed.substring(offset, offset + length)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			into[index++] = new String(chars).intern();
			offset += length;
			if (offset >= packed.length()) {
				return index;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	private WNode[] data;

	public WNodeTransferable(final WNode[] data) {
		this.data = data;
	}

	public WNodeTransferable(final List<WNode> nodeList) {
		this.data = new WNode[nodeList.size()];
		this.data = nodeList.toArray(this.data);
	}

	/**
	 * If the flavor is equal to TreeNodesDataFlavor return the data; if it is
	 * equal to PagesDataFlavor return the data as pages.
	 * 
	 * @param flavor
	 * 
	 * @exception UnsupportedFlavorException
	 * 
	 * @return the array of WNodes that are transferable
	 */
	@Override
	public Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (TreeNodesDataFlavor.equals(flavor)) {
			return data;
		}
		else if (PagesDataFlavor.equals(flavor)
				&& isDataFlavorSupported(flavor)) {
			final Page[] data1 = new Page[data.length];
			for(int i = 0 ; i < data.length ; i ++) {
				data1[i] = (Page) data[i];
			}
			return data1;
		}
		else if (isDataFlavorSupported(flavor)) {
			 throw new UnsupportedFlavorException(flavor);
		} else {
			return data;
		}
	}

	/**
	 * Returns an array of DataFlavor objects indicating the flavors the data
	 * can be provided in.
	 * 
	 */
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		if (data[0] instanceof Page) {
			return new DataFlavor[] { TreeNodesDataFlavor, PagesDataFlavor };
		}
		return new DataFlavor[] { TreeNodesDataFlavor };
	}

	/**
	 * Returns true if flavor is equal to TreeNodesDataFlavor or
	 * PagesDataFlavor. Returns false if flavor is any other DataFlavor
	 * 
	 * 
	 * @param flavor
	 *            the DataFlavor to be checked by the Transferable
	 * 
	 * @return <code>true</code> if the data can be provided in the flavor
	 *         specified; <code>false</code> otherwise
	 */
	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		return TreeNodesDataFlavor.equals(flavor) || PagesDataFlavor.equals(flavor);
	}

}
