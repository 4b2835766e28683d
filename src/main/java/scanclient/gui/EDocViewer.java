/*
 * Shows a text file read-only in a scrolling panel. The constructor adds the scroll pane, whose
 * creation builds the text pane first, and loads the file when a path is given. loadFile can be
 * called again later to replace the text.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

import scanclient.util.FileUtils;

import daltetec.gui.utils.SwingUtils;

public class EDocViewer extends JPanel {
	private JScrollPane scroller;
	private JTextPane pane;

	public EDocViewer() throws IOException {
		this(null);
	}

	public EDocViewer(final String docPath) throws IOException {
		super(new BorderLayout());
		// The first decoded string is the BorderLayout constraint used for the scroller.
		add(getScroller(), strings[0]);
		if(docPath != null) {
			loadFile(docPath);
		}
	}

	public void loadFile(final String docPath) throws IOException {
		// Reads the whole file through FileUtils with null as the second argument, and any
		// IOException reaches the caller.
		final String content = FileUtils.readFromFile(docPath, null);
		getPane().setText(content);
		// Collapsing the selection at offset 0 puts the caret at the start of the text.
		getPane().setSelectionStart(0);
		getPane().setSelectionEnd(0);
	}

	private JScrollPane getScroller() {
		// Built once on the first call and reused afterwards. Both scroll bars appear only when
		// the text overflows.
		if(scroller != null) {
			return scroller;
		}
		scroller = new JScrollPane(getPane());
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scroller;
	}

	private JTextPane getPane() {
		if(pane != null) {
			return pane;
		}
		pane = new JTextPane();
		pane.setEditable(false);
		// The font family comes from the decoded table, and the size is whatever SwingUtils
		// returns for 15.
		pane.setFont(new Font(strings[1], Font.PLAIN, SwingUtils.getDefaultFontSizeForScreenResolution(15)));
		return pane;
	}

	private static final String[] strings;

	// Decodes the string table used by this class
	static {
		// The first chunk is 6 chars long, and each later length is the char that follows the
		// previous chunk. Every char is XORed with 87 combined with a seven-char key, cycled by
		// position.
		String[] decoded = new String[2]; int count = 0;
		String data = ""; int dataLength = data.length();
		char chunkLength = 6; int pos = -1;
		while(true){
		pos++; String chunk = data.substring(pos, pos+chunkLength); char[] chars = chunk.toCharArray();
		for(int k = 0; k < chars.length; k++) {
			chars[k] = (char)(chars[k] ^ (87 ^ "JA1IRyX".charAt(k % 7)));
		}
		chunk = (new String(chars)).intern();
		decoded[count++] = chunk;
		pos += chunkLength;
		if(dataLength > pos) {
			chunkLength = data.charAt(pos);
		} else break;
		}
		strings = decoded;
	}
}
