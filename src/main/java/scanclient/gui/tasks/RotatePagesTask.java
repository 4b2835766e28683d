/*
 * Rotates every selected page by one fixed angle and sets a progress message before each page.
 * When Page.autoRotateBothSides is set, it first removes the other side of each selected page from
 * the list, so a pair is rotated once through its first-listed side. When debug logging is on, the
 * page count and elapsed time are logged.
 */
package scanclient.gui.tasks;

import java.awt.Component;
import java.util.List;

import scanclient.model.Page;

import daltetec.gui.GuiConfig;

/**
 * Task pro natoceni zachycenych stranek.
 *
 */
public class RotatePagesTask extends AbstractImageManipulationTask {

	private final double angle;

	private static final String[] STRINGS;

	// dekodovani tabulky textu
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int chunkLength = '\u0015';
		int key = 40;
		int[] mask = { 45, 64, 107, 65, 85, 34, 92 };
		int pos = 0;
		while (true) {
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= encoded.length()) {
				break;
			}
			chunkLength = encoded.charAt(pos);
			pos++;
		}
		STRINGS = decoded;
	}

	/**
	 * Uses no parent component.
	 */
	public RotatePagesTask(List<Page> pagesToRotate, double angle) {
		this(pagesToRotate, angle, null);
	}

	public RotatePagesTask(List<Page> pagesToRotate, double angle, Component parentComponent) {
		super(pagesToRotate, parentComponent);

		this.angle = angle;
	}

	@Override
	protected Object doInBackground() throws Exception {
		long ms1 = System.currentTimeMillis();
		long ms2;
		if (Page.autoRotateBothSides) {
			// odstrani z vyberu druhe strany stranek
			for (int k = 0; k < pages.size(); k++) {
				Page otherSide = pages.get(k).getOtherSide();

				// A page without an other side leaves the list unchanged.
				if (otherSide != null) {
					pages.remove(otherSide);
				}
			}

		}
		
		int i = 0;
		
		// Runs after the pruning, so the progress total counts only the pages that remain.
		for (Page page : pages) {
			setMessage(GuiConfig.getTransMsg(
					STRINGS[0],
					STRINGS[2],
					new Object[] { ++i, pages.size() }
			));
			
			page.rotate(angle, true, true);
		}
		
		// Timing is logged only at debug level, with the remaining page count and the elapsed
		// milliseconds.
		if (logger.isDebugEnabled()) {
			ms2 = System.currentTimeMillis();
			logger.debug(String.format(STRINGS[1],pages.size(), (ms2 - ms1)));
		}

		return null;
	}
}
