package com.miriria.tc.model;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.IPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link ITTCImagesDisplayCB}  to fetch full-size and thumbnail images asynchronously.<p>
 *
 * The user of this class must provide a concrete implementation of the abstract {@link #getImage(java.lang.String, int, com.miriria.tc.model.object.IPage, boolean) getImage} method.
 * Implementation of that method will be called to fetch the image. This class provides a number of threads to fetch the images
 * asynchronously.<p>
 *
 * In addition to simple "sequential" fetching of all images in a batch, the class can fetch select image "on demand",
 * ("priority image fetching") when the {@link #imageDisplay(com.miriria.tc.model.object.IPage, com.miriria.tc.model.ITTCImagesDisplayCB.PaintSource, boolean) imageDisplay} method
 * is called.<p>
 *
 * If constructed with the thumbnails option set, the class will line up thumbnail-fetch jobs to be done before
 * the full-size image fetch jobs.<p>
 *
 */
public abstract class AbstractAsyncImagesGet implements ITTCImagesDisplayCB{
    /**
     * Single-use worker. The terminate flag is never reset, so start() runs once per instance.
     */
    private static Logger logger = Logger.getLogger(AbstractAsyncImagesGet.class);

    /**
     * Constructor
     * @param doThumbs fetch thumbnails in addition to full-size images
     * @param numThreads number of threads to use. When threads not busy, they pick next <tt>DownloadTask</tt>available
     * from the queue.
     */
    public AbstractAsyncImagesGet(boolean doThumbs, int numThreads){
        if(terminate.get()){
            throw new RuntimeException("Cannot reuse this instance, please create a new one");
        }
        this.doThumbs = doThumbs;
        this.numThreads = numThreads;
    }

    /**
     * An object of a class implementing this interface will be called when all images
     * have been fetched.
     */
    public static interface Finished{
        void done();
    }

    /**
     * Private class that wraps a download-page task
     */
    private class DownloadTask implements Runnable{
        public DownloadTask(String filename, int index, IPage page, boolean isThumb) {
            this.filename = filename;
            this.index = index;
            this.isThumb = isThumb;
            this.page  = page;
        }

        public IPage page;
        private String filename;
        private int index;
        public boolean isThumb;

        @Override
        public void run() {
            try {
                // Mark the task before downloading. thumbPaint then skips an equal task while this
                // one is running, not only after it is done.
                synchronized(wqSem){
                    completed.put(this, null);
                }
                // Nothing to do if the image is already local, for example when a copy queued
                // earlier or the priority thread got it first.
                if(this.isThumb && this.page.getThumbnailExists()){
                    return;
                }
                if(!this.isThumb && page.getFullImageExists()){
                    return;
                }
                boolean success=false;
                try{
                    success = getImage(filename, index, page, isThumb);
                } catch(Exception e){
                    // An interrupt, as sent by shutdownNow in stop(), counts as success so the
                    // task is not queued again. Any other exception leaves success false.
                    if(e instanceof InterruptedException){
                        logger.debug("getImage() interrupted, aborting");
                        success = true;
                    }
                }
                // Failed tasks go back to the tail of the queue and are retried until they succeed
                // or terminate is set. After that, failures are dropped.
                if(!success && !terminate.get()){
                    workqueue.add(this);
                    synchronized(wqSem){
                        // Unmark the task so thumbPaint can move it to the head of the queue
                        // again.
                        completed.remove(this);
                    }
                }
            } finally{
                // Runs even after an early return. The first task to find the queue empty starts a
                // graceful shutdown, and tasks still running elsewhere are allowed to finish.
                if(workqueue.isEmpty()){
                    shutdown(false);
                }
            }
        }

        /**
         * Identity is page, kind and index only; filename is left out. Tasks for the same page and
         * kind are equal whichever path created them.
         */
        @Override
        public int hashCode() {
            int hash = 5;
            hash = 31 * hash + (this.page != null ? this.page.hashCode() : 0);
            hash = 31 * hash + (this.isThumb ? 1 : 0);
            hash = 31 * hash + this.index;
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
            final DownloadTask other = (DownloadTask) obj;
            if (this.page != other.page && (this.page == null || !this.page.equals(other.page))) {
                return false;
            }
            if (this.isThumb != other.isThumb) {
                return false;
            }
            if (this.index != other.index) {
                return false;
            }
            return true;
        }
    }

    /**
     * Shutdown the images fetching threads. If forced, remaining jobs in the queue will not be executed.
     * @param force if true, the executor is shut down immediately
     */
    protected void shutdown(boolean force){
        // Held on priorityTaskSem so the notify below is legal. The terminate check makes repeated
        // calls no-ops, so the executor is shut down and the finish watcher started at most once.
        synchronized(priorityTaskSem){
            if(terminate.get()){
                return;
            }
            terminate.set(true);
            // Wakes the priority thread so it sees terminate and exits.
            priorityTaskSem.notify();
            if(force){
                // Discards queued tasks and interrupts running ones.
                executor.shutdownNow();
            }else{
                executor.shutdown();
            }
            completed.clear();
            notifyForFinish();
        }
    }

    /**
     * Starts one watcher thread that waits up to 10 minutes for the pool to end. It then calls the
     * done callback on the Swing event thread. The callback also runs after a timeout or an
     * interrupt.
     */
    private void notifyForFinish() {
        if(shutdownThread == null){
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    try{
                        executor.awaitTermination(10, TimeUnit.MINUTES);
                    }catch(InterruptedException ie){}
                    if(finished != null){
                        logger.debug("Will call done callback in EDT");
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                logger.debug("Calling done callback");
                                finished.done();
                            }
                        });
                    }
                }
            };
            shutdownThread = new Thread(r);
            shutdownThread.start();
        }
    }

    /**
     * This deque is also the executor's work queue. addFirst puts a task ahead of the backlog, and
     * addLast or add puts it behind.
     */
    private BlockingDeque<Runnable> workqueue = new LinkedBlockingDeque<Runnable>();
    /**
     * Guarded by priorityTaskSem. Holds only the most recent request not yet taken by the priority
     * thread.
     */
    DownloadTask priorityTask = null;
    private final boolean doThumbs;
    private ThreadPoolExecutor executor;
    private Finished finished = null;
    private final int numThreads;
    private Thread shutdownThread=null;
    private AtomicBoolean terminate = new AtomicBoolean(false);

    /** semaphore to regulate shared access to workqueue and completed set */
    private final Object wqSem = new Object();

    /** semaphore to regulate shared access to priority download task */
    final Object priorityTaskSem = new Object();

    /**
     * HashMap (used as a set) to record completed downloads (either thumbnail or full-size).
     * This is used to avoid enqueueing already-done tasks to the work queue.
     */
    private HashMap<DownloadTask, Void> completed = new HashMap<DownloadTask, Void>();
    
    /**
     * Start the fetching of the fulls-size images (and thumbnails if so configured)
     * in the batch. An instance of this class can only be started once.
     * @param batch the batch whose images are fetched
     * @param finishedCallback an object of a class implementing  {@link AbstractAsyncImagesGet.Finished} can be
     * passed to be notified when all images fetch threads are done fetching the images.
     */
    public void start(IBatch batch, Finished finishedCallback){
        // Rejects a second start once the instance has shut down.
        if(terminate.get()){
            throw new RuntimeException("Cannot reuse this instance, please create a new one");
        }
        this.finished = finishedCallback;
        // push the tasks in the queue before creating the executor, so the threads are pre-started with something to do
        List<DownloadTask> fsTasks =  new ArrayList<DownloadTask>();
        for(IDocument d : batch.getDocuments()){
            // The index counts from 0 within each document, not across the batch.
            int idx=0;
            for(IPage p: d.getPages()){
                if(this.doThumbs){
                    workqueue.addLast(new DownloadTask(d.getUuid(), idx, p, true));
                }
                fsTasks.add(new DownloadTask(d.getUuid(), idx, p, false));
                idx++;
            }
        }
        // Queue order is all thumbnails first, then all full-size images. For two documents of 2
        // pages each: 4 thumbnail tasks, then 4 full-size tasks.
        for(DownloadTask task: fsTasks){
            workqueue.addLast(task);
        }
        startPriorityThread();
        // Core and maximum are both numThreads. The queue is unbounded, so the pool never grows
        // past that, and the 5 second keep-alive does not apply to core threads.
        executor = new ThreadPoolExecutor(this.numThreads, this.numThreads, 5, TimeUnit.SECONDS, workqueue);
        // Tasks were put straight into the queue rather than passed to execute(). Without
        // prestarting, no worker thread would exist to take them.
        executor.prestartAllCoreThreads();
        if(fsTasks.isEmpty()){
            shutdown(false);
        }
    }

    /**
     * Queued downloads are dropped and running ones are interrupted.
     */
    public void stop(){
        shutdown(true); // forced shutdown: don't allow jobs to be dequeued
    }
    
    /**
     * Get the image and write it to local storage.
     * @param filename document uuid of the page
     * @param index index of the page in its document
     * @param page the page
     * @param isThumb true to fetch the thumbnail, false for the full-size image
     * @see com.miriria.tc.model.AbstractAsyncImagesGet.DownloadTask
     * @return true if sucessful, else false
     */
    protected abstract boolean getImage(String filename, int index, IPage page, boolean isThumb);

    /** Start a thread to fetch priority images */
    private void startPriorityThread(){
        // Priority downloads run on this dedicated thread, so they do not wait behind busy pool
        // threads. Each wake-up runs at most the latest pending request.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                while(!terminate.get()){
                    DownloadTask pTask = null;
                    synchronized(priorityTaskSem){
                        try{
                            if(priorityTask == null && !terminate.get()){
                                priorityTaskSem.wait();
                            }
                            if(terminate.get()){
                                return;
                            }
                        }catch(Exception e){}
                        if(priorityTask != null){
                            pTask = priorityTask;
                            priorityTask = null;
                        }
                    }
                    if(pTask != null){
                        // Runs outside the lock so imageDisplay can replace or cancel requests
                        // while a download is in progress. A failed run is appended to the pool
                        // queue.
                        pTask.run();
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.setName("Full-size image priority thread");
        t.start();
    }

    @Override
    public void thumbPaint(IPage page, PaintSource source) {
        if(terminate.get()){
            return;
        }
        // Without thumbnails this requests the full-size image. With thumbnails it requests the
        // thumbnail.
        if(!doThumbs && page.getFullImageExists()){
            return; // already fetched
        }
        if(doThumbs && page.getThumbnailExists()){
            return;
        }
        IDocument d = (IDocument)page.getParent();
        int idx = page.getNodeIndex();
        DownloadTask task = new DownloadTask(d.getUuid(), idx++, page, this.doThumbs);
        synchronized(wqSem){
            // Skipped if an equal task is running or done. Any copy already queued stays there,
            // and returns early when it runs if the image exists by then.
            if(!completed.containsKey(task)){
                workqueue.addFirst(task);
            }
        }
    }

    @Override
    public void imageDisplay(IPage page, PaintSource source, boolean display) {
        if(terminate.get()){
            return;
        }
        synchronized(priorityTaskSem){
            // Cancels only a request not yet taken. A download already running on the priority
            // thread continues.
            if(!display){ // image no longer displayed: cancel priority
                priorityTask = null;
            }else{
                IDocument d = (IDocument)page.getParent();
                int idx = page.getNodeIndex();
                DownloadTask task = new DownloadTask(d.getUuid(), idx++, page, false);
                // Replaces any pending request. Only the last displayed page is fetched with
                // priority.
                priorityTask = task;
                priorityTaskSem.notify();
            }
        }
    }
}
