/*
 * Listens for property changes but acts only on one property name, matched without regard to case
 * against a decoded constant. On a match it reads the new value as a Boolean availability flag and
 * fetches the OCR language list on the calling thread. It logs the flag and queues a
 * ScanClientView$14$1 on the Swing event thread with both, and that runnable updates the viewers.
 */
package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.SwingUtilities;

import scanclient.ocr.TesseractEngineHandler;

class ScanClientView$14 implements PropertyChangeListener {
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final String $name = evt.getPropertyName();
		if ($name.equalsIgnoreCase(ScanClientView$14.texts[1])) {
			// The cast requires the event's new value to be a Boolean or null; any other type
			// throws ClassCastException.
			final Boolean $valueAvailable = (Boolean) evt.getNewValue();
			// The list is fetched on the listener's thread, so the queued runnable only receives
			// the finished result.
			final List $langs = TesseractEngineHandler.getInstance().getOcrLanguages(0L);
			ScanClientView.logger.debug(ScanClientView$14.texts[0] + $valueAvailable);
			SwingUtilities.invokeLater(new ScanClientView$14$1(this, $langs, $valueAvailable));
		}
	}

	ScanClientView$14(final ScanClientView view) {
		super();
		this.view = view;
	}

	final ScanClientView view;

	/**
	 * Index 0 prefixes the debug log line and index 1 is the property name that is matched.
	 */
	private static final String[] texts;
	// Decodes the packed string constants; each chunk is preceded by its length.
	static {
		final String[] $decoded = new String[2];
		int $count = 0;
		final String $str = "";
		final int $strLength = $str.length();
		char $chunkLength = '\u0014';
		int $index = -1;
		// For each chunk, the loop cuts it out, XORs every char with a key picked by its position
		// modulo 7, and stores it in order. The char after a chunk gives the next chunk's length,
		// and the loop ends once the index reaches the end.
		while (true) {
			++$index;
			final char[] $chars = $str.substring($index, $index + $chunkLength).toCharArray();
			for (int $pos = 0; $pos < $chars.length; ++$pos) {
				final int $key;
				switch ($pos % 7) {
					case 0:
						$key = 103;
						break;
					case 1:
						$key = 14;
						break;
					case 2:
						$key = 77;
						break;
					case 3:
						$key = 4;
						break;
					case 4:
						$key = 74;
						break;
					case 5:
						$key = 72;
						break;
					default:
						$key = 40;
						break;
				}
				$chars[$pos] = (char) ($chars[$pos] ^ (11 ^ $key));
			}
			$decoded[$count++] = new String($chars).intern();
			$index += $chunkLength;
			if ($index >= $strLength) {
				break;
			}
			$chunkLength = $str.charAt($index);
		}
		texts = $decoded;
	}
	
}
