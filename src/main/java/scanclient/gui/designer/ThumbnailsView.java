/*
 * Builds one label per image file, holding either a thumbnail scaled to fit 120 pixels or the file
 * name when the image cannot be read. The last clicked label is marked with a border. setImages
 * replaces all labels and then reports the count; the selection is kept only in the view and
 * reported to no one.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Scrollable view of the thumbnails of the train images. Listeners registered at pcs hear of
 * changes of the number of thumbnails ({@link #PROP_COUNT}); the border colours of plain and
 * selected thumbnails are set by the theme.
 */
public class ThumbnailsView extends JScrollPane {
	private static final Logger logger = Logger.getLogger(ThumbnailsView.class);

	/** the number of thumbnails changed (new value: the number) */
	public static final String PROP_COUNT = "count";
	static final int THUMB_SIZE = 120;

	public final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	/**
	 * Read each time a border is made, so a change shows only on thumbnails built or clicked
	 * afterwards.
	 */
	public Color defaultColor = Color.LIGHT_GRAY;
	public Color selectionColor = Color.BLUE;
	private final JPanel pnlThumbs = new JPanel(new FlowLayout(FlowLayout.LEADING));
	private JLabel selected;

	public ThumbnailsView() {
		pnlThumbs.setOpaque(false);
		setViewportView(pnlThumbs);
		getViewport().setOpaque(false);
	}

	/** Shows the thumbnails of the images (an unreadable image shows its name). */
	public void setImages(List<File> images) {
		pnlThumbs.removeAll();
		// The old labels are discarded, so the old selection goes with them.
		selected = null;
		for (File file : images) {
			JLabel thumb = new JLabel();
			thumb.setToolTipText(file.getName());
			thumb.setBorder(BorderFactory.createLineBorder(defaultColor, 2));
			try {
				BufferedImage img = ImageIO.read(file);
				// ImageIO.read returns null when no installed reader handles the file.
				if (img == null) {
					thumb.setText(file.getName());
				}
				else {
					// The longer side is fitted to THUMB_SIZE, and smaller images are never
					// enlarged. Example: 2480 by 3508 gives a scale of 120/3508, about 0.0342, and
					// an 84 by 120 thumbnail. The max with 1 keeps a very thin image from getting
					// a zero size.
					double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(img.getWidth(), img.getHeight()));
					thumb.setIcon(new ImageIcon(img.getScaledInstance(Math.max(1, (int) (img.getWidth() * scale)),
							Math.max(1, (int) (img.getHeight() * scale)), Image.SCALE_SMOOTH)));
				}
			}
			catch (IOException e) {
				logger.warn("thumbnail of " + file + " can not be read", e);
				thumb.setText(file.getName());
			}
			thumb.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					select(thumb);
				}
			});
			pnlThumbs.add(thumb);
		}
		pnlThumbs.revalidate();
		pnlThumbs.repaint();
		// With null as the old value, the event always fires, even when the count did not change.
		pcs.firePropertyChange(PROP_COUNT, null, images.size());
	}

	private void select(JLabel thumb) {
		if (selected != null) {
			selected.setBorder(BorderFactory.createLineBorder(defaultColor, 2));
		}
		selected = thumb;
		thumb.setBorder(BorderFactory.createLineBorder(selectionColor, 2));
	}
}
