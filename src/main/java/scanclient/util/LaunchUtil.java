/*
 * Keeps a launcher's manifest and digest files in step with the jar files on disk, using paths
 * relative to the working directory. main compares the jars in dynalib against modification times
 * saved in dynalib/.modinfo, and checks that digest.md5 matches digest.txt. If either test fails
 * it calls recreateFiles. recreateFiles backs up itlaunch.txt, digest.txt and digest.md5 as .orig
 * copies, rewrites the code= entries of itlaunch.txt from lib and dynalib, and runs an external
 * Digester process through digest to produce digest.txt. It then stores that file's MD5 in
 * digest.md5 and restores the backups if any step fails. The .modinfo snapshot is written during
 * the change check, before the rebuild runs.
 */
package scanclient.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltetec.util.SafeMethods;

/**
 * Holds only static methods; the protected constructor blocks instantiation from outside the
 * package and its subclasses.
 */
public class LaunchUtil {
	
	protected LaunchUtil() {}
	
	/**
	 * Exits 0 when the files are current or were rebuilt, 1 when the change check or rebuild
	 * fails, and 255 on a wrong argument count. The argument values themselves are never read.
	 */
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		if (args.length != 1 && args.length != 4) {
			System.err.println("Usage: LunchUtil app_dir");
			System.exit(255);
		}
		
		File dynaDir = new File("dynalib");
		File digestTxt = new File("digest.txt");
		File digestMd5 = new File("digest.md5");

		File modInfo = new File(dynaDir, ".modinfo");
		boolean changed = false;

		// An IOException here means .modinfo could not be read, created or written; a corrupt
		// .modinfo is instead treated as a change.
		try {
			changed = checkDirForChangedFiles(dynaDir, new String[] { ".jar" });
		} catch (IOException e1) {
			System.out.println(String.format("Failed to check for changed files. '%s'", e1.toString()));
			System.exit(1);
		}
		
		// Because of short-circuit evaluation, changed jars skip the integrity check and its
		// messages. Either condition triggers a rebuild.
		if (changed || !verifyDigestIntegrity(digestMd5, digestTxt)) {
			try {
				System.out.println("Recreating itlaunch.txt, digest.txt and digest.md5 files...");
				recreateFiles(new File("."));
			} catch (Exception e1) {
				try {
					// recreateFiles has wrapped its failure in a RuntimeException. By this point
					// checkDirForChangedFiles has already saved the new times, so without this
					// deletion the next run would see no change and could skip the rebuild if the
					// restored digest files still match.
					if (modInfo.exists()) {
						modInfo.delete();
					}
				} catch (Exception e2) {
					System.out.println(String.format("WARNING: Failed to delete the '%s' file that exists inside the '%s' directory. This file IS NECESSARY TO BE DELETED in order for the digest to be performed properly. Otherwise the Java Client will not run.", modInfo.toString(), dynaDir.toString(), e1.toString()));
				}
				System.out.println("Failed to create the files: " + e1.toString());
				System.exit(1);
			}
			System.out.println("Succesully created new launchit.txt, digest.txt and digest.md5 files");
			System.exit(0);
		}
		
		System.out.println("Files itlaunch.txt, digest.txt and digest.md5 verified and are up to date.");
		System.exit(0);
	}
	
	/**
	 * Searches a fixed order of locations: the bundled ../java/jre, then java.home with a jre
	 * folder, then java.home/bin directly. At each step it tries the Unix name before .exe. It
	 * returns null when none exists.
	 */
	public static File getJreExe() {
		File jreExe = new File("../java/jre/bin/java");
		File jreExeWin = new File("../java/jre/bin/java.exe");
		if (jreExe.exists()) {
			return jreExe;
		}
		if (jreExeWin.exists()) {
			return jreExeWin;
		}
		String javaHome = System.getProperty("java.home");
		// For example, java.home of /opt/jdk/jre gives /opt/jdk/jre/bin/java, while /opt/jdk gets
		// "/jre" appended and gives the same path.
		jreExe = new File(javaHome + (javaHome.endsWith("jre") ? "" : "/jre") + "/bin/java");
		jreExeWin = new File(javaHome + (javaHome.endsWith("jre") ? "" : "/jre") + "/bin/java.exe");
		if (jreExe.exists()) {
			return jreExe;
		}
		if (jreExeWin.exists()) {
			return jreExeWin;
		}
		// Java 9 and later have no jre folder
		jreExe = new File(javaHome + "/bin/java");
		jreExeWin = new File(javaHome + "/bin/java.exe");
		if (jreExe.exists()) {
			return jreExe;
		}
		if (jreExeWin.exists()) {
			return jreExeWin;
		}
		return null;
	}
	
	/**
	 * Copies bytes and overwrites dst. The permission checks run first so the error message names
	 * the file at fault. Both streams are closed in finally even when the copy throws.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		if (!src.canRead()) {
			throw new IOException(String.format("Failed to read '%s' file. Permission denied", src.toString()));
		}
		try {
			// Creating dst first lets canWrite test a real file, since canWrite returns false for
			// a path that does not exist.
			dst.createNewFile();
		} catch (Exception e) {
			throw new IOException("Failed to copy file", e);
		}
		if (!dst.canWrite()) {
			throw new IOException(String.format("Failed to write '%s' file. Permission denied", dst.toString()));
		}
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, so any non-positive count ends the loop.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}

	}
	
	/**
	 * Synchronized on the class so two callers in one JVM cannot interleave backups and rewrites
	 * of the same files. With no Java executable it returns silently and leaves all three files
	 * untouched.
	 */
	public static synchronized void recreateFiles(File inputFolder) {
		// the digester cannot run without a Java executable
		if (getJreExe() == null) return;

		File launchFile = new File(inputFolder, "itlaunch.txt");
		File digestFile = new File(inputFolder, "digest.txt");
		File digestFileMd5 = new File(inputFolder, "digest.md5");
		
		File launchFileBak = new File(inputFolder, "itlaunch.txt.orig");
		File digestFileBak = new File(inputFolder, "digest.txt.orig");
		File digestFileMd5Bak = new File(inputFolder, "digest.md5.orig");

		try {
			try {
				// A backup is made only when no .orig exists, so a leftover backup from an earlier
				// failed run is kept. The current, possibly broken file does not overwrite it.
				if (launchFile.exists() && !launchFileBak.exists()) copyFile(launchFile, launchFileBak);
				if (digestFile.exists() && !digestFileBak.exists()) copyFile(digestFile, digestFileBak);
				if (digestFileMd5.exists() && !digestFileMd5Bak.exists()) copyFile(digestFileMd5, digestFileMd5Bak);
			} catch (Exception e) {
				throw new IOException("Failed to make backup copies (.orig) of existing files", e);
			}
		
			// Every line whose trimmed text starts with "code" is dropped and rebuilt below. Any
			// other line keeps its place. For example, "  code=old.jar" is removed.
			List launchIt = FileUtils.readFile(launchFile, "utf-8");
			List newLaunchIt = new ArrayList();
			for (String line : (List<String>) launchIt) {
				if (!line.trim().startsWith("code")) newLaunchIt.add(line);
			}
	
			newLaunchIt.add("code=client.jar");
	
			File libDir = new File(inputFolder, "lib");
			String libFiles[] = libDir.list();
			for (String file : libFiles) {
				// The "-x86-64" test must come first, because a name like native-x86-64.jar also
				// matches the "-x86" pattern. So native-x86-64.jar maps to windows-amd64,
				// native-x86.jar to windows-x86, and util.jar to both platforms.
				if (file.matches(".*-x86-64.*\\.jar")) {
					newLaunchIt.add("code=[windows-amd64] lib/" + file);
				} else if (file.matches(".*-x86.*\\.jar")) {
					newLaunchIt.add("code=[windows-x86] lib/" + file);
				} else {
					newLaunchIt.add("code=[windows-x86,windows-amd64] lib/" + file);
				}
			}
	
			libDir = new File(inputFolder, "dynalib");
			libFiles = libDir.list();
			// dynalib entries carry no platform tag and only names ending in .jar are listed.
			// Their order follows File.list, which is not guaranteed to be sorted.
			for (String file : libFiles) {
				if (file.endsWith(".jar")) {
					newLaunchIt.add("code=dynalib/" + file);
				}
			}
		
			if (!launchFile.canWrite()) {
				throw new IOException(String.format("Failed to write '%s' file. Permission denied", launchFile.toString()));
			}
			
			// The order of these three calls is required. The digester reads the itlaunch.txt just
			// written, and the checksum must be taken from the digest.txt it produced.
			FileUtils.writeFile(launchFile, newLaunchIt, "utf-8");
			digest(inputFolder);
			FileUtils.writeToFile(digestFileMd5, MD5Checksum.getMD5Checksum(digestFile), "utf-8");
			
			// Backups are removed only after all three files are written. An exception before this
			// point leaves them in place for the restore below.
			try {
				digestFileBak.delete();
				launchFileBak.delete();
				digestFileMd5Bak.delete();
			} catch (Exception e) {
				System.out.println("NOTE: Failed to delete temporary backup .orig files. Those are harmless as left overs and can be deleted manually. Reason: " + e);
			}
		} catch (Exception e) {
			System.err.println("Failed to recreate launchit.txt, digest.txt and digest.md5: " + e);
			e.printStackTrace();
			if (launchFileBak.exists()) {
				launchFile.delete();
				launchFileBak.renameTo(launchFile);
			}
			if (launchFileBak.exists()) {
				launchFile.delete();
				launchFileBak.renameTo(launchFile);
			}
			if (digestFileBak.exists()) {
				digestFile.delete();
				digestFileBak.renameTo(digestFile);
			}
			if (digestFileMd5Bak.exists()) {
				digestFileMd5.delete();
				digestFileMd5Bak.renameTo(digestFileMd5);
			}
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs the Digester class from itlaunchm.jar in a child JVM, passing the folder's absolute
	 * path as its only argument, and waits for it to finish. A non-zero exit code becomes a
	 * RuntimeException.
	 */
	public static void digest(File folder) throws Exception {
		File java = getJreExe();
		ProcessBuilder pb = new ProcessBuilder(java.getAbsolutePath(), "-classpath", new File(folder, "itlaunchm.jar").getAbsolutePath(), "com.threerings.getdown.tools.Digester", new File(folder, ".").getAbsolutePath());
		Process pr = pb.start();
		OutputStream out = pr.getOutputStream();
		// Closing the child's stdin at once tells it no input will arrive.
		out.close();

		// Both pipes are drained on separate threads so the child cannot stall on a full output
		// buffer while waitFor blocks.
		copyStringAsync(pr.getInputStream(), System.out);
		copyStringAsync(pr.getErrorStream(), System.err);
		
		pr.waitFor();
		if (pr.exitValue() != 0) {
			throw new RuntimeException("Failed to create digest.txt file");
		}
	}
	
    /**
     * Relays each line from in to out on a daemon thread, so the copy never keeps the JVM alive.
     * Lines are decoded with the platform default charset. An exception prints its stack trace and
     * ends the copy.
     */
    public static void copyStringAsync(final InputStream in, final PrintStream out) {
        Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
                try {
                    BufferedReader bi = new BufferedReader(new InputStreamReader(in));
                    String line = null;
                    while ((line = bi.readLine()) != null) {
                        out.println(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
    		
    	});
        thr.setDaemon(true);
        thr.start();
    }
    
    /**
     * Returns true only when both files exist, are readable and non-empty, and the stored text
     * equals the checksum computed from fileToCheck. Each failed condition prints its reason and
     * returns false instead of throwing.
     */
    public static boolean verifyDigestIntegrity(final File fileMD5, final File fileToCheck) {
    	if (!fileToCheck.exists()) {
    		System.out.println("Failed to open digest.txt. File digest.txt does not exist.");
    		return false;
    	}

    	if (!fileMD5.exists()) {
    		System.out.println("Failed to verify the integrity of digest.txt. File digest.md5 does not exist.");
    		return false;
    	}

    	if (!fileToCheck.canRead()) {
    		System.out.println("Failed to verify the integrity of digest.txt, permission to read digest.txt was denied.");
    		return false;
    	}
    	
    	if (!fileMD5.canRead()) {
    		System.out.println("Failed to verify the integrity of digest.txt, permission to read digest.md5 was denied.");
    		return false;
    	}

    	if (fileToCheck.length() == 0) {
    		System.out.println("Failed to verify the integrity of digest.txt, the digest.txt file is empty.");
    		return false;
    	}
    	
    	if (fileMD5.length() == 0) {
    		System.out.println("Failed to verify the integrity of digest.txt, the digest.md5 file is empty.");
    		return false;
    	}
    	
    	String md5OfMD5File = null;
    	try {
			md5OfMD5File = FileUtils.readFromFile(fileMD5, "utf-8");
		} catch (Exception e) {
    		System.out.println("Failed to read the contents of the hash file: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
    		return false;
		}
        
    	if (md5OfMD5File == null) {
    		System.out.println("Failed to verify integrity of digest.txt. Content of hash file is null.");
    		return false;
    	}
    	
    	if (md5OfMD5File.isEmpty()) {
    		System.out.println("Failed to verify integrity of digest.txt. Content of hash file is an empty string.");
    		return false;
    	}
    	
    	String md5ofDigestFile = MD5Checksum.getMD5Checksum(fileToCheck);

    	
        // This is an exact String.equals comparison. A null computed checksum also counts as a
        // mismatch.
        if(!md5OfMD5File.equals(md5ofDigestFile)){
        	System.out.println("Failed to verify integrity of digest.txt. Hash of the content of digest.txt does not match the stored hash in digest.md5.");
        	return false;
        }
        
        return true;
    }
    
    /**
     * Check if files inside the specified dirPath are changed, moved or deleted
     * by the client. 
     * 
     * Instead of hashing the entire folder structure, the last modification
     * time of each file inside the dirPath directory is stored.
     * 
     * This method takes in two parameters, dirPath and exts. The first
     * parameter represents the directory to check for changes. The second
     * parameter is an array containing file extensions of files to consider
     * for modification. 
     * 
     * The method returns true if any of the files with the extensions are
     * changed, or if the stored modification times are missing or unreadable.
     * When a change is found, the method stores the last modification time for
     * each of the files found in dirPath with the specified extensions. The
     * last modification times are stored inside the file .modinfo within the
     * dirPath.
     *  
     * @param dirPath the directory to check, e.g. the "dynalib" directory
     * @param exts file extensions e.g. ".jar"
     * @return true if a change was detected, false if there was none or dirPath is not an existing directory
	 * @throws IOException if the .modinfo file cannot be read, created or written
     */
	public static boolean checkDirForChangedFiles(final File dirPath, final String... exts) throws IOException {
		// A missing or non-directory path reports no change, so main falls back on the digest
		// check alone.
		if (!dirPath.exists() || !dirPath.isDirectory()) {
			return false;
		}
		boolean changePresent = false;
		// Matches names by suffix only. With ".jar" as the extension, .modinfo itself is never
		// listed.
		FilenameFilter filter = new FilenameFilter(){
            public boolean accept(File dirPath, String name) {
                for (String ext : exts){
                    if (name.endsWith(ext)) {
                    	return true;
                    }
                }
                return false;
            }
        };
		
        // The map keys are File objects built from dirPath. A stored key equals a current one only
        // if dirPath is given the same way each run, for example relative "dynalib" both times.
        File[] files = dirPath.listFiles(filter);
        
        File modInfo = new File(dirPath, ".modinfo");
        Map<File, Long> lastModTimes  = new HashMap<File, Long>();
        
    	if (!modInfo.exists()) {
    		System.out.println(".modinfo file missing from dynalib. Considering the dynalib as modified.");
    		changePresent = true;
		} else {
			if (!modInfo.canRead()) {
				throw new IOException(String.format("Failed to read '%s' file in the '%s' directory. Read permission denied", modInfo.toString(), dirPath.toString()));
			}

			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(modInfo);
				ois = new ObjectInputStream(fis);
				// This is an unchecked cast of whatever object was serialized. A corrupt or
				// foreign file lands in the catch, counts as a change, and leaves the map empty.
				lastModTimes = (Map<File, Long>) ois.readObject();
			} catch (Exception e) {
				System.out.println("Failed to read the last mod times from the .mod info: " + e.getMessage());
				e.printStackTrace(System.out);
				changePresent = true;
			} finally {
				SafeMethods.close(fis);
				SafeMethods.close(ois);
			}
		}
    	
    	// Equal counts, with every current file present and unchanged, mean nothing was added,
    	// removed or touched. For example, stored {a.jar, b.jar} against current {a.jar, c.jar}
    	// has equal counts, but c.jar is not found, so it counts as a change.
    	if (files.length == lastModTimes.size()) {
    		for (File f : files) {
				if (!lastModTimes.containsKey(f)) {
					System.out.println("File has not been found in the stored last modification list: " + f);
					changePresent = true;
					break;
			    } else if (!lastModTimes.get(f).equals(f.lastModified())) {
			        System.out.println("File modification time " + f.lastModified() +
			        		" differs against the stored last modification time " + lastModTimes.get(f));
			        changePresent = true;
			        break;
			    }
			}
    	} else {
    		System.out.println("File count is changed: files.length=" + files.length + ", lastModTimes.size()=" + lastModTimes.size());
    		changePresent = true;
    	}
	    
	    // The file is created whether or not anything changed, so the write-permission check below
	    // always tests a real file.
	    if (!modInfo.exists()) {
	    	try {
				modInfo.createNewFile();
			} catch (Exception e) {
				throw new IOException(String.format("Failed to create '%s' file in the '%s' directory. Permission denied", modInfo.toString(), dirPath.toString()), e);
			}
	    }
	    if (modInfo.exists() && !modInfo.canWrite()) {
	    	throw new IOException(String.format("Failed to write '%s' file in the '%s' directory. Write permission denied", modInfo.toString(), dirPath.toString()));
	    }
	    
	    if (changePresent) {
	    	//only write to the .modinfo if there's a change in the files of
	    	//the directory. If there isn't a change, there is no need to
	    	//overwrite the .modinfo file.
	    	
		    //re-build map
		    Map<File, Long> newLastMods = new HashMap<File, Long>();
		    // The new map is built only from the current listing and replaces the old one
		    // entirely, so entries for removed files drop out.
		    for (File f : files) {
		        newLastMods.put(f, f.lastModified());
		    }
		 
		    ObjectOutputStream oos = null;
		    try {
		    	oos = new ObjectOutputStream(new FileOutputStream(modInfo));
		    	oos.writeObject(newLastMods);
		    } catch (Exception e) {
				System.out.println("Failed to write mod info file (.modinfo): " + e.getMessage());
				e.printStackTrace(System.out);
				// A failed write still reports a change so the caller rebuilds. The next run will
				// again read stale or unreadable data and report a change once more.
				changePresent = true;
		    } finally {
	    		try {
	    			oos.close();
	    		} catch (Exception e) {
	    			;
	    		}
			}
	    }
		return changePresent;
    }

}
