package scanclient.jcef;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.util.ArchiveManager;
import scanclient.util.FileUtils;
import scanclient.util.OsUtils;
import scanclient.util.StaticResourcesManager;

import daltetec.gui.utils.JCEFNativeLoader;
import daltetec.util.SafeMethods;

public class JcefFrameworkHandler {

    private static final Logger logger;

    private static final String JCEF_WINDOWS_X86_REMOTE_FILE;
    private static final String JCEF_WINDOWS_X64_REMOTE_FILE;
    private static final String JCEF_LINUX_X64_REMOTE_FILE;

    private static final String JCEF_DIR_WINDOWS_X86;
    private static final String JCEF_DIR_WINDOWS_X64;
    private static final String JCEF_DIR_LINUX_64;

    private static final String JCEF_ARCHIVE_CACHE_FILE;

    private static JcefFrameworkHandler instance;

    private static boolean available;

    private static final String[] strings;

    public static void init(final File libStoreDir) {
        synchronized (JcefFrameworkHandler.class) {
            logger.debug(strings[29]);

            String jvm = System.getProperty(strings[27]);
            String jcefRemoteFile = null;
            String jcefBaseDir = null;

            if(OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS)){
                 if(jvm.endsWith(strings[8])) {
                     jcefRemoteFile = strings[4];
                     jcefBaseDir = strings[35];
                 } else {
                     jcefRemoteFile = strings[0];
                     jcefBaseDir = strings[12];
                 }
            } else if(OsUtils.isPlatform(OsUtils.OperatingSystemType.LINUX)){
                jcefRemoteFile = strings[1];
                jcefBaseDir = strings[7];
            }
            final String finalJcefBaseDir = jcefBaseDir;

            if (instance != null) {
                return;
            }

            if(!(OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS) || OsUtils.isPlatform(OsUtils.OperatingSystemType.LINUX))){
                logger.warn(strings[2] + OsUtils.getPlatformStr());
                return;
            }

            //init archive manager
            if (!libStoreDir.exists() && !libStoreDir.mkdirs()){
                logger.warn(strings[15]+libStoreDir+strings[18]);
                return;
            }

            final ArchiveManager archiveManager = new ArchiveManager(new File(libStoreDir, strings[3]));

            logger.debug(String.format(strings[13], jcefRemoteFile));

            //load resource asynchronously
            final Future<?> jcefResourcePromise = StaticResourcesManager.getInstance().loadResourceAsync(
                    getJcefArchivePath(jcefRemoteFile),
                    new StaticResourcesManager.IDone() {

                        @Override
                        public void done(File archiveFile, boolean fromCache) {
                            jcefResourceReady(archiveFile, fromCache, archiveManager, libStoreDir, finalJcefBaseDir);
                        }
                    });

            if(jcefResourcePromise == null){
                logger.warn(strings[23] + jcefRemoteFile + strings[26]);
            }
        }
    }

    //called asynchronous!
    static void jcefResourceReady(File archiveFile, boolean fromCache, ArchiveManager archiveManager, File libStoreDir, String jcefBaseDir) {
        if(archiveFile == null) {
            logger.warn(strings[10]);
            return;
        }

        logger.debug(String.format(strings[16], archiveFile.getAbsolutePath(), Boolean.valueOf(fromCache)));

        final File jcefDir = new File(libStoreDir + File.separator + jcefBaseDir);
        if (!jcefDir.exists() && !jcefDir.mkdirs()) {
            logger.warn(String.format(strings[17], jcefDir.getAbsolutePath()));
            return;
        }

        try {
            archiveManager.checkArchiveCacheAndExtract(archiveFile, new ArchiveManager.ArchiveExtractor() {
                private static final String[] strings;

                static {
                    // decodes this extractor's packed string table of length-prefixed XOR-masked segments
                    int[] mask = {71, 52, 58, 103, 94, 87, 69};
                    String[] decoded = new String[3];
                    int count = 0;
                    String packed = "";
                    int segmentLength = '\u001a';
                    int key = 105;
                    int pos = -1;
                    while (true) {
                        pos++;
                        char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                        for (int k = 0; k < chars.length; k++) {
                            chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
                        }
                        decoded[count++] = new String(chars).intern();
                        pos += segmentLength;
                        if (pos < packed.length()) {
                            segmentLength = packed.charAt(pos);
                        } else {
                            break;
                        }
                    }
                    strings = decoded;
                }

                @Override
                public List<File> extractArchive(File file) {
                    logger.debug(String.format(strings[2], jcefDir));
                    long start = System.currentTimeMillis();
                    ZipInputStream in = null;
                    List<File> fileList = new ArrayList<File>();
                    try {
                        in = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
                        fileList = unzip(in, jcefDir);
                    } catch (Exception e){
                        logger.error(String.format(strings[1],
                                file.getAbsolutePath(), jcefDir.getAbsolutePath(), e));
                        // a failed extraction is neither cached nor taken as an available framework
                        throw new RuntimeException(e);
                    } finally {
                        SafeMethods.close(in);
                    }

                    logger.debug(String.format(strings[0], Long.valueOf(System.currentTimeMillis() - start)));
                    return fileList;
                }
            });


        } catch (Exception e) {
            logger.error(strings[11], e);
            return;
        }

        synchronized (JcefFrameworkHandler.class){
            try {

                archiveManager.saveArchiveCache();
                instance = new JcefFrameworkHandler(jcefDir.getAbsolutePath());
                logger.info(strings[28]);
                available = true;

            } catch (Throwable te) {
                logger.error(strings[24], te);
            }
        }
    }

    public static boolean isAvailable(){
        return available;
    }

    private static List<File> unzip(ZipInputStream zipInputStream, File targetDirectory)
            throws IOException {

        List<File> fileList = new ArrayList<File>();

        String targetPath = targetDirectory.getCanonicalPath();
        String targetPrefix = targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;

        ZipEntry zipEntry = null;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {

            logger.debug(String.format(strings[32], zipEntry.getName(), targetDirectory.getAbsolutePath()));

            File file = new File(targetDirectory, zipEntry.getName());
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(targetPath) && !filePath.startsWith(targetPrefix)) {
                throw new IOException("Zip entry is outside of the target directory: " + zipEntry.getName());
            }
            if (zipEntry.isDirectory()) {
                file.mkdirs();
            } else {

                file.getParentFile().mkdirs();
                FileUtils.toFile(zipInputStream, file);

                if(OsUtils.isPlatform(OsUtils.OperatingSystemType.LINUX)
                        && (zipEntry.getName().endsWith(strings[25]) || zipEntry.getName().endsWith(strings[9])
                            || zipEntry.getName().equals(strings[33]) || zipEntry.getName().equals(strings[20]))) {
                    file.setExecutable(true, false);
                }

                fileList.add(file);
            }
        }
        return fileList;
    }

    private static String getJcefArchivePath(String jcefRemoteFile) {
        if(AppConfig.LOCAL_RESOURCES){
            try {
                String fname = jcefRemoteFile.substring(jcefRemoteFile.lastIndexOf("") + 1);
                logger.debug(fname);
                return new File(strings[30]).getCanonicalPath() + File.separator + fname;
            } catch (IOException e) {
                return jcefRemoteFile;
            }
        }
        return jcefRemoteFile;
    }

    private JcefFrameworkHandler(String baseDir){
        JCEFNativeLoader.baseDir = baseDir;
        JCEFNativeLoader.logFilePath = Paths.get(AppConfig.getAppFilePath()).getParent().resolve(strings[14]).toString();
    }

    static {
        // decodes the packed string table: two parts, each a run of length-prefixed XOR-masked segments
        int[] mask = {92, 52, 93, 53, 78, 7, 80};
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int segmentLength = '\u0019';
        int key = 111;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packed.length()) {
                segmentLength = packed.charAt(pos);
            } else if (!secondPart) {
                packed = "";
                segmentLength = '\u000e';
                key = 121;
                secondPart = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        JCEF_DIR_WINDOWS_X86 = strings[5];
        JCEF_WINDOWS_X64_REMOTE_FILE = strings[19];
        JCEF_DIR_WINDOWS_X64 = strings[21];
        JCEF_ARCHIVE_CACHE_FILE = strings[34];
        JCEF_DIR_LINUX_64 = strings[31];
        JCEF_LINUX_X64_REMOTE_FILE = strings[22];
        JCEF_WINDOWS_X86_REMOTE_FILE = strings[6];
        logger = Logger.getLogger(JcefFrameworkHandler.class);
        available = false;
    }
}
