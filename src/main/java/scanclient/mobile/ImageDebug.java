package scanclient.mobile;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class ImageDebug extends JFrame {

	private JSplitPane splitter;
	private ImageView imageViewer;
	private JTextArea infoViewer;
	private static final int WIDTH = 200;
	private static final String[] labels;

	// The labels are stored encoded and decoded at class load
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0006';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 112;
						break;
					case 1:
						key = 80;
						break;
					case 2:
						key = 94;
						break;
					case 3:
						key = 97;
						break;
					case 4:
						key = 39;
						break;
					case 5:
						key = 121;
						break;
					default:
						key = 1;
						break;
				}
				chars[j] = (char) (chars[j] ^ (73 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
	}

	public ImageDebug(int frames) {
		JPanel contentPanel = new JPanel(new BorderLayout());
		imageViewer = new ImageView();

		infoViewer = new JTextArea();

		JScrollPane scrollPane = new JScrollPane(infoViewer);
		JScrollPane view = new JScrollPane(imageViewer);

		splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		splitter.setTopComponent(view);
		splitter.setBottomComponent(scrollPane);
		splitter.setDividerLocation(0.7);

		contentPanel.add(splitter, labels[0]);

		setContentPane(contentPanel);

		setTitle(String.valueOf(frames));

		setBounds((frames - 1) * WIDTH, 100, WIDTH, 600);
		setVisible(true);

	}

	public void setImage(BufferedImage image, String message) {
		StringBuffer buf = new StringBuffer(infoViewer.getText());
		buf.append(labels[1]).append(message).append("\n");
		infoViewer.setText(buf.toString());
		imageViewer.setIcon(new ImageIcon(image));
	}
}
