/*
 * Acquires one page by waiting for an image to appear on the system clipboard and saving it into
 * the batch as a colour TIFF. acquire registers a native clipboard watch and then blocks on a
 * shared lock. changed is the watch callback: it reads the image, runs the scan profile's image
 * operations, writes the file and its thumbnail, and appends the page on the Swing event thread.
 * The wait ends when signal sets the shared received flag. The watch is then removed, and any
 * error recorded during the append is returned.
 */
package scanclient.gui.model;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.util.WatermarkUtil;
import com.sun.jna.Pointer;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.util.FileType;
import scanclient.util.Holder;
import scanclient.util.ImageUtils;
import scanclient.util.NativeUtils;

import daltetec.licensing.License;
import daltetec.scanning.ScanError;

/**
 * Scanner implementation which allows a user to paste an image directly from
 * the clipboard.
 * Implements {@link scanclient.util.NativeUtils.IClipboardWatch} so that
 * our callback will be invoked when the clipboard changes.
 */
public class ClipboardImageScanner extends ScanBase implements NativeUtils.IClipboardWatch, ScanBase.ScanCallback {

    /**
     * Construct scanner for a given batch and license
     */
    public ClipboardImageScanner(Batch batch, License license) {
        super(batch, license, false);
    }

    /**
     * Assigned in the last static initializer, which runs after the string table has been built.
     */
    private static Logger log;
    private int acquireCount;

    /**
     * Monitor shared by acquire and signal; received is set only while this lock is held, so the
     * waiting thread cannot miss the change.
     */
    private Object lock = new Object();
    private boolean received = false;
    private double waitInterval = 12.2;

    /**
     * The native clipboard watch handle returned by {@link NativeUtils#registerClipboardWatch},
     * or Pointer.NULL if we haven't registered yet.
     */
    private Holder<Pointer> watchHandle = new Holder(Pointer.NULL);

    @Override
    public ScanError acquire(int acquireCount) throws Exception {
        // Logs, using the message at index 7, whether the caller is the event dispatch thread,
        // since this method blocks whichever thread calls it.
        log.debug(strings[7] + SwingUtilities.isEventDispatchThread());
        this.acquireCount = 0;
        registerWatch();
        // The while loop rechecks received, so a spurious wakeup does not end the wait, and a
        // signal that arrived before the wait started is seen at once.
        synchronized(lock) {
            while (received == false) {
                lock.wait();
            }
        }
        unregisterWatch();
        // Returns whatever error the append task stored through setError.
        return getError();
    }

    @Override
    public String getTitle() {
        return getLocalizedString(strings[1]);
    }

    /**
     * Does nothing when a handle is already held, so repeated calls do not register this callback
     * twice.
     */
    private void registerWatch() {
        if (watchHandle.get() != Pointer.NULL)
            return;

        watchHandle = new Holder<Pointer>(Pointer.NULL);
        Pointer handle = NativeUtils.registerClipboardWatch(this);
        watchHandle.set(handle);
    }

    /**
     * With Pointer.NULL there is nothing registered and NativeUtils is not called.
     */
    private void unregisterWatch() {
        if (watchHandle.get() == Pointer.NULL)
            return;
        NativeUtils.unregisterClipboardWatch(watchHandle.get());
    }

    /**
     * Always returns null.
     */
    @Override
    public ImageColorMode getEffectiveImageMode() {
        return null;
    }

    /**
     * Always returns null.
     */
    @Override
    public PageSideMode getEffectPageSideMode() {
        return null;
    }

    /**
     * @return always -1
     */
    @Override
    public int getEffectiveResolution() {
        return -1;
    }

    // =========================================
    // Implement IClipboardWatch interface
    // =========================================

    public void changed() {
        // Clipboard changes are ignored once the page has been received.
        if (received) {
            return;
        }

        // Blocks until the clipboard can be read.
        Transferable content = getClipboardContents();

        // Content without an image, such as plain text, is logged and ignored.
        if (!content.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            log.debug(strings[8]);
            return;
        }

        System.err.println(strings[2]);

        try {
            // The clipboard may hold any java.awt.Image, so it is converted to a BufferedImage
            // before processing.
            Image image = (Image) content.getTransferData(DataFlavor.imageFlavor);
            BufferedImage bi = ImageUtils.toBufferedImage(image);
            saveImage(bi);
        } catch (UnsupportedFlavorException ex) {
            // Failures are logged through java.util.logging rather than the log4j logger, and no
            // page is added.
            java.util.logging.Logger.getLogger(ClipboardImageScanner.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(ClipboardImageScanner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Builds a Page under the current output path and lets the scan profile process or reject the
     * image. It then writes a TIFF and thumbnail, runs recognition and appends the page on the
     * event thread. It returns without appending if the image is rejected or cannot be written.
     */
    private void saveImage(BufferedImage bi) {

        String basePath = getOutputPath();
        // The file name is the next batch page name plus the suffix at index 9 of the string
        // table.
        String fileName = getNextPageFileName() + strings[9];
        log.debug(String.format(strings[5], fileName));

        // Create the page
        final Page p = new Page();
        p.setObfuscateImages(AppConfig.isObfuscateImages());
        p.setBaseFolderEarly(basePath, false);
        p.setFileName(fileName);
        p.setFullImageExists();
        p.setImageScanMode(ImageColorMode.COLOR);
        p.setFileType(FileType.TIF);
        // Resolution is fixed at 96 dpi because none is read from the clipboard; the same value
        // goes to the image operations and to both page resolutions.
        double dpi = 96;

        // Invoke advanced image processing operations
        BufferedImage bi2 = applyImageOperations(bi, null, p.getFileName(), dpi);
        // A null result means the profile rejected the image. A different instance replaces the
        // original, so the size, watermark and file all use the processed image.
        if (bi2 == null) {
            if (log.isDebugEnabled()) {
                log.debug(String.format(strings[13],
                        scanProfile.getName(), p.getFileName()));
            }
            return; // rejected
        } else if (bi2 != bi) {
            // reassign to result
            bi = bi2;
        }

        try {
            // Dimensions are read after processing, since applyImageOperations may return a
            // different image.
            p.setImageWidth(bi.getWidth());
            p.setImageHeight(bi.getHeight());
            p.setDpiX(dpi);
            p.setDpiY(dpi);

            // Optionally apply watermark
            if (isWatermark())
                WatermarkUtil.watermarkImage(bi);

        } catch (Exception e) {
            throw e;
        }

        log.debug(strings[4]);
        {
            long l = System.currentTimeMillis();
            File fullImageFile = new File(p.getFullPath());

            try {
                // Writes at quality 1.0f with the page's dpi. On IOException the method returns
                // before recognition and appending, so the page never reaches the batch.
                ImageUtils.saveTiff(fullImageFile, bi, null, 1.0f, p.getDpiX(), p.getDpiY());
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(ClipboardImageScanner.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }

            l = (System.currentTimeMillis() - l);

            log.debug(strings[3]
                + l + strings[10] + basePath + fileName);
        }

        {
            // The thumbnail is requested at MAX_THUMB_SIZE and timed like the TIFF write; the
            // returned value is not kept.
            long l = System.currentTimeMillis();

            // Create our thumbnail
            p.getThumbnail(p.MAX_THUMB_SIZE);

            l = (System.currentTimeMillis() - l);

            log.debug(strings[11]
                + l + strings[12]);
        }

        // Recognition runs only after the TIFF and thumbnail exist, and before the page is
        // appended.
        executeRecognitionOnPage(p);
        obfuscateFileIfNeeded(new File(basePath + fileName));

        // Any error the append reports, or any exception it throws, is stored with setError so
        // that acquire can return it.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    ScanError err =  fireImageAppended(p, false, false, null, false, null);
                    if (err != ScanError.NONE)
                        setError(err);
                } catch(Exception e) {
                    setError(ScanError.EXCEPTION);
                }
            } };

        // Runs directly when already on the event thread, because invokeAndWait cannot be called
        // from it. Otherwise invokeAndWait blocks until the append has finished.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(task);
            } catch (Exception ex) {
                // An interrupt or a failure wrapped by invokeAndWait is only printed and is not
                // recorded as a scan error.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Gets the system clipboard contents, retrying while the clipboard
     * is not available.
     * @return the clipboard contents
     */
    private Transferable getClipboardContents() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard system = toolkit.getSystemClipboard();
        Transferable contents = null;

        // AWT throws IllegalStateException while the clipboard is unavailable; each failure is
        // logged and retried after 50 ms, with no limit on attempts.
        while (contents == null) {
            try {
                contents = system.getContents(null);
            } catch (IllegalStateException ex) {
                log.debug(strings[0]);

                try {
                    Thread.sleep(50);
                } catch (InterruptedException intEx) {
                    // An interrupt during the pause is logged, and the retry loop continues.
                    log.error(strings[6]);
                }
            }

        }

        return contents;
    }

    // =========================================
    // Implement ScanBase.ScanCallback interface
    // =========================================

    @Override
    public ScanCallback getListener() {
        // The scanner is its own callback, so calling signal on this object is what releases
        // acquire.
        return this;
    }

    @Override
    public void signal() {
        // acquire is the only method that waits on lock, so notify is enough to wake it.
        synchronized(lock) {
            received = true;
            lock.notify();
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
    /**
     * Messages and keys filled once by the static initializer below and read by index throughout
     * the class.
     */
    private final static String[] strings;
    // Decodes the string table from two encoded parts; every block after
    // the first of a part is preceded by its length
    static {
      final String data[] = new String[14];
      int i=0;
      final String[] parts = { "", "" };
      final int[] firstLengths = { 50, 2 };
      final int[] keys = { 20, 75 };
      for (int part=0; part<parts.length; part++) {
        String obs = parts[part];
        int rm = keys[part];
        int len = firstLengths[part];
        int j=-1;
        while (true) {
          j++;
          String block = obs.substring(j,j+len);
          char data2[] = block.toCharArray();
          // Each character is XORed with the part's key combined with one of seven constants,
          // chosen by its position modulo 7; decoded blocks are interned and stored in order.
          for (int k=0,n=data2.length;k<n;k++) {
            switch (k % 7) {
                case 0: data2[k] = (char)(data2[k] ^ (rm ^ 0x44)); break;
                case 1: data2[k] = (char)(data2[k] ^ (rm ^ 0x39)); break;
                case 2: data2[k] = (char)(data2[k] ^ (rm ^ 0x68)); break;
                case 3: data2[k] = (char)(data2[k] ^ (rm ^ 0x3C)); break;
                case 4: data2[k] = (char)(data2[k] ^ (rm ^ 0x69)); break;
                case 5: data2[k] = (char)(data2[k] ^ (rm ^ 0x14)); break;
                default: data2[k] = (char)(data2[k] ^ (rm ^ 0x7B)); 
            }
          }
          String code = new String(data2);
          data[i++] = code.intern();
          if ((j += len) >= obs.length())
            break;
          len = obs.charAt(j);
        }
      }
      strings = data;
    }

    static {
        log = Logger.getLogger(ClipboardImageScanner.class);
    }
}
