/*
 * Registers newly created batches with the remote server, either at once on the caller's thread or
 * later from a daemon worker thread that retries failed sends. Each added batch's UUID is recorded
 * with its creation time in a list saved as XML in the data directory, and entries older than
 * thirty days are dropped when the manager is built. On every loop pass the worker also compares
 * that list with the UUIDs the callback reports as known, asks the server to delete the rest, and
 * forgets them once that call succeeds. The queue and the UUID list are guarded by separate locks.
 */
package scanclient.model.remote;

import com.miriria.scanserver.clientapi.ScanClientApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.Batch;
import scanclient.util.ObjUtils;

/**
 * The object is its own worker thread's body; run loops until stop clears keepRunning.
 */
public class NewBatchManager implements Runnable {

    private static Logger logger;

    private static final String[] strings;

    private static NewBatchManager instance;
    /**
     * newBatchCreated is invoked after the server accepts a batch; getKnownBatchUUIDs supplies the
     * set checked against the recorded UUIDs, and any recorded UUID outside it is sent for
     * deletion.
     */
    public interface NewBatchCallback {

        void newBatchCreated(Batch batch);
        Set<String> getKnownBatchUUIDs();
    }

    /**
     * Returns null until createInstance has run, because the static initializer sets instance to
     * null.
     */
    public static NewBatchManager getInstance() {

        return instance;
    }

    /**
     * Builds the single instance; a second call throws instead of replacing it.
     */
    public static void createInstance(NewBatchCallback callback) {

        if (instance != null) {
            throw new RuntimeException(strings[7]);
        }

        instance = new NewBatchManager(callback);
    }

    private NewBatchManager(NewBatchCallback callback) {

        if (callback == null) {
            throw new NullPointerException(strings[16]);
        }

        this.callback = callback;

        try {
            File file = new File(AppConfig.getDataDir(), NEW_BATCHES_UUIDS);
            if (file.exists()) {
                synchronized (newBatchUUIDsSync) {
                    // The field is replaced by the deserialized list, so the initial synchronized
                    // list stays in use only when the file is absent or loading throws.
                    newBatchUUIDs = (List) ObjUtils.objFromXml(file);

                    final long now = System.currentTimeMillis();
                    // 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms, above Integer.MAX_VALUE, so the
                    // 1000L literal keeps the product in long arithmetic.
                    final long month = 1000L * 60 * 60 * 24 * 30;

                    final ListIterator<NewBatchUUIDItem> lit = newBatchUUIDs.listIterator();

                    while (lit.hasNext()) {

                        final NewBatchUUIDItem item = lit.next();

                        // Example: an entry created 31 days ago gives about 2,678,400,000 ms,
                        // above month, and is removed; one from 29 days ago is kept.
                        if (now - item.created > month) {

                            logger.debug(String.format(strings[12],
                                item.uuid,
                                item.created));

                            lit.remove();
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            // Load or prune failures are only logged, so construction continues and the worker can
            // still start.
            logger.error(strings[28], e);
        }

        // With remote disabled no worker runs until start is called.
        if (AppConfig.isRemoteEnabled()) {
            start();
        }
    }

    public final void start()
    {
        // Prevents a second worker while one is flagged as running; after stop, start builds a
        // fresh thread.
        if (keepRunning)
        {
            return;
        }

        keepRunning = true;

        worker = new Thread(this);
        worker.setName(strings[24]);
        worker.setPriority(Thread.NORM_PRIORITY);
        // Daemon, so the worker does not keep the JVM alive at shutdown.
        worker.setDaemon(true);

        worker.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            private final String errorMessage = decode("", 114, new int[] {13, 122, 23, 101, 8, 47, 8});

            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                logger.error(errorMessage, e);
            }
        });

        worker.start();
    }

    @Override
    public void run()
    {
        while (keepRunning)
        {
            try
            {
                final NewBatchItem nextBatch;
                // Picking the next batch and waiting under the same queue monitor means a notify
                // from addNewBatch between the check and the wait cannot be lost.
                synchronized (queue)
                {
                    nextBatch = getNextBatch();
                    if (nextBatch == null)
                    {
                        try
                        {
                            // Waits 60 s when the queue is empty and 20 s when it holds only items
                            // still in backoff; a notify or the interrupt from stop ends the wait
                            // early, and the loop then rechecks keepRunning.
                            queue.wait(queue.isEmpty() ? WAIT_INTERVAL : RETRY_INTERVAL);
                        }
                        catch (InterruptedException ex) {}
                    }
                }

                if (nextBatch != null) {

                    // The send runs outside the queue lock, so addNewBatch and removeNewBatch are
                    // not blocked during the network call.
                    final NewBatchResult result = handleNewBatch(nextBatch.batch);

                    if (result.success) {

                        removeNewBatchItem(nextBatch);
                    }
                    else if (result.thrown instanceof ScanClientApiException &&
                             !((ScanClientApiException) result.thrown).
                                 getFaultInfo().isCanRetry()) {

                        // server says retrying is pointless
                        removeNewBatchItem(nextBatch);
                    }
                    else {

                        // Example: a failure at time T sets T + 20000, and getNextBatch skips the
                        // item until the clock passes that.
                        nextBatch.retryAfterTime = System.currentTimeMillis() + RETRY_INTERVAL;
                    }

                    Thread.yield();
                }

                // Runs on every pass, including passes that only waited and sent nothing.
                sentUnknownNewBatchUUIDsToServer();
            }
            catch (Throwable t)
            {
                logger.error(strings[9], t);
            }
        }

        logger.debug(strings[6]);
    }

    /**
     * Scans in insertion order, discarding items whose batch now has a nonzero id and returning
     * the first item whose retry time has passed, or null. The lock is reentrant, so calling this
     * while run holds it is fine.
     */
    private NewBatchItem getNextBatch() {

        synchronized (queue) {

            final long now = System.currentTimeMillis();
            NewBatchItem nextBatchItem = null;

            if (!queue.isEmpty()) {

                final Iterator<NewBatchItem> it = queue.iterator();
                while (it.hasNext()) {

                    final NewBatchItem item = it.next();
                    // A batch with a nonzero id is never sent, matching the checks in addNewBatch
                    // and handleNewBatch, so it is dropped here rather than selected.
                    if (item.batch.getId() != 0) {

                        logger.warn(String.format(strings[11],
                            item.batch.getId(),
                            item.batch.getUuid()));
                        it.remove();
                    }
                    else if (item.retryAfterTime < now) {

                        nextBatchItem = item;
                        break;
                    }
                }
            }

            if (logger.isTraceEnabled()) {
                logger.trace(strings[2] +
                    (nextBatchItem == null ? strings[13] : nextBatchItem.batch.getName()) +
                    strings[18] + queue.size());
            }

            return nextBatchItem;
        }
    }

    /**
     * NewBatchItem does not override equals, so this removes by identity, only the exact item that
     * was processed.
     */
    private void removeNewBatchItem(NewBatchItem newBatchItem) {

        synchronized (queue) {

            queue.remove(newBatchItem);
        }
    }

    /**
     * Removes only the first queued item whose batch equals the argument, using Batch.equals; the
     * recorded UUID is left in place.
     */
    public void removeNewBatch(Batch remove) {

        synchronized (queue) {

            final Iterator<NewBatchItem> it = queue.iterator();
            while (it.hasNext()) {

                final NewBatchItem item = it.next();
                if (item.batch.equals(remove)) {

                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Adds new batch to be sent to server. Batch is either sent synchronously
     * or added to queue, in which case sending will be asynchronous.
     *
     * @param newBatch
     * @param sync
     * @return false if synchronous send failed
     */
    public boolean addNewBatch(Batch newBatch, boolean sync) {

        // Invalid batches are rejected before any state changes.
        if (newBatch == null) {
            throw new RuntimeException(strings[29]);
        }
        else if (newBatch.getId() != 0) {
            throw new RuntimeException(strings[0] +
                newBatch.getId() +
                strings[14]);
        }

        // The UUID is recorded and saved before any send attempt, so it remains recorded even when
        // the send fails.
        synchronized (newBatchUUIDsSync) {
            newBatchUUIDs.add(new NewBatchUUIDItem(newBatch.getUuid()));
            persistNewBatchUUIDs();
        }
        OfflineSessionManager.addBatch(newBatch.getUuid());

        if (sync) {
            // The synchronous path is never queued, so a failure here is reported to the caller
            // and not retried.
            return handleNewBatch(newBatch).success;
        }
        else
        {
            synchronized (queue)
            {
                logger.debug(strings[22] +
                    newBatch.getName() +
                    strings[17] +
                    newBatch.getJob().getName() +
                    strings[26] +
                    newBatch.getJobId());

                queue.add(new NewBatchItem(newBatch));
                // Wakes the worker if it is waiting on the queue.
                queue.notify();
            }

            return true;
        }
    }

    /**
     * Returns the shared success result or a new failure carrying the throwable, which run
     * inspects to decide whether to retry.
     */
    private NewBatchResult handleNewBatch(Batch newBatch) {

        if (newBatch == null) {

            throw new RuntimeException(strings[1]);
        }
        else if (newBatch.getId() != 0) {

            throw new RuntimeException(strings[27] +
                newBatch.getId() +
                strings[19]);
        }

        try
        {
            logger.debug(String.format(strings[20],
                newBatch.getUuid(),
                newBatch.getName(),
                newBatch.getJob().getName(),
                newBatch.getJobId()));

            AppConfig.getRemoteClient().newBatch(newBatch);

            // A callback failure is logged on its own so that it does not turn an accepted server
            // call into a failure and cause a resend.
            try {
                callback.newBatchCreated(newBatch);
            }
            catch (Throwable ex) {
                logger.error(strings[8], ex);
            }

            return RESULT_SUCCESS;
        }
        catch (Throwable t)
        {
            logger.error(strings[4], t);
            return new NewBatchResult(false, t);
        }
    }

    private static class NewBatchResult {

        private final boolean success;
        private final Throwable thrown;

        private NewBatchResult(boolean success, Throwable thrown) {

            this.success = success;
            this.thrown = thrown;
        }
    }
    private static final NewBatchResult RESULT_SUCCESS = new NewBatchResult(true, null);

    /**
     * Clears the flag and interrupts any wait; the worker finishes its current pass before leaving
     * the loop.
     */
    public void stop() {

        keepRunning = false;
        if (worker != null)
        {
            worker.interrupt();
        }
    }

    /**
     * Equality and hash use only uuid, so removeAll matches entries by UUID regardless of their
     * creation time.
     */
    private static class NewBatchUUIDItem {

        public String uuid;
        public long created;

        public NewBatchUUIDItem(String uuid) {

            this.uuid = uuid;
            created = System.currentTimeMillis();
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 41 * hash + (this.uuid != null ? this.uuid.hashCode() : 0);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final NewBatchUUIDItem other = (NewBatchUUIDItem) obj;
            if (this.uuid == null) {
                if (other.uuid != null) {
                    return false;
                }
            } else if (!this.uuid.equals(other.uuid)) {
                return false;
            }
            return true;
        }
    }

    private void sentUnknownNewBatchUUIDsToServer() {

        final List<NewBatchUUIDItem> unknownUUIDs = new ArrayList<NewBatchUUIDItem>();
        synchronized (newBatchUUIDsSync) {

            // The known set is copied into a list under the UUID lock; each contains check is a
            // linear scan.
            final List<String> knownUUIDs = new ArrayList<String>(callback.getKnownBatchUUIDs());
            logger.debug(String.format(strings[3], knownUUIDs.size()));

            for (NewBatchUUIDItem newBatchUUID: newBatchUUIDs) {
                if (!knownUUIDs.contains(newBatchUUID.uuid))
                    unknownUUIDs.add(newBatchUUID);
            }
        }

        if (!unknownUUIDs.isEmpty()) {

            final List<String> unknownUUIDValues = new ArrayList<String>();
            for (NewBatchUUIDItem unknownUUIDItem: unknownUUIDs) {
                unknownUUIDValues.add(unknownUUIDItem.uuid);
            }

            final StringBuilder debug = new StringBuilder();
            debug.append(strings[5]);
            for (String unknownUUID: unknownUUIDValues) {
                debug.append(unknownUUID + strings[23]);
            }
            debug.delete(debug.length() - 2, debug.length());
            logger.debug(debug.toString());

            try {
                // The list is trimmed and saved only after the server call succeeds; on an
                // exception it is kept, so the next pass tries again.
                AppConfig.getRemoteClient().deleteUknownBatchUUIDs(unknownUUIDValues);

                synchronized (newBatchUUIDsSync) {
                    // removeAll uses the snapshot, so UUIDs added after the comparison above are
                    // not removed.
                    newBatchUUIDs.removeAll(unknownUUIDs);
                    persistNewBatchUUIDs();
                }
            }
            catch (Exception ex) {
                logger.error(strings[21], ex);
            }
        }
    }

    private void persistNewBatchUUIDs() {

        synchronized (newBatchUUIDsSync) {

            try
            {
                File file = new File(AppConfig.getDataDir(), NEW_BATCHES_UUIDS);
                // Serializes a copy taken under the lock; failures are logged and not thrown, so
                // callers such as addNewBatch go on.
                ObjUtils.objToXml(new ArrayList(newBatchUUIDs), file);
            }
            catch (Throwable ex)
            {
                logger.error(strings[15], ex);
            }
        }
    }

    private NewBatchCallback callback = null;
    private Thread worker = null;
    private boolean keepRunning = false;
    private List<NewBatchItem> queue = new ArrayList<NewBatchItem>();
    private List<NewBatchUUIDItem> newBatchUUIDs = Collections.synchronizedList(new ArrayList<NewBatchUUIDItem>());
    /**
     * Separate from the queue's monitor, so UUID bookkeeping and queue access do not block each
     * other.
     */
    private final Object newBatchUUIDsSync = new Object();
    /**
     * Assigned in the static initializer; it names the file holding the UUID list inside the data
     * directory.
     */
    public static String NEW_BATCHES_UUIDS;

    /**
     * retryAfterTime is written by the worker and read by getNextBatch under the queue lock.
     */
    private class NewBatchItem {

        public Batch batch;
        public long retryAfterTime;

        public NewBatchItem(Batch batch) {

            this.batch = batch;
            retryAfterTime = 0;
        }
    }

    /**
     * Both intervals are in milliseconds, as passed to Object.wait and added to currentTimeMillis.
     */
    private static final int WAIT_INTERVAL = 60000;
    private static final int RETRY_INTERVAL = 20000;

    // XORs every char with the key and a mask cycling over seven values
    private static String decode(String encoded, int key, int[] masks)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    /**
     * Fills the 30-entry table, then sets the logger and file name from it; this runs before any
     * instance exists, so constructors and methods can use them.
     */
    static
    {
        final int[] masks = {66, 55, 35, 37, 4, 70, 27};
        final String[] decoded = new String[30];
        int count = 0;

        // strings are packed as length-prefixed chunks in two segments with different keys
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0017';
        int key = 42;
        boolean lastSegment = false;
        int pos = -1;

        while (true)
        {
            pos++;
            // pos points at the first character of a chunk; the chunk is decoded with the current
            // segment's key.
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key, masks);
            // After skipping the chunk, the character at pos holds the next chunk's length, and
            // the pos++ at the top of the loop steps past it.
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastSegment)
            {
                break;
            }
            // After the first segment ends, the scan restarts on the second segment with its own
            // key and initial length; reaching the end of that one exits the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = '!';
            key = 115;
            pos = -1;
            lastSegment = true;
        }

        strings = decoded;
        logger = Logger.getLogger(strings[10]);
        NEW_BATCHES_UUIDS = strings[25];
        instance = null;
    }
}
