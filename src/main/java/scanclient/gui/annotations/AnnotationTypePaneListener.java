package scanclient.gui.annotations;

import com.jidesoft.pane.event.CollapsiblePaneAdapter;
import com.jidesoft.pane.event.CollapsiblePaneEvent;

import java.awt.Dimension;

import javax.swing.JLabel;

class AnnotationTypePaneListener extends CollapsiblePaneAdapter {

	private final int heightCorrectin;
	private final AnnotationPropertiesPanel panel;
	private static final String[] LABELS;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 7) {
					case 0:
						key = 36;
						break;
					case 1:
						key = 21;
						break;
					case 2:
						key = 22;
						break;
					case 3:
						key = 98;
						break;
					case 4:
						key = 54;
						break;
					case 5:
						key = 70;
						break;
					default:
						key = 126;
						break;
				}
				chars[index] = (char) (chars[index] ^ (64 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			break;
		}
		LABELS = decoded;
	}

	AnnotationTypePaneListener(AnnotationPropertiesPanel panel, int heightCorrectin) {
		this.panel = panel;
		this.heightCorrectin = heightCorrectin;
	}

	@Override
	public void paneExpanding(CollapsiblePaneEvent e) {
		panel.annotationTypePane.setMinimumSize(new Dimension(AnnotationPropertiesPanel.BASE.width, panel.getAnnotationTypeSelector().getPreferredSize().height + heightCorrectin + new JLabel(LABELS[0]).getPreferredSize().height));
	}
	@Override
	public void paneCollapsing(CollapsiblePaneEvent e) {
		panel.annotationTypePane.setMinimumSize(new Dimension(AnnotationPropertiesPanel.BASE.width, new JLabel(LABELS[1]).getPreferredSize().height)); // must be collapsed back to normal size
	}
}
