package scanclient.debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.model.Batch;
import scanclient.model.notification.DebugUploadDataNotification;
import scanclient.util.FileUtils;
import scanclient.util.Paths;
import scanclient.util.StringUtils;

import daltetec.util.SafeMethods;

public class DebugUploadManager {

    private static final String[] stringTable = new String[42];

    // decodes the string constants of this class
    static {
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 40;
        boolean secondPart = false;
        while (true) {
            String chunk = data.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            stringTable[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001e';
            pos = -1;
            key = 79;
            secondPart = true;
        }
    }

    static Logger logger = Logger.getLogger(DebugUploadManager.class);

    static AtomicBoolean working = new AtomicBoolean(false);
    static final Object workingSem = new Object();
    static String nId;
    static final String TMPDIRPREFIX = stringTable[10];

    public static void submit(DebugUploadDataNotification n) {
        try {
            logger.info(stringTable[40] + n.toString());
            _submit(n);
        } catch (Throwable t) {
            logger.error(stringTable[22], t);
        }
    }

    public static void _submit(final DebugUploadDataNotification n) {
        // if already working, dont create new
        if (working.get()) {
            String licenseCompanyId = AppConfig.getLicenseCompany() != null ? Long.toString(AppConfig.getLicenseCompany().getId()) : "";
            String out = String.format(stringTable[29], n.getReqName(), n.getReqId(), licenseCompanyId);
            logger.info(String.format(stringTable[37], nId, out));
            return;
        }

        // try to remove some old tmp dirs
        try {
            FileUtils.deleteTempDirs(TMPDIRPREFIX);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }

        // start job
        {
            String licenseCompanyId = AppConfig.getLicenseCompany() != null ? Long.toString(AppConfig.getLicenseCompany().getId()) : "";
            nId = String.format(stringTable[27], n.getReqName(), n.getReqId(), licenseCompanyId);
        }
        DataCollectorThread dct = new DataCollectorThread(n);
        dct.start();

        // wait until thread has started; timeout=500ms
        synchronized (workingSem) {
            try {
                workingSem.wait(500);
            } catch (Exception e) {
                /* do nothing */
            }

            if (!working.get()) {
                logger.error(stringTable[35] + nId);
            }
        }
    }

    static class DataCollectorThread extends Thread {
        private static final String[] stringTable = new String[4];

        // decodes the string constants of this class
        static {
            int count = 0;
            String data = "";
            int length = data.length();
            char chunkLength = '\u001b';
            int pos = -1;
            int key = 5;
            boolean secondPart = false;
            while (true) {
                String chunk = data.substring(++pos, pos + chunkLength);
                char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 56;
                            break;
                        case 3:
                            mask = 76;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 115;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                stringTable[count++] = new String(chars).intern();
                if ((pos += chunkLength) < length) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                data = "";
                length = data.length();
                chunkLength = '>';
                pos = -1;
                key = 120;
                secondPart = true;
            }
        }

        DebugUploadDataNotification n;
        static SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();

        static {
            sdf.applyPattern(stringTable[3]);
        }

        DataCollectorThread(DebugUploadDataNotification n) {
            this.n = n;
            this.setName(String.format(stringTable[0], n.getReqName(), n.getReqId(), sdf.format(new Date())));
            this.setDaemon(true);
            this.setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            try {
                working.set(true);

                synchronized (workingSem) {
                    workingSem.notify();
                }

                int nTries = 0;
                Throwable throwable = null;
                do {
                    nTries++;
                    try {
                        collectAndUpload(n);
                        throwable = null;
                        break;
                    } catch (Throwable t) {
                        throwable = t;
                        if (t instanceof StopNowException)
                            break;
                        logger.error(stringTable[2] + nTries + "", t);
                        try {
                            Thread.currentThread().sleep(60 * 1000);
                        } catch (Exception et) {
                        }
                    }
                } while (nTries <= 2);

                if (throwable != null) {
                    throw throwable;
                }
            } catch (Throwable tAll) {
                try {
                    uploadErrorFile(tAll);
                } catch (Throwable t) {
                    logger.error(stringTable[1], t);
                }
            } finally {
                working.set(false);
            }
        }
    }

    static void collectAndUpload(DebugUploadDataNotification n) throws Exception {
        File tmpDir = null;
        File zipFile = null;
        File sysInfoFile = null;
        try {
            tmpDir = FileUtils.createTempDir(stringTable[14]);
            zipFile = new File(tmpDir, nId + stringTable[20]);
            Paths paths = new Paths();
            File rootDir = new File(AppConfig.getAppPath()).getParentFile();
            if (rootDir.getAbsolutePath().isEmpty() || !rootDir.exists()) {
                throw new RuntimeException(stringTable[2] + rootDir.getAbsolutePath());
            }

            // create a temp 'sysinfo'-file
            try {
                sysInfoFile = new File(rootDir, stringTable[39]);
                if (sysInfoFile.exists())
                    sysInfoFile.delete();
                FileUtils.writeToFile(sysInfoFile, getSysInfo());
            } catch (Throwable t) {
                logger.error(stringTable[26], t);
            }

            // create a zip and add a list of globbed files/dirs by client
            paths.globIgnoreCase(rootDir.getAbsolutePath(), patternsBelowRoot(n.getPaths()));
            paths.glob(rootDir.getAbsolutePath(), new String[]{stringTable[0]});
            paths.zip(zipFile.getAbsolutePath());

            if (!zipFile.exists()) {
                // signal: nothing to upload
                throw new StopNowException(stringTable[15]);
            }

            // check max size
            if (zipFile.length() > n.getMaxSizeBytes()) {
                throw new StopNowException(
                        String.format(stringTable[7], Long.valueOf(zipFile.length()), Long.valueOf(n.getMaxSizeBytes()))
                );
            }

            // finally upload
            AppConfig.getServerConnection().uploadTemporaryFile(zipFile, true);
        } catch (Throwable t) {
            // cleanup temp files
            SafeMethods.invoke(zipFile, stringTable[24]);
            SafeMethods.invoke(tmpDir, stringTable[24]);
            SafeMethods.invoke(sysInfoFile, stringTable[24]);
            throw t;
        }
        // cleanup temp files
        SafeMethods.invoke(zipFile, stringTable[19]);
        SafeMethods.invoke(tmpDir, stringTable[24]);
        SafeMethods.invoke(sysInfoFile, stringTable[24]);
    }

    /**
     * keeps only the glob patterns that are relative to the root dir and do not leave it.
     */
    private static String[] patternsBelowRoot(String[] patterns) {
        if (patterns == null) {
            return null;
        }
        List<String> kept = new ArrayList<String>();
        for (String p : patterns) {
            if (p == null) {
                continue;
            }
            boolean outside = new File(p).isAbsolute() || p.startsWith("/") || p.startsWith("\\")
                    || (p.length() > 1 && p.charAt(1) == ':');
            for (String segment : p.split("[/\\\\]")) {
                if (segment.equals("..")) {
                    outside = true;
                    break;
                }
            }
            if (outside) {
                logger.warn("Ignoring path pattern outside application root: " + p);
                continue;
            }
            kept.add(p);
        }
        return kept.toArray(new String[kept.size()]);
    }

    /**
     * uploads a file with the throwable thrown.
     */
    static void uploadErrorFile(Throwable t) {
        File tmpDir = null;
        File tmpFile = null;
        ByteArrayOutputStream baos = null;
        try {
            tmpDir = FileUtils.createTempDir(TMPDIRPREFIX);
            tmpFile = new File(tmpDir, nId + stringTable[34]);
            baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            t.printStackTrace(pw);
            pw.flush();
            baos.toString();
            // create temp file w/ throwable
            FileUtils.writeToFile(tmpFile, baos.toString());
            baos.close();
            // upload file
            AppConfig.getServerConnection().uploadTemporaryFile(tmpFile, true);
        } catch (Throwable t2) {
            logger.error(stringTable[17] + nId, t2);
        } finally {
            SafeMethods.close(baos);
            SafeMethods.invoke(tmpFile, stringTable[24]);
            SafeMethods.invoke(tmpDir, stringTable[24]);
        }
    }

    /**
     * gets system information
     */
    static String getSysInfo() {
        List ll = new ArrayList();
        String v = DebugUploadManager.class.getPackage().getImplementationVersion();
        ll.add(stringTable[36] + v);

        // license
        Map<?, ?> la = AppConfig.getLicense().getLicenseAttributes();
        for (Map.Entry<?, ?> entry : la.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            ll.add(stringTable[30] + key + "" + value);
        }

        // project/batch
        try {
            Batch b = ScanClientApp.getApplication().getView().getCurrentBatch();
            if (b == null) {
                ll.add(stringTable[25]);
            } else {
                long bid = b.getId();
                ll.add(stringTable[32] + bid);
                String bname = b.getName();
                ll.add(stringTable[12] + bname);
                String pname = b.getJob().getName();
                ll.add(stringTable[38] + pname);
                long pid = b.getJob().getId();
                ll.add(stringTable[11] + pid);
                int nFolder = b.getFolderCount();
                ll.add(stringTable[28] + nFolder);
                int nDoc = b.getDocumentCount();
                ll.add(stringTable[4] + nDoc);
                int nPages = b.getPageCount();
                ll.add(stringTable[5] + nPages);
            }
        } catch (Throwable t) {
            logger.error(stringTable[9], t);
            ll.add(stringTable[1] + t + "");
        }

        // memory info
        MemoryUsage m = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        ll.add(stringTable[41] + m);
        m = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
        ll.add(stringTable[16] + m);
        int pc = Runtime.getRuntime().availableProcessors();
        ll.add(stringTable[21] + pc);
        long fm = Runtime.getRuntime().freeMemory();
        ll.add(stringTable[31] + fm);
        long mm = Runtime.getRuntime().maxMemory();
        ll.add(stringTable[18] + mm);
        long tm = Runtime.getRuntime().totalMemory();
        ll.add(stringTable[23] + tm);

        // file system info
        java.io.File roots[] = java.io.File.listRoots();
        for (File root : roots) {
            String pn = root.getAbsolutePath();
            ll.add(stringTable[33] + pn);
            long freeSize = root.getTotalSpace();
            ll.add(stringTable[13] + freeSize);
            long usedSize = root.getFreeSpace();
            ll.add(stringTable[8] + usedSize);
            long usableSize = root.getUsableSpace();
            ll.add(stringTable[6] + usableSize);
        }

        // get system properties
        Properties p = System.getProperties();
        for (Map.Entry<Object, Object> entry : p.entrySet()) {
            ll.add(entry.getKey().toString() + "" + entry.getValue().toString());
        }

        // get env
        Map<String, String> env = System.getenv();
        for (String envName : env.keySet()) {
            ll.add(envName + "" + env.get(envName));
        }

        // return
        return StringUtils.listToString(stringTable[3], ll);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class StopNowException extends RuntimeException {
        StopNowException(String msg) {
            super(msg);
        }
    }
}
