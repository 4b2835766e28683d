package scanclient.util;

import com.miriria.tc.model.object.RenditionInfo;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

import daltetec.graphics.JpegMetadata;

/**
 * Reads a file through ImageIO. Only TIFF files are read past the first page. A file that fails to
 * open as an image is reported by isFile() as a plain file.
 */
public class GenericReader extends Reader
{
	private static final Logger logger = Logger.getLogger(GenericReader.class);

	protected BufferedImage bImg = null;

	ImageInputStream stream = null;

	ImageReader imgReader = null;
	
	String fullPath = null;

	boolean isImage = false;

	boolean isTiff = false;

	boolean singleImage = false;

	boolean containsPageNumberTiffTag = false;

	double dpiX = DEFAULT_DPIX;

	double dpiY = DEFAULT_DPIY;

	/** image metadata, where supported. */
	protected IIOMetadata metadata = null;
	
	protected final FileType ft;
	
	private final String ext;

	int numImages = 1;

	/** if true then force use of default DPI, see {@link #extractDPI()}.*/
	boolean useDefaultDpi = true;

	private List<String> imgExts;

	/**
	 * 
	 * Constructor
	 * 
	 * @param fullPath
	 *            Full path and filename
	 * @param useDefaultDpi
	 *            If true and no DPI set in image file then default DPI will be
	 *            used.
	 * @exception IOException
	 */
	public GenericReader(String fullPath, boolean useDefaultDpi) throws IOException
	{
		this.fullPath = fullPath;
		this.useDefaultDpi = useDefaultDpi;

		final String lowerExt = FileUtils.extractFileExtension(fullPath)
				.toLowerCase();

		String defaultExt2;
		try
		{
			// detect the file type and use its default extension
			this.ft = FileType.detect(new File(fullPath),
					lowerExt);
			// With no detected type the extension stays empty, so no ImageIO reader is found by
			// suffix in open().
			defaultExt2 = ft != null ? ft.getMimeType().getDefaultExt() : "";
		}
		catch (final IOException e)
		{
			throw e;
		}
		this.ext = defaultExt2;
		
		this.imgExts = new ArrayList<String>(Arrays.asList(ImageIO.getReaderFileSuffixes()));
	}

	/**
	 * Attempts to extract DPI information from the image metadata.  If result is invalid
	 * but the file is a JPEG image then additional attempts are made to extract JPEG metadata.
	 * If {@link #useDefaultDpi} is <code>true</code> then the default DPI is used when no
	 * metadata is available.
	 */
	private void extractDPI()
	{
		// Reset before each lookup so DPI from a previously read page does not carry over. Without
		// the default, a missing value stays 0.
		dpiX = useDefaultDpi ? DEFAULT_DPIX : 0;
		dpiY = useDefaultDpi ? DEFAULT_DPIY : 0;

		if (metadata != null)
		{
			double values[] = ImageUtils.getDpiFromImageMetadata(metadata);

			if (values != null)
			{
				dpiX = values[0];
				dpiY = values[1];
			}

			// attempt to extract DPI from JPEG metadata
			if (dpiX <= 0 || dpiY <= 0)
			{
				// The JPEG fallback is chosen by the metadata class name and rereads the file from
				// fullPath. An IOException leaves the values found so far.
				if (metadata.getClass().getSimpleName().toLowerCase().contains("jpeg"))
				{
					BufferedInputStream imgStream = null;
					try
					{
						imgStream = new BufferedInputStream(new FileInputStream(new File(fullPath)));
						JpegMetadata data = new JpegMetadata(imgStream);
						final RenditionInfo renditionInfo = data.getRenditionInfo();
						dpiX = renditionInfo.getDpiX();
						dpiY = renditionInfo.getDpiY();
					}
					catch (final IOException e)
					{
						// do nothing
					}
					finally
					{
						if (imgStream != null)
						{
							try
							{
								imgStream.close();
							}
							catch (final IOException e)
							{
								// do nothing
							}
						}
					}
				}
			}
		}
	}

	@Override
	public BufferedImage getImage(int page, File tempFile, boolean create) throws IOException
	{
		if (!FileType.isSupportedImage(ft)) 
			throw new IOException("File type not supported");
		// Page 0 returns the image already held in bImg without reading again. Any page above 0
		// needs an open TIFF reader.
		if (page >= numImages)
			return null;
		if (page > 0)
		{
			if (isTiff)
			{
				long begin = System.currentTimeMillis();
				bImg = imgReader.read(page);
				// Cleared first so that if the lookup throws, the earlier page's metadata is not
				// left in place.
				metadata = null;
				metadata = ImageUtils.getImageMetadataSafe(new File(fullPath), imgReader, page);
				extractDPI();
				if (logger.isDebugEnabled())
				{
					long end = System.currentTimeMillis();
					logger.debug(String.format("Read image %d in %d ms ", page + 1, end-begin));
				}
			}
			else
				return null;
		}
		return bImg;
	}

	@Override
	public double getDpiX()
	{
		return dpiX;
	}

	@Override
	public double getDpiY()
	{
		return dpiY;
	}

	@Override
	public boolean isFile()
	{
		// isImage becomes true only after open() has read the first page and its DPI.
		return !isImage;
	}

	/**
	 * @return Returns the metadata.
	 */
	@Override
	public IIOMetadata getTifMetadata()
	{
		return metadata;
	}

	@Override
	public File getSaveFile()
	{
		return null;
	}

	@Override
	public boolean isSingleImage()
	{
		if (singleImage)
		{
			if (containsPageNumberTiffTag)
				return false;
			else
				return true;
		}
		else
			return false;
	}

	@Override
	public boolean isCombo()
	{
		return false;
	}

	@Override
	public void open() throws IOException
	{
		try
		{
			if (!FileType.isSupportedImage(ft)) return;
			try
			{
				// The reader is picked by the detected type's default extension, not the file
				// name's. If no reader exists, next() throws and the file is treated as non-image.
				imgReader = ImageIO.getImageReadersBySuffix(ext).next();
				stream = ImageIO.createImageInputStream(new File(fullPath));
				// seekForwardOnly=false keeps earlier pages reachable so getImage can read any
				// page later. Metadata is fetched separately by file path.
				imgReader.setInput(stream, false, true);
				isTiff = ft == FileType.TIF;
				numImages = 1;

				if (isTiff)
				{
					// getNumImages(true) may scan the whole file to count pages.
					numImages = imgReader.getNumImages(true);
				}
				singleImage = numImages == 1 ? true : false;

				// the reader stays open so further pages can be read later
				long begin = System.currentTimeMillis();
				bImg = imgReader.read(0);
				metadata = ImageUtils.getImageMetadataSafe(new File(fullPath), imgReader, 0);
				extractDPI();
				if (logger.isDebugEnabled())
				{
					long end = System.currentTimeMillis();
					logger.debug(String.format("Read image %d in %d ms ", 1, end-begin));
				}
				// Any exception above leaves this false, and the stream may remain open until
				// close().
				isImage = true;
			}
			catch (final Exception e)
			{
				// ignore. assume not an image file.
				logger.error("Failed to read image file " + this.fullPath
						+ ", will treat as eDoc", e);
			}
		}
		catch (final Exception e)
		{
			throw e;
		}
	}

	@Override
	public void close()
	{
		try
		{
			if (imgReader != null)
			{
				// The reader and the stream are released in separate try blocks so a failure in
				// one does not skip the other.
				imgReader.reset();
				imgReader.dispose();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace(System.err);
			logger.error("Failed to close image reader", e);
		}
		try
		{
			if (stream != null)
				stream.close();
		}
		catch (final Exception e)
		{
			e.printStackTrace(System.err);
			logger.error("Failed to close stream", e);
		}
		// Nulled so a second close() does nothing. getImage for a later TIFF page needs a fresh
		// open().
		imgReader = null;
		stream = null;
	}

	@Override
	public boolean applyImageImportOptions()
	{
		return true;
	}
}
