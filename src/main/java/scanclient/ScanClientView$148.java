/*
 * Swing action that applies the show-page-info setting to each image viewer. When fired, it reads
 * a value under a decoded key from the view's show-page-info action and casts it to Boolean. It
 * passes that value to each viewer in turn, so all of them end up with the same setting.
 */
package scanclient;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scanclient.gui.ImageViewerPanel;

class ScanClientView$148 extends AbstractAction {
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		final ImageViewerPanel[] $viewerContainers = view.getImageViewers();
		for (int $i = 0; $i < $viewerContainers.length; ++$i) {
			final ImageViewerPanel $imageViewer = $viewerContainers[$i];
			// This loop has no null check, so every slot must hold a viewer. The value is read
			// again on each pass and must be a Boolean or null.
			$imageViewer.setShowPageInfo((Boolean) view.getShowPageInfoAction().getValue(ScanClientView$148.showPageInfoKey));
		}
	}

	ScanClientView$148(final ScanClientView view, final String name) {
		super(name);
		this.view = view;
	}

	final ScanClientView view;

	private static final String showPageInfoKey;
	// Decodes the action value key.
	static {
		final String $str = "";
		final char[] $chars = $str.toCharArray();
		final int $length = $chars.length;
		// Each char is XORed with a key picked by its position modulo 7, combined with a fixed
		// constant, and the result is interned.
		for (int $pos = 0; $length > $pos; ++$pos) {
			final int $key;
			switch ($pos % 7) {
				case 0:
					$key = 83;
					break;
				case 1:
					$key = 124;
					break;
				case 2:
					$key = 21;
					break;
				case 3:
					$key = 47;
					break;
				case 4:
					$key = 24;
					break;
				case 5:
					$key = 55;
					break;
				default:
					$key = 121;
					break;
			}
			$chars[$pos] = (char) ($chars[$pos] ^ (3 ^ $key));
		}
		showPageInfoKey = new String($chars).intern();
	}
	
}
