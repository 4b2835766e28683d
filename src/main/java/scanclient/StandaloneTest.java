/*
 * Starts the scanning GUI on its own. It builds a bare JFrame and hands it to ITTCMain.main with a
 * base string and four properties, all taken from the string table. It then gives the returned
 * dispatcher a job list. That list is a built-in sample unless a file named in the table exists,
 * in which case the file's contents are used. The frame is sized and shown last, on the Swing
 * event thread, after the jobs are set.
 */
package scanclient;

import com.miriria.tc.gui.ITTCDispatch;
import com.miriria.tc.gui.ITTCMain;

import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import scanclient.util.FileUtils;

public class StandaloneTest {

	/**
	 * Filled once by the static block below; every literal that main uses is read from it by
	 * index.
	 */
	private static final String[] strings;

	static {
		// decode the obfuscated string table
		String[] decoded = new String[12];
		int index = 0;
		String s = "";
		int length = s.length();
		int chars = 6;
		int offset = -1;
		int key = 111;
		boolean secondPart = false;
		while (true) {
			char[] sl = s.substring(++offset, offset + chars).toCharArray();
			for (int i = 0; i < sl.length; ++i) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 63;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 96;
						break;
					default:
						mask = 120;
				}
				// Each character is XORed with the key combined with one of seven masks, picked by
				// its position modulo 7 within the chunk; the character after each chunk gives the
				// next chunk's length.
				sl[i] = (char) (sl[i] ^ (key ^ mask));
			}
			decoded[index++] = new String(sl).intern();
			offset += chars;
			if (offset < length) {
				chars = s.charAt(offset);
			} else if (!secondPart) {
				secondPart = true;
				s = "";
				length = s.length();
				chars = 26;
				offset = -1;
				key = 125;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	public static void main(String[] args) throws Exception {
		final JFrame frame = new JFrame();
		String base = strings[4];
		Properties props = new Properties();
		props.put(strings[11], strings[10]);
		props.put(strings[3], strings[7]);
		props.put(strings[6], strings[0]);
		props.put(strings[9], strings[1]);
		ITTCMain itMain = ITTCMain.main((RootPaneContainer) frame, base, props);


		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		ITTCDispatch dispatch = itMain.getDispatch();
		String sample = strings[8];

		System.out.println(strings[2] + sample);
		String files = sample;

		File f = new File(strings[5]);
		if (f.exists()) {
			files = FileUtils.readFromFile(f.getAbsolutePath());
		}

		dispatch.setJobs(files);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.setSize(600, 400);
				frame.setVisible(true);
			}
		});
	}
}
