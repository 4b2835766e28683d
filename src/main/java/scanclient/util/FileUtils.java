/*
 * Static helpers for parsing path strings, copying and moving files, reading and writing whole
 * files, managing temp directories, building unique names, locking files and sending encrypted PDF
 * or Office files to their decryption helpers. Most whole-file reads and writes go through
 * AtomicFile: openRead for reads, and startWrite, failWrite and finishWrite for writes. Copies end
 * up in copyStream, in toFile or in the channel-based nioTransferCopy. The moves are layered:
 * safeMoveFiles backs up the existing targets and then calls safeMoveFile for each file, which
 * tries a rename first and otherwise copies the bytes and deletes the source. The transactional
 * move is meant to run as startMoveFileTrx and then either commitMoveFileTrx or
 * rollbackMoveFileTrx, each given the returned handle.
 */
package scanclient.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.FileLockInterruptionException;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import daltetec.util.MSOfficeUtils;
import daltetec.util.PdfUtils;
import daltetec.util.SafeMethods;

public class FileUtils {
	static Logger logger = Logger.getLogger(FileUtils.class);
	/**
	 * Taken from the platform at class load and used for joining and splitting path strings, for
	 * example "/" on Unix-like systems.
	 */
	private static String fileSeparator = System.getProperty("file.separator");

	/**
	 * Null and empty input are returned unchanged. Either slash style or the platform separator
	 * counts as already delimited, so "a\\" stays as it is, while "a/b" on Unix becomes "a/b/".
	 */
	public static String includeTrailingPathDelimeter(String path) { 
		if (path != null && path.length() > 0) {
			boolean delimeterExists =  path.endsWith("/") || path.endsWith("\\") || path.endsWith(fileSeparator);

			if (!delimeterExists){
				path = path + fileSeparator;
			}
		}
		return path;
	}

	public static String extractFileName(String s) {
		// [1] try to extract the base name, assuming s is a file name and not a directory
		int k = s.lastIndexOf(fileSeparator);
		if (k == -1) {
			return s;
		} else if (k == s.length() - 1) {
			// [2] remove trailing separators at end of path
			while (s.length() > 0 && s.substring(s.length() - 1).equals(fileSeparator)) {
				s = s.substring(0, s.length() - 1);
			}
			k = s.lastIndexOf(fileSeparator);
		}
		return s.substring(k + 1);
	}

	public static String extractFileBaseName(String s) {
		if (s == null) {
			return null;
		}
		if (s.isEmpty()) {
			return "";
		}
		// [1] try to extract the base name, assuming s is a file name and not a directory
		int k = s.lastIndexOf('.');
		// k==0 means a leading dot, as in ".profile", which is treated as a name with no extension
		// and returned whole. For "a.tar.gz" only the last dot counts, giving "a.tar".
		if (k <= 0) {
			return s;
		}
		return s.substring(0, k);
	}

	public static String extractFileExtension(String s) {
		if (s == null) {
			return "";
		}
		int k = s.lastIndexOf('.');
		// A name ending in a dot, such as "name.", has k = length-1, so the substring returns "".
		// A leading dot also gives "".
		if (k <= 0 || k >= s.length()) {
			return "";
		}
		return s.substring(k + 1);
	}

	/**
	 * Same rule as extractFileBaseName but with no null or empty guard, so a null argument throws.
	 */
	public static String removeFileExtension(String s) {
		int k = s.lastIndexOf('.');
		if (k <= 0 || k >= s.length()) {
			return s;
		}
		return s.substring(0, k);
	}


	/**
	 * Streams through toFile and its 16 KB staging buffer. The destination is created or truncated
	 * by FileOutputStream.
	 */
	public static void copyFile(File from, File to) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(from);
			toFile(fis, to);
		} finally {
			SafeMethods.close(fis);
		}
	}

	/**
	 * Channel-based copy. Unlike copyFile, it does not go through toFile.
	 */
	public static void fileCopy( File source, File destination ) throws IOException {
		nioTransferCopy(source,destination);	  
	}

	private static void nioTransferCopy(File source, File destination) throws IOException {
		FileChannel in = null;
		FileChannel out = null;
		try { 
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(destination).getChannel();

			long size = in.size();
			long position = 0;
			// transferTo can move fewer bytes than asked for, so the loop advances position by the
			// count actually returned until the whole size captured at the start has been copied.
			while (position != size) {
				position += in.transferTo(position, size - position, out);
			}
		} finally {
			SafeMethods.close(in);
			SafeMethods.close(out);
		}
	}

	/**
	 * Recursive copy. mkdir creates only the last level, so dstPath's parent must already exist.
	 * Existing destination files are overwritten by the channel copy.
	 */
	public static void copyDirectory(File srcPath, File dstPath) throws IOException {
		if (srcPath.isDirectory()) {
			if (!dstPath.exists()) {
				dstPath.mkdir();
			}

			String files[] = srcPath.list();
			for (int i = 0; i < files.length; i++) {
				copyDirectory(new File(srcPath, files[i]), new File(dstPath, files[i]));
			}
		} else {
			nioTransferCopy(srcPath, dstPath);
		}
	}

	/**
	 * Uses a fresh 16 KB staging buffer, which is twice the 8 KB read chunk.
	 */
	public static void toFile(InputStream in, File dstFile) throws IOException {
		FileUtils.toFile(in, dstFile, ByteBuffer.allocate(16384));
	}
	
	/**
	 * Reads 8 KB chunks into the caller's ByteBuffer and writes to the channel only when a chunk
	 * no longer fits. A supplied buffer therefore needs at least 8 KB of capacity, because after a
	 * clear the leftover of a chunk must fit. The buffer is left drained when the method returns.
	 */
	public static void toFile(InputStream in, File dstFile, ByteBuffer buffer) throws IOException {		
		int outputBufferSize;
		FileOutputStream fos = new FileOutputStream(dstFile);
		try {
			FileChannel channel = fos.getChannel();
			byte[] outputByteBuffer;
			int got;
			while((got = in.read(outputByteBuffer = new byte[8*1024])) != -1)
			{
				// Example with the 16384-byte buffer: after two 8192-byte reads, remaining is 0,
				// so the third chunk puts 0 bytes, flushes 16384, clears and then puts all 8192
				// bytes of the chunk.
				if( (outputBufferSize = buffer.remaining()) < got)
				{
					buffer.put(outputByteBuffer, 0, outputBufferSize).flip();
					try {
						// A channel write may take only part of the buffer, so it is repeated
						// until nothing remains.
						while(buffer.hasRemaining()) {
							channel.write(buffer);
						}
					} catch(IOException ex) {
						throw ex;
					}	
					buffer.clear();
					buffer.put(outputByteBuffer, outputBufferSize, got - outputBufferSize);
				}
				else
				{
					buffer.put(outputByteBuffer, 0, got);
				}
			}
			// Flushes the tail that never filled the buffer. Without this step, any final partial
			// block, or a file smaller than the buffer, would be lost.
			if(buffer.position() > 0)
			{
				buffer.flip();
				try {
					while(buffer.hasRemaining()) {
						channel.write(buffer);
					}
				} catch(IOException ex) {
					throw ex;
				}	
			}
		} finally {
			fos.close();
		}
	}

	/**
	 * Copies until end of stream and returns the byte count. Neither stream is flushed or closed
	 * here; the caller owns both.
	 */
	public static long copyStream(InputStream is, OutputStream os) throws IOException {
		// Transfer bytes from in to out
		byte[] buf = new byte[0x100000];		// 1 MB
		int len;
		long totalNumBytes = 0;
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
			totalNumBytes += len;
		}
		return totalNumBytes;
	}
	
	


	/**
	 * Same loop as copyStream but over characters, so the returned total counts chars, not bytes.
	 * The Writer is not flushed or closed.
	 */
	public static long copy(Reader input, Writer output, int bufferSize) throws IOException  
	{  
		char[] buffer = new char [bufferSize];  

		int bytes_read = 0;  
		long bytes_total = 0;	      
		while ((bytes_read = input.read(buffer)) != -1) {  
			output.write(buffer, 0, bytes_read);  
			bytes_total += bytes_read;  
		}  
		return bytes_total;  
	}  

	/** 
	 * Delete a directory and (recursively) all files inside. 
	 */  

	public static boolean deleteDir(File dir) {  
		// Children are deleted depth first, and the first failure stops the walk and returns
		// false, which can leave part of the tree deleted.
		if (dir.isDirectory()) {  
			String[] children = dir.list();  

			for (int i=0; i<children.length; i++) {  
				boolean success = deleteDir(new File(dir, children[i]));  

				if (!success) { 
					return false;  
				}  
			}  
		}  

		// should be empty at this point  
		return dir.delete();  
	}  

	public static String readFromFile(String fileName) throws IOException {
		// The UTF8 default is passed explicitly, so BOM detection in the InputStream overload does
		// not run. Pass a null encoding to get that detection.
		return readFromFile(fileName, "UTF8");
	}
	
	public static String readFromFile(File file) throws IOException {
		return readFromFile(file, "UTF8");
	}

	public static String readFromFile(String fileName, String encoding) throws IOException {
		File file = new File(fileName);
		return readFromFile(file, encoding);
	}

	public static String readFromFile(File file, String encoding) throws IOException {
		AtomicFile atomicFile = new AtomicFile(file);
		// A missing file yields an empty string instead of an exception, so callers cannot tell it
		// apart from an empty file.
		if (!atomicFile.exists()) {
			return "";
		}

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = atomicFile.openRead();
			bis = new BufferedInputStream(fis);
			return readFromFile(fis, encoding);
		} finally {
			SafeMethods.close(bis);
			SafeMethods.close(fis);
		}
	}

	public static String readFromFile(InputStream is, String encoding) throws IOException {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			FileUtils.copyStream(is, baos);

			byte[] buf = baos.toByteArray();
			int offset = 0;
			// Only a null encoding triggers BOM detection. With an explicit encoding the offset
			// stays 0 and any BOM bytes are decoded as part of the text.
			if (encoding == null) {
				// Element 0 is the charset name, falling back to the platform default. Element 1
				// is the number of leading BOM bytes to skip, for example 3 for a UTF-8 BOM.
				Object[] guessResult = guessEncoding(buf, Charset.defaultCharset().name());
				encoding = (String)guessResult[0];
				offset = ((Integer)guessResult[1]).intValue();
			}

			// return as string. Use the offset attained with the heuristic, in case we need to skip a BOM
			return new String(buf, offset, buf.length - offset, encoding);
		} finally {
			SafeMethods.close(baos);
		}
	}

	public static byte[] readBytesFromFile(String fileName) throws IOException {
		File file = new File(fileName);
		return readBytesFromFile(file);
	}

	public static byte[] readBytesFromFile(File file) throws IOException {
		AtomicFile atomicFile = new AtomicFile(file);
		// A missing file yields an empty array, matching the empty-string rule of readFromFile.
		if (!atomicFile.exists()) {
			return new byte[0];
		}

		FileInputStream fis = null;
		try {
			fis = atomicFile.openRead();
			BufferedInputStream bis = new BufferedInputStream(fis);
			return readBytes(bis);
		} finally {
			SafeMethods.close(fis);
		}
	}

	/**
	 * Reads the stream to its end into memory. The stream is not closed here.
	 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			FileUtils.copyStream(is, baos);
			return baos.toByteArray();
		} finally {
			SafeMethods.close(baos);
		}
	}

	/**
	 * Reads at most the first 4 bytes, which is all the BOM checks look at. The BOM length is
	 * dropped, and files without a BOM get defaultEncoding.
	 */
	public static String guessEncoding(File file, String defaultEncoding) throws IOException {
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] buf = new byte[4];
			fis.read(buf);
			return (String) guessEncoding(buf, defaultEncoding)[0];
		}
	}

	// returns an object[] containing two elements.
	// 0. The encoding name, as string (e.g. "utf16", "utf8", etc)
	// 1. An offset: the length of the BOM if the data starts with one, 0 otherwise
	private static Object[] guessEncoding(byte[] buf, String defaultEncoding) {
		// Picks the charset by the file's leading byte order mark. The checks run in order and the
		// first match wins. When no mark is found, the offset stays 0 and the default is used.
		int offset = 0;
		String encoding;

		if (buf.length >= 3 && buf[0] == (byte)0xEF && buf[1] == (byte)0xBB && buf[2] == (byte)0xBF) {
			encoding = "utf8";
			offset = 0x3;
		} else if (buf.length >= 2 && buf[0] == (byte)0xFE && buf[1] == (byte)0xFF) {
			encoding = "utf16";
			offset = 0x2;
		} else if (buf.length >= 2 && buf[0] == (byte)0xFF && buf[1] == (byte)0xFE) {
			encoding = "UTF-16LE";
			offset = 0x2;
		} else if (buf.length >= 4 && buf[0] == 0x00 && buf[1] == 0x00 && buf[2] == (byte)0xFE && buf[3] == (byte)0xFF) {
			encoding = "utf32";
			offset = 0x4;
		} else if (buf.length >= 4 && buf[0] == (byte)0xFF && buf[1] == (byte)0xFE && buf[2] == 0x00 && buf[3] == 0x00) {
			encoding = "utf32";
			offset = 0x4;
		} else {
			encoding = defaultEncoding;
		}

		return new Object[] { encoding, new Integer(offset) };
	}

	public static void writeToFile(File file, String contents) throws IOException {
		writeToFile(file, contents, "UTF8");
	}

	/**
	 * The string is encoded with the given charset and written in one call to the stream from
	 * startWrite. On an IOException, failWrite runs before the exception is rethrown.
	 */
	public static void writeToFile(File file, String contents, String encoding) throws IOException {
		AtomicFile atomicFile = new AtomicFile(file);
		FileOutputStream fos = null;
		try {
			fos = atomicFile.startWrite();
			fos.write(contents.getBytes(encoding));
		} catch (IOException ioe) {
			atomicFile.failWrite(fos);
			throw ioe;
		} finally {
			atomicFile.finishWrite(fos);
			SafeMethods.invoke(fos, "flush");
			SafeMethods.close(fos);
		}
	}

	public static void writeToFile(File file, byte[] contents) throws IOException {
		AtomicFile atomicFile = new AtomicFile(file);
		FileOutputStream fos = null;
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		try {
			fos = atomicFile.startWrite();
			fos.write(contents);
		} catch (IOException ioe) {
			atomicFile.failWrite(fos);
			throw ioe;
		} finally {
			atomicFile.finishWrite(fos);
			SafeMethods.invoke(fos, "flush");
			SafeMethods.close(fos);
		}
	}
	
	/**
	 * Writes the buffer from its position to its limit with a single channel write, starting at
	 * the beginning of a truncated file, and advances the buffer's position by the count written.
	 */
	public static void writeToFile(File destFile, ByteBuffer bb) throws IOException {		
		FileOutputStream fos = null;
		FileChannel channel = null;;
		try {
			fos = new FileOutputStream(destFile);
			channel = fos.getChannel();
			channel.write(bb);
		} finally {
			SafeMethods.close(channel);
			SafeMethods.close(fos);
		}
	}

	// do not use unless you explicitly don't care about atomicity
	public static void writeToFileFast(File file, byte[] contents) throws IOException {
		// Truncates and writes the target in place, with no AtomicFile step.
		OutputStream fos = new FileOutputStream(file);
		try {
			fos.write(contents);
		} finally {
			SafeMethods.close(fos);
		}
	}
	
	public static List<String> readFile(File file) throws IOException, UnsupportedEncodingException {
		return readFile(file, "UTF8");
	}
	
	/**
	 * Returns the lines without their terminators. readLine splits on \n, \r or \r\n.
	 */
	public static List<String> readFile(File file, String encoding) throws IOException, UnsupportedEncodingException {
		AtomicFile atomicFile = new AtomicFile(file);
		FileInputStream fis = null;
		try {
			fis = atomicFile.openRead();
			BufferedReader reader = new BufferedReader( new InputStreamReader(fis, encoding));
			String line = null;
			List<String> retLines = new ArrayList<String>();
			while( (line = reader.readLine()) != null) {
				retLines.add(line);
			}
			return retLines;
		} finally {
			SafeMethods.close(fis);
		}
	}
	
	/**
	 * Returns true at the first line containing the token, so a token that spans a line break is
	 * never found. Fails if the file cannot be opened.
	 */
	public static boolean searchFileByLine(String path, String encoding, String searchToken) throws IOException {
		String line = null;
		AtomicFile atomicFile = new AtomicFile(path);
		FileInputStream fis = null;
		try {
			fis = atomicFile.openRead();
			BufferedReader reader = new BufferedReader( new InputStreamReader(fis, encoding));
			while( (line = reader.readLine()) != null) {
				if( line.contains(searchToken)) return true;
			}
			return false;
		} finally {
			SafeMethods.close(fis);
		}
	}
	
	public static void writeFile(File file, List<String> lines) throws IOException, UnsupportedEncodingException {
		writeFile(file, lines, "UTF8");
	}
	
	/**
	 * Lines are joined and encoded by getByteArray, then written through the AtomicFile path of
	 * writeToFile.
	 */
	public static void writeFile(File file, List<String> lines, String encoding) throws IOException, UnsupportedEncodingException {
		byte[] writeArray = getByteArray(lines, encoding);
		writeToFile(file, writeArray);
	}
	
	/**
	 * Joins the lines with the platform line separator and adds none after the last line. For
	 * example, ["a","b"] becomes "a\nb" on Unix. An empty list gives zero bytes.
	 */
	private static byte[] getByteArray(List<String> lines, String encoding) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
       String lineSeperator = System.getProperty("line.separator");
       int size = lines.size();
       for (int i = 0; i < size ; i++) {
           builder.append(lines.get(i));
           if (i < size-1) {
        	   builder.append(lineSeperator);
           }
       }
       return builder.toString().getBytes(encoding);
	}

	/**
	 * Uses the hash stored in the file's sidecar only if the recorded length and last-modified
	 * time both still match. Otherwise, or if any line is missing or does not parse, it recomputes
	 * the hash and rewrites the sidecar.
	 */
	public static String calculateOrReadMd5FileHash(File file) throws IOException {
		String md5Hash = null;

		// first, let's see if we can read the MD5 of the file from file.hash
		File md5HashFile = getMd5HashFile(file);
		if (md5HashFile.exists()) {
			try {
				List<String> lines = readFile(md5HashFile);
				long length = Long.parseLong(lines.get(0));
				long modTime = Long.parseLong(lines.get(1));
				if (length == file.length() && modTime == file.lastModified()) {
					md5Hash = lines.get(2);
				}
			} catch (Exception ex) {
				// ignore any errors, the hash file will automatically get re-generated then
			}
		}

		if (md5Hash == null) {
			md5Hash = MD5Checksum.getMD5Checksum(file);
			writeMd5HashFile(file, md5Hash);
		}

		return md5Hash;
	}

	public static File getMd5HashFile(File file) {
		// The sidecar sits next to the file with ".hash" added to its full name, so "scan.pdf"
		// maps to "scan.pdf.hash".
		return new File(file.getParent(), file.getName() + ".hash");
	}

	public static void writeMd5HashFile(File file, String md5Hash) throws IOException {
		File md5HashFile = getMd5HashFile(file);

		// An old sidecar is deleted first. If that delete fails, an IOException is thrown and
		// nothing new is written.
		if (md5HashFile.exists()) {
			if (!md5HashFile.delete()) {
				throw new IOException("failed to delete hash file: " + md5HashFile);
			}
		}

		// Line order is length, last-modified time, then hash. calculateOrReadMd5FileHash reads
		// back by these exact indexes 0, 1 and 2.
		writeFile(md5HashFile, Arrays.asList(
			Long.toString(file.length()),
			Long.toString(file.lastModified()),
			md5Hash
		));
	}

	private static final int TEMP_DIR_ATTEMPTS = 10000;

	public static File createTempDir(String dirsPrefix) {
		File baseDir = new File(System.getProperty("java.io.tmpdir"));
		// Prefix, current millis and a dash, for example "scan1700-". mkdir succeeds only when the
		// directory did not exist, so the first free counter wins, up to 10000 tries before an
		// IllegalStateException.
		String baseName = dirsPrefix + System.currentTimeMillis() + "-";

		for (int counter = 0; counter < TEMP_DIR_ATTEMPTS; counter++) {
			File tempDir = new File(baseDir, baseName + counter);
			if (tempDir.mkdir()) {
				return tempDir;
			}
		}

		throw new IllegalStateException("Failed to create directory within "
				+ TEMP_DIR_ATTEMPTS + " attempts (tried "
				+ baseName + "0 to " + baseName + (TEMP_DIR_ATTEMPTS - 1) + ')');
	}

	public static File createTempDir() {
		return createTempDir("");
	}

	/**
	 * Returns false when given something that is not a directory. Otherwise it removes the
	 * contents depth first, ignores individual delete results and reports whether the directory
	 * itself is gone.
	 */
	public static boolean deleteTempDir(File dir) {
		if (!dir.isDirectory()) {
			return false;
		}

		// the idea is to never run rm -rf on something that is not in this JVM's
		// temp dir. Just a safety check...
		try {
			// Refuses to delete anything outside the JVM's temp directory, as decided by canonical
			// paths.
			if (!isBelowTmpDir(dir)) {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteTempDir(file);
			} else {
				file.delete();
			}
		}
		dir.delete();

		return !dir.exists();
	}

	public static void deleteTempDirs(final String dirsPrefix) {
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		// Only direct children of the temp root whose names start with the prefix are handed to
		// deleteTempDir, which skips anything that is not a directory.
		File[] files = tmpDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith(dirsPrefix);
			}
		});
		for (File file : files) {
			FileUtils.deleteTempDir(file);
		}
	}

	/**
	 * Both sides are canonical, so "..", "." and symlinks are resolved before the prefix test.
	 */
	public static boolean isFileBelowDir(File file, File dir) throws IOException {
		String fileCanonicalPath = file.getCanonicalPath();
		String dirCanonicalPath = dir.getCanonicalPath();
		// compare whole path segments so that "/tmpfoo" is not taken as below "/tmp"
		if (!dirCanonicalPath.endsWith(File.separator)) {
			dirCanonicalPath = dirCanonicalPath + File.separator;
		}
		// The second test lets the directory itself count as below itself. With dir "/tmp",
		// "/tmp/a" and "/tmp" give true, while "/tmpfoo" gives false.
		return fileCanonicalPath.startsWith(dirCanonicalPath) || (fileCanonicalPath + File.separator).equals(dirCanonicalPath);
	}

	public static boolean isBelowTmpDir(File file) throws IOException {
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		return isFileBelowDir(file, tmpDir);
	}

	public static void safeMoveFile(File from, File to) throws IOException {		
		try {
			// Never overwrites. An existing target is an error before anything is touched.
			if( to.exists() ) {
				throw new IOException("Cannot move file " + from + " to " + to + ", file already exists.");
			}

			boolean renameSuccess = from.renameTo(to);		// this just calls the OS level move/rename file operation

			if (renameSuccess) {
				logger.debug("File.renameTo() reported success in moving file " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
				return;
			} else if (logger.isDebugEnabled()) {
				logger.debug("File.renameTo() failed to move file " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
			}

			// fall back to copying the bytes and deleting the source

			if (!to.createNewFile()) {
				throw new IOException("Cannot create file " + to);
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Created file " + to.getAbsolutePath());
			}

			try {
				FileUtils.nioTransferCopy(from, to);
				if (logger.isDebugEnabled()) {
					logger.debug("Copied file " + from + " to " + to);
				}

				if (!from.delete()) {
					throw new IOException("Cannot delete file " + from);
				}

				if (logger.isDebugEnabled()) {
					logger.debug("Deleted file " + from);
				}
			} catch (Exception e) {
				logger.error("Error while moving file " + from.getAbsolutePath() + " to " + to.getAbsolutePath(), e);
				// While the source still exists, the partial or complete target copy is removed,
				// so the source stays the only copy. Non-IO exceptions are wrapped in an
				// IOException.
				if (from.exists()) {
					to.delete();
				}

				if (e instanceof IOException) {
					throw (IOException)e;
				} else {
					throw new IOException(e);
				}
			}

		} catch( Exception e) {
			throw e;
		}
	}

	/**
	 * Result of startMoveFileTrx: the source, the target that now holds the copy, and the backup
	 * of the old target, which is null when the target did not exist.
	 */
	public static class MoveFileTrxHandle {
		private final File from;
		private final File to;
		private final File toCopy;

		public MoveFileTrxHandle(File from, File to, File toCopy) {
			this.from = from;
			this.to = to;
			this.toCopy = toCopy;
		}

		public File getFrom() {
			return from;
		}

		public File getTo() {
			return to;
		}

		public File getToCopy() {
			return toCopy;
		}
	}

	/**
	 * Provides a mechanism for safe file operations when the ending integrity of the file is
	 * to be validated. Before doing the actual operation call you call {@link #startMoveFileTrx(File, File)}
	 * which creates a copy of <code>to</code> if it exists and replaces it with a copy of <code>from</code>.
	 * Once the operation is done, you can call {@link #commitMoveFileTrx(MoveFileTrxHandle)} to finalise
	 * the operation/ If validation of the operation fails you can perform a rollback by calling
	 * {@link #rollbackMoveFileTrx(MoveFileTrxHandle)}.
	 * <p>This method is not thread safe!
	 */
	public static MoveFileTrxHandle startMoveFileTrx(File from, File to) throws IOException {
		// Both the source and its directory must be writable, because commitMoveFileTrx deletes
		// the source.
		if( !from.isFile() ) {
			throw new IOException("Not a file: "+from.getAbsolutePath());
		}
		if( !from.canWrite() ) {
			throw new IOException("Insufficient permissions: "+from.getAbsolutePath());
		}
		File fromDir = from.getParentFile();
		if( !fromDir.canWrite() ) {
			throw new IOException("Cannot write to "+fromDir.getAbsolutePath());
		}
		File toDir = to.getParentFile();
		// Creates any missing parent directories of the target.
		if( !toDir.exists() ) {
			if( !toDir.mkdirs() ) {
				throw new IOException("Cannot create directory "+toDir.getAbsolutePath());
			}
		}
		File toCopy = null;
		if( to.exists() ) {
			/*
			 * We need to backup the <code>to</code> file. To do that create a copy of the
			 * <code>to</code> file first.
			 */
			toCopy = new File(toDir, "CopyOf"+to.getName());
			// The backup name is "CopyOf" plus the target's name, in the same directory. A stale
			// backup is deleted first so that the rename can succeed.
			if( toCopy.exists() && !toCopy.delete() ) {
				throw new IOException("Cannot create "+toCopy.getAbsolutePath());
			}
			if( !to.renameTo(toCopy) ) {
				throw new IOException("Cannot rename "+to.getAbsolutePath()+" to "+toCopy.getAbsolutePath());
			}
		}
		/*
		 * Copy <code>from</code> to <code>to</code>. 
		 */
		FileUtils.copyFile(from, to);
		return new MoveFileTrxHandle(from, to, toCopy);
	}

	public static void commitMoveFileTrx(MoveFileTrxHandle trxHandle) {
		// Delete results are not checked.
		trxHandle.from.delete();
		if( trxHandle.toCopy != null ) {
			trxHandle.toCopy.delete();
		}
	}

	public static void rollbackMoveFileTrx(MoveFileTrxHandle trxHandle) {
		// Removes the new copy and renames the backup back to the target name. When toCopy is
		// null, the target simply disappears.
		trxHandle.to.delete();
		if( trxHandle.toCopy != null ) {
			trxHandle.toCopy.renameTo(trxHandle.to);
		}
	}

	/**
	 * Call this method with a lot of faith. This method will be very loose in order to perform as many
	 * moves as possible. So errors will most likely occur. It is your responsibility to provide the validotaion.
	 */
	public static void safeMoveFiles(File[] from, String destDir,int txnid) throws IOException {	      
		//Create the destination folder
		File dir = new File(destDir);
		// File names are later built by string concatenation, so the directory string needs its
		// trailing separator.
		destDir = includeTrailingPathDelimeter(destDir);
		if(!dir.exists()) {
			if(!dir.mkdirs()) 
			{
				throw new RuntimeException("Failed to create batch destination directory");
			}
		}	

		//First copy the existing files in destDir to <name>.txn.<txnid>
		List<File> intermediateCopyFileList = new ArrayList<File>();
		// Phase one copies each existing target to "<canonical path>.txn.<txnid>". For example,
		// "/out/a.tif" with txnid 7 becomes "/out/a.tif.txn.7". Later phases do not restore these
		// copies; if a later phase fails, they stay on disk.
		for( File srcFileToCopy : from) {
			File destFileToBackup = new File(destDir + srcFileToCopy.getName());
			if(destFileToBackup.exists()){
				File intermediateCopyFile = new File(destFileToBackup.getCanonicalPath() + ".txn." + txnid);
				try
				{
					intermediateCopyFileList.add(intermediateCopyFile);
					if(intermediateCopyFile.exists()) //This should never happen
					{
						if(!intermediateCopyFile.delete()) {
							throw new RuntimeException("Failed to delete .txn image file that already existed");
						}	
					}
					copyFile(destFileToBackup,intermediateCopyFile);
				}
				catch(IOException ioe)
				{
					throw ioe;
				}
			}
		}

		//Second delete the existing files in destdir if they exist
		for( File srcfileToReplace : from) {
			File destFileToBackup = new File(destDir + srcfileToReplace.getName());
			if(destFileToBackup.exists())
			{
				if(!destFileToBackup.delete())
				{
					throw new RuntimeException("Failed to delete original image file");
				}
			}
		}

		//Actual move
		for( File fileToProcess : from) { 
			try {
				File moveTo = new File(destDir + fileToProcess.getName());
				FileUtils.safeMoveFile(fileToProcess, moveTo);
			} catch(IOException ioe) {
				throw new RuntimeException("Failed to move/rename image file",ioe);
			}
		}

		//delete temp txnid files
		for(File fileToDelete:intermediateCopyFileList)
		{
			if(!fileToDelete.delete())
			{
				try
				{
					logger.info("Failed to delete intermediate txnid copied image file " + fileToDelete.getCanonicalPath());
				}
				catch(Exception ignore)
				{

				}
			}
		}
	}

	/**
	 * Will move all the files from srcDir to destDir. It will delete the srcDir after its done
	 */
	public static void safeMoveFiles(String srcDir,String destDir,int txnid) throws IOException {
		try
		{
			File src = new File(srcDir);

			//If the source directory does not exist, there is nothing to move (seems natural)
			if(!src.exists())
				return;

			//Should not be a file
			if(!src.isDirectory())
			{
				throw new RuntimeException("srcDir is not a directory");
			}

			// listFiles includes subdirectories, which are passed to safeMoveFile like files.
			FileUtils.safeMoveFiles(src.listFiles(), destDir,txnid);  

			try
			{
				// Any boolean failure from deleteDir is ignored. The catch only covers exceptions.
				FileUtils.deleteDir(src);
			}
			catch(Exception ignore)
			{
				logger.info("Failed to delete intermediate txnid image die " + srcDir);
			}
		}
		catch(Exception x)
		{
			throw x;
		}
	}

	public static String appendNumberToFileName(String filename) {
		String ext  = FileUtils.extractFileExtension(filename);
		String base = FileUtils.extractFileBaseName (filename);
		int number  = 2;
		// Matches a base name ending in a space and a number in parentheses, so the number is
		// bumped instead of nested. "report.pdf" becomes "report (2).pdf", and "report (2).pdf"
		// becomes "report (3).pdf".
		Matcher m = Pattern.compile("^(.*)\\ \\((\\d+)\\)$").matcher(base);
		if (m.matches()) {
			base   = m.group(1);
			number = Integer.parseInt(m.group(2)) + 1;
		}
		base = base + " (" + number + ")";
		// Names without an extension get no trailing dot, so "notes" becomes "notes (2)".
		if (ext.length() > 0) {
			base = base + '.' + ext;
		}
		return base;
	}

	/*
	 * Will create a unique file name that does not exist in the file's directory.
	 * It will try to make friendly file names by naming it either filename.ext or filename (2).ext or filename (3).ext
	 * etc.
	 */

	public static File uniqueFilename_friendly(File file) {
		// Each pass feeds the previous candidate back in, so the counter climbs 2, 3, 4 until the
		// name does not exist at check time.
		while(file.exists()) {
			file = new File(file.getParent(), appendNumberToFileName(file.getName()));
		}
		return file;
	}

	/**
	 * Every retry starts from the original filename, so suffixes do not pile up. "a.pdf" becomes
	 * "a_<random 0..99999999>.pdf".
	 */
	public static File uniqueFilename(File file) {
		if (file.exists()) {
			String filename = file.getName();
			do {
				String fileExt      = FileUtils.extractFileExtension(filename);
				if (fileExt.length() > 0 && filename.contains(".")) {
				}
				String fileBasename = fileExt.length() > 0 ? filename.substring(0, filename.length() - fileExt.length() - 1) : filename;
				String newFilename  = fileExt.length() > 0
						? String.format("%s_%s.%s", fileBasename, (int)(Math.random() * 100000000), fileExt)
						: String.format("%s_%s", fileBasename, (int)(Math.random() * 100000000));
				file     = new File(file.getParent(), newFilename);
			} while(file.exists());
		}
		return file;
	}
	
	public static File uniqueFilenameInDir(File dir, String fileBase, String fileExt) {
		if( !dir.exists() ) {
			throw new RuntimeException("directory does not exist: " + dir );
		}
		if( !dir.isDirectory() ) {
			throw new RuntimeException("Given 'dir' is not really an existing directory: " + dir);
		}

		int counter = 0;
		File ret = null; 
		while( true ) {
			// Numbering starts at 1 and fileExt is appended as given, so it must carry its own
			// dot. For example, ("scan", ".tif") tries "scan1.tif", "scan2.tif" and so on.
			ret = new File( dir, String.format("%s%d%s", fileBase, ++counter, fileExt));
			if( !ret.exists() ) break;			
		}
		return ret;
	}

	/**
	 * True when folder equals dir or is one of dir's canonical ancestors, found by walking up
	 * dir's parents to the root.
	 */
	public static boolean isSubDirectory(File folder, File dir) throws IOException {
		File f1 = folder.getCanonicalFile();
		File f2 = dir.getCanonicalFile();
		while (f2 != null) {
			if (f1.equals(f2)) return true;
			f2 = f2.getParentFile();
		}
		return false;
	}

	public static boolean filesEqual(File f1, File f2) throws IOException {
		// A missing file or a length mismatch returns false before any bytes are read.
		if (!f1.exists() || !f2.exists()) return false;
		if (f1.length() != f2.length())   return false;
		
		BufferedInputStream bin1 = null;
		BufferedInputStream bin2 = null;
		try {
			bin1 = new BufferedInputStream(new FileInputStream(f1));
			bin2 = new BufferedInputStream(new FileInputStream(f2));
			byte[] bytes1 = new byte[4096];
			byte[] bytes2 = new byte[4096];
			while (bin1.read(bytes1) > 0) {
				bin2.read(bytes2);
				if (!Arrays.equals(bytes1, bytes2)) {
					return false;
				}
			}
			return true;
		} finally {
			SafeMethods.close(bin1);
			SafeMethods.close(bin2);
		}
	}
	
	public static List<File> decompress_7z(File file, File destDir) {
		try {
			// Checks for the extraction library first, so that its absence gives a clear error
			// before the reflective call.
			Class.forName("SevenZip.Archive.IInArchive");
		} catch (Throwable t) {
			throw new RuntimeException("7z extraction library not available");
		}
		
		try {
			// Calls the static decompress(File, File) by reflection. Any failure, including the
			// target's own exceptions, is wrapped in a RuntimeException.
			Method m = Class.forName("scanclient.util.FileUtils_7z").getDeclaredMethod("decompress", new Class[]{ File.class, File.class });
			@SuppressWarnings("unchecked")
			List<File> outFiles = (List<File>)m.invoke(null, new Object[] { file, destDir });
			return outFiles;
			
		} catch (Throwable t) {
			throw new RuntimeException("error extracting 7z archive", t);
		}
		
	}
		
	public static boolean isEncryptedFile(File file, FileType fileType, String fileName) throws IOException {	    	   	
		 String ext;
		
		 try {
			if (StringUtils.nullOrEmpty(fileName)) {
			    ext = FileUtils.extractFileExtension(file.getName().toLowerCase());
			} else {
			    ext = FileUtils.extractFileExtension(fileName.toLowerCase());
			}
			
			
			// A null type is rejected with an IOException. Types that are neither PDF nor
			// supported Office formats report false.
			if( fileType == null ) {
				throw new IOException("File type is not specified");
			}
			boolean encrypted = false;
			if( fileType == FileType.PDF ) {
				// The PDF check passes an empty password.
				encrypted = PdfUtils.isEncryptedPdf(file, "");
			} else if(FileType.isSupportedMSODocument(fileType))
			{
				try{
					encrypted = MSOfficeUtils.isEncryptedFile(file, fileName);
				}catch(Exception e){
					// Office detection errors are logged and treated as not encrypted, so the
					// caller goes ahead as if the file were plain.
					logger.error(String.format("Error in isEncryptedFile file=%s: ", file.getAbsolutePath()), e);
					encrypted = false;
				}
			}
			return encrypted;
		} catch( RuntimeException rte) {
			throw rte;
		}
	}
	

	public interface FileDecrypter {
		boolean supportsFile(File file);
		boolean isEncrypted(File file, String password) throws IOException;
		boolean canFileBeDecrypted(File file, String password);
		void  decrypt(File src, String password, File dst, byte[] masterPwKm, FileType fileType);
	}

	public static void decryptFile(File encryptedFile, File decryptedFile, byte[] masterPwKm) throws IOException, WrongPasswordException, UnsupportedEncryptionException {
		decryptFile(encryptedFile, FileType.detect(encryptedFile), encryptedFile.getName(), decryptedFile, masterPwKm);
	}
	
	public static void decryptFile(File encryptedFile, FileType fileType, String fileName, File decryptedFile, byte[] masterPwKm) throws IOException, WrongPasswordException, UnsupportedEncryptionException {
		//Check file type. If it is not supported throw exception
		String ext;
		ext = FileUtils.extractFileExtension(fileName);
		try {
			// A file whose name ends in ".pdf", in any letter case, goes to the PDF path even when
			// its detected type is null or different.
			if ((fileType != null && fileType == FileType.PDF) || "pdf".equalsIgnoreCase(ext)) { 
				PdfUtils.decryptPdf(encryptedFile, decryptedFile, masterPwKm);
			} else if(FileType.isSupportedMSODocument(fileType)) { 
				MSOfficeUtils.decryptMSOfficeFile(encryptedFile, fileName,  decryptedFile, masterPwKm, fileType);
			} else {
				throw new UnsupportedEncryptionException(String.format("Decryption not supported for fileType=%s, ext=%s", fileType, ext));
			}
		} catch( IOException ioe) {
			throw ioe;
		}

	}

	
	public static boolean isDecryptionSupported(File encryptedFile) throws IOException {
		return isDecryptionSupported(encryptedFile, FileType.detect(encryptedFile), encryptedFile.getName());
	}
	
	public static boolean isDecryptionSupported(File encryptedFile, FileType fileType, String fileName) {
		//Check file type. If it is not supported return false
		String ext;
		ext = FileUtils.extractFileExtension(fileName);
		// PDF by type or extension counts as supported. Anything else is decided by MSOfficeUtils.
		if ((fileType != null && fileType == FileType.PDF) || "pdf".equalsIgnoreCase(ext) ) { 
			return true;
		} else if(MSOfficeUtils.canFileBeDecrypted(encryptedFile, fileName)) { 
			return true;
		} 
		return false;
	}
	
	public static void appendToFile( File file, List<String> linesToWrite, String encoding) throws IOException, UnsupportedEncodingException{
		byte[] writeArray = getByteArray(linesToWrite, encoding);
		appendToFile(file, writeArray);
	}
	
	/**
	 * Append mode creates the file if it is missing and writes after any existing bytes, with no
	 * AtomicFile step.
	 */
	public static void appendToFile( File file, byte[] buf) throws IOException, UnsupportedEncodingException{
		FileOutputStream fos = null;
		try {
			// true to append...
			fos = new FileOutputStream(file, true);
			fos.write(buf);
		} finally {
			SafeMethods.invoke(fos, "flush");
			SafeMethods.close(fos);
		}	
	}
	
	public static synchronized int getNextUniqueIdWithFileLock( File file, int counterOffset, int increment ) throws IOException {

		/* 
		 * The file lock guarantees that the IDs are unique across threads and processes using the same file.
		 * The file holds one int counter per offset and is created on first call.
		*/

		int size = ((counterOffset+1)*4);

		FileChannel fc = null;
		FileLock fl = null;

		int nextValue = 0;

		try {

			if( fc == null ) {
					fc = new RandomAccessFile( file, "rw").getChannel();
			}

			// The blocking lock covers other processes, and the synchronized modifier serializes
			// threads of this JVM.
			fl = fc.lock();
			ByteBuffer buff = ByteBuffer.allocate(size);
			// Reads from position 0. Bytes past the end of a short or new file stay zero, so a new
			// counter starts at 0 and the first call returns increment.
			fc.read(buff);

			// Absolute get and put use ByteBuffer's default big-endian order and do not move the
			// position.
			nextValue = buff.getInt(counterOffset*4);

			nextValue += increment;

			buff.putInt(counterOffset*4, nextValue);

			// flip sets the limit to the number of bytes read, and widening the limit to capacity
			// makes the write cover all counters up to this offset. This extends a short file and
			// rewrites earlier counters with the values just read.
			buff.flip();

			buff.limit(buff.capacity());

			fc.write(buff,0);

		} finally {

			SafeMethods.invoke(fl, "release");
			SafeMethods.close(fc);

		}

		return nextValue;

	}

	public static synchronized int getNextUniqueIdWithFileLock( File file ) throws IOException {
		return getNextUniqueIdWithFileLock( file, 0, 1);
	}
	
	@Deprecated
	public static String safeFileName( String filename ) {
		// replaces characters that are not allowed in file names with "_"
		if(filename == null || filename.length() == 0) {
			return filename;
		}
		return NativeUtils.replaceInvalidFilenameChars(2, filename, "_", true);	
	}

	/**
	 * Tries to lock a file. Returns the {@link FileLock} together with the opened file if
	 * successful, <code>null</code> otherwise. <b>The caller MUST release the
	 * lock if this method returns non-<code>null</code>.</b>
	 */
	public static Pair<FileLock,RandomAccessFile> tryLockFile(File f) {
		RandomAccessFile rfile = null;
		try {
			rfile = new RandomAccessFile(f, "rw");

			// tryLock returns null when another process holds the lock. That case goes through the
			// same close-and-return-null branch as a lock already held in this JVM.
			FileLock flock = rfile.getChannel().tryLock();
			if( flock == null ) { // another program holds an overlapping lock
				throw new OverlappingFileLockException();
			}
			return new Pair<FileLock,RandomAccessFile>(flock,rfile);

		} catch( OverlappingFileLockException ofle ) { // already locked
			SafeMethods.close(rfile);
			return null;
		} catch ( FileNotFoundException fne ) {
			//It is ok to ignore case where destination file doesn't exist
			return null;
		} catch( IOException ioe ) {
			SafeMethods.close(rfile);
			return null;
		}
	}

	/**
	 * Locks a file to be released by the caller and returns the
	 * {@link FileLock} together with the opened file. When a lock is acquired the caller
	 * can use the {@link RandomAccessFile#getChannel()} method to get more
	 * info about the lock. If the file is already being locked it
	 * will sleep every 100 milisecond and try to lock the file again.
	 * @throws InterruptedException If the lock attempt has been interrupted
	 */
	public static Pair<FileLock,RandomAccessFile> lockFile( File f ) throws InterruptedException, IOException {
		RandomAccessFile access = null;

		while(true) {
			try {
				// The file is opened once and reused for every lock attempt.
				if( access == null ) {
					access = new RandomAccessFile(f,"rw");
				}
			} catch (FileNotFoundException e1) {
				if (logger.isTraceEnabled()) logger.trace(String.format("lockFile: Failed to open RandomAccessFile %s, will try again: %s", f.getAbsolutePath(), e1));
				// An open failure is retried every 100 ms indefinitely.
				Thread.sleep(100);
				continue;
			}
			
			try {
				// lock blocks until other processes release the file. OverlappingFileLockException
				// means this JVM already holds it, which is retried every 100 ms.
				FileLock flock = access.getChannel().lock();
				if(flock != null) {
					return new Pair<FileLock,RandomAccessFile>(flock,access);
				}
			} catch (FileLockInterruptionException fe) {
				// Interruption closes the file and is rethrown as InterruptedException, so the
				// caller gets no pair to release.
				SafeMethods.close(access);
				throw new InterruptedException(fe.toString());
			} catch (OverlappingFileLockException e) {
				if (logger.isTraceEnabled()) logger.trace(String.format("OverlappingFileLockException: Failed to lock %s, will try again", f.getAbsolutePath()));
			}

			Thread.sleep(100);
		}

	}

	/**
	 * Unlock the file locked by {@link #lockFile(File)}
	 */
	public static void unlockFile( Pair<FileLock,RandomAccessFile> lock ) {
		// Releases the lock before closing the file. This pairs with lockFile and tryLockFile.
		try {
			lock.getA().release();
			SafeMethods.close(lock.getB());
		} catch (IOException e) {
			// ignore
		}
	}
	
	public static File[] listFilesInAllSubdirs( File inputDir, FilenameFilter fileFilter ) {
		List<File> files = new ArrayList<File>();
		_listFilesInAllSubdirs(inputDir, fileFilter, files);	
		return files.toArray(new File[0]);
	}
	
	/**
	 * Depth-first, with each entry added before its contents. The filter only decides inclusion,
	 * so directories that fail the filter are still descended.
	 */
	private static void _listFilesInAllSubdirs( File inputDir, FilenameFilter fileFilter, List<File> outputFiles ) {
		for( File file : inputDir.listFiles() ) {
			if( fileFilter == null || fileFilter.accept(file.getParentFile(), file.getName() ) ) { 
				outputFiles.add(file);
			}
			if( file.isDirectory() ) {
				_listFilesInAllSubdirs( file, fileFilter, outputFiles );
			}
		}
	}

	/**
	 * Checks to see if the user-provided fileName is kosher with respect to "../" escaping.
	 * @param fileName
	 * @return true if the fileName does not escape with trickery the intended folder, false otherwise
	 */
	public static boolean checkFileNameDoesNotReferenceParentDir(String fileName) {
		if (fileName == null) {
			return true;
		} else if(!fileName.matches(".*\\.\\.(\\\\|\\/).*|(.*(\\\\|\\/))?\\.\\.") && !new File(fileName).isAbsolute()){
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Returns true or throws IllegalArgumentException. It never returns false.
	 */
	public static boolean assertFileNameDoesNotReferenceParentDir(String fileName) {
		if (!checkFileNameDoesNotReferenceParentDir(fileName)) {
			throw new IllegalArgumentException("Illegal fileName " + fileName);
		} else {
			return true;
		}

	}

}
