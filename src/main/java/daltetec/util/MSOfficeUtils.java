/*
 * Classifies files as Excel, Word, PowerPoint, Visio or other Office documents, and routes
 * encryption checks and decryption to the right decrypter. The is...File methods share one
 * pattern. When the caller passes no FileType and a file exists, they ask FileType.detect using
 * the file and the original name's extension, and log any failure without rethrowing. They then
 * test the type, and the four format-specific checks also fall back to the original name's
 * extension. Encryption and decryption first consult the FileDecrypter providers found through
 * ServiceLoader. canFileBeDecrypted and decryptMSOfficeFile then fall back to MSOfficeUtils_Jacob,
 * but only after its initialization check passes.
 */
package daltetec.util;

import java.io.File;
import java.io.IOException;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;

import scanclient.util.FileType;
import scanclient.util.FileUtils;
import scanclient.util.MSOfficeUtils_Jacob;
import scanclient.util.StringUtils;
import scanclient.util.UnsupportedEncryptionException;
import scanclient.util.WrongPasswordException;

public class MSOfficeUtils
{

	private static Logger logger = Logger.getLogger(MSOfficeUtils.class);
	private static Boolean jacobInitialized = null;


	/**
	 * Detection runs only when no type was passed and a file exists, and only IOException is
	 * caught. A failed detection leaves fileType null, so the answer then rests on how
	 * FileType.isSupportedMSODocument treats null. Unlike the Excel, Word, PowerPoint and Visio
	 * checks, there is no fallback to the original name's extension here.
	 */
	public static boolean isMSOfficeFile(File file, FileType fileType, String originalFileName)
	{
		try
		{
			if (fileType == null && file != null)
			{
				fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
			}
		}
		catch (IOException ex)
		{
			logger.warn(String.format("Failed to detect file type for %s: %s", (file != null ? file.getAbsolutePath() : "null"), ex.getMessage()));
		}

		return FileType.isSupportedMSODocument(fileType);
	}

	/**
	 * Combines the Excel, Word and PowerPoint extension checks only; Visio extensions such as
	 * "vsd" give false here even though isVisioFileExtension accepts them.
	 */
	public static boolean isMSOfficeFileExtension(String extension)
	{
		return isExcelFileExtension(extension) || isWordFileExtension(extension) || isPowerpointFileExtension(extension);
	}

	public static boolean isExcelFile(File file, FileType fileType, String originalFileName)
	{
		try
		{
			if (fileType == null && file != null)
			{
				fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
			}
		}
		catch (Exception ex)
		{
			logger.warn(String.format("Failed to detect file type for %s: %s", (file != null ? file.getAbsolutePath() : "null"), ex.getMessage()));
		}

		// The name's extension is consulted even when detection succeeded with another type, so a
		// file detected as something else but named "report.xlsm" still counts as Excel. A null or
		// empty name skips this fallback.
		return fileType == FileType.XLSX || fileType == FileType.XLS || (!StringUtils.nullOrEmpty(originalFileName) ? isExcelFileExtension(FileUtils.extractFileExtension(originalFileName)) : false);
	}


	/**
	 * Compares case-insensitively against four extensions given without a dot: "XLSX" matches,
	 * ".xlsx" does not, and null gives false.
	 */
	public static boolean isExcelFileExtension(String extension)
	{
		if (extension == null)
			return false;
		else
			return extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx") || extension.equalsIgnoreCase("xlsm") || extension.equalsIgnoreCase("xlsb");
	}

	public static boolean isWordFile(File file, FileType fileType, String originalFileName)
	{
		try
		{
			if (fileType == null && file != null)
			{
				fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
			}
		}
		catch (Exception ex)
		{
			logger.warn(String.format("Failed to detect file type for %s: %s", (file != null ? file.getAbsolutePath() : "null"), ex.getMessage()));
		}

		return fileType == FileType.DOCX || fileType == FileType.DOC || (!StringUtils.nullOrEmpty(originalFileName) ? isWordFileExtension(FileUtils.extractFileExtension(originalFileName)) : false);
	}


	/**
	 * Accepts doc, docx and docm in any letter case; null gives false.
	 */
	public static boolean isWordFileExtension(String extension)
	{
		if (extension == null)
			return false;
		else
			return extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx") || extension.equalsIgnoreCase("docm");
	}

	public static boolean isPowerPointFile(File file, FileType fileType, String originalFileName)
	{
		try
		{
			if (fileType == null && file != null)
			{
				fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
			}
		}
		catch (Exception ex)
		{
			logger.warn(String.format("Failed to detect file type for %s: %s", (file != null ? file.getAbsolutePath() : "null"), ex.getMessage()));
		}

		return fileType == FileType.PPTX || fileType == FileType.PPT || (!StringUtils.nullOrEmpty(originalFileName) ? isPowerpointFileExtension(FileUtils.extractFileExtension(originalFileName)) : false);
	}


	/**
	 * Accepts only ppt and pptx in any letter case; null gives false.
	 */
	public static boolean isPowerpointFileExtension(String extension)
	{
		if (extension == null)
			return false;
		else
			return extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx");
	}

	public static boolean isVisioFile(File file, FileType fileType, String originalFileName)
	{
		try
		{
			if (fileType == null && file != null)
			{
				fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
			}
		}
		catch (Exception ex)
		{
			logger.warn(String.format("Failed to detect file type for %s: %s", (file != null ? file.getAbsolutePath() : "null"), ex.getMessage()));
		}

		return fileType == FileType.VSDX || fileType == FileType.VSD || (!StringUtils.nullOrEmpty(originalFileName) ? isVisioFileExtension(FileUtils.extractFileExtension(originalFileName)) : false);
	}


	public static boolean isVisioFileExtension(String extension)
	{
		if (extension == null)
			return false;
		else
			return extension.equalsIgnoreCase("vsd") || extension.equalsIgnoreCase("vsdx");
	}

	/**
	 * Only the first provider whose supportsFile accepts the file is asked, and its answer is
	 * returned even if later providers also support the file. With no matching provider the file
	 * counts as not encrypted, and the Jacob fallback used by the decryption methods is not
	 * consulted.
	 */
	public static boolean isEncryptedFile(File file, String originalFileName) throws IOException
	{
		// A new ServiceLoader is built on every call, so providers are located and instantiated
		// again each time rather than reused across calls.
		ServiceLoader<FileUtils.FileDecrypter> fileDecrypters = ServiceLoader.load(FileUtils.FileDecrypter.class);

		for (FileUtils.FileDecrypter fileDecrypter: fileDecrypters) {
			if (fileDecrypter.supportsFile(file)) {
				return fileDecrypter.isEncrypted(file, originalFileName);
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as any provider accepts the file. Otherwise the Jacob decrypter
	 * decides, but only when isJacobInitiliazed is true; without it the answer is false.
	 */
	public static boolean canFileBeDecrypted(File file, String originalFileName)
	{
		ServiceLoader<FileUtils.FileDecrypter> fileDecrypters = ServiceLoader.load(FileUtils.FileDecrypter.class);

		for (FileUtils.FileDecrypter fileDecrypter: fileDecrypters) {
			if (fileDecrypter.canFileBeDecrypted(file, originalFileName)) {
				return true;
			}
		}

		//try with MS Office Decrypter
		if (!MSOfficeUtils_Jacob.isJacobInitiliazed())
		{
			return false;
		}

		if (MSOfficeUtils_Jacob.canFileBeDecrypted(file, originalFileName))
		{
			return true;
		}

		return false;
	}

	/**
	 * Uses the same order as canFileBeDecrypted. The first provider that accepts the file decrypts
	 * it into decryptedFile and the method returns at once. Otherwise the Jacob path runs, and
	 * UnsupportedEncryptionException is thrown when Jacob is not initialized or rejects the file.
	 */
	public static void decryptMSOfficeFile(File file, String originalFileName, File decryptedFile, byte[] decryptPassword, FileType fileType) throws IOException, WrongPasswordException, UnsupportedEncryptionException
	{
		// Detection here is not wrapped in a try, so an IOException from FileType.detect reaches
		// the caller. The detected type goes to the provider, but the Jacob call below does not
		// receive it.
		if (fileType == null)
		{
			fileType = FileType.detect(file, FileUtils.extractFileExtension(originalFileName));
		}

		ServiceLoader<FileUtils.FileDecrypter> fileDecrypters = ServiceLoader.load(FileUtils.FileDecrypter.class);

		for (FileUtils.FileDecrypter fileDecrypter: fileDecrypters) {
			if (fileDecrypter.canFileBeDecrypted(file, originalFileName)) {
				fileDecrypter.decrypt(file, originalFileName, decryptedFile, decryptPassword, fileType);
				return;
			}
		}

		//try with MS Office Decrypter
		if (!MSOfficeUtils_Jacob.isJacobInitiliazed())
		{
			throw new UnsupportedEncryptionException(String.format("File %s not supported for decryption, originalFileName=%s", file.getAbsolutePath(), originalFileName));
		}

		if (!MSOfficeUtils_Jacob.canFileBeDecrypted(file, originalFileName))
		{
			throw new UnsupportedEncryptionException(String.format("File %s not supported for decryption, originalFileName=%s", file.getAbsolutePath(), originalFileName));
		}

		MSOfficeUtils_Jacob.decryptMSOfficeFile(file, originalFileName, decryptedFile, decryptPassword);
	}

}
