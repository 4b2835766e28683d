/*
 * Chooses a PNG icon for a document and loads it from resources stored next to this class, either
 * decoded as a BufferedImage or as raw PNG bytes. The icon name is resolved in a fixed order: the
 * detected mime type first, then the file extension, then the generic default. Loading goes
 * through getIconURL, and any failure falls back to the default-icon loaders, which log the error
 * and return null if the generic icon cannot be read either. The class holds no state besides its
 * logger, so all methods are independent static calls.
 */
package daltetec.edoc;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.StringUtils;

import daltetec.util.MSOfficeUtils;
import daltetec.util.SafeMethods;

public class EDocIcons {
	private final static Logger logger = Logger.getLogger(EDocIcons.class);

	/**
	 * Used when neither mime type nor extension matches, and by both fallback loaders, so the
	 * resources folder must contain generic.png for the fallbacks to produce anything.
	 */
	private final static String DEFAULT_ICON_NAME = "generic";
	private final static String IMAGE_EXT = ".png";

	/**
	 * The mime type wins over the extension: a PNG mime type with ext "pdf" gives the "png" icon.
	 * fileType is dereferenced directly and must not be null.
	 */
	public static BufferedImage getBufferedImage(FileType fileType, String ext) {
		return getImage(getIconNameForMimeTypeAndExtension(fileType.getMimeType(), ext));
	}

	// ------------------------------------------------------------------------------------

	public static BufferedImage getBufferedImage(File file, String ext) throws IOException {
		// The type is detected from the file itself and any IOException from detection reaches the
		// caller, before any icon loading starts.
		return getImage(getIconNameForFileTypeAndExtension(file, ext));
	}

	// ------------------------------------------------------------------------------------

	private static BufferedImage getImage(String iconName) {
		// On an IOException while reading, this returns the default image instead, which can
		// itself be null if generic.png fails too.
		String imageName = iconName + IMAGE_EXT;
		BufferedImage image = null;

		try {
			logger.trace(String.format("Extracting icon %s", imageName));
			// ImageIO.read returns null rather than throwing when no installed reader recognises
			// the data, and that null is returned as is.
			image = ImageIO.read(getIconURL(imageName));
		} catch (IOException ex) {
			logger.warn(String.format("Failed to get edoc icon with name=%s: %s", imageName, ex));
			image = getDefaultBufferedImage();
		}

		return image;
	}

	// ------------------------------------------------------------------------------------

	public static byte[] getPngData(FileType fileType, String ext) {
		// Same mime, extension, default chain as getIconNameForMimeTypeAndExtension, written out
		// here, so the name is never null when getPngData(String) is called.
		String name = getIconNameForMimeType(fileType.getMimeType());

		if (name == null) {
			name = getIconNameForExtension(ext);
		}

		if (name == null) {
			name = DEFAULT_ICON_NAME;
		}

		return getPngData(name);
	}

	// ------------------------------------------------------------------------------------

	private static byte[] getPngData(String name) {
		// The bytes are returned exactly as stored, without decoding. Catching Exception means any
		// failure, including a missing resource whose URL is null, falls back to the default
		// bytes.
		String imageName = name + IMAGE_EXT;
		byte[] bytes = null;
		InputStream stream = null;

		try {
			logger.trace(String.format("Extracting icon %s", imageName));
			stream = getIconURL(imageName).openStream();
			bytes = FileUtils.readBytes(stream);
		} catch (Exception ex) {
			logger.warn(String.format("Failed to get edoc icon with name=%s: %s", imageName, ex));
			bytes = getDefaultPngData();
		} finally {
			// Runs whether or not reading succeeded; the stream is still null here when opening
			// failed.
			SafeMethods.close(stream);
		}

		return bytes;
	}

	// ------------------------------------------------------------------------------------

	private static BufferedImage getDefaultBufferedImage() {
		// Last resort with no further fallback: failures are logged at error level and null is
		// returned, so public callers can receive a null image.
		String imageName = DEFAULT_ICON_NAME + IMAGE_EXT;
		BufferedImage image = null;

		try {
			logger.trace(String.format("Extracting default icon %s", imageName));
			image = ImageIO.read(getIconURL(imageName));
		} catch (Exception ex) {
			logger.error(String.format("Failed to get edoc icon with name=%s: %s", imageName, ex));
		}

		return image;
	}

	// ------------------------------------------------------------------------------------

	private static byte[] getDefaultPngData() {
		// Mirrors getDefaultBufferedImage for raw bytes; returns null if generic.png cannot be
		// opened or read.
		String imageName = DEFAULT_ICON_NAME + IMAGE_EXT;
		byte[] bytes = null;
		InputStream stream = null;

		try {
			logger.trace(String.format("Extracting default icon %s", imageName));
			stream = getIconURL(imageName).openStream();
			bytes = FileUtils.readBytes(stream);
		} catch (Exception ex) {
			logger.error(String.format("Failed to get edoc icon with name=%s: %s", imageName, ex));
		} finally {
			SafeMethods.close(stream);
		}

		return bytes;
	}

	// ------------------------------------------------------------------------------------

	private static URL getIconURL(String iconFile) {
		// The relative name resolves against this class's package. For example, "pdf.png" is
		// looked up as daltetec/edoc/resources/pdf.png. It returns null if there is no such
		// resource.
		return EDocIcons.class.getResource("resources/" + iconFile);
	}

	// ------------------------------------------------------------------------------------

	private static String getIconNameForFileTypeAndExtension(File filePath, String ext) throws IOException {
		// A detected OLECF type is refined by the extension before its mime type is used for the
		// name lookup.
		FileType ft = getFileType(filePath, ext);

		return getIconNameForMimeTypeAndExtension(ft.getMimeType(), ext);
	}

	// ------------------------------------------------------------------------------------

	static String getIconNameForMimeTypeAndExtension(FileType.MimeType mimeType, String ext) {
		// Never returns null. Example: a null mime type with ext "HTML" falls through to
		// getIconNameForExtension, matches case-insensitively and gives "html"; ext "xyz" matches
		// nothing and gives "generic".
		String mimeName = getIconNameForMimeType(mimeType);

		if (mimeName == null) {
			mimeName = getIconNameForExtension(ext);
		}

		if (mimeName == null) {
			mimeName = DEFAULT_ICON_NAME;
		}

		return mimeName;
	}

	// ------------------------------------------------------------------------------------

	private static String getIconNameForMimeType(FileType.MimeType mimeType) {
		// A null mime type, or a constant not listed here, leaves name null, which tells the
		// caller to try the extension. DOC and DOCX share "doc" by falling through, as do the PPT
		// and XLS pairs.
		String name = null;

		if (mimeType != null) {
			switch (mimeType) {
				case PDF: name = "pdf";
					break;
				case JPEG: name = "jpg";
					break;
				case PNG: name = "png";
					break;
				case TIF: name = "tiff";
					break;
				case BMP: name = "bmp";
					break;
				case GIF: name = "gif";
					break;
				case ZIP: name = "zip";
					break;
				case WAV: name = "wav";
					break;
				case AVI: name = "avi";
					break;
				case DOC:
				case DOCX: name = "doc";
					break;
				case PPT:
				case PPTX: name = "ppt";
					break;
				case XLS:
				case XLSX: name = "xls";
					break;
				case PSD: name = "psd";
					break;
				case TXT: name = "txt";
					break;
			}
		}

		return name;
	}

	// ------------------------------------------------------------------------------------

	private static String getIconNameForExtension(String ext) {
		String name = null;

		     // Checks run in order and the first match wins. Extensions are compared without a
		     // leading dot, so "pdf" matches but ".pdf" does not; a null ext fails every
		     // equalsIgnoreCase test. Returns null when nothing matches.
		     if ("pdf".equalsIgnoreCase(ext)) name = "pdf";
		else if (MSOfficeUtils.isWordFileExtension(ext)) name = "doc";
		else if (MSOfficeUtils.isExcelFileExtension(ext)) name = "xls";
		else if (MSOfficeUtils.isPowerpointFileExtension(ext)) name = "ppt";
		else if ("avi".equalsIgnoreCase(ext)) name = "avi";
		else if ("css".equalsIgnoreCase(ext)) name = "css";
		else if ("dll".equalsIgnoreCase(ext)) name = "dll";
		else if ("eps".equalsIgnoreCase(ext)) name = "eps";
		else if ("html".equalsIgnoreCase(ext)) name = "html";
		else if ("mp3".equalsIgnoreCase(ext)) name = "mp3";
		else if ("psd".equalsIgnoreCase(ext)) name = "psd";
		else if ("txt".equalsIgnoreCase(ext)) name = "txt";
		else if ("wav".equalsIgnoreCase(ext)) name = "wav";
		else if ("msg".equalsIgnoreCase(ext)) name = "msg";

		return name;
	}

	// ------------------------------------------------------------------------------------

	private static FileType getFileType(File file, String extension) throws IOException {
		// When detection reports FileType.OLECF, the extension decides which more specific type
		// getOLECFSubtype returns.
		FileType ft = FileType.detect(file);

		if (ft == FileType.OLECF) {
			ft = FileType.getOLECFSubtype(extension);
		}

		return ft;
	}

	// ------------------------------------------------------------------------------------

	/**
	 * This method has been replaced by {@link EDocIcons#getIconNameForMimeTypeAndExtension(FileType.MimeType, String)}
	 * and therefore is deprecated.
	 */
	@Deprecated
	private static String getIconNameForMimeTypeAndExtension_Old(File fileOrNull, String mimeType, String extension) {
		// Matches mime strings case-insensitively instead of using the MimeType enum. If no mime
		// string is given, it tries detecting one from the file, logging and continuing on
		// failure. Unlike the newer method, it returns null when neither mime type nor extension
		// matches.
		String iconName = null;

		if (StringUtils.nullOrEmpty(mimeType)) {
			if (fileOrNull != null) {
				try {
					// Any exception here, including one from a detection result without a mime
					// type, is caught, and the extension lookup below still runs.
					mimeType = FileType.detect(fileOrNull).getMimeType().getValue();
				} catch (Exception e) {
					logger.warn(String.format("Failed to detect file type for %s: %s", fileOrNull != null ? fileOrNull.getAbsolutePath() : "null", e.getMessage()));
				}
			}
		}

		if (StringUtils.nullOrEmpty(mimeType))
		{
			// Leave null
		}
		else if ("application/pdf".equalsIgnoreCase(mimeType)) {
			iconName = "pdf";
		}
		else if ("image/jpeg".equalsIgnoreCase(mimeType)) {
			iconName = "jpg";
		}
		else if ("image/png".equalsIgnoreCase(mimeType)) {
			iconName = "png";
		}
		else if ("image/tiff".equalsIgnoreCase(mimeType)) {
			iconName = "tiff";
		}
		else if ("image/bmp".equalsIgnoreCase(mimeType)) {
			iconName = "bmp";
		}
		else if ("image/gif".equalsIgnoreCase(mimeType)) {
			iconName = "gif";
		}
		else if ("application/zip".equalsIgnoreCase(mimeType)) {
			iconName = "zip";
		}
		else if ("audio/x-wav".equalsIgnoreCase(mimeType)) {
			iconName = "wav";
		}
		else if ("text/css".equalsIgnoreCase(mimeType)) {
			iconName = "css";
		}
		else if ("video/x-msvideo".equalsIgnoreCase(mimeType)) {
			iconName = "avi";
		}
		else if ("application/x-msdownload".equalsIgnoreCase(mimeType)) {
			iconName = "dll";
		}
		else if ("application/msword".equalsIgnoreCase(mimeType) ||
				"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equalsIgnoreCase(mimeType)) {
			iconName = "doc";
		}
		else if ("text/html".equalsIgnoreCase(mimeType)) {
			iconName = "html";
		}
		else if ("audio/mpeg".equalsIgnoreCase(mimeType)) {
			iconName = "mp3";
		}
		else if ("application/vnd.ms-powerpoint".equalsIgnoreCase(mimeType) ||
				"application/vnd.openxmlformats-officedocument.presentationml.presentation".equalsIgnoreCase(mimeType)) {
			iconName = "ppt";
		}
		else if ("application/vnd.ms-excel".equalsIgnoreCase(mimeType) ||
				"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(mimeType)) {
			iconName = "xls";
		}
		else if ("image/vnd.adobe.photoshop".equalsIgnoreCase(mimeType)) {
			iconName = "psd";
		}
		else if ("text/plain".equalsIgnoreCase(mimeType)) {
			iconName = "txt";
		}

		if (iconName == null) {
			// Only reached when the mime type was empty or unrecognised.
			iconName = getIconNameForExtension(extension);
		}

		return iconName;
	}

	// ------------------------------------------------------------------------------------

	/**
	 * This method has been replaced by {@link EDocIcons#getIconNameForExtension(String)}
	 * and therefore is deprecated.
	 */
	@Deprecated
	private static String getIcconNameForExtension(String extension) {
		// Starts from "generic" and keeps it when no extension matches, so it never returns null;
		// its checks run in the same order as getIconNameForExtension.
		String iconName = "generic";
		if (StringUtils.nullOrEmpty(iconName))
		{
			// Leave generic
		}
		else if ("pdf".equalsIgnoreCase(extension)) {
			iconName = "pdf";
		} else if (MSOfficeUtils.isWordFileExtension(extension)) {
			iconName = "doc";
		} else if (MSOfficeUtils.isExcelFileExtension(extension)) {
			iconName = "xls";
		} else if (MSOfficeUtils.isPowerpointFileExtension(extension)) {
			iconName = "ppt";
		} else if ("avi".equalsIgnoreCase(extension)) {
			iconName = "avi";
		} else if ("css".equalsIgnoreCase(extension)) {
			iconName = "css";
		} else if ("dll".equalsIgnoreCase(extension)) {
			iconName = "dll";
		} else if ("eps".equalsIgnoreCase(extension)) {
			iconName = "eps";
		} else if ("html".equalsIgnoreCase(extension)) {
			iconName = "html";
		} else if ("mp3".equalsIgnoreCase(extension)) {
			iconName = "mp3";
		} else if ("psd".equalsIgnoreCase(extension)) {
			iconName = "psd";
		} else if ("txt".equalsIgnoreCase(extension)) {
			iconName = "txt";
		} else if ("wav".equalsIgnoreCase(extension)) {
			iconName = "wav";
		} else if ("msg".equalsIgnoreCase(extension)) {
			iconName = "msg";
		}
		return iconName;
	}
}
