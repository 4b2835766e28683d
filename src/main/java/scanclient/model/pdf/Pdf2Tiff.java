/*
 * Turns PDF pages into images through one shared rasteriser object, chosen by implementation
 * class. A caller gets the instance, sets the import options, opens a file, reads the page count
 * or sizes, renders pages one at a time and closes the file. The open document, the renderer and
 * the last resolution are instance state, so callers of the shared instance must not interleave.
 * Rendering takes its resolution from the rasterisation options, lowers it when the page's longer
 * edge would exceed their maximum, and records the resolution used.
 */
package scanclient.model.pdf;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.RasterizationImportOptions;
import com.miriria.tc.model.object.RenditionInfo;

/**
 * Rasterises the pages of a PDF file. This implementation renders with PDFBox; another one can be
 * chosen with {@link #setImplClass(Class)}.
 */
public class Pdf2Tiff implements Closeable {
	private static final Logger logger = Logger.getLogger(Pdf2Tiff.class.getSimpleName());

	/**
	 * Changing this makes the next getInstance build a new object of the new class.
	 */
	private static Class<? extends Pdf2Tiff> implClass = Pdf2Tiff.class;
	private static Pdf2Tiff instance;

	protected ImageImportOptions imageImportOptions = ImageImportOptions.DEFAULT;
	protected RasterizationImportOptions pdfImportOptions = RasterizationImportOptions.DEFAULT;
	/**
	 * Resolution of the last rendered page, read through getDpiX and getDpiY.
	 */
	protected double dpiX;
	protected double dpiY;
	protected File saveFile;

	private PDDocument doc;
	private PDFRenderer renderer;

	public static void setImplClass(Class<? extends Pdf2Tiff> cls) {
		implClass = cls;
	}

	/**
	 * The shared rasteriser of the chosen implementation.
	 */
	public static synchronized Pdf2Tiff getInstance() {
		try {
			// The cached instance is replaced when the chosen class has changed; that class needs
			// a no-argument constructor reachable by reflection.
			if (instance == null || instance.getClass() != implClass) {
				instance = implClass.getDeclaredConstructor().newInstance();
			}
			return instance;
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException("Cannot create PDF rasteriser " + implClass.getName(), ex);
		}
	}

	public void setImageImportOptions(ImageImportOptions options) {
		this.imageImportOptions = options;
	}

	public void setPdfImportOptions(RasterizationImportOptions options) {
		this.pdfImportOptions = options;
	}

	public void open(String pdfPath) {
		// Closing first releases any document opened before, so open can be called repeatedly on
		// the shared instance.
		close();
		try {
			doc = PDDocument.load(new File(pdfPath));
			renderer = new PDFRenderer(doc);
		} catch (IOException ex) {
			throw new RuntimeException("Cannot open PDF " + pdfPath, ex);
		}
	}

	public int getNumOfPages() {
		// Needs a prior open; before that, doc is null.
		return doc.getNumberOfPages();
	}

	/**
	 * The page sizes at 72 dpi with their physical size in inches.
	 */
	public List<RenditionInfo> getPageSizes() {
		List<RenditionInfo> sizes = new ArrayList<RenditionInfo>();
		for (PDPage page : doc.getPages()) {
			PDRectangle box = page.getCropBox();
			// Pages turned by 90 or 270 degrees swap width and height: a 612 x 792 point box
			// rotated by 90 gives 792 x 612.
			boolean turned = page.getRotation() % 180 != 0;
			float w = turned ? box.getHeight() : box.getWidth();
			float h = turned ? box.getWidth() : box.getHeight();
			RenditionInfo ri = new RenditionInfo();
			// At 72 dpi one point is one pixel, so the point sizes are the pixel sizes.
			ri.setWidth(Math.round(w));
			ri.setHeight(Math.round(h));
			ri.setDpiX(72);
			ri.setDpiY(72);
			sizes.add(ri);
		}
		return sizes;
	}

	/**
	 * Renders a page (0-based; null past the last page) at the resolution and in the colour mode of the rasterisation
	 * options; with restrictSize the longer edge is kept within their maximum edge size.
	 *
	 * @param saveFile where the caller wants the page; this implementation leaves writing it to
	 *        the caller ({@link #getSaveFile()} stays null)
	 */
	public BufferedImage get(int pageNo, File saveFile, boolean restrictSize) {
		if (pageNo >= doc.getNumberOfPages()) {
			return null;
		}
		RasterizationImportOptions o = pdfImportOptions == null ? RasterizationImportOptions.DEFAULT : pdfImportOptions;
		// A zero or negative dpi in the options falls back to the default.
		float dpi = o.getDpi() > 0 ? o.getDpi() : RasterizationImportOptions.DEFAULT_DPI;
		PDRectangle box = doc.getPage(pageNo).getCropBox();
		// The longer edge is the same whatever the rotation, so the unrotated crop box is enough.
		float maxEdgePts = Math.max(box.getWidth(), box.getHeight());
		if (restrictSize && o.isRestrictMaxEdgeSize() && o.getMaxEdgeSize() > 0 && maxEdgePts * dpi / 72f > o.getMaxEdgeSize()) {
			// Lowers the dpi so the longer edge fits exactly. An 842 pt edge at 300 dpi would be
			// about 3508 px; with a 2000 px limit, dpi becomes 2000 * 72 / 842, about 171.
			dpi = o.getMaxEdgeSize() * 72f / maxEdgePts;
		}
		ImageColorMode mode = o.getImageColorMode();
		// Any other mode, including null, renders as RGB.
		ImageType type = mode == ImageColorMode.BINARY ? ImageType.BINARY : mode == ImageColorMode.GRAY ? ImageType.GRAY : ImageType.RGB;
		try {
			BufferedImage img = renderer.renderImageWithDPI(pageNo, dpi, type);
			// The resolution is recorded only after a successful render, so a failed one leaves
			// the previous values.
			dpiX = dpi;
			dpiY = dpi;
			this.saveFile = null;
			return img;
		} catch (IOException ex) {
			throw new RuntimeException("Cannot render PDF page " + pageNo, ex);
		}
	}

	public double getDpiX() {
		return dpiX;
	}

	public double getDpiY() {
		return dpiY;
	}

	/**
	 * The file the last page was written to by the rasteriser, null if the caller has to write it.
	 */
	public File getSaveFile() {
		return saveFile;
	}

	@Override
	public void close() {
		if (doc != null) {
			try {
				doc.close();
			} catch (IOException ex) {
				// A failure to close is logged, not thrown, and the fields below are cleared
				// anyway.
				logger.warn("closing PDF failed", ex);
			}
			// Cleared so a second close does nothing and later page calls need a new open.
			doc = null;
			renderer = null;
		}
	}
}
