/*
 * Manages the test images of an enhancement profile. Each chosen file is copied into baseDir,
 * wrapped as a page and listed in a combo box, and removing an image deletes its copy. The owner
 * sets baseDir and the optional callbacks, reads the current page and the view modes, and pushes
 * processed pages back through setLeftViewerPage and setRightViewerPage. Every change of image or
 * mode runs imageChanged so the owner can do that. In crop mode the user drags a rectangle on the
 * left view, which is reported in fractions of the image size.
 */
package scanclient.gui.admin.model.imaging;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

import scanclient.gui.admin.model.AdminTexts;
import scanclient.model.Page;

import daltetec.gui.components.PanelEx;

/**
 * Test images of the image enhancement dialog: the user adds images and sees one before (left)
 * and after (right) the operations of the profile; on the left a crop area can be drawn.
 */
public class ImageEnhancementProfileImageTestPanel extends PanelEx {
	private static final Logger logger = Logger.getLogger(ImageEnhancementProfileImageTestPanel.class);

	/** folder the test images are copied into */
	public File baseDir;
	/**
	 * Each callback stays empty until the owner sets it. The add and remove callbacks then receive
	 * the page concerned, and imageChanged asks for the views to be refreshed.
	 */
	public Optional<Consumer<Page>> imageAdded = Optional.empty();
	public Optional<Consumer<Page>> imageRemoved = Optional.empty();
	public Optional<Runnable> imageChanged = Optional.empty();

	private final DefaultComboBoxModel<PageItem> images = new DefaultComboBoxModel<>();
	private final JComboBox<PageItem> cmbImages = new JComboBox<>(images);
	private final JComboBox<String> cmbLeft = new JComboBox<>();
	private final JComboBox<String> cmbRight = new JComboBox<>();
	private final ImageView left = new ImageView();
	private final ImageView right = new ImageView();
	private final JLabel lblWarning = new JLabel();

	/** a test image in the list */
	private static class PageItem {
		final Page page;

		PageItem(Page page) {
			this.page = page;
		}

		@Override
		public String toString() {
			return page.getFileName();
		}
	}

	public ImageEnhancementProfileImageTestPanel() {
		super(new BorderLayout(4, 4));
		setOpaque(false);
		JButton cmdAdd = new JButton(AdminTexts.text(this, "Add image..."));
		cmdAdd.addActionListener(e -> addImage());
		JButton cmdRemove = new JButton(AdminTexts.text(this, "Remove"));
		cmdRemove.addActionListener(e -> removeImage());
		// Any change of image or view mode asks the owner to process and show the images again.
		cmbImages.addActionListener(e -> fireImageChanged());
		cmbLeft.addItem(AdminTexts.text(this, "Original"));
		cmbLeft.addItem(AdminTexts.text(this, "Before the selected operation"));
		cmbRight.addItem(AdminTexts.text(this, "After the selected operation"));
		cmbRight.addItem(AdminTexts.text(this, "After all operations"));
		cmbLeft.addActionListener(e -> fireImageChanged());
		cmbRight.addActionListener(e -> fireImageChanged());

		JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pnlTop.setOpaque(false);
		pnlTop.add(cmdAdd);
		pnlTop.add(cmdRemove);
		pnlTop.add(cmbImages);
		JPanel pnlModes = new JPanel(new GridLayout(1, 2));
		pnlModes.setOpaque(false);
		pnlModes.add(cmbLeft);
		pnlModes.add(cmbRight);
		JPanel pnlViews = new JPanel(new GridLayout(1, 2, 4, 4));
		pnlViews.add(left);
		pnlViews.add(right);
		JPanel pnlNorth = new JPanel(new BorderLayout());
		pnlNorth.setOpaque(false);
		pnlNorth.add(pnlTop, BorderLayout.NORTH);
		pnlNorth.add(pnlModes, BorderLayout.SOUTH);
		lblWarning.setForeground(Color.RED);
		add(pnlNorth, BorderLayout.NORTH);
		add(pnlViews, BorderLayout.CENTER);
		add(lblWarning, BorderLayout.SOUTH);
	}

	private void fireImageChanged() {
		imageChanged.ifPresent(Runnable::run);
	}

	private void addImage() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			File source = chooser.getSelectedFile();
			// The copy keeps the source's file name, so a second image with the same name
			// overwrites the earlier copy in baseDir.
			File copy = new File(baseDir, source.getName());
			Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Page page = ImageEnhancementProfileEditDialog.createPageWrapper(copy);
			images.addElement(new PageItem(page));
			// The owner learns of the page before it is selected, so it already knows the page
			// when the selection fires imageChanged.
			imageAdded.ifPresent(c -> c.accept(page));
			cmbImages.setSelectedIndex(images.getSize() - 1);
		}
		catch (IOException e) {
			logger.error("Can not add the test image", e);
			lblWarning.setText(e.getMessage());
		}
	}

	private void removeImage() {
		PageItem item = (PageItem) cmbImages.getSelectedItem();
		if (item != null) {
			images.removeElement(item);
			// The owner is told before the file is deleted, so it still gets a page whose file
			// exists.
			imageRemoved.ifPresent(c -> c.accept(item.page));
			new File(item.page.getBaseFolder(), item.page.getFileName()).delete();
			// Fired explicitly so the views stop showing the removed image.
			fireImageChanged();
		}
	}

	public Optional<Page> getCurrentPage() {
		PageItem item = (PageItem) cmbImages.getSelectedItem();
		return item == null ? Optional.empty() : Optional.of(item.page);
	}

	/** @return true if the left view shows the original image (not the one before the selected operation) */
	public boolean isLeftViewerDisplayingOriginalOrSelected() {
		// Index 0 is the first item added in the constructor, so the order of the items added
		// there decides this result and the next one.
		return cmbLeft.getSelectedIndex() == 0;
	}

	/** @return true if the right view shows the image after the selected operation (not after all) */
	public boolean isRightViewerDisplaySelectedOrFinal() {
		return cmbRight.getSelectedIndex() == 0;
	}

	public void setLeftViewerPage(Page page, String caption) {
		left.show(page, caption);
	}

	public void setRightViewerPage(Page page, String caption) {
		right.show(page, caption);
	}

	/** Tells the user that an image was too large for the memory. */
	public void setOomOccured(boolean oomOccured) {
		// Passing false clears the label, including any message left there by addImage.
		lblWarning.setText(oomOccured ? AdminTexts.text(this, "Not enough memory to process the image.") : "");
	}

	/**
	 * @param onCropRect told of the normalized area drawn on the left image; null ends the crop mode
	 * @param rect the area shown at the start (normalized, may be null)
	 */
	public void setCropMode(Consumer<Rectangle2D> onCropRect, Rectangle2D rect) {
		// A null listener also drops the rectangle, so no frame is painted and presses start no
		// drag.
		left.cropListener = onCropRect;
		left.cropRect = onCropRect == null ? null : rect;
		left.repaint();
	}

	/** Removes the test images. */
	public void close() {
		// Empties the list and both views; the copied files stay in baseDir.
		images.removeAllElements();
		left.show(null, null);
		right.show(null, null);
	}

	/** shows an image scaled into its bounds; in crop mode the user drags the crop area */
	private static class ImageView extends JComponent {
		private final JLabel lblCaption = new JLabel("", SwingConstants.CENTER);
		private BufferedImage image;
		/**
		 * Set by setCropMode; a non-null listener means crop mode is on.
		 */
		Consumer<Rectangle2D> cropListener;
		/**
		 * The crop area as fractions of the drawn image, from 0 to 1 on each axis.
		 */
		Rectangle2D cropRect;
		/**
		 * The press point of the current drag, or null when no drag is going on.
		 */
		private Point dragStart;

		ImageView() {
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			add(lblCaption, BorderLayout.NORTH);
			MouseAdapter mouse = new CropMouse();
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		void show(Page page, String caption) {
			lblCaption.setText(caption == null ? "" : caption);
			// The previous image is dropped first, so a page that cannot be read leaves the view
			// empty instead of showing the old image.
			image = null;
			if (page != null) {
				try {
					image = ImageIO.read(new File(page.getBaseFolder(), page.getFileName()));
				}
				catch (IOException e) {
					logger.warn("Can not show " + page.getFileName(), e);
				}
			}
			repaint();
		}

		/** @return where the image is drawn */
		Rectangle imageBounds() {
			// Null when there is no image or the component has no size yet; painting and the crop
			// mouse handler check for this.
			if (image == null || getWidth() <= 0 || getHeight() <= 0) {
				return null;
			}
			// Scales by the smaller ratio so the whole image fits with its aspect ratio, then
			// centers it. For example, a 400x300 view and an 800x400 image give scale 0.5, so the
			// image is drawn 400x200 at (0, 50).
			double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
			int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
			return new Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Rectangle b = imageBounds();
			if (b == null) {
				return;
			}
			g.drawImage(image, b.x, b.y, b.width, b.height, null);
			// The crop fractions are multiplied by the drawn size, so the frame follows the image
			// when the view is resized.
			if (cropListener != null && cropRect != null) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(Color.RED);
				g2.setStroke(new BasicStroke(2f));
				g2.drawRect(b.x + (int) (cropRect.getX() * b.width), b.y + (int) (cropRect.getY() * b.height),
						(int) (cropRect.getWidth() * b.width), (int) (cropRect.getHeight() * b.height));
			}
		}

		private class CropMouse extends MouseAdapter {
			/**
			 * Converts two corners in component pixels into fractions of the drawn image. The
			 * corners are ordered so any drag direction works, and the result is clipped to 0..1.
			 * With bounds (0, 50, 400, 200), a drag from (100, 100) to (300, 200) gives (0.25,
			 * 0.25, 0.5, 0.5).
			 */
			private Rectangle2D normalized(Point a, Point z) {
				Rectangle b = imageBounds();
				double x1 = (Math.min(a.x, z.x) - b.x) / (double) b.width, y1 = (Math.min(a.y, z.y) - b.y) / (double) b.height;
				double x2 = (Math.max(a.x, z.x) - b.x) / (double) b.width, y2 = (Math.max(a.y, z.y) - b.y) / (double) b.height;
				return new Rectangle2D.Double(Math.max(0, x1), Math.max(0, y1), Math.min(1, x2) - Math.max(0, x1), Math.min(1, y2) - Math.max(0, y1));
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// A drag starts only in crop mode and while an image is shown.
				dragStart = cropListener != null && imageBounds() != null ? e.getPoint() : null;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragStart != null) {
					// The frame follows the mouse while dragging; the listener hears of the area
					// only on release.
					cropRect = normalized(dragStart, e.getPoint());
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragStart != null && cropListener != null) {
					cropRect = normalized(dragStart, e.getPoint());
					// The drag is ended before the listener runs, so the next press starts a new
					// one.
					dragStart = null;
					cropListener.accept(cropRect);
				}
			}
		}
	}
}
