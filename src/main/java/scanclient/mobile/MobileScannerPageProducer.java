/*
 * Scan source that hands the session to a modal MobileCaptureDialog and adds each image the phone
 * sends as a page. acquire shows the dialog through runOnGuiThread, then releases the scanner and
 * returns the error recorded meanwhile. imageScanned decodes the bytes, picks a resolution and
 * queues the page append on the GUI thread. Its failures are logged and recorded as
 * ScanError.EXCEPTION, not thrown.
 */
package scanclient.mobile;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.SwingUtilities;

import daltetec.licensing.License;
import daltetec.scanning.ScanError;
import scanclient.gui.model.ScanBase;
import scanclient.model.Batch;
import com.miriria.tc.model.object.ImageColorMode;
import scanclient.model.Page;
import com.miriria.tc.model.object.PageSideMode;
import scanserver.model.StatsImportedItem;
import scanclient.util.ImageUtils;
import scanclient.util.Reader;

/**
 * Page source scanning with a phone: shows the {@link MobileCaptureDialog}, which connects to
 * the phone, and turns every image the phone sends into a page of the batch.
 */
public class MobileScannerPageProducer extends ScanBase {

	public MobileScannerPageProducer(Batch batch, License license) {
		super(batch, license, false);
	}

	/** Shows the capture dialog until the user closes it (or count pages came, when count &gt; 0). */
	@Override
	public ScanError acquire(int count) throws Exception {
		resetState();
		// A one-element array lets the lambda hand an exception back, since it cannot assign a
		// local; it is rethrown once runOnGuiThread returns.
		Exception[] failure = new Exception[1];
		runOnGuiThread(() -> {
			try {
				Component parent = getDialogParent();
				// The dialog needs a Window owner, so a parent that is not a window is replaced by
				// its window ancestor.
				Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
				MobileCaptureDialog dlg = new MobileCaptureDialog(owner, this, count);
				dlg.setLocationRelativeTo(parent);
				dlg.setVisible(true);
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		releaseScanner();
		return getError();
	}

	/** Turns an image sent by the phone (an encoded image file) into a page of the batch. */
	public void imageScanned(byte[] imageBytes) {
		try {
			BufferedImage img = null;
			double[] dpi = null;
			ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(imageBytes));
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				reader.setInput(in);
				img = reader.read(0);
				// Metadata is read before dispose, which frees the reader.
				dpi = ImageUtils.getDpiFromImageMetadata(ImageUtils.getImageMetadataSafe(null, reader, 0));
				reader.dispose();
			}
			if (img == null) {
				logger.warn("image from the phone cannot be read (" + imageBytes.length + " bytes)");
				return;
			}
			// Resolution comes from the image's metadata, else from the profile when positive,
			// else from the Reader defaults; a JPEG without density data and a profile at 300
			// gives 300 by 300.
			if (dpi == null && scanProfile != null && scanProfile.getResolution() > 0) {
				dpi = new double[] { scanProfile.getResolution(), scanProfile.getResolution() };
			}
			Page page = createPage(img, dpi == null ? Reader.DEFAULT_DPIX : dpi[0], dpi == null ? Reader.DEFAULT_DPIY : dpi[1]);
			if (page == null) {
				return;
			}
			runOnGuiThread(new ImageAppendTask(this, page));
		} catch (Exception e) {
			logger.error("image from the phone not added", e);
			setError(ScanError.EXCEPTION);
		}
	}

	@Override
	protected ScanError fireImageAppended(Page page, boolean newDocument, boolean newFolder, Map<String, String> properties,
			boolean imported, StatsImportedItem statsItem) {
		return super.fireImageAppended(page, newDocument, newFolder, properties, imported, statsItem);
	}

	@Override
	public boolean hasOwnModalGUI() {
		return true;
	}

	/**
	 * Phone images are always reported as colour and single-sided, whatever the profile says.
	 */
	@Override
	public ImageColorMode getEffectiveImageMode() {
		return ImageColorMode.COLOR;
	}

	@Override
	public PageSideMode getEffectPageSideMode() {
		return PageSideMode.SINGLE_SIDE;
	}

	@Override
	public int getEffectiveResolution() {
		return -1;
	}
}
