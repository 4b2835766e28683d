package daltetec.util;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.util.FileUtils;
import scanclient.util.Pair;

public class FileLocking {

    private static Logger logger = LogManager.getLogger(FileLocking.class);

    public static <E extends Exception> void execute(File fileToLock, Throwing.Specific.Runnable<E> task) throws InterruptedException, IOException, E {
        // The lock is taken on a sibling file. Example: /data/a.txt is locked through
        // /data/a.txt.lock.
        final File lockFile = new File(fileToLock.getAbsolutePath()+".lock");
        Pair lockedFile = null;
        try {
            try { lockedFile = FileUtils.lockFile(lockFile); logger.debug("Acquired exclusive lock on file {}",lockFile.getAbsolutePath()); }
            catch (InterruptedException | IOException e){ logger.error("Exception while trying to acquire exclusive lock on file {}",lockFile.getAbsolutePath(), e); throw (E)e; }

            task.run();
        } catch (Throwable e){
            // The cast to E is unchecked and erased, so the original exception propagates
            // unchanged whatever its real type.
            throw (E)e;
        } finally {
            // Unlocks only if the lock was acquired. The lock file is kept: others may wait on it,
            // and a new file would let a second task run at once.
            if(lockedFile!=null) { FileUtils.unlockFile(lockedFile); logger.trace("Released exclusive lock on file {}",lockFile.getAbsolutePath()); }
        }
    }
}
