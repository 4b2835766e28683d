/*
 * Wraps a native DIB from the EZTwain JNA binding and produces Java BufferedImages from it on
 * demand: a full-size image, a 1-bit image and scaled thumbnails, each cached in its own field
 * under its own lock. setDib reads the DIB's properties into fields. The first image request or
 * save runs applyProcessing, which may replace the DIB with auto-crop, deskew, threshold or
 * contrast results. Compressed DIB data (JPEG or Group 4) is copied out as raw bytes and decoded
 * through TurboJpegUtil, or TiffWriterDirect plus ImageIO, while uncompressed data is copied with
 * its rows flipped into rasters. release frees the native DIB once and clears the pointer.
 */
package scanclient.gui.model;

import com.sun.jna.Pointer;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import scanclient.model.Page;
import scanclient.model.twain.TwainSettings;
import scanclient.util.EZTwainJNA;
import scanclient.util.FileUtils;
import scanclient.util.ImageUtils;
import scanclient.util.NativeUtils;
import scanclient.util.TiffWriterDirect;
import scanclient.util.TurboJpegUtil;
import scanclient.util.TwainUtils_EZTwain;

import daltetec.util.SafeMethods;

public class ScanImage {

	/**
	 * One native DIB operation run by applyTransform; it may return the same pointer after an
	 * in-place change, a new pointer, or a null one, and applyTransform decides from that whether
	 * the old DIB is freed.
	 */
	interface PixelTransform {
		Pointer transform(Pointer data);
	}

	/**
	 * Image built from a file and images that are already decoded, with no DIB behind it. The
	 * overrides make decoding a no-op, so getFullImage returns the given full image,
	 * getBinaryImage returns null because binaryImage is never set, and getScaledImage always
	 * returns null.
	 */
	public static class PreloadedScanImage extends ScanImage {
		BufferedImage displayImage;

		public PreloadedScanImage(File file, BufferedImage fullImage
				, BufferedImage displayImage) {
			// A null pointer makes setDib return before reading any DIB property, and a null
			// processOptions makes applyProcessing do nothing if it is reached.
			super(null, null, null);
			this.sourceFile = file;
			this.fullImage = fullImage;
			this.displayImage = displayImage;
		}

		@Override
		protected void decodeFullImage() {
		}

		@Override
		protected void createBinaryImage() {
		}

		@Override
		public BufferedImage getDisplayImage() {
			return displayImage;
		}

		@Override
		public BufferedImage getScaledImage(int size) {
			return null;
		}

	}

	// Encoded message table used for log and error messages
	private static final String[] STRINGS;

	static {
		String[] table = new String[36];
		int next = decodeStrings(table, 0, "", '\u0013', 28);
		decodeStrings(table, next, "", '\'', 78);
		STRINGS = table;
	}

	/**
	 * Decodes a run of length-prefixed entries into the table, the first
	 * entry's length being given. Returns the next free table index.
	 */
	private static int decodeStrings(String[] table, int index, String data, int length, int key) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
			}
			table[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position) {
			case 0:
				return 6;
			case 1:
				return 107;
			case 2:
				return 26;
			case 3:
				return 116;
			case 4:
				return 38;
			case 5:
				return 65;
			default:
				return 57;
		}
	}

	static Logger log = Logger.getLogger(ScanImage.class);
	/**
	 * Native binding used for every DIB call; it must be assigned before setDib runs, because
	 * setDib queries it.
	 */
	EZTwainJNA jna;
	/**
	 * Current native DIB owned by this instance; applyProcessing may swap it for a transformed one
	 * and release sets it to null.
	 */
	Pointer dib = null;

	//DIB properties
	int pixelType;
	int bitsPerSample;
	int samplesPerPixel;
	int xResolution;
	int yResolution;
	int width;
	int height;
	int rowBytes;
	int compression;

	/**
	 * Names of the transforms to apply, split and matched in applyAutoSettings; null or empty
	 * means none.
	 */
	String processOptions;
	/**
	 * Set before any processing is done, so processing runs at most once per instance, including
	 * when it stops early for compressed data.
	 */
	private boolean settingsApplied = false;

	/**
	 * preferTiff and blackIsZero are passed through to TiffWriterDirect; inverted is passed
	 * negated when JPEG data is written to TIFF.
	 */
	boolean preferTiff = true;
	boolean blackIsZero = false;
	boolean inverted = true;
	boolean released = false;

	/**
	 * Caches filled lazily; writeFileDirect can also fill fullImage and scaledImage from the data
	 * it has just written.
	 */
	BufferedImage fullImage;
	BufferedImage binaryImage;
	BufferedImage scaledImage;

	/**
	 * getScaledImage holds scaledLock while getFullImage takes fullLock, so any code nesting these
	 * locks should take them in that order.
	 */
	final Object fullLock = new Object();
	final Object binaryLock = new Object();
	final Object scaledLock = new Object();

	File sourceFile;

	/**
	 * Thumbnail edge length; getScaledImage caches its result only when asked for exactly this
	 * size.
	 */
	static int thumbSize = new Page().MAX_THUMB_SIZE;

	/**
	 * Byte size of one palette entry, used to step over the palette to reach the pixel data.
	 */
	public final static int rgbQuadSize = new NativeUtils.Gdi32.RGBQUAD().size();

	/**
	 * Defaults are preferTiff true, blackIsZero false and inverted true.
	 */
	public ScanImage(EZTwainJNA jna, Pointer dib, String processOptions) {
		this(jna, dib, true, false, true, processOptions);
	}

	public ScanImage(EZTwainJNA jna, Pointer dib, boolean preferTiff
			, boolean blackIsZero, boolean inverted, String processOptions) {
		this.jna = jna;
		this.preferTiff = preferTiff;
		this.blackIsZero = blackIsZero;
		this.inverted = inverted;
		this.processOptions = processOptions;
		setDib(dib);
	}

	/**
	 * Decodes on the first call and throws a RuntimeException when no image can be decoded or read
	 * from the source file.
	 */
	public BufferedImage getFullImage() {
		decodeFullImage();
		return fullImage;
	}

	/**
	 * The full image is decoded first because, for compressed data, the 1-bit image is converted
	 * from fullImage.
	 */
	public BufferedImage getBinaryImage() {
		decodeFullImage();
		createBinaryImage();
		return binaryImage;
	}

	/**
	 * Returns the full image for compressed images and for pixel type 2,
	 * decoding it if needed.
	 *
	 * Used to render preview images.
	 * @return null for other images
	 */
	public BufferedImage getDisplayImage() {
		boolean useFull = isCompressed() || pixelType == 2;
		return useFull ?  getFullImage() : null;
	}

	/**
	 * Decodes the image scaled to the given size, caching the result
	 * when the thumbnail size is asked for.
	 */
	public BufferedImage getScaledImage(int size) {
		// The whole method runs under scaledLock, so concurrent thumbnail requests run one after
		// another.
		synchronized (scaledLock) {
			if (scaledImage != null && size == thumbSize) {
				return scaledImage;
			}

			long start = System.currentTimeMillis();
			// Must come before any use of dib, since processing can replace the DIB and change its
			// properties.
			applyProcessing();
			// Group 4 path: the full image is decoded and shrunk only when its longer side exceeds
			// size, never enlarged. With a 2480x3508 page, size 200 scales down and size 4000
			// keeps it as is.
			if (isCompressed() && pixelType == 0) {
				BufferedImage scaledImageLocal = getFullImage();

				if (size < Math.max(scaledImageLocal.getWidth()
						, scaledImageLocal.getHeight())) {
					scaledImageLocal = ImageUtils.scaleWithAffineTransform(
							scaledImageLocal, size, true, true);
				}
				scaledImageLocal = ImageUtils.toCompatibleImageEx(
						scaledImageLocal);

				if (size == ScanImage.thumbSize) {
					scaledImage = scaledImageLocal;
				}
				log.debug(String.format(STRINGS[3]
						, (System.currentTimeMillis() - start)
						, size));
				return scaledImageLocal;

			} else if (isCompressed()) {
				// JPEG path: the raw JPEG bytes are decoded straight to the requested size as
				// 24-bit color.
				byte[] pixels = extractPixelBytes(jna, dib);

				BufferedImage scaledImageLocal = TurboJpegUtil
						.decodeJpegData(pixels, 24, size, true);
				log.debug(String.format(STRINGS[23]
						, (System.currentTimeMillis() - start)
						, size));
				if (size == ScanImage.thumbSize) {
					scaledImage = scaledImageLocal;
				}
				return scaledImageLocal;
			}

			// Starts as the instance's own DIB, so the cleanup below can tell whether a gray copy
			// was made.
			Pointer dibScaled = dib;
			if (pixelType == 0) {
				// Example: a 2480x3508 page at size 200 gives 3508/200 = 17.54, truncated to 17,
				// minus 1 = 16, so a gray copy shrunk by 16 is made first. The factor exceeds 1
				// only when the longer side is at least three times size.
				int shrinkFactor = (int)(((float)Math.max(width,height)) / size) - 1;
				if (shrinkFactor > 1) {
					dibScaled = jna.DIB_ScaleToGray(dib, shrinkFactor);
				}
			}

			int sw = jna.DIB_Width(dibScaled);
			int sh = jna.DIB_Height(dibScaled);
			int tw = -1;
			int th = -1;
			// The longer side becomes size and the other keeps the aspect ratio with integer
			// division. For example, 1000x1400 at size 200 gives th 200 and tw 200*1000/1400 =
			// 142.
			if (sw > sh) {
				tw = size;
				th = tw * sh / sw;
			} else {
				th = size;
				tw = th * sw / sh;
			}

			Pointer dibThumb = jna.DIB_ScaledCopy(dibScaled, tw, th);
			// rasterToBufferedImage copies the pixels into Java arrays, which is why the thumbnail
			// DIB can be freed right after.
			BufferedImage scaledImageLocal = rasterToBufferedImage(jna, dibThumb, jna.DIB_Width(dibThumb),
					jna.DIB_Height(dibThumb), jna.DIB_BitsPerPixel(dibThumb),
					jna.DIB_RowBytes(dibThumb));

			jna.DIB_Free(dibThumb);
			// Frees only the intermediate gray copy; the instance's own DIB stays owned by it.
			if (!dib.equals(dibScaled)) jna.DIB_Free(dibScaled);

			if (size == ScanImage.thumbSize) {
				scaledImage = scaledImageLocal;
			}

			log.debug(String.format(STRINGS[16]
					, (System.currentTimeMillis() - start)
					, size));

			return scaledImageLocal;
		}
	}

	/**
	 * Synchronized on the instance, so two threads cannot both run the transforms.
	 */
	private synchronized void applyProcessing() {
		if (settingsApplied) return;
		settingsApplied = true;
		boolean useProcessing = processOptions != null && !processOptions.isEmpty();
		if (!useProcessing) return;
		if (isCompressed()) {
			// DIB transformations are only applied to uncompressed data
			log.debug(STRINGS[13]);
			return;
		}
		boolean isBinary = bitsPerSample == 1
				&& samplesPerPixel == 1;
		dib = applyAutoSettings(jna, dib
				, processOptions, isBinary);
		// Properties are read again because the transforms can change size, pixel type and row
		// length.
		setDib(dib);
	}

	/**
	 * The null check is repeated inside the lock so only one thread decodes; if decoding yields
	 * null, the last saved or preloaded file is read instead.
	 */
	protected void decodeFullImage() {
		if (fullImage == null) {
			synchronized (fullLock) {
				if (fullImage == null) {
					log.debug(STRINGS[11]);
					applyProcessing();
					if (isCompressed()) {
						fullImage = decodeCompressed(jna, dib, width, height
								, getBitDepth(), xResolution, yResolution
								, compression, preferTiff, blackIsZero);
					} else {
						fullImage = rasterToBufferedImage(jna, dib, width, height
								, getBitDepth(), rowBytes);
					}
					if (fullImage == null && sourceFile != null) {
						log.warn(STRINGS[27]);
						try {
							fullImage = ImageIO.read(sourceFile);
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
					if (fullImage == null) {
						throw new RuntimeException(STRINGS[20]);
					}
				}
			}
		}
	}

	/**
	 * Compressed data is written raw and a failed write throws; otherwise the native writer is
	 * used and any nonzero return throws. On success sourceFile is updated so a later failed
	 * decode can fall back to reading the file.
	 */
	public void saveToFile(File saveFile) {
		applyProcessing();
		boolean saved = false;
		if (isCompressed()) {
			saved = writeFileDirect(jna, dib, saveFile, preferTiff, blackIsZero);
			if (saved) {
				sourceFile = saveFile;
			} else {
				throw new RuntimeException(STRINGS[35] + saveFile.getName());
			}
		}

		// Reached only for uncompressed data, since the compressed branch either saved or threw.
		if (!saved) {
			long start = System.currentTimeMillis();
			String fileName = saveFile.getAbsolutePath();
			int retv = jna.DIB_WriteToFilename(dib, fileName);
			if (retv != 0)
				throw new RuntimeException(STRINGS[4] + saveFile.getName());
			log.debug(STRINGS[0] + saveFile.getName() + STRINGS[6]
					+ (System.currentTimeMillis() - start) + STRINGS[10]);
			sourceFile = saveFile;
		}
	}

	/**
	 * For compressed data this converts fullImage, so the full image must be decoded first, as
	 * getBinaryImage does.
	 */
	protected void createBinaryImage() {
		if (binaryImage == null) {
			synchronized (binaryLock) {
				log.debug(STRINGS[26]);
				if (binaryImage == null) {
					if (isCompressed()) {
						binaryImage = ImageUtils.convertToBinary(fullImage);
					} else {
						// Uncompressed data is converted by the native side to pixel type 0 and
						// read as 1 bit.
						binaryImage = toBufferedImage(jna, dib, width, height);
					}
				}
			}
		}
	}

	/**
	 * A null pointer is stored, but the property fields keep their previous values.
	 */
	public void setDib(Pointer dib) {
		this.dib = dib;
		if (NativeUtils.isNull(dib)) return;
		pixelType = jna.DIB_PixelType(dib);
		bitsPerSample = jna.DIB_BitsPerSample(dib);
		samplesPerPixel = jna.DIB_SamplesPerPixel(dib);
		xResolution = jna.DIB_XResolutionInt(dib);
		yResolution = jna.DIB_YResolutionInt(dib);
		width = jna.DIB_Width(dib);
		height = jna.DIB_Height(dib);
		rowBytes = jna.DIB_RowBytes(dib);
		compression = jna.DIB_Compression(dib);

		//Fix for twain driver that doesn't correctly detect compression.  Check file size to see if could be uncompressed
		if (bitsPerSample != 1 || samplesPerPixel != 1) return;
		// Expected size of uncompressed 1-bit rows padded to 4 bytes. For 2480x3508: (2480+7)/8 =
		// 310, (310+3)/4*4 = 312 bytes per row, times 3508 = 1,094,496.
		int defaultSize = ((width + 7) / 8 + 3) / 4 * 4 * height;
		int dibSize = jna.DIB_Size(dib);
		// Stops unless the reported DIB size lies within 512 bytes of that estimate.
		if (Math.abs(defaultSize - dibSize) > 512) return;

		if (compression == TwainUtils_EZTwain.TWCP_NONE) return;
		log.info(STRINGS[19]);
		// The native rows are flipped in place, then the data is treated as uncompressed from here
		// on.
		jna.DIB_FlipVertical(dib);
		compression = TwainUtils_EZTwain.TWCP_NONE;
	}

	/**
	 * True for every compression value other than none, including values decodeCompressed rejects.
	 */
	public boolean isCompressed() {
		return compression != TwainUtils_EZTwain.TWCP_NONE;
	}

	public int getCompression() {
		return compression;
	}

	public boolean hasDib() {
		return !NativeUtils.isNull(dib);
	}

	public boolean isReleased() {
		return released;
	}

	/**
	 * Runs at most once: a second call, or a call with no DIB, does nothing, and a call with no
	 * DIB leaves released false.
	 */
	public void release() {
		if (isReleased()) return;
		if (!hasDib()) return;
		released = true;
		jna.DIB_Free(dib);
		dib = null;
	}

	/**
	 * Applies a transform to a DIB and frees the old DIB when the transform
	 * returned a new one.
	 */
	static Pointer applyTransform(EZTwainJNA jna
			, String processName
			, Pointer dibOld, PixelTransform transform) {
		long start = System.currentTimeMillis();
		Pointer newDib = transform.transform(dibOld);
		log.debug(String.format(STRINGS[25]
				, processName
				, (System.currentTimeMillis() - start)));
		// A null result or the same pointer keeps the old DIB, so a failing transform leaves the
		// image unchanged.
		if (NativeUtils.isNull(newDib) || newDib.equals(dibOld)) return dibOld;
		jna.DIB_Free(dibOld);
		return newDib;
	}

	/**
	 * Given a DIB it applies requested settings and returns transformed DIB.
	 *
	 * @param processOptions this should be the user/IT config from TWAIN scan settings.
	 * @return new DIB transformed with settings or input DIB if no transformations made
	 */
	private static Pointer applyAutoSettings(final EZTwainJNA jna, Pointer dib
			, String processOptions, boolean isBinary) {
		// Names are trimmed and matched ignoring case, then applied in the order listed, each step
		// taking the previous result. A repeated name runs again and an unknown name is only
		// logged.
		long start = System.currentTimeMillis();
		if (processOptions == null || processOptions.isEmpty()) return dib;
		List<String> settings = Arrays.asList(processOptions.split(STRINGS[18]));
		for (final String name : settings) {
			if (name.trim().equalsIgnoreCase(TwainSettings.PROP_AUTOCROP)) {
				dib = applyTransform(jna, name, dib, new PixelTransform() {
					public Pointer transform(Pointer data) {
						return jna.DIB_AutoCrop(data, 0);
					}
				});
			} else if (name.trim().equalsIgnoreCase(TwainSettings.PROP_DESKEW)) {
				dib = applyTransform(jna, name, dib, new PixelTransform() {
					public Pointer transform(Pointer data) {
						return jna.DIB_AutoDeskew(data, 0);
					}
				});
			} else if (name.trim().equalsIgnoreCase(TwainSettings.PROP_BINARIZE)) {
				dib = applyTransform(jna, name, dib, new PixelTransform() {
					public Pointer transform(Pointer data) {
						return jna.DIB_SmartThreshold(data);
					}
				});
			} else if (name.trim().equalsIgnoreCase(TwainSettings.PROP_AUTOCONTRAST)) {
				dib = applyTransform(jna, name, dib, new PixelTransform() {
					public Pointer transform(Pointer data) {
						// Changes the DIB in place and returns the same pointer, so applyTransform
						// frees nothing.
						jna.DIB_AutoContrast(data);
						return data;
					}
				});
			} else {
				log.debug(STRINGS[2] + name);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(String.format(STRINGS[24]
					, (System.currentTimeMillis() - start)));
		}
		return dib;
	}

	/**
	 * width and height are taken from the caller, so they must match the source DIB; the converted
	 * copy is freed once its pixels are copied.
	 */
	public static BufferedImage toBufferedImage(EZTwainJNA jna, Pointer sourceDib, int width, int height) {
		long start = System.currentTimeMillis();

		Pointer dibb = jna.DIB_ConvertToPixelType(sourceDib, 0);
		// Depth 1 is assumed for the converted DIB; if its header says otherwise, extractPixelData
		// throws and rasterToBufferedImage logs the error and returns null.
		BufferedImage image = rasterToBufferedImage(jna, dibb, width, height, 1, jna.DIB_RowBytes(dibb));
		jna.DIB_Free(dibb);

		if (log.isDebugEnabled()) {
			long end = System.currentTimeMillis();
			log.debug(String.format(STRINGS[32], (end - start)));
		}
		return image;
	}

	/**
	 * Converts DIB data to Raster.  This method provides a slightly lower level
	 * interface to access DIB data.
	 */
	public static BufferedImage rasterToBufferedImage(EZTwainJNA jna, Pointer dib
			, int width, int height, int bitDepth, int rowBytes) {
		// Returns null for depths other than 24, 8 and 1, and for any exception, which is logged.
		// rowBytes serves as the scanline stride.
		try {
			long start = System.currentTimeMillis();
			BufferedImage image = null;
			if (bitDepth == 24) {
				PixelData pixelData = ScanImage.extractPixelData(jna, dib,
						24, width, height, rowBytes);

				// The buffer wraps the copied Java array, so the image refers to no native memory.
				DataBufferByte buffer = new DataBufferByte(pixelData.pixels, pixelData.pixels.length);
				WritableRaster raster = WritableRaster.createWritableRaster(
						new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height,
								3, rowBytes, new int[]{2, 1, 0}),
						buffer, null);
				image = new BufferedImage(pixelData.colorModel, raster, false, null);
			} else if (bitDepth == 8) {
				PixelData pixelData = ScanImage.extractPixelData(jna, dib,
						8, width, height, rowBytes);

				DataBufferByte buffer = new DataBufferByte(pixelData.pixels, pixelData.pixels.length);
				WritableRaster raster = WritableRaster.createWritableRaster(
						new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height,
								1, rowBytes, new int[]{0}),
						buffer, null);
				image = new BufferedImage(pixelData.colorModel, raster, false, null);
			} else if (bitDepth == 1) {
				PixelData pixelData = ScanImage.extractPixelData(jna, dib,
						1, width, height, rowBytes);
				// 1-bit pixels are packed eight to a byte, with each row starting rowBytes after
				// the last.
				DataBufferByte buffer = new DataBufferByte(pixelData.pixels, pixelData.pixels.length);
				WritableRaster raster = WritableRaster.createWritableRaster(
						new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height,
								1, rowBytes, 0),
						buffer, null);
				image = new BufferedImage(pixelData.colorModel, raster, false, null);
			}

			if (log.isDebugEnabled()) {
				long end = System.currentTimeMillis();
				log.debug(String.format(STRINGS[1], (end - start)));
			}

			return image;
		} catch (Exception e) {
			log.error(STRINGS[34], e);
			return null;
		}
	}

	/**
	 * Decodes JPEG or Group 4 compressed DIB data to a BufferedImage.
	 */
	public static BufferedImage decodeCompressed(EZTwainJNA jna, Pointer sourceDib
			, int width, int height
			, int bitDepth, int xResolution
			, int yResolution, int compression, boolean preferTiff, boolean blackIsZero) {
		// JPEG data is decoded at full size, while Group 4 data is wrapped into TIFF bytes and
		// read with ImageIO. Any other compression throws a RuntimeException.
		if (compression == TwainUtils_EZTwain.TWCP_JPEG) {
			long start = System.currentTimeMillis();
			byte[] pixels = extractPixelBytes(jna, sourceDib);
			BufferedImage image = TurboJpegUtil.decodeJpegData(pixels, bitDepth
					, 0, false);
			log.debug(String.format(STRINGS[29]
					, width
					, height
					, (System.currentTimeMillis() - start)));
			return image;
		} else if (compression == TwainUtils_EZTwain.TWCP_GROUP4) {
			byte[] pixels = extractPixelBytes(jna, sourceDib);

			long start = System.currentTimeMillis();
			byte[] bytes = TiffWriterDirect.decodeG4DataToTiff(pixels, width
					, height, xResolution
					, yResolution, preferTiff, blackIsZero);
			BufferedImage g4Image = decodeImageBytes(bytes);

			log.debug(String.format(STRINGS[15]
					, bytes.length
					, width
					, height
					, (System.currentTimeMillis() - start)));
			return g4Image;
		}
		throw new RuntimeException(String.format(STRINGS[30], compression));
	}

	/**
	 * Writes raw TWAIN G4 or Jpeg data directly to a TIFF file and caches
	 * the decoded images.
	 *
	 * @return true if file was successfully written
	 */
	public boolean writeFileDirect(EZTwainJNA jna, Pointer sourceDib
			, File file, boolean preferTiff, boolean blackIsZero) {
		// Extraction happens outside the try block, so its exceptions reach the caller; failures
		// inside the try return false instead.
		byte[] pixels = extractPixelBytes(jna, sourceDib);
		long startSave = System.currentTimeMillis();
		try {
			// 8 bit JPEG data with pixel type 2 and three samples or pixel type 1 and one sample
			if (bitsPerSample == 8
					&& ((pixelType == 2
					&& samplesPerPixel == 3)
					|| (pixelType == 1
					&& samplesPerPixel == 1))) {

				TiffWriterDirect.writeTiffFromJPEGColorData(file
						, samplesPerPixel, bitsPerSample
						, pixels, width, height
						, xResolution, yResolution, !inverted);

				log.debug(String.format(STRINGS[31]
						, pixels.length, file.getName()
						, System.currentTimeMillis() - startSave));
				// The thumbnail cache is filled from the same JPEG bytes, so getScaledImage can
				// later return it without decoding again.
				synchronized (scaledLock) {
					long start2 = System.currentTimeMillis();
					scaledImage = TurboJpegUtil.decodeJpegData(pixels
							, 24, ScanImage.thumbSize, true);

					log.debug(String.format(STRINGS[14]
							, pixels.length, width, height
							, ScanImage.thumbSize
							, System.currentTimeMillis() - start2));
				}
				return true;

			} else if (pixelType == 0) {
				// The Group 4 data becomes a TIFF that is both written out and decoded into
				// fullImage, and then scaled to fill the thumbnail cache.
				byte[] bytes = TiffWriterDirect.decodeG4DataToTiff(pixels
						, width, height, xResolution
						, yResolution, preferTiff, blackIsZero);

				FileUtils.writeToFile(file, bytes);

				log.debug(String.format(STRINGS[21]
						, pixels.length, file.getName()
						, System.currentTimeMillis() - startSave));
				synchronized (fullLock) {
					long start2 = System.currentTimeMillis();
					fullImage = decodeImageBytes(bytes);
					log.debug(String.format(STRINGS[7]
							, pixels.length, width, height
							, System.currentTimeMillis() - start2));
				}

				synchronized (scaledLock) {
					scaledImage = ImageUtils.scaleWithAffineTransform(fullImage, ScanImage.thumbSize, true, true);
					scaledImage = ImageUtils.toCompatibleImageEx(scaledImage);
				}

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Only logged; the false return makes saveToFile throw with the file name.
			log.warn(STRINGS[28] + e);

			return false;
		}
	}

	/**
	 * ImageIO.read returns null when no reader accepts the bytes, and that null is passed on to
	 * the caller; the stream is closed in every case.
	 */
	private static BufferedImage decodeImageBytes(byte[] bytes) {
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(bytes);
			return ImageIO.read(in);
		} catch (IOException e) {
			throw new RuntimeException(STRINGS[5], e);
		} finally {
			SafeMethods.close(in);
		}
	}

	/**
	 * Copies the whole packed DIB (header, palette and pixels) into temporary native memory,
	 * checks the header's bit count against the binding's, and returns a Java copy of the bytes
	 * after the header and palette.
	 */
	public static byte[] extractPixelBytes(EZTwainJNA jna, Pointer sourceDib) {
		long start = System.currentTimeMillis();
		int sizeImage = jna.DIB_Size(sourceDib);
		int bitCount = jna.DIB_BitsPerPixel(sourceDib);
		NativeUtils.FreeableMemory data = new NativeUtils.FreeableMemory(sizeImage);
		jna.DIB_ReadData(sourceDib, data, sizeImage);
		NativeUtils.Gdi32.BITMAPINFO bmInfo = new NativeUtils.Gdi32.BITMAPINFO(data);
		bmInfo.read();

		if (bitCount != bmInfo.bmiHeader.biBitCount) {
			String mess = String.format(STRINGS[12]
					, bitCount, bmInfo.bmiHeader.biBitCount);
			throw new RuntimeException(mess);
		}

		//Full palette size when the header gives no color count
		int colors = (bmInfo.bmiHeader.biClrUsed == 0 && bitCount < 16) ?
				(int) (Math.pow(2, bmInfo.bmiHeader.biBitCount)) : bmInfo.bmiHeader.biClrUsed;

		// With a 40-byte header and a 4-byte RGBQUAD, 1-bit data starts at 40 + 2*4 = 48.
		int pixelPos = bmInfo.bmiHeader.biSize + colors * rgbQuadSize;

		byte[] readData = data.getByteArray(pixelPos, sizeImage - pixelPos);
		log.debug(String.format(STRINGS[8]
				, sizeImage
				, (System.currentTimeMillis() - start)));

		// Safe to free here because getByteArray has already copied the pixel bytes.
		data.dispose();
		return readData;
	}

	/**
	 * Pairs the copied, top-down pixel bytes with the color model that reads them.
	 */
	static class PixelData {
		byte[] pixels;
		ColorModel colorModel;

		public PixelData(byte[] pixels, ColorModel colorModel) {
			this.pixels = pixels;
			this.colorModel = colorModel;
		}
	}

	/**
	 * Reads the pixel data of a DIB, flipping its rows, and builds the
	 * matching color model.  Supports 1, 8 and 24 bits per pixel; for 1 bit
	 * the palette is read from the DIB.
	 */
	public static PixelData extractPixelData(EZTwainJNA jna, Pointer sourceDib
			, int bitsPerPixel, int width, int height, int rowBytes) {
		// Same layout handling as extractPixelBytes, but the rows are flipped in the temporary
		// copy, leaving the native DIB untouched. It throws when the header depth differs from the
		// one asked for or is not 1, 8 or 24.
		int sizeImage = jna.DIB_Size(sourceDib);
		if (log.isTraceEnabled()) {
			log.trace(String.format(STRINGS[33]
					, bitsPerPixel, width, height, rowBytes, sizeImage));
		}

		NativeUtils.FreeableMemory data = new NativeUtils.FreeableMemory(sizeImage);
		jna.DIB_ReadData(sourceDib, data, sizeImage);
		NativeUtils.Gdi32.BITMAPINFO bmInfo = new NativeUtils.Gdi32.BITMAPINFO(data);
		bmInfo.read();

		if (bitsPerPixel != bmInfo.bmiHeader.biBitCount) {
			throw new RuntimeException(String.format(STRINGS[22], bmInfo.bmiHeader.biBitCount, bitsPerPixel));
		}

		if (bitsPerPixel != 1 && bitsPerPixel != 8 && bitsPerPixel != 24) {
			throw new RuntimeException(String.format(STRINGS[17], bitsPerPixel));
		}

		//Full palette size when the header gives no color count
		int colors = (bmInfo.bmiHeader.biClrUsed == 0 && bitsPerPixel < 16) ?
				(int) (Math.pow(2, bmInfo.bmiHeader.biBitCount)) : bmInfo.bmiHeader.biClrUsed;

		int pixelPos = bmInfo.bmiHeader.biSize + colors * rgbQuadSize;

		if (log.isTraceEnabled()) {
			log.trace(String.format(STRINGS[9]
					, bmInfo.bmiHeader.biSize
					, bmInfo.bmiHeader.biClrUsed
					, colors
					, pixelPos));
		}
		// DIB rows are stored bottom-up, while Java rasters run top-down, so the rows are flipped
		// before the copy.
		flipVertical(data, pixelPos, height, rowBytes);
		byte[] readData = data.getByteArray(pixelPos, sizeImage - pixelPos);

		ColorModel colorModel = null;

		if (bitsPerPixel == 24) {
			ColorSpace rgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			int[] bitsPerPixelArray = new int[]{8, 8, 8};
			colorModel = new ComponentColorModel(rgb, bitsPerPixelArray, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

		} else if (bitsPerPixel == 8) {
			// 8-bit data is read as gray and any palette is ignored.
			ColorSpace rgb = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			int[] bitsPerPixelArray = new int[]{8};
			colorModel = new ComponentColorModel(rgb, bitsPerPixelArray, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

		} else if (bitsPerPixel == 1) {
			// For 1 bit the palette entries build an IndexColorModel, so the palette's order
			// decides whether a 0 bit shows black or white.
			byte[] reds = new byte[colors];
			byte[] greens = new byte[colors];
			byte[] blues = new byte[colors];
			int ptr = bmInfo.bmiHeader.biSize;
			for (int i = 0; i < colors; i++) {
				Pointer pointer = data.share(ptr);

				NativeUtils.Gdi32.RGBQUAD rgbQuad = new NativeUtils.Gdi32.RGBQUAD(pointer);
				rgbQuad.read();

				reds[i] = rgbQuad.rgbRed;
				greens[i] = rgbQuad.rgbGreen;
				blues[i] = rgbQuad.rgbBlue;

				ptr += ScanImage.rgbQuadSize;
			}

			colorModel = new IndexColorModel(1, colors, reds, greens, blues);
		}
		data.dispose();
		PixelData pixels = new PixelData(readData, colorModel);

		return pixels;
	}

	/**
	 * Swaps rows top to bottom in place, starting at the given offset.
	 */
	public static void flipVertical(Pointer pointer, int offset, int height,
			int rowBytes) {
		// Swaps row h with row height-1-h for the first half of the rows. For height 5 and
		// rowBytes 4, rows 0 and 4 (bytes 0 and 16) and then rows 1 and 3 are swapped, and the
		// middle row stays put. offset is added to every access, so the header is never touched.
		int hh = height / 2;
		int sourcei = 0;
		int desti = height * rowBytes - rowBytes;
		byte[] raw1 = new byte[rowBytes];
		byte[] raw2 = new byte[rowBytes];
		for (int h = 1; h <= hh; h++) {
			pointer.read(sourcei + offset, raw1, 0, raw1.length);
			pointer.read(desti + offset, raw2, 0, raw2.length);
			pointer.write(sourcei + offset, raw2, 0, raw2.length);
			pointer.write(desti + offset, raw1, 0, raw1.length);
			sourcei += rowBytes;
			desti -= rowBytes;
		}
	}

	public int getPixelType() {
		return pixelType;
	}

	public int getXResolution() {
		return xResolution;
	}

	public int getYResolution() {
		return yResolution;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * For example, 8*3 = 24, 8*1 = 8 and 1*1 = 1, which are the depths rasterToBufferedImage
	 * builds rasters for.
	 */
	public int getBitDepth() {
		return bitsPerSample * samplesPerPixel;
	}
}
