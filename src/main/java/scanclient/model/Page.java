/*
 * Models one scanned page: its image file in the batch folder, sizes, resolution, side, pixel
 * counts, barcodes, annotations and registration data, with most setters persisting their value
 * through persistProperty. Every image edit (rotate, deskew, invert, brightness, border removal)
 * reads the page through getCompatibleImage and writes the result with setPageImage. Before
 * writing, setPageImage copies the old file into blobHistory together with its rotation and dpi,
 * and restoreImage walks that history for undo and redo. imageVersion and annotVersion count
 * changes and decide when the cached thumbnail is stale. Barcodes are read with ZXing and stored
 * relative to the image size.
 */
package scanclient.model;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ImageColorMode;

import scanclient.model.annotations.Annotation;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.util.FileType;
import scanclient.util.Holder;
import scanclient.util.ImageUtils;
import scanclient.util.ObfuscatingStream;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;
import daltetec.model.imaging.ImageOperationDeskew;
import daltetec.util.resource.ITFSLocalResource;
import daltetec.util.resource.Resource;

/**
 * A page of a document: an image file in the batch folder with its size, resolution, side,
 * barcodes and annotations.
 */
public class Page extends WNode {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(Page.class.getSimpleName());

	/** Longest edge of the thumbnails kept for pages. */
	public static final int MAX_THUMB_SIZE = 256;
	/** When set, rotating a page also rotates the other side of the same sheet. */
	public static boolean autoRotateBothSides = false;

	/**
	 * A thumbnail with the image and annotation versions it was made from.
	 */
	public static class ThumbVerHolder {
		public final BufferedImage image;
		/**
		 * The maxEdge that was asked for, not the real edge, so a request with another maxEdge
		 * misses the cache.
		 */
		public final int size;
		/**
		 * The page counters at the time the thumbnail was drawn; a later change to either one
		 * makes it stale.
		 */
		public final int version;
		public final int annotVersion;

		public ThumbVerHolder(BufferedImage image, int size, int version, int annotVersion) {
			this.image = image;
			this.size = size;
			this.version = version;
			this.annotVersion = annotVersion;
		}
	}

	protected int imageWidth;
	protected int imageHeight;
	protected double physicalWidth;
	protected double physicalHeight;
	protected double dpiX;
	protected double dpiY;
	protected IPage.Side side;
	protected ImageColorMode imageScanMode;
	protected String fileName;
	protected String title;
	protected String sourceName;
	protected String sourcePath;
	protected String sourceMime;
	protected long sourceSize;
	protected FileType sourceFileType;
	protected boolean obfuscateImages;
	/**
	 * Stays true until setFullImageExists is called, which setPageImage does after writing;
	 * getThumbnail returns null while it is set.
	 */
	protected boolean fullImageMissing = true;
	protected Boolean blank;
	/**
	 * Filled by countPixels on first use and cleared whenever the image is replaced, so
	 * isImageBlank counts again only then.
	 */
	protected Number blackPixelCount;
	protected Number whitePixelCount;
	protected String md5hash;
	/**
	 * Null means never set; getRotation reads it as 0.
	 */
	protected Double rotation;
	protected PageRegistrationData registrationData;
	protected List<Annotation> annotations;
	protected List<BarcodeData> barcodeData;
	/**
	 * File names of earlier page images, relative to the base folder, oldest first.
	 */
	protected List<String> blobHistory;

	/**
	 * baseFolderOverride wins over the batch folder in getBaseFolder; neither folder field
	 * survives serialization.
	 */
	private transient String baseFolderOverride;
	private transient String baseFolderEarly;
	/**
	 * Counts image replacements while the page is in memory; thumbnails made at an older count are
	 * redrawn.
	 */
	private transient int imageVersion;
	/** Undone image changes: the page image is this many steps before the newest of blobHistory (0: it is the newest). */
	private transient int historyBack;
	/** Rotation, dpi x and dpi y of the page with each image of blobHistory. */
	private transient List<double[]> historyState;
	private transient int annotVersion;
	/**
	 * Holds a single thumbnail, for the last maxEdge asked; getThumbnailAndVersionWithMax replaces
	 * it.
	 */
	private transient ThumbVerHolder thumbCache;

	@Override
	public Page clone() {
		// The list copies keep the two pages from changing each other's barcodes and annotations;
		// the copy starts with no history and no thumbnail, so deleteAllFiles on it never deletes
		// this page's history files.
		Page copy = (Page) super.clone();
		copy.annotations = annotations == null ? null : new ArrayList<Annotation>(annotations);
		copy.barcodeData = barcodeData == null ? null : new ArrayList<BarcodeData>(barcodeData);
		copy.blobHistory = null;
		copy.historyState = null;
		copy.historyBack = 0;
		copy.thumbCache = null;
		return copy;
	}

	@Override
	public Page duplicate(boolean keepIndexData) {
		Page copy = (Page) super.duplicate(keepIndexData);
		// the copy gets its own image file
		if (fileName != null && getFullImageExists()) {
			try {
				File src = new File(getFullPath());
				// uniqueFile picks a free name next to the original, e.g. p1.tif becomes p1_1.tif,
				// or p1_2.tif if that one exists too.
				File dst = uniqueFile(src.getParentFile(), fileName);
				Files.copy(src.toPath(), dst.toPath());
				// The folder fields are copied so the copy finds its new file in the same folder
				// as the original.
				copy.baseFolderOverride = baseFolderOverride;
				copy.baseFolderEarly = baseFolderEarly;
				copy.fileName = dst.getName();
			} catch (IOException ex) {
				// The checked IOException is rethrown unchecked, so callers of duplicate need no
				// throws clause.
				throw new RuntimeException("Failed to duplicate page image " + fileName, ex);
			}
		}
		return copy;
	}

	private static File uniqueFile(File dir, String name) {
		// The name is split at the last dot so the counter goes before the extension; a name
		// without a dot gets the counter at its end.
		int dot = name.lastIndexOf('.');
		String base = dot < 0 ? name : name.substring(0, dot);
		String ext = dot < 0 ? "" : name.substring(dot);
		File f = new File(dir, name);
		// Counts up from 1 until a name is free; the first candidate is the name itself.
		for (int i = 1; f.exists(); i++) {
			f = new File(dir, base + "_" + i + ext);
		}
		return f;
	}

	// ---------------------------------------------------------------- files

	/**
	 * The folder holding the page's files: the override if set, otherwise the folder of the batch
	 * or, for a page without batch, the folder given early.
	 */
	public String getBaseFolder() {
		if (baseFolderOverride != null) {
			return baseFolderOverride;
		}
		Batch b = getBatch();
		// A batch without a folder falls through to the early folder.
		if (b != null && b.getBatchFolder() != null) {
			return b.getBatchFolder().getAbsolutePath();
		}
		return baseFolderEarly;
	}

	/**
	 * Sets the folder used while the page belongs to no batch yet.
	 *
	 * @param create whether the folder is made if it does not exist
	 */
	public void setBaseFolderEarly(String folder, boolean create) {
		this.baseFolderEarly = folder;
		if (create && folder != null) {
			// mkdirs also makes missing parent folders; its result is ignored, so a folder that
			// cannot be made shows up only when files are written.
			new File(folder).mkdirs();
		}
	}

	public void setBaseFolderOverride(String folder) {
		this.baseFolderOverride = folder;
	}

	public String getFullPath() {
		// With no base folder known, File takes the name alone, so the path is relative to the
		// working directory.
		return new File(getBaseFolder(), fileName).getPath();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(FileType fileType) {
		this.sourceFileType = fileType;
	}

	public boolean getFullImageExists() {
		return !fullImageMissing;
	}

	public void setFullImageExists() {
		fullImageMissing = false;
	}

	public boolean getThumbnailExists() {
		// A cached thumbnail counts even when the full image is marked missing.
		return thumbCache != null || getFullImageExists();
	}

	/**
	 * Removes the image file and its history copies.
	 */
	public void deleteAllFiles() {
		if (fileName != null && getBaseFolder() != null) {
			new File(getFullPath()).delete();
		}
		if (blobHistory != null) {
			for (String h : blobHistory) {
				// History copies are looked up in the current base folder, so they must still lie
				// there.
				new File(getBaseFolder(), h).delete();
			}
			// The history lists and the counter are reset together so blobHistory, historyState
			// and historyBack never disagree.
			blobHistory = null;
			historyState = null;
			historyBack = 0;
		}
		thumbCache = null;
	}

	@Override
	public void delete() {
		super.delete();
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isEDoc() {
		return false;
	}

	// ---------------------------------------------------------------- image properties

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getImageMaxEdge() {
		return Math.max(imageWidth, imageHeight);
	}

	public boolean isPageSizeExists() {
		// Both sizes must be positive; getDeregisteredZoneRect divides by them.
		return imageWidth > 0 && imageHeight > 0;
	}

	public double getPhysicalWidth() {
		// A stored physical width wins, otherwise pixels over dpi: 2480 px at 300 dpi gives 8.27,
		// and an unknown dpi gives 0.
		return physicalWidth > 0 ? physicalWidth : dpiX > 0 ? imageWidth / dpiX : 0;
	}

	public void setPhysicalWidth(double physicalWidth) {
		this.physicalWidth = physicalWidth;
	}

	public double getPhysicalHeight() {
		// Same fallback as the width, using dpiY.
		return physicalHeight > 0 ? physicalHeight : dpiY > 0 ? imageHeight / dpiY : 0;
	}

	public void setPhysicalHeight(double physicalHeight) {
		this.physicalHeight = physicalHeight;
	}

	public double getDpiX() {
		return dpiX;
	}

	public void setDpiX(double dpiX) {
		this.dpiX = dpiX;
	}

	public double getDpiY() {
		return dpiY;
	}

	public void setDpiY(double dpiY) {
		this.dpiY = dpiY;
	}

	public IPage.Side getSide() {
		return side;
	}

	public void setSide(IPage.Side side) {
		this.side = side;
	}

	public ImageColorMode getImageScanMode() {
		return imageScanMode;
	}

	public void setImageScanMode(ImageColorMode imageScanMode) {
		this.imageScanMode = imageScanMode;
	}

	public Double getRotation() {
		// Null reads as 0, so callers never get null.
		return rotation == null ? 0d : rotation;
	}

	public void setRotation(Double rotation) {
		this.rotation = rotation;
		// Persisted at once; rotate sets the field directly when the rotation should not be
		// persisted.
		persistProperty(BatchPersistHelper.Property.Page_rotation, rotation);
	}

	public boolean isBlank() {
		// A null flag counts as not blank.
		return blank != null && blank;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
	}

	/**
	 * A page is blank when the share of dark pixels is below the given percentage.
	 */
	public boolean isImageBlank(float maxDarkPercent) {
		// Counts are taken lazily and cached; reading the image here throws if the file cannot be
		// read.
		if (blackPixelCount == null || whitePixelCount == null) {
			countPixels(getImage());
		}
		double total = blackPixelCount.doubleValue() + whitePixelCount.doubleValue();
		// A page with no pixels counts as blank; otherwise 500 dark of 10000 pixels is 5%, which
		// is blank for a limit of 6 but not for a limit of 5.
		return total <= 0 || blackPixelCount.doubleValue() * 100.0 / total < maxDarkPercent;
	}

	private void countPixels(BufferedImage img) {
		long black = 0;
		long white = 0;
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// ImageUtils.isDark decides each pixel, so the two counts always add up to width
				// times height.
				if (ImageUtils.isDark(img.getRGB(x, y))) {
					black++;
				} else {
					white++;
				}
			}
		}
		blackPixelCount = black;
		whitePixelCount = white;
		persistProperty(BatchPersistHelper.Property.Page_blackPixelCount, blackPixelCount);
		persistProperty(BatchPersistHelper.Property.Page_whitePixelCount, whitePixelCount);
	}

	/**
	 * The page holding the other side of the same sheet: the neighbour in the document with the
	 * opposite side, or null.
	 */
	public Page getOtherSide() {
		// Without a side or a parent there is no sheet to pair with.
		if (side == null || getParent() == null) {
			return null;
		}
		// A front page looks at its next sibling, any other side at its previous one.
		WNodeBase n = side == IPage.Side.FRONT ? getNextSibling() : getPreviousSibling();
		// The neighbour must be a page with a known, different side; two fronts in a row give
		// null.
		if (n instanceof Page && ((Page) n).side != null && ((Page) n).side != side) {
			return (Page) n;
		}
		return null;
	}

	// ---------------------------------------------------------------- image

	public int getImageVersion() {
		return imageVersion;
	}

	public int getAnnotVersion() {
		return annotVersion;
	}

	public void setObfuscateImages(boolean obfuscateImages) {
		this.obfuscateImages = obfuscateImages;
	}

	public BufferedImage getImage() {
		try {
			// ImageIO.read returns null when no reader knows the format, and that null is turned
			// into an IOException here.
			BufferedImage img = readImageFile(new File(getFullPath()));
			if (img == null) {
				throw new IOException("Unsupported image format: " + getFullPath());
			}
			return img;
		} catch (IOException ex) {
			// Read errors surface as RuntimeException, so every image edit fails with the path in
			// its message.
			throw new RuntimeException("Failed to read page image " + getFullPath(), ex);
		}
	}

	/**
	 * The image in a form Java2D draws directly (3 byte BGR, or binary/gray as is).
	 */
	public BufferedImage getCompatibleImage() {
		BufferedImage img = getImage();
		int t = img.getType();
		// These types are returned as read; others, such as indexed colour or images with alpha,
		// are redrawn onto an opaque INT_RGB image.
		if (t == BufferedImage.TYPE_BYTE_BINARY || t == BufferedImage.TYPE_BYTE_GRAY || t == BufferedImage.TYPE_3BYTE_BGR || t == BufferedImage.TYPE_INT_RGB) {
			return img;
		}
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return out;
	}

	public BufferedImage getThumbnail(int maxEdge) {
		// Returns null rather than throwing for a page whose image file was never written.
		if (!getFullImageExists()) {
			return null;
		}
		// No height limit: only the longest edge is bounded.
		return getThumbnailAndVersionWithMax(maxEdge, Integer.MAX_VALUE).image;
	}

	public BufferedImage getThumbnailFromCache(int maxEdge) {
		ThumbVerHolder t = thumbCache;
		// Unlike getThumbnailAndVersionWithMax, this ignores annotVersion, so a thumbnail drawn
		// before an annotation change is still returned.
		return t != null && t.size == maxEdge && t.version == imageVersion ? t.image : null;
	}

	public BufferedImage getPreviewImage() {
		return getThumbnail(MAX_THUMB_SIZE);
	}

	/**
	 * A thumbnail whose longest edge is maxEdge and whose height is at most maxHeight, with the
	 * versions it was made from.
	 */
	public synchronized ThumbVerHolder getThumbnailAndVersionWithMax(int maxEdge, int maxHeight) {
		ThumbVerHolder t = thumbCache;
		// The cache is reused only for the same maxEdge with unchanged image and annotations;
		// maxHeight is not compared.
		if (t != null && t.size == maxEdge && t.version == imageVersion && t.annotVersion == annotVersion) {
			return t;
		}
		int version = imageVersion;
		BufferedImage img = getCompatibleImage();
		// Fits the longest edge to maxEdge and the height to maxHeight, e.g. 2480x3508 with
		// maxEdge 256 gives a scale of 0.073 and a 181x256 thumbnail.
		double scale = Math.min((double) maxEdge / Math.max(img.getWidth(), img.getHeight()), (double) maxHeight / img.getHeight());
		// Capped at 1 so small images are never enlarged.
		scale = Math.min(scale, 1.0);
		// At least one pixel per side, since BufferedImage rejects a zero size, even for very thin
		// images.
		int w = Math.max(1, (int) Math.round(img.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(img.getHeight() * scale));
		BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		// Bilinear interpolation smooths the strong downscale.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		// Replaces the single cache entry, so alternating sizes redraw the thumbnail each time.
		thumbCache = new ThumbVerHolder(thumb, maxEdge, version, annotVersion);
		return thumbCache;
	}

	/**
	 * Replaces the page image with the given one: the old file is kept in the history, the new one
	 * written in its place and the sizes updated.
	 */
	public synchronized void setPageImage(BufferedImage img) {
		try {
			// The old file is kept only when one exists; the first image of a page starts no
			// history.
			File f = new File(getFullPath());
			if (f.exists()) {
				// Makes historyState match blobHistory before entries are added to both lists.
				restoreHistoryState();
				if (blobHistory == null) {
					blobHistory = new ArrayList<String>();
					historyState = new ArrayList<double[]>();
				}
				// A new edit after an undo drops the undone steps: the current image's own entry
				// and everything newer are removed, e.g. 4 entries with historyBack 1 remove
				// entries 2 and 3, and then the page file is kept again as entry 2.
				if (historyBack > 0) {
					dropHistoryFrom(blobHistory.size() - 1 - historyBack);
				}
				// The entry records the rotation and dpi the old image had, which restoreImage
				// puts back.
				keepInHistory(f);
			}
			// The new image is written over the page file under the same name, so edits never
			// change the file name.
			writeImageFile(img, f);
		} catch (IOException ex) {
			throw new RuntimeException("Failed to write page image " + getFullPath(), ex);
		}
		// Runs outside the try, so a failed write leaves the sizes and counters as they were.
		imageReplaced(img);
	}

	/** Gives each step of a history read with the page the page's current rotation and dpi. */
	private void restoreHistoryState() {
		// historyState is transient: after the page is read back only blobHistory is there, so
		// each old step gets the current rotation and dpi.
		if (blobHistory != null && historyState == null) {
			historyState = new ArrayList<double[]>();
			for (int i = 0; i < blobHistory.size(); i++) {
				historyState.add(new double[] { getRotation(), dpiX, dpiY });
			}
		}
	}

	/** Keeps the page file, with the page's rotation and dpi, as the newest step of the history. */
	private void keepInHistory(File f) throws IOException {
		// History names add .h and the entry index to the page file name, e.g. p1.tif.h0 for the
		// first entry; uniqueFile avoids clashes with leftover files.
		File h = uniqueFile(f.getParentFile(), fileName + ".h" + blobHistory.size());
		// A plain byte copy, so the history file is stored in the same form as the page file.
		Files.copy(f.toPath(), h.toPath(), StandardCopyOption.REPLACE_EXISTING);
		blobHistory.add(h.getName());
		historyState.add(new double[] { getRotation(), dpiX, dpiY });
	}

	/** Sets and persists the resolution. */
	private void setDpi(double x, double y) {
		dpiX = x;
		dpiY = y;
		persistProperty(BatchPersistHelper.Property.Page_dpiX, dpiX);
		persistProperty(BatchPersistHelper.Property.Page_dpiY, dpiY);
	}

	/** The page file holds the given image now: its sizes are updated and persisted. */
	private void imageReplaced(BufferedImage img) {
		imageWidth = img.getWidth();
		imageHeight = img.getHeight();
		persistProperty(BatchPersistHelper.Property.Page_imageWidth, imageWidth);
		persistProperty(BatchPersistHelper.Property.Page_imageHeight, imageHeight);
		// The pixel counts belong to the old image; clearing them makes isImageBlank count again.
		blackPixelCount = null;
		whitePixelCount = null;
		setFullImageExists();
		imageChanged();
	}

	/**
	 * Reads an image file of the page, undoing the obfuscation of obfuscated pages.
	 */
	private BufferedImage readImageFile(File f) throws IOException {
		if (!obfuscateImages) {
			return ImageIO.read(f);
		}
		File tmp = File.createTempFile("page", ".img");
		try {
			ObfuscatingStream.unobfuscateFile(f.getPath(), tmp.getPath());
			return ImageIO.read(tmp);
		} finally {
			tmp.delete();
		}
	}

	private void writeImageFile(BufferedImage img, File f) throws IOException {
		writeImage(img, f);
		if (obfuscateImages) {
			File tmp = new File(f.getPath() + ".tmp");
			ObfuscatingStream.obfuscateFile(f.getPath(), tmp.getPath());
			if (!f.delete() || !tmp.renameTo(f)) {
				throw new IOException("could not replace " + f + " by its obfuscated copy");
			}
		}
	}

	private static void writeImage(BufferedImage img, File f) throws IOException {
		String name = f.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		// The format comes from the extension: jpg and jpeg give jpeg, tiff gives tif, and no
		// extension gives tif; ImageIO.write returns false when no writer takes that format, which
		// becomes an IOException.
		String format = dot < 0 ? "tif" : name.substring(dot + 1);
		if (format.equals("jpg") || format.equals("jpeg")) {
			format = "jpeg";
		} else if (format.equals("tiff")) {
			format = "tif";
		}
		if (!ImageIO.write(img, format, f)) {
			throw new IOException("No image writer for " + format);
		}
	}

	private void imageChanged() {
		// Bumping the version and dropping the thumbnail makes every cached view stale; the
		// property change lets listeners redraw.
		imageVersion++;
		thumbCache = null;
		firePropertyChange("image", null, this);
	}

	/**
	 * Moves the page image through its history: positive steps go back (Integer.MAX_VALUE to the
	 * original image), negative steps forward again over undone changes. With removeSteps the
	 * versions after the restored one are dropped from the history.
	 */
	public synchronized void restoreImage(int steps, boolean removeSteps) {
		restoreHistoryState();
		// Versions include the page image itself when it is the newest and not yet stored; after
		// an undo the page file equals a stored entry, so the stored entries alone count them.
		int stored = blobHistory == null ? 0 : blobHistory.size();
		int versions = historyBack == 0 ? stored + 1 : stored;
		// Example: 2 stored entries and historyBack 0 give 3 versions with the page at index 2;
		// steps 1 targets entry 1, and steps Integer.MAX_VALUE targets 0.
		int cur = versions - 1 - historyBack;
		// The long arithmetic keeps cur minus a large negative steps from overflowing; the result
		// is clamped to 0..versions-1.
		int target = (int) Math.max(0, Math.min(versions - 1, (long) cur - steps));
		if (target == cur) {
			return;
		}
		File f = new File(getFullPath());
		try {
			if (historyBack == 0) {
				// the newest image is kept for redo
				keepInHistory(f);
			}
			// The page file is overwritten with the target entry's bytes; the entry itself stays
			// in the history.
			Files.copy(new File(getBaseFolder(), blobHistory.get(target)).toPath(), f.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			throw new RuntimeException("Failed to restore image history of " + getFullPath(), ex);
		}
		// the rotation (with the page's meta data) and dpi the restored image had
		double[] state = historyState.get(target);
		for (NodeMetaData md : getAllMetaData()) {
			// Meta data turns by the difference between the restored and the current rotation,
			// e.g. going from 90 back to 0 turns it by -90.
			md.rotate(state[0] - getRotation());
		}
		// the barcodes were found on the image replaced: they are read again on the restored one
		barcodeData = null;
		persistProperty(BatchPersistHelper.Property.Page_barcodeData, barcodeData);
		setRotation(state[0]);
		setDpi(state[1], state[2]);
		// Continuing the example, target 1 of now 3 entries gives historyBack 1, which leaves one
		// redo step.
		historyBack = blobHistory.size() - 1 - target;
		// When the newest entry is restored, or steps are to be removed, the target and everything
		// after it are deleted, because the page file now holds the target image and is the newest
		// again.
		if (removeSteps || historyBack == 0) {
			dropHistoryFrom(target);
		}
		// Reads the restored file back to refresh the sizes, clear the pixel counts and bump the
		// image version.
		imageReplaced(getImage());
	}

	/** Deletes the history steps from the index on; the page image is then the newest. */
	private void dropHistoryFrom(int index) {
		// Removes from the end so both lists shrink together; an index at or beyond the size
		// removes nothing but still resets historyBack.
		while (blobHistory.size() > index) {
			new File(getBaseFolder(), blobHistory.remove(blobHistory.size() - 1)).delete();
			historyState.remove(historyState.size() - 1);
		}
		historyBack = 0;
	}

	/**
	 * Rotates the page image.
	 *
	 * @param angle clockwise angle in degrees
	 * @param persist whether the new rotation is stored with the batch
	 * @param withOtherSide whether the other side of the sheet turns as well when
	 *        {@link #autoRotateBothSides} is on
	 */
	public void rotate(double angle, boolean persist, boolean withOtherSide) {
		BufferedImage img = getCompatibleImage();
		BufferedImage out;
		// Only angles that are not multiples of 90 use ImageManipulation, and only when it is
		// available; right angles and the fallback use rotateImage.
		if (angle % 90 != 0 && ImageManipulation.isImageRotationAvailable()) {
			out = ImageManipulation.rotateImage(img, angle, new Holder<int[]>());
		} else {
			out = rotateImage(img, angle);
		}
		// setPageImage runs before the dpi swap and the rotation update, so the history entry
		// keeps the unturned rotation and dpi.
		setPageImage(out);
		// Only quarter turns swap the axes: 90, 270 or -90, but not 180 or 45.
		if (angle % 180 != 0 && angle % 90 == 0) {
			setDpi(dpiY, dpiX);
		}
		for (NodeMetaData md : getAllMetaData()) {
			md.rotate(angle);
		}
		// the barcodes were found on the unturned image: they are read again on the turned one
		barcodeData = null;
		persistProperty(BatchPersistHelper.Property.Page_barcodeData, barcodeData);
		double r = daltetec.util.G2DUtils.fixRotationAngle(getRotation() + angle);
		// Without persist only the field changes and no persistProperty call is made.
		if (persist) {
			setRotation(r);
		} else {
			rotation = r;
		}
		// The other side turns with withOtherSide false, so it does not turn this page again in
		// return.
		if (withOtherSide && autoRotateBothSides) {
			Page other = getOtherSide();
			if (other != null) {
				other.rotate(angle, persist, false);
			}
		}
	}

	static BufferedImage rotateImage(BufferedImage img, double angle) {
		double rad = Math.toRadians(angle);
		double sin = Math.abs(Math.sin(rad));
		double cos = Math.abs(Math.cos(rad));
		int w = img.getWidth();
		int h = img.getHeight();
		// The new size holds the whole turned image: at 90 degrees 2000x1000 becomes 1000x2000,
		// and at 45 degrees both edges grow to about 2121.
		int nw = (int) Math.round(w * cos + h * sin);
		int nh = (int) Math.round(h * cos + w * sin);
		// TYPE_CUSTOM cannot be used to create an image, so such images become INT_RGB.
		int type = img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : img.getType();
		// Binary and indexed images need their palette passed in to keep their colours.
		BufferedImage out = type == BufferedImage.TYPE_BYTE_BINARY || type == BufferedImage.TYPE_BYTE_INDEXED
				? new BufferedImage(nw, nh, type, (java.awt.image.IndexColorModel) img.getColorModel())
				: new BufferedImage(nw, nh, type);
		Graphics2D g = out.createGraphics();
		// The white fill covers the corners that a non-right angle leaves empty.
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, nw, nh);
		// The transform moves the image centre to the origin, turns it there and moves it to the
		// centre of the new image; the steps apply to the image last to first.
		AffineTransform at = new AffineTransform();
		at.translate(nw / 2.0, nh / 2.0);
		at.rotate(rad);
		at.translate(-w / 2.0, -h / 2.0);
		g.drawImage(img, at, null);
		g.dispose();
		return out;
	}

	/**
	 * Straightens the page by the skew angle its registration found, without one by the skew the
	 * deskew operation measures on the image.
	 */
	public void deskew() {
		// Registration data wins even when its skew is 0; only without it is the skew measured by
		// ImageOperationDeskew on a MatWrapper, which is freed after use.
		double skew = registrationData != null ? registrationData.getSkewAngle() : 0;
		if (registrationData == null) {
			MatWrapper m = CVUtils.fromBufferedImage(getCompatibleImage(), true);
			skew = new ImageOperationDeskew().getSkewAngle(m);
			m.free();
		}
		if (skew != 0) {
			// Rotating by the negative skew straightens the page; the rotation is persisted and
			// the other side is left alone.
			rotate(-skew, true, false);
		}
	}

	public void removeBlackBorder(boolean blackLinesRequired) {
		Holder<int[]> res = new Holder<int[]>();
		// The new image from ImageManipulation.removeBlackBorder goes through setPageImage like
		// any other edit, so it can be undone.
		BufferedImage out = ImageManipulation.removeBlackBorder(getCompatibleImage(), java.awt.Color.BLACK, blackLinesRequired, res);
		setPageImage(out);
	}

	public void invert() {
		BufferedImage img = getCompatibleImage();
		// A binary image is inverted into a gray one of the same size; other types keep their
		// type.
		BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), img.getType() == BufferedImage.TYPE_BYTE_BINARY ? BufferedImage.TYPE_BYTE_GRAY : img.getType());
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// Alpha is kept and the colour bits are flipped, e.g. 0xFF102030 becomes
				// 0xFFEFDFCF.
				out.setRGB(x, y, (img.getRGB(x, y) & 0xff000000) | (~img.getRGB(x, y) & 0x00ffffff));
			}
		}
		setPageImage(out);
	}

	/**
	 * @param brightness offset added to each colour channel (-255..255)
	 * @param contrast factor applied to each colour channel (1 keeps the contrast)
	 */
	public void adjustBrightnessContrast(float brightness, float contrast) {
		BufferedImage img = getCompatibleImage();
		// Redrawing into INT_RGB first gives RescaleOp one colour pixel layout for every source
		// type, binary included.
		BufferedImage src = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = src.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		// Each channel becomes value times contrast plus brightness, clamped to 0..255, e.g. 100
		// with contrast 1.2 and brightness 10 gives 130.
		setPageImage(new RescaleOp(contrast, brightness, null).filter(src, null));
	}

	// ---------------------------------------------------------------- barcodes, annotations, registration

	public List<BarcodeData> getBarcodeData() {
		// Created on first use so callers can add to it; rotate and restoreImage set it back to
		// null.
		if (barcodeData == null) {
			barcodeData = new ArrayList<BarcodeData>();
		}
		return barcodeData;
	}

	public void addBarcodeData(BarcodeData data) {
		// The whole list is persisted after each addition.
		getBarcodeData().add(data);
		persistProperty(BatchPersistHelper.Property.Page_barcodeData, barcodeData);
	}

	/**
	 * Barcodes ordered top to bottom, then left to right.
	 */
	public List<BarcodeData> getBarcodeDataSorted() {
		List<BarcodeData> sorted = new ArrayList<BarcodeData>(getBarcodeData());
		// Barcodes without a rectangle sort as if at 0,0, ahead of the others.
		Collections.sort(sorted, Comparator.comparingDouble((BarcodeData b) -> b.getRect() == null ? 0 : b.getRect().getY())
				.thenComparingDouble(b -> b.getRect() == null ? 0 : b.getRect().getX()));
		return sorted;
	}

	public List<Annotation> getAnnotations() {
		// Created on first use; changes made through the returned list are neither counted in
		// annotVersion nor persisted, only setAnnotations does that.
		if (annotations == null) {
			annotations = new ArrayList<Annotation>();
		}
		return annotations;
	}

	public void setAnnotations(List<Annotation> annotations) {
		this.annotations = annotations;
		// The version bump makes the cached thumbnail stale.
		annotVersion++;
		persistProperty(BatchPersistHelper.Property.Page_annotations, annotations);
	}

	public boolean hasAnnotations() {
		return annotations != null && !annotations.isEmpty();
	}

	public PageRegistrationData getRegistrationData() {
		return registrationData;
	}

	public void setRegistrationData(PageRegistrationData registrationData) {
		this.registrationData = registrationData;
		persistProperty(BatchPersistHelper.Property.Page_registrationData, registrationData);
	}

	public void clearRegistrationData() {
		setRegistrationData(null);
	}

	/**
	 * The rectangle (relative to the sample page) of a zone, moved onto this page through the
	 * registration transform; the rectangle itself when the page is not registered.
	 */
	public Rectangle2D getDeregisteredZoneRect(Rectangle2D r) {
		// Without a transform or a known page size, the zone is returned as given.
		if (registrationData == null || registrationData.getTransform() == null || !isPageSizeExists()) {
			return r;
		}
		// Sample sizes of 0 fall back to this page's own size.
		double sw = registrationData.sampleWidth > 0 ? registrationData.sampleWidth : imageWidth;
		double sh = registrationData.sampleHeight > 0 ? registrationData.sampleHeight : imageHeight;
		// Example: x 0.1 on a 1000 px wide sample is 100 px; a transform shifting it by 20 moves
		// it to 120, which is 0.1 again on a 1200 px page.
		Rectangle2D abs = new Rectangle2D.Double(r.getX() * sw, r.getY() * sh, r.getWidth() * sw, r.getHeight() * sh);
		// The bounds of the transformed shape are taken, so a turned zone grows to the upright
		// rectangle around it.
		Rectangle2D moved = registrationData.getTransform().createTransformedShape(abs).getBounds2D();
		return new Rectangle2D.Double(moved.getX() / imageWidth, moved.getY() / imageHeight, moved.getWidth() / imageWidth,
				moved.getHeight() / imageHeight);
	}

	/** ZXing formats of the barcode types it reads; types missing here (patch codes, postal codes...) are skipped. */
	private static final Map<BarcodeType, BarcodeFormat> ZXING_FORMATS = new EnumMap<BarcodeType, BarcodeFormat>(BarcodeType.class);
	static {
		// The two arrays pair up by index and must keep the same length and order; Code_39 and
		// Code_39_Extended share one ZXing format, as do Code_128 and UCC_128.
		BarcodeFormat[] f = { BarcodeFormat.CODE_39, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.CODE_128,
				BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.EAN_8,
				BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.PDF_417, BarcodeFormat.DATA_MATRIX, BarcodeFormat.QR_CODE,
				BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED };
		BarcodeType[] t = { BarcodeType.Code_39, BarcodeType.Code_39_Extended, BarcodeType.Code_93, BarcodeType.Code_128,
				BarcodeType.UCC_128, BarcodeType.Interleaved_2of5, BarcodeType.Codabar, BarcodeType.EAN_8, BarcodeType.EAN_13,
				BarcodeType.UPC_A, BarcodeType.UPC_E, BarcodeType.PDF_417, BarcodeType.DataMatrix, BarcodeType.QR,
				BarcodeType.RSS_14, BarcodeType.RSS_Expanded };
		for (int i = 0; i < t.length; i++) {
			ZXING_FORMATS.put(t[i], f[i]);
		}
	}

	/**
	 * Reads the barcodes of the given types on the page image (with ZXing) and puts them into the
	 * page's barcode data in place of those of these types found before: value, type, reading
	 * direction and rectangle relative to the image size.
	 */
	public void detectBarcodes(Set<BarcodeType> types) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		Set<BarcodeFormat> formats = new HashSet<BarcodeFormat>();
		// Types without a ZXing format add nothing to formats.
		for (BarcodeType t : types) {
			if (ZXING_FORMATS.containsKey(t)) {
				formats.add(ZXING_FORMATS.get(t));
			}
		}
		// Old results of the requested types are removed even when none of them can be read, and
		// the list is persisted at the end in both cases.
		getBarcodeData().removeIf(b -> types.contains(b.getType()));
		if (!formats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
			// TRY_HARDER trades speed for a more thorough search.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			BufferedImage img = getImage();
			int w = img.getWidth(), h = img.getHeight();
			// The pixels are fetched once for barHeight, which compares rows directly.
			int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
			Result[] results;
			try {
				// GenericMultipleBarcodeReader finds several codes in one image; when none is
				// found it throws NotFoundException, which becomes an empty result.
				results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
						new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(img))), hints);
			} catch (NotFoundException ex) {
				results = new Result[0];
			}
			for (Result r : results) {
				BarcodeData bd = new BarcodeData();
				bd.setValue(r.getText());
				// The first requested type with the result's format is used, so when both Code_128
				// and UCC_128 are asked for, the type a CODE_128 result gets depends on the set's
				// iteration order.
				for (BarcodeType t : types) {
					if (ZXING_FORMATS.get(t) == r.getBarcodeFormat()) {
						bd.setType(t);
						break;
					}
				}
				ResultPoint[] pts = r.getResultPoints();
				if (pts != null && pts.length > 0) {
					// The rectangle starts at the first point and grows to enclose all the points.
					Rectangle2D.Double rect = new Rectangle2D.Double(pts[0].getX(), pts[0].getY(), 0, 0);
					for (ResultPoint pt : pts) {
						rect.add(pt.getX(), pt.getY());
					}
					// A 1D code read along one row gives points on a single line, so its height is
					// found from the pixels.
					if (rect.height == 0) {
						barHeight(rect, rgb, w, h);
					}
					bd.setRect(rect);
					// Coordinates become shares of the w by h image size here, so they stay valid
					// for other renderings of the page.
					bd.toRelative(w, h);
					// reading direction: start to end point of a 1D code, top left to top right corner of a QR code
					int a = pts.length == 2 ? 0 : 1;
					// With two points the direction runs from point 0 to point 1; for a QR code it
					// runs from point 1 to point 2.
					if (pts.length == 2 || (r.getBarcodeFormat() == BarcodeFormat.QR_CODE && pts.length >= 3)) {
						float dx = pts[a + 1].getX() - pts[a].getX(), dy = pts[a + 1].getY() - pts[a].getY();
						// The larger of dx and dy picks the axis, e.g. dx 100 with dy 5 gives
						// LeftToRight and dx -100 gives RightToLeft; other formats with more
						// points get no orientation.
						bd.setOrientation(Math.abs(dx) >= Math.abs(dy) ? (dx >= 0 ? BarcodeOrientation.LeftToRight : BarcodeOrientation.RightToLeft)
								: (dy > 0 ? BarcodeOrientation.TopToBottom : BarcodeOrientation.BottomToTop));
					}
				}
				getBarcodeData().add(bd);
			}
			logger.debug(results.length + " barcodes read on page " + getFileName());
		}
		persistProperty(BatchPersistHelper.Property.Page_barcodeData, barcodeData);
	}

	/**
	 * Gives the rectangle of a 1D barcode, read along one row, the height of its bars: the rows
	 * above and below showing (nearly) the same dark and light pattern along its width.
	 */
	private static void barHeight(Rectangle2D.Double rect, int[] rgb, int w, int h) {
		// The column range is clamped to the image, and the start row is the top edge of the found
		// rectangle.
		int x0 = Math.max(0, (int) rect.x), x1 = Math.min(w - 1, (int) (rect.x + rect.width)), y = Math.min(h - 1, (int) rect.y);
		int top = y, bottom = y;
		// Grows up, then down, one row at a time while each neighbour matches the start row,
		// stopping at the image edges.
		while (top > 0 && sameRow(rgb, w, x0, x1, y, top - 1)) {
			top--;
		}
		while (bottom < h - 1 && sameRow(rgb, w, x0, x1, y, bottom + 1)) {
			bottom++;
		}
		rect.setRect(rect.x, top, rect.width, bottom - top + 1);
	}

	private static boolean sameRow(int[] rgb, int w, int x0, int x1, int y, int other) {
		int diff = 0;
		for (int x = x0; x <= x1; x++) {
			diff += dark(rgb[y * w + x]) != dark(rgb[other * w + x]) ? 1 : 0;
		}
		// A row matches when at most a tenth of its pixels differ in darkness, e.g. up to 20
		// pixels of a 200 px wide code.
		return diff * 10 <= x1 - x0 + 1;
	}

	private static boolean dark(int rgb) {
		// Dark when the channel sum is below 384, that is an average below 128 of 255.
		return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) < 384;
	}

	/**
	 * Reads the barcodes the form types of the job look for (the types of their barcode recognition
	 * profiles); a job
	 * whose form types use no barcodes needs no reading.
	 */
	public void detectFormTypeBarcodes() {
		Set<BarcodeType> types = new HashSet<BarcodeType>();
		Job job = getJob();
		// A page without a job reads nothing.
		if (job != null) {
			for (DocumentClass dc : job.getDocumentClasses()) {
				for (FormType ft : dc.getNonDeletedFormTypes()) {
					BarcodeRecognitionProfile rp = ft.getRecognitionProfile();
					if (rp != null && rp.getTypes() != null) {
						types.addAll(rp.getTypes());
					}
				}
			}
		}
		// With no types, detectBarcodes is not called at all and the barcode data stays as it is.
		if (!types.isEmpty()) {
			detectBarcodes(types);
		}
	}

	public boolean registrationFailed() {
		return registrationData != null && registrationData.isFailed();
	}

	/**
	 * The resource holding the file of the given meta data: in the page's folder unless it is
	 * stored remotely.
	 */
	public Resource getMetaDataResource(NodeMetaData md) {
		// A URI on the meta data wins; otherwise the file name is resolved in the page's base
		// folder.
		if (md.getUri() != null) {
			return new daltetec.util.resource.ResourceFactory().getResourceForURI(java.net.URI.create(md.getUri()));
		}
		return new ITFSLocalResource(new File(getBaseFolder()).toURI(), md.getFileName());
	}

	// ---------------------------------------------------------------- structure

	/**
	 * Replaces this page's image and image properties with those of another page.
	 */
	public synchronized void replaceWith(Page replacement) {
		// This page's own image and history files are deleted first, then the replacement's file
		// name and folders are taken over, so both pages point at the same file.
		deleteAllFiles();
		fileName = replacement.fileName;
		baseFolderOverride = replacement.baseFolderOverride;
		baseFolderEarly = replacement.baseFolderEarly;
		imageWidth = replacement.imageWidth;
		imageHeight = replacement.imageHeight;
		physicalWidth = replacement.physicalWidth;
		physicalHeight = replacement.physicalHeight;
		dpiX = replacement.dpiX;
		dpiY = replacement.dpiY;
		side = replacement.side;
		imageScanMode = replacement.imageScanMode;
		sourceName = replacement.sourceName;
		sourcePath = replacement.sourcePath;
		sourceMime = replacement.sourceMime;
		sourceSize = replacement.sourceSize;
		sourceFileType = replacement.sourceFileType;
		fullImageMissing = replacement.fullImageMissing;
		blank = replacement.blank;
		blackPixelCount = replacement.blackPixelCount;
		whitePixelCount = replacement.whitePixelCount;
		md5hash = replacement.md5hash;
		rotation = replacement.rotation;
		// The barcode and annotation lists are taken as they are, not copied, so later edits
		// through one page show on the other.
		barcodeData = replacement.barcodeData;
		annotations = replacement.annotations;
		// Registration is cleared through the field alone, without a persistProperty call.
		registrationData = null;
		// Both counters are bumped so thumbnails drawn from the old image or annotations are
		// redrawn.
		annotVersion++;
		imageChanged();
	}

	/**
	 * Splits the document at this page: this page and the pages after it move into a new document
	 * placed right after the current one.
	 *
	 * @return the new document
	 */
	public Document splitDocument() {
		// The parent must be a Document whose parent is a WNode; otherwise the casts throw
		// ClassCastException.
		Document doc = (Document) getParent();
		int idx = getNodeIndex();
		// The batch creates the new document; a page outside a batch gets a plain Document.
		Document newDoc = getBatch() != null ? getBatch().createDocument() : new Document();
		WNode holder = (WNode) doc.getParent();
		holder.insert(newDoc, doc.getNodeIndex() + 1);
		// Always takes the child now at idx until only the first idx pages are left, so the moved
		// pages keep their order, e.g. splitting at index 2 of 5 moves pages 2, 3 and 4.
		while (doc.getChildCount() > idx) {
			newDoc.add((Page) doc.getChildAt(idx));
		}
		return newDoc;
	}

	@Override
	public boolean isIndexClassChangeAllowed() {
		// Pages never allow a change of index class.
		return false;
	}
}
