/*
 * Recompresses uncompressed TIFF images, reading and writing either plain files or streams from
 * ScanFileCipher. compressSync first checks the file type, has compressTifImageIfNeeded write into
 * a temporary file beside the target, then renames it onto the target. On any exception it logs
 * and hands back the source. compressTifImageIfNeeded inspects only the first image's metadata
 * with a TIFF reader cached per thread, and returns the source untouched when the image is already
 * compressed or, if asked, is not 8 bits per sample. finished wraps a file in an already completed
 * Future.
 */
package scanclient.gui.utils;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageReader;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriter;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFTag;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.util.FileType;
import scanclient.util.ImageUtils;
import scanclient.util.crypt.ScanFileCipher;

import daltetec.util.SafeMethods;

@SuppressWarnings({"finally", "null"})
public class CompressTifColorImagesUtil {

	private static Logger logger;
	
	// Each thread keeps its own reader because an ImageIO reader holds per-input state, so it
	// cannot serve two calls at once.
	private static ThreadLocal<TIFFImageReader> tiffImageReader;
	private static ThreadLocal<TIFFImageWriter> tiffImageWriter;
	
	// Filled by the static block below and read only by index: a reader suffix, log text, a
	// temporary-file suffix and method names passed to SafeMethods.invoke.
	private static final String[] STRINGS;
	
	static 
	{
		// decode the string table: length-prefixed chunks, each XOR-masked
		String[] decoded = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 7;
		int position = -1;
		int key = 43;
		boolean secondPart = false;
		while (true)
		{
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++)
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 119;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 37;
						break;
					default:
						mask = 35;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 5;
			position = -1;
			key = 25;
			secondPart = true;
		}
		STRINGS = decoded;
		
		logger = Logger.getLogger(CompressTifColorImagesUtil.class.getSimpleName());
		tiffImageReader = new ThreadLocal<TIFFImageReader>();
		tiffImageWriter = new ThreadLocal<TIFFImageWriter>();
	}
	
	// Always applies the bits-per-sample check, so only images with 8 bits per sample get
	// rewritten.
	public static File compressColorTifImageIfNeeded(File source, File target, float quality, 
		boolean isEncoded) throws Exception
	{
		return compressTifImageIfNeeded(source, target, quality, isEncoded, true);
	}
	
	// Returns source when nothing was written, otherwise target after writing a new TIFF there.
	public static File compressTifImageIfNeeded(File source, File target, float quality, 
		boolean isEncoded, boolean throwIfNot24BitColor) throws Exception
	{
		// Created lazily on the thread's first call from the first registered reader for the
		// suffix, then reused by every later call on that thread.
		if (tiffImageReader.get() == null)
		{
			Iterator<ImageReader> iterator = ImageIO.getImageReadersBySuffix(STRINGS[1]);
			tiffImageReader.set((TIFFImageReader) iterator.next());
		}
		
		OutputStream tmp = null;
		ImageInputStream inputStream = null;
		Object imageOutput = null;
		InputStream inputStream2 = null;
		boolean alreadyCompressed = false;
		
		try
		{
			// With isEncoded the source is decrypted as it is read, so both paths see the same
			// TIFF bytes.
			inputStream2 = (isEncoded) ? ScanFileCipher.openInputStream(source) : new FileInputStream(source);
			
			inputStream = ImageIO.createImageInputStream(inputStream2);
			tiffImageReader.get().setInput(inputStream, false, true);
			// Index 0 means only the first image of a multi-page TIFF is examined and rewritten.
			IIOMetadata iioMetadata = tiffImageReader.get().getImageMetadata(0);
			TIFFDirectory mdir = TIFFDirectory.createFromMetadata(iioMetadata);
			
			TIFFField compressionASF = mdir.getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION);
			try 
			{
				// Compression value 1 means none; a file with LZW (5) or JPEG (7) returns source
				// unchanged.
				if (compressionASF != null && compressionASF.getAsInt(0) != BaselineTIFFTagSet.COMPRESSION_NONE)
				{
					// This flag picks which method names the finally block invokes on the reader.
					alreadyCompressed = true;
					return source; //has a compressed image or JPEG, do nothing
				}	
			} 
			catch (Exception ex)
			{
				throw ex;
			}
			
			if (throwIfNot24BitColor)
			{
				TIFFField bitdepth = mdir.getTIFFField(BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE);
				try 
				{
					// Only the first bits-per-sample entry is checked; a 1-bit bilevel scan
					// returns source.
					if (bitdepth != null && bitdepth.getAsInt(0) != 8){
						//it's not a 24-bit color image, do nothing
						return source;
					}	
				} 
				catch (Exception ex)
				{
					throw ex;
				}
			}
			
			TIFFTag tiffTag = BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_SOFTWARE);
			TIFFField field = new TIFFField(tiffTag, TIFFTag.TIFF_ASCII, 1, new String[] {AppConfig.getSoftwareName()});
			mdir.addTIFFField(field);
			
			long start = System.currentTimeMillis();
			// Decodes the whole first image into memory before writing.
			BufferedImage bufferedImage = tiffImageReader.get().read(0);
			
			if (isEncoded)
			{
				// With isEncoded the output is encrypted, matching how the source was read.
				tmp = ScanFileCipher.newEncryptingOutputStream(target);
				ImageUtils.saveTiff(tmp, bufferedImage, ImageUtils.getDefaultImageCompression(bufferedImage), quality, iioMetadata);
			}
			else
			{
				ImageUtils.saveTiff(target, bufferedImage, ImageUtils.getDefaultImageCompression(bufferedImage), quality, iioMetadata);
			}
			logger.debug(String.format(STRINGS[4], source, (System.currentTimeMillis() - start)));
			return target;
		}
		finally
		{
			// Runs on every exit, including the early returns, so streams are closed and the
			// per-thread reader is reset before its next setInput.
			SafeMethods.close(inputStream);
			SafeMethods.invoke(imageOutput, alreadyCompressed ? STRINGS[7] : STRINGS[8]);
			SafeMethods.close(imageOutput);
			SafeMethods.invoke(tiffImageReader.get(), alreadyCompressed ? STRINGS[3] : STRINGS[6]);
			SafeMethods.invoke(tiffImageReader.get(), alreadyCompressed ? STRINGS[0] : STRINGS[5]);
			SafeMethods.invoke(tiffImageWriter.get(), STRINGS[6]);
			SafeMethods.invoke(tiffImageWriter.get(), STRINGS[5]);
			SafeMethods.close(tmp);
			SafeMethods.close(inputStream2);
		}
	}
	
	
	public static File compressSync(File source, File target, float quality, 
		boolean isEncoded)
	{
		try
		{
			if (isTif(source, isEncoded))
			{
				// The temporary file sits in the target's directory, so the later rename stays
				// within one directory.
				File tmpFile = new File(target.getParent(), target.getName() + STRINGS[9]);
				File resultFile = compressColorTifImageIfNeeded(source, tmpFile, quality, isEncoded);
				// Getting source back means nothing was written, so target is left alone.
				if (source.equals(resultFile))
				{
					return source;
				}
				tmpFile.renameTo(target);
				return target; 
			}
			return source;
		}
		catch (Exception ex)
		{
			logger.error(STRINGS[2], ex);
			return source;
		}
		
	}
	
	// Lets a caller that expects a Future get a file that needs no work; get returns inFile at
	// once and cancel always refuses.
	public static Future<File> finished(final File inFile)
	{
		// an already completed future that never blocks
		return new Future<File>()
		{
			public boolean cancel(boolean mayInterruptIfRunning)
			{
				return false;
			}

			public boolean isCancelled()
			{
				return false;
			}

			public boolean isDone()
			{
				return true;
			}

			public File get() throws InterruptedException, ExecutionException
			{
				return inFile;
			}

			public File get(long timeout, TimeUnit unit) throws InterruptedException,
					ExecutionException, TimeoutException
			{
				return inFile;
			}
		};

	}
	
	private static boolean isTif(File file, boolean isEncoded) throws IOException
	{
		// Encrypted files are detected on their decrypted bytes, because the raw file header would
		// not match.
		if (isEncoded)
		{
			BufferedInputStream bis = null;
			try
			{
				bis = new BufferedInputStream(ScanFileCipher.openInputStream(file));
				return isTif(bis);
			}
			finally
			{
				SafeMethods.close(bis);
			}
		}
		return isTif(file);
	}
	
	public static boolean isTif(File file) throws IOException
	{
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
		try
		{
			return isTif(bis);
		}
		finally
		{
			SafeMethods.close(bis);
		}
	}
	
	public static boolean isTif(BufferedInputStream bis) throws IOException
	{
		try
		{
			// Type is judged from the stream's content, not from the file name.
			FileType ft = FileType.detect(bis);
			return (ft == FileType.TIF);
		}
		catch (IOException ex)
		{
			throw ex;
		}
	}

}
