/*
 * Runs one scan session against a capture-service scanner client and turns every image it returns
 * into a Page of the current batch. runScan opens a session, loads the profile's scanner and sets
 * up the imprinter, colour mode, resolution units, resolution and simplex or duplex. It then
 * starts a job and polls its status, saving each newly reported image to the output folder and
 * passing it to processImage. processImage reads the image metadata and barcodes, then finishes
 * the page either on this thread or through the inherited executor. When the feeder runs empty in
 * out-of-process mode, scanWithDialog shows a no-paper dialog while scanUntilReady keeps retrying
 * job creation. The colour mode, side mode and resolution read back from the scanner stay in
 * fields for the overridden getters.
 */
package scanclient.gui.model;

import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import java.awt.Component;
import java.awt.color.ColorSpace;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.gui.NoPaperDialog;
import scanclient.interop.emc.CCTBarcodeType;
import scanclient.interop.emc.CCTOrientation;
import scanclient.interop.emc.CCTUtils;
import scanclient.interop.emc.WebCaptureClient;
import scanclient.interop.emc.WebCaptureClient.EndorserPrinttypeTag;
import scanclient.interop.emc.WebCaptureClient.FeederTag;
import scanclient.interop.emc.WebCaptureClient.GenericIntegerTag;
import scanclient.interop.emc.WebCaptureClient.GenericRationalTag;
import scanclient.interop.emc.WebCaptureClient.ImageIDResult;
import scanclient.interop.emc.WebCaptureClient.LoadScannerResult;
import scanclient.interop.emc.WebCaptureClient.ModeComboTag;
import scanclient.interop.emc.WebCaptureClient.PhotometricInterpretationTag;
import scanclient.interop.emc.WebCaptureClient.ResolutionUnitsTag;
import scanclient.interop.emc.WebCaptureClient.Result;
import scanclient.interop.emc.WebCaptureClient.ScanResult;
import scanclient.interop.emc.WebCaptureClient.ScanTypeTag;
import scanclient.interop.emc.WebCaptureClient.TagResult;
import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.twain.TwainSettings;
import scanclient.util.FileType;
import scanclient.util.Holder;
import scanclient.util.ImageUtils;
import scanclient.util.Pair;
import scanclient.util.StringUtils;

import daltetec.licensing.License;
import daltetec.scanning.ScanError;

/**
 * Holds the scanner settings read back during runScan so the overridden getters can report them.
 * The effective fields stay null or -1 until runScan reads them, and they keep their values
 * between runs.
 */
public class ScanBatchRunner extends ScanBase {

    private static Logger log;
    /**
     * runScan recomputes this at its start. When true, a job that ends with status 3 and detail
     * -23 opens the no-paper dialog instead of throwing, and the scan loop may start further jobs.
     */
    private boolean outOfProcess = true;
    private static int pollIntervalMs;
    private ImageColorMode effectiveImageMode;
    private PageSideMode effectivePageSideMode;
    /**
     * -1 means unknown. runScan sets it from the X resolution tag.
     */
    private int effectiveResolution = -1;
    /**
     * setupImprinter sets this. When true, the finally block of runScan copies the imprinter's
     * next index back to the batch.
     */
    private boolean imprinting = false;
    /**
     * The static initializer fills this text table. Its entries serve as log text, as config keys
     * (indexes 10, 37 and 69) and as the logger name (index 6).
     */
    private static final String[] messages;

    public ScanBatchRunner(Batch b, License l, boolean antiAliased) {
        super(b, l, antiAliased);
    }

    @Override
    public ScanError acquire(int howMany) throws Exception {
        // Clearing first means the returned error reflects only this run. If runScan throws, the
        // exception propagates and no error is returned.
        clearError();
        runScan(howMany);
        return getError();
    }

    /**
     * Builds a Page for one saved image and finishes it. When acquireN is true, the finishing
     * callable runs on the calling thread and removed receives the outcome's kept flag. Otherwise
     * the callable goes to the executor, its future is queued in pendingFutures, and removed is
     * left unchanged.
     */
    private void processImage(String outputPath, WebCaptureClient.ImageIDResult data, IPage.Side side, final List<String> imageFiles, boolean acquireN, Holder<Boolean> removed) throws Exception {
        log.debug(messages[11] + data.ImageID);

        final Page currentPage = new Page();

        // outputPath is joined by plain concatenation. It must end with a separator to name the
        // same file that runScan saved under that folder.
        final File imageFile = new File(outputPath + data.ImageFile.getName());

        currentPage.setObfuscateImages(isObfuscateImages());
        currentPage.setBaseFolderEarly(outputPath, false);
        currentPage.setFileName(data.ImageFile.getName());
        currentPage.setFullImageExists();
        // Only the bare file name is recorded, not the full path.
        imageFiles.add(data.ImageFile.getName());

        // A depth of 1 bit per sample gives BINARY whatever the sample count. Otherwise one sample
        // per pixel gives GRAY (for example 8 bits, 1 sample), and anything else gives COLOR (for
        // example 8 bits, 3 samples).
        if (data.ImageInfo.ColorFormat.BitsPerSample == 1)
            currentPage.setImageScanMode(ImageColorMode.BINARY);
        else if (data.ImageInfo.ColorFormat.SamplesPerPixel == 1)
            currentPage.setImageScanMode(ImageColorMode.GRAY);
        else
            currentPage.setImageScanMode(ImageColorMode.COLOR);

        currentPage.setSide(side);

        // The scanner reports -1 for an unknown resolution. Such an axis takes the configured
        // default, which is 200 when the property is unset. For example, XResolution -1 and
        // YResolution 300 give 200 by 300 DPI.
        double defaultResolution = ConfigConst.getIntegerProperty(messages[37], 200);
        currentPage.setDpiX(data.ImageInfo.XResolution != -1 ? data.ImageInfo.XResolution : defaultResolution);
        currentPage.setDpiY(data.ImageInfo.YResolution != -1 ? data.ImageInfo.YResolution : defaultResolution);
        currentPage.setImageWidth(data.ImageInfo.Width);
        currentPage.setImageHeight(data.ImageInfo.Height);

        // Each barcode is converted inside its own try. A bad entry is logged and skipped without
        // dropping the page's other barcodes.
        for (WebCaptureClient.CCTBarcode bc : data.MetaData.Barcodes) {
            try {
                BarcodeData bd = new BarcodeData();
                // Type and Orientation arrive as Long values and are narrowed to int before the
                // enum lookup.
                bd.type = scanclient.interop.emc.CCTUtils.cctBarcodeTypes2ModelBarcodeType(CCTBarcodeType.from((int) bc.Type.longValue()));
                bd.value = bc.Text;
                bd.orientation = CCTUtils.cctOrientation2ModelOrienation(CCTOrientation.from((int) bc.Orientation.longValue()));

                // Normalize barcode position
                bd.rect = new Rectangle2D.Double(
                        (double) bc.PosX / (double) data.ImageInfo.Width,
                        (double) bc.PosY / (double) data.ImageInfo.Height,
                        (double) bc.Width / (double) data.ImageInfo.Width,
                        (double) bc.Height / (double) data.ImageInfo.Height);

                // The rectangle holds fractions of the image size. For example, PosX 850 and Width
                // 340 on a 1700-pixel-wide image give x 0.5 and width 0.2. Because this is double
                // division, an image size of 0 gives infinite or NaN values instead of an
                // exception.
                currentPage.addBarcodeData(bd);

                log.debug(String.format(messages[24], bd.type, bd.value, bd.orientation, bd.rect));

            } catch (Exception ex) {
                log.error(messages[73], ex);
            }
        }

        final WebCaptureClient.ImageIDResult imageData = data;
        Callable<Object> imageOperation = new Callable<Object>() {

            private static final String[] strings;

            static {
                String[] data = new String[3];
                int index = 0;
                String key = "";
                int keyLength = key.length();
                int chunkLength = 19;
                int offset = -1;
                while (true) {
                    offset++;
                    char[] chars = key.substring(offset, offset + chunkLength).toCharArray();
                    for (int y = 0; y < chars.length; y++) {
                        int n;
                        switch (y % 7) {
                            case 0:
                                n = 127;
                                break;
                            case 1:
                                n = 9;
                                break;
                            case 2:
                                n = 121;
                                break;
                            case 3:
                                n = 80;
                                break;
                            case 4:
                                n = 65;
                                break;
                            case 5:
                                n = 61;
                                break;
                            default:
                                n = 108;
                        }
                        chars[y] = (char) (chars[y] ^ (37 ^ n));
                    }
                    data[index++] = new String(chars).intern();
                    if ((offset += chunkLength) >= keyLength)
                        break;
                    chunkLength = key.charAt(offset);
                }
                strings = data;
            }

            @Override
            public Object call() throws Exception {
                System.currentTimeMillis();

                if (log.isDebugEnabled())
                    log.debug(String.format(strings[2], currentPage.getFileName()));

                // When the batch is closing, the user cancelled or the scan was aborted, the page
                // is returned as an Outcome right away (last argument true) without decoding the
                // file.
                ScanError errorCode = getError();
                if (errorCode == ScanError.BATCH_COULD_NOT_CLOSE || errorCode == ScanError.USER_CANCELLATION || errorCode == ScanError.SCAN_ABORTED) {
                    log.debug(String.format(strings[1], errorCode.name()));
                    return new Outcome(currentPage, null, null, true);
                }

                BufferedImage noHashImage = null;
                BufferedImage mainImage = null;

                // A read failure is only logged. finishImage still runs, with both images left
                // null.
                try {
                    mainImage = readImage(imageData.ImageFile);
                    // For BINARY pages noHashImage stays null. For gray and colour pages the one
                    // decoded image serves as both.
                    noHashImage = currentPage.getImageScanMode() != ImageColorMode.BINARY ? mainImage : null;
                } catch (IOException ex) {
                    log.error(strings[0] + imageData.ImageFile, ex);
                }

                ScanImage.PreloadedScanImage image = new ScanImage.PreloadedScanImage(imageFile, mainImage, noHashImage);
                // Expect TIF
                currentPage.setFileType(FileType.TIF);

                return finishImage(image, currentPage, imageFile);
            }
        };

        // The synchronous path exists so runScan learns, before fetching the next image, whether
        // this page counts toward the requested total. Any return value that is not an Outcome
        // leaves removed at false.
        if (acquireN) {
            Object retval = imageOperation.call();
            if (retval instanceof Outcome) {
                removed.set(((Outcome) retval).kept);
                publish((Outcome) retval);
            }
        } else {
            // The asynchronous path leaves removed at false, so runScan does not count pages in
            // this mode.
            Future<?> future = executor.submit(imageOperation);
            pendingFutures.offer(future);
        }
    }

    /**
     * Decodes the file with ImageIO and normalises some pixel layouts. Decode time and conversion
     * time are logged separately at debug level.
     */
    private static BufferedImage readImage(File imageFile) throws IOException {
        long jobOperationStart = System.currentTimeMillis();
        BufferedImage initial = ImageIO.read(imageFile);

        long jobOperationEnd = System.currentTimeMillis();
        if (log.isDebugEnabled())
            log.debug(String.format(messages[12], imageFile.getName(), jobOperationEnd - jobOperationStart));

        long readEnd = jobOperationEnd;
        int type = initial.getType();
        // TYPE_CUSTOM images first try the in-place byte swap below and fall back to
        // ImageUtils.toCompatibleImageEx. Gray images are always converted. Binary images and
        // every other standard type are returned as decoded.
        if (type == BufferedImage.TYPE_CUSTOM) {
            BufferedImage converted = null;
            ColorModel cm = initial.getColorModel();
            SampleModel sm = initial.getSampleModel();
            DataBuffer db = initial.getRaster().getDataBuffer();

            // BGR FIX
            if (cm.getColorSpace().getType() == ColorSpace.TYPE_RGB &&
                    sm.getDataType() == DataBuffer.TYPE_BYTE &&
                    sm instanceof ComponentSampleModel &&
                    db instanceof DataBufferByte) {

                ComponentSampleModel csm = (ComponentSampleModel) sm;
                int[] offsets = csm.getBandOffsets();

                // The swap applies only to 3-band, byte-per-sample, pixel-interleaved RGB stored
                // in R,G,B order.
                if (offsets.length == 3 && offsets[0] == 0 && offsets[1] == 1 && offsets[2] == 2 && csm.getPixelStride() == 3) {
                    // Swap red and blue components
                    byte[] data = ((DataBufferByte) db).getData();
                    // The pixel colours do not change. Bytes stored R,G,B become B,G,R, and the
                    // new band offsets 2,1,0 read red back from the third byte, which gives the
                    // layout of TYPE_3BYTE_BGR.
                    for (int i = 1; i < data.length; i += 3) {
                        byte tmp = data[i - 1];
                        data[i - 1] = data[i + 1];
                        data[i + 1] = tmp;
                    }

                    int scanlineStride = csm.getScanlineStride();
                    // The new raster wraps the same DataBuffer, so the decoded image and the
                    // converted image share the swapped bytes.
                    WritableRaster raster = Raster.createWritableRaster(new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, initial.getWidth(), initial.getHeight(), 3, scanlineStride, new int[]{2, 1, 0}), db, null);
                    converted = new BufferedImage(cm, raster, false, null);
                }
            }

            // The fallback covers every custom layout the swap does not handle.
            if (converted == null)
                converted = ImageUtils.toCompatibleImageEx(initial);
            jobOperationEnd = System.currentTimeMillis();

            if (log.isDebugEnabled())
                log.debug(String.format(messages[40], jobOperationEnd - readEnd));

            // If toCompatibleImageEx returns null, the decoded image is kept.
            initial = converted != null ? converted : initial;
        } else if (type == BufferedImage.TYPE_BYTE_GRAY) {
            initial = ImageUtils.toCompatibleImageEx(initial);
            jobOperationEnd = System.currentTimeMillis();

            if (log.isDebugEnabled())
                log.debug(String.format(messages[63], jobOperationEnd - readEnd));
        } else if (type == BufferedImage.TYPE_BYTE_BINARY) {
            // For binary and other standard types the end time stays equal to the read end, so the
            // total logged below is just the decode time.
            jobOperationEnd = System.currentTimeMillis();
        }

        if (log.isDebugEnabled())
            log.debug(String.format(messages[77], imageFile.getName(), jobOperationEnd - jobOperationStart));

        return initial;
    }

    /**
     * Returns the names of the image files handled in this run. acquireN of 0 or less means no
     * page limit. A positive value stops once that many pages have been kept, starting new jobs
     * for the shortfall.
     */
    public List<String> runScan(int acquireN) throws Exception {
        // Out-of-process handling is off when the config flag at messages[10] is true or the
        // profile setting disables it.
        outOfProcess = !ConfigConst.getBooleanProperty(messages[10]) && !Boolean.parseBoolean(getSetting(TwainSettings.PROP_DISABLE_OOP_HANDLING));

        WebCaptureClient client = WebCaptureClient.getInstance();
        String jid = "";
        boolean imprinterSetupFailed = false;

        super.resetState();

        // Runs the whole polling loop at maximum thread priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        try {
            List<String> imageFiles = new ArrayList();

            log.debug(messages[57]);

            // Start
            client.createSession(true);

            // Load scanner
            LoadScannerResult loadScannerResult = client.loadScannerByName(getScanProfile().getScanner());

            // Status code 3 is treated as a failure here, just as in job creation and polling.
            if (loadScannerResult.StatusCode == 3) {
                String format = String.format(messages[49], loadScannerResult.StatusMsg, loadScannerResult.Status);
                log.warn(messages[33] + format);
                throw new Exception(format);
            }
            client.setScannerSettings(getScanProfile().getCustomData());

            // When the imprinter fails, the scanner is released and an empty list is returned. jid
            // is still empty, so the finally block skips endScanJob. imprinterSetupFailed selects
            // which error text the finally block tolerates when reading the imprinter index.
            if (!setupImprinter(client, getScanProfile())) {
                releaseScanner();
                imprinterSetupFailed = true;
                return imageFiles;
            }

            // Feeder caps
            log.debug(messages[65]);
            // The feeder capabilities are only logged. Nothing below depends on them.
            FeederTag ftag = new FeederTag();
            client.getTag(ftag, 0);
            if (ftag.hasFeeder()) {
                log.debug(messages[58]);
                if (ftag.canDetectPageInFeeder())
                    log.debug(messages[50]);
            }
            if (ftag.hasFlatbed()) {
                log.debug(messages[14]);
                if (ftag.canDetectPageOnFlatbed())
                    log.debug(messages[38]);
            }
            if (ftag.pageDetectionCommits())
                log.debug(messages[68]);
            if (ftag.hasSafeScanahead())
                log.debug(messages[62]);

            // Tag 1293 is read only to log its value. The endorser print type is kept because a
            // value of 1 triggers configureEndorser before the job starts.
            GenericIntegerTag shortTag = new GenericIntegerTag(1293, messages[15]);
            client.getTag(shortTag, 0);
            log.debug(messages[51] + shortTag.getValue());
            EndorserPrinttypeTag endorserPrintType = new EndorserPrinttypeTag();
            client.getTag(endorserPrintType, 0);
            log.debug(messages[55] + endorserPrintType.getValue());

            ImageColorMode imageMode = getScanProfile().getImageMode();
            if (imageMode != null) {
                log.debug(String.format(messages[66], imageMode));

                // The requested mode is applied only if the mode tag could be read. An unsupported
                // mode logs a warning and leaves the scanner's current format. GRAY prefers 256
                // gray levels over 16.
                ModeComboTag modeTag = new ModeComboTag();
                TagResult result = client.getTag(modeTag, 0);
                if (result.Status == 0) {
                    switch (imageMode) {
                        case BINARY:
                            if (modeTag.supportsBlackWhite()) {
                                log.debug(messages[9]);
                                client.setTagIntegerValue(modeTag, ModeComboTag.ColorFormatBlackWhite);
                            } else {
                                log.warn(messages[79]);
                            }
                            break;

                        case GRAY:
                            if (modeTag.supportsGrayscale256()) {
                                log.debug(messages[56]);
                                client.setTagIntegerValue(modeTag, ModeComboTag.ColorFormatGrayscale256);
                            } else if (modeTag.supportsGrayscale16()) {
                                log.debug(messages[70]);
                                client.setTagIntegerValue(modeTag, ModeComboTag.ColorFormatGrayscale16);
                            } else {
                                log.warn(messages[72]);
                            }
                            break;

                        case COLOR:
                            if (modeTag.supportsRGB24()) {
                                log.debug(messages[2]);
                                client.setTagIntegerValue(modeTag, ModeComboTag.ColorFormatRgb24);
                            } else {
                                log.warn(messages[53]);
                            }
                            break;
                    }
                }
            }

            // Determine the effective color format
            PhotometricInterpretationTag photometricInterpretationTag = new PhotometricInterpretationTag();
            TagResult result = client.getTag(photometricInterpretationTag, 0);
            if (result.Status == 0) {
                // Values 0 and 1 are the TIFF white-is-zero and black-is-zero grayscale codes, so
                // the bit depth from tag 258 (TIFF BitsPerSample) decides the mode: 1 gives
                // BINARY, and anything else gives GRAY. Code 2 (RGB) and the other listed codes
                // give COLOR. Unlisted codes, or a failed depth read, give null.
                switch (photometricInterpretationTag.getValue()) {
                    case 0:
                    case 1:
                        GenericIntegerTag bits = new GenericIntegerTag(258, messages[25]);
                        result = client.getTag(bits, 0);
                        if (result.Status == 0)
                            effectiveImageMode = bits.getValue() == 1 ? ImageColorMode.BINARY : ImageColorMode.GRAY;
                        else
                            effectiveImageMode = null;
                        break;

                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 120:
                        effectiveImageMode = ImageColorMode.COLOR;
                        break;

                    default:
                        effectiveImageMode = null;
                }
            }

            log.debug(messages[44] + effectiveImageMode);

            // DPI
            ResolutionUnitsTag res = new ResolutionUnitsTag();
            TagResult unitsResult = client.getTag(res, 0);
            if (unitsResult.Status == 0) {
                // Value 2 is the TIFF ResolutionUnit code for inches. It is written only when the
                // units tag could be read and the scanner is not already set to DPI.
                if (!res.isDPI()) {
                    log.debug(messages[60]);
                    client.setTagIntegerValue(res, 2);
                }
            }

            // Force the profile's scan resolution if one is set
            int res2Set = getScanProfile().getResolution();
            // -1 keeps the scanner's own resolution. Otherwise both axes are set to res2Set/1, for
            // example 300/1.
            if (res2Set != -1) {
                GenericRationalTag xres = new GenericRationalTag(WebCaptureClient.TAG_XRESOLUTION, messages[30]);
                GenericRationalTag yres = new GenericRationalTag(WebCaptureClient.TAG_YRESOLUTION, messages[36]);

                client.getTag(xres, 0);
                client.getTag(yres, 0);

                log.debug(String.format(messages[43], res2Set, xres.getValue(), yres.getValue()));

                // Set resolution
                client.setTagRationalValue(xres, res2Set, 1);
                client.setTagRationalValue(yres, res2Set, 1);
            }

            // Resolution actually in effect
            GenericRationalTag xres = new GenericRationalTag(WebCaptureClient.TAG_XRESOLUTION, messages[71]);

            client.getTag(xres, 0);
            // The read-back value is rounded. For example, 299.6 becomes 300.
            effectiveResolution = result.Status == 0 ? Math.round(xres.getValue()) : -1;
            log.debug(messages[48] + effectiveResolution);

            // Simplex or duplex
            PageSideMode side = getScanProfile().getPageMode();
            // SINGLE_SIDE writes 3 and DUPLEX writes 4. Any other side value writes 0.
            if (side != null) {
                log.debug(String.format(messages[23], side));

                ScanTypeTag scanTypeTag = new ScanTypeTag();
                int value = 0;
                switch (side) {
                    case SINGLE_SIDE:
                        value = 3;
                        break;
                    case DUPLEX:
                        value = 4;
                }
                client.setTagIntegerValue(scanTypeTag, value);
            }

            GenericIntegerTag typeTag = new GenericIntegerTag(WebCaptureClient.TAG_BAR_FORCED_HW_DETECTION, messages[67]);

            // hwDecoding only reports whether writing 0 to the forced hardware barcode detection
            // tag succeeded.
            boolean hwDecoding = client.setTagIntegerValue(typeTag, 0).Status == 0;
            log.debug(messages[81] + hwDecoding);

            ScanTypeTag scanTypeTag = new ScanTypeTag();
            client.getTag(scanTypeTag, 0);

            // The side mode is taken from the scanner's reply, not the profile. Codes 3 and 6 mean
            // single side, 4 and 5 mean duplex, and anything else gives null. scanBothSides
            // follows this value.
            switch (scanTypeTag.getValue()) {
                case 3:
                case 6:
                    effectivePageSideMode = PageSideMode.SINGLE_SIDE;
                    break;

                case 4:
                case 5:
                    effectivePageSideMode = PageSideMode.DUPLEX;
                    break;

                default:
                    effectivePageSideMode = null;
            }

            log.debug(messages[22] + effectivePageSideMode);
            boolean scanBothSides = effectivePageSideMode == PageSideMode.DUPLEX;

            int acquireAll = 0;
            int acquired = 0;

            log.debug(messages[7] + acquireN);

            // A negative count is normalised to 0. Both 0 and acquireAll 0 then mean "no limit",
            // and 0 is also the autofeed count passed to the job.
            if (acquireN < 0) {
                acquireAll = acquireN = 0;
            } else {
                acquireAll = acquireN;
            }
            // Endorser
            if (endorserPrintType.getValue() == 1)
                configureEndorser(client, super.batch);

            // Normal scan
            {
                // startScanJob returns null when job creation reports status 2 or 3. So a status
                // of 3 here can only come from the polling inside startScanJob.
                ScanResult scanJobResult = startScanJob(client, acquireN, scanBothSides);
                if (scanJobResult != null)
                    jid = scanJobResult.ScanJobID;

                // No page => manual feed
                if (scanJobResult != null && scanJobResult.StatusCode == 3) {
                    // Detail -23 with out-of-process handling opens the no-paper dialog. Detail
                    // -4814 is reported as an imprinter expression failure that includes the
                    // profile's expression. Any other detail throws with the scanner's message.
                    if (outOfProcess && scanJobResult.Status == -23) {
                        scanJobResult = scanWithDialog(client, acquireN, scanBothSides, getDialogParent());
                    } else if (scanJobResult.Status == -4814) {
                        String re = getScanProfile().getImprinterExpression();
                        String msg = messages[4] + re;
                        log.warn(messages[3] + msg);
                        throw new Exception(msg);
                    } else {
                        String bar = messages[35];
                        String format = String.format(bar, scanJobResult.StatusMsg, scanJobResult.Status);
                        log.warn(messages[21] + format);
                        throw new Exception(format);
                    }
                }

                // This also covers the dialog returning null after a cancel or an error. The
                // scanner is released and the names gathered so far (none) are returned.
                if (scanJobResult == null) {
                    releaseScanner();
                    return imageFiles;
                }

                ScanResult statusObj = scanJobResult;

                long jobOperationStart = System.currentTimeMillis();
                // Each pass of the outer loop handles one job, so numberOfScannedImages restarts
                // at 0 because image indexes are per job. The inner loop sleeps pollIntervalMs,
                // refreshes the status and downloads every image reported since the last poll.
                scanLoop:
                while (true) {
                    int numberOfScannedImages = 0;
                    while (true) {
                        try {
                            Thread.sleep(pollIntervalMs);
                        } catch (Exception e) {
                            // ignored
                        }

                        statusObj = (ScanResult) client.getStatus(statusObj);

                        // Fetch every image scanned so far
                        while (numberOfScannedImages < statusObj.NumberOfScannedImages) {
                            // Once the requested count is reached, the loop stops before
                            // downloading further images, even if the scanner has already reported
                            // them.
                            if (acquireAll > 0 && acquired == acquireAll) {
                                log.debug(String.format(messages[8], acquired, acquireAll));
                                break scanLoop;
                            }

                            log.debug(messages[46] + numberOfScannedImages + messages[80] + statusObj);

                            // An error set elsewhere, such as a cancellation, stops the scanner if
                            // the job is still at status 0, and then leaves the loop.
                            if (getError() != ScanError.NONE) {
                                if (statusObj.StatusCode == 0)
                                    client.stopScanning(statusObj.ScanJobID);
                                break scanLoop;
                            }

                            // The read lock is held for the whole save and processImage step, so
                            // code holding the write lock of getImageLock cannot run at the same
                            // time.
                            Lock lock = getImageLock().readLock();
                            try {
                                lock.lock();
                                ++numberOfScannedImages;

                                log.debug(String.format(messages[76], numberOfScannedImages));

                                // Store image on disk (outputPath)
                                File imageFile = new File(new File(getOutputPath()), nextPageFileName());
                                // An effective BINARY mode requests CCITT Group 4 compression.
                                // Every other mode lets the scanner choose.
                                WebCaptureClient.Compression compression = effectiveImageMode == ImageColorMode.BINARY ? WebCaptureClient.Compression.CCITT4 : WebCaptureClient.Compression.AUTODETECT;
                                // The counter was already incremented, so the index is zero-based.
                                // The first image of a job is fetched with index 0.
                                ImageIDResult imgIDResult = client.getImageID(statusObj.ScanJobID, numberOfScannedImages - 1, compression);
                                // The local target file is set before saving so processImage sees
                                // the saved file's name.
                                imgIDResult.ImageFile = imageFile;

                                log.debug(String.format(messages[16], numberOfScannedImages));
                                client.saveImage(imgIDResult.ImageID, imageFile);
                                log.debug(String.format(messages[18], numberOfScannedImages));

                                long jobOperationEnd = System.currentTimeMillis();
                                if (log.isDebugEnabled())
                                    log.debug(String.format(messages[52], jobOperationEnd - jobOperationStart));

                                // Resetting the start time makes each debug timing cover the
                                // interval since the previous image.
                                jobOperationStart = jobOperationEnd;
                                // PageSide 0 is the front. Every other value is treated as the
                                // back.
                                IPage.Side imageSide = imgIDResult.MetaData.PageSide == 0 ? IPage.Side.FRONT : IPage.Side.BACK;

                                Holder<Boolean> removed = new Holder<Boolean>(false);

                                processImage(getOutputPath(), imgIDResult, imageSide, imageFiles, acquireN > 0, removed);

                                // Count the pages kept when a fixed number is requested
                                if (acquireN > 0) {
                                    // A page for which processImage set removed to true is not
                                    // counted. With acquireN 5 and one such page, the run needs a
                                    // sixth image.
                                    if (!removed.get())
                                        ++acquired;
                                }
                            } finally {
                                lock.unlock();
                            }

                            // Stop when the user stopped the scan
                            if (getError() != ScanError.NONE)
                                break scanLoop;
                        }

                        // Status 1 and 2 mean the job has ended, status 3 throws, and any other
                        // value keeps polling. Images reported together with a final status are
                        // downloaded before this check.
                        if (statusObj.StatusCode == 1) {
                            log.info(messages[26]);
                        } else if (statusObj.StatusCode == 2) {
                            log.info(messages[41]);
                        } else if (statusObj.StatusCode == 3) {
                            String bar = messages[35];
                            String format = String.format(bar, statusObj.StatusMsg, statusObj.Status);
                            log.warn(messages[61] + format);
                            throw new Exception(format);
                        } else {
                            // Still scanning, poll again
                            continue;
                        }

                        // Any more pages to acquire?
                        if (acquireAll > 0) {
                            // For example, with acquireAll 10 and a job ending at 7 kept pages, a
                            // new job is started for the remaining 3.
                            if (acquired == acquireAll) {
                                log.debug(String.format(messages[17], numberOfScannedImages, acquireAll));
                                break scanLoop;
                            } else if (acquired < acquireAll) {
                                log.debug(String.format(messages[29], numberOfScannedImages, acquireAll));
                                statusObj = startScanJob(client, acquireAll - acquired, scanBothSides);
                            }
                        }

                        // In out-of-process mode, an ended job (status 1) or a new job that found
                        // no paper (status 3 with detail -23) opens the dialog. The autofeed count
                        // is the pages still missing, or 0 when there is no limit.
                        if (outOfProcess && statusObj != null) {
                            // Ask the user to feed more paper
                            if (statusObj.StatusCode == 1
                                    || statusObj.StatusCode == 3
                                    && statusObj.Status == -23) {
                                statusObj = scanWithDialog(client, acquireAll == 0 ? 0 : acquireAll - acquired, scanBothSides, getDialogParent());
                                if (statusObj != null)
                                    log.debug(messages[5] + statusObj);
                            }
                        }

                        // Only out-of-process mode goes round for another job, and only while a
                        // status object exists. Otherwise the loop ends once the current job has
                        // finished.
                        if (outOfProcess && statusObj != null)
                            continue scanLoop;
                        break scanLoop;
                    }
                }

                releaseScanner();
                return imageFiles;
            }
        } finally {
            try {
                // End the scan job
                if (!StringUtils.nullOrEmpty(jid))
                    client.endScanJob(jid);

                if (imprinting) {
                    try {
                        // Carry the imprinter's next index over to the batch
                        int nextIdx = client.getImprinterIdx();
                        // Only a positive index is copied to the batch.
                        if (nextIdx > 0)
                            getBatch().setImprinterIndex(nextIdx);
                    } catch (Exception ex) {
                        String knownError = imprinterSetupFailed ? messages[47] : messages[32];
                        // Only the error text chosen above is logged and swallowed. Any other
                        // failure reading the index propagates and skips unloadScanner.
                        if (ex.getMessage().contains(knownError)) {
                            log.error(imprinterSetupFailed ? messages[42] : messages[54]);
                        } else {
                            throw ex;
                        }
                    }
                }

                // Unload scanner
                client.unloadScanner();
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Shows the no-paper dialog and waits for paper through scanUntilReady. The scan is cancelled
     * as soon as the dialog is hidden, either by the user or because its parent lost focus.
     * Returns the resulting status, or null on cancel or on any exception, which is only logged.
     */
    private ScanResult scanWithDialog(WebCaptureClient client, int autofeedCount, boolean duplex, Component parent) {
        try {
            log.debug(messages[27]);
            final NoPaperDialog dlg = new NoPaperDialog(parent, true);
            if (AppConfig.getMainWindow() != null)
                dlg.setLocationRelativeTo(AppConfig.getMainWindow());
            if (dlg.getParent() != null) {
                dlg.getParent().addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        dlg.setVisible(false);
                    }
                });
            }
            // The dialog is shown from the event thread so this thread keeps running. The spin
            // below waits until it is really visible, so scanUntilReady does not treat the
            // not-yet-shown dialog as cancelled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dlg.setVisible(true);
                }
            });

            while (!dlg.isVisible()) Thread.yield();

            ScanResult result = scanUntilReady(client, autofeedCount, duplex, new CancelCheck() {
                @Override
                public boolean isCancelled() {
                    return !dlg.isVisible();
                }
            });

            // The dialog is hidden and disposed whatever scanUntilReady returned.
            dlg.setVisible(false);

            dlg.dispose();

            return result;

        } catch (Exception ex) {
            log.error(messages[20], ex);
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Creates a job and waits for it to produce its first image. Returns null when creation
     * reports status 3 or 2. Otherwise it polls every pollIntervalMs while the status is 0,
     * returns as soon as an image is reported, and otherwise returns the first non-zero status. An
     * interrupted sleep is logged and polling continues.
     */
    private ScanResult startScanJob(WebCaptureClient client, int autofeedCount, boolean duplex) throws Exception {
        ScanResult scanStatusObj = client.createScanJob(autofeedCount, duplex);

        if (scanStatusObj.StatusCode == 3) {
            log.debug(messages[78]);
            return null;
        } else if (scanStatusObj.StatusCode == 2) {
            log.debug(messages[19]);
            return null;
        }

        while (scanStatusObj.StatusCode == 0) {
            scanStatusObj = (ScanResult) client.getStatus(scanStatusObj);

            if (scanStatusObj.NumberOfScannedImages > 0) {
                log.debug(messages[1]);
                return scanStatusObj;
            }

            try {
                Thread.sleep(pollIntervalMs);
            } catch (InterruptedException ex) {
                log.debug(messages[74], ex);
            }
        }

        return scanStatusObj;
    }

    /**
     * Returns false only when enabling the imprinter or applying its template throws. It returns
     * true when the config flag is off, when the scanner cannot imprint, or when the profile turns
     * imprinting off. In the first two cases imprinting keeps its previous value.
     */
    private boolean setupImprinter(WebCaptureClient sane, ScanProfile profile) {
        if (!Boolean.parseBoolean(ConfigConst.getProperty(messages[69])))
            return true;

        if (!sane.supportsImprint())
            return true;

        if (profile.isImprint()) {
            try {
                sane.toggleImprint(true);

                if (!StringUtils.nullOrEmpty(profile.getImprinterExpression())) {
                    // The job evaluates the profile expression into a template string and a digit
                    // count. A count of 0 or less keeps the scanner's digit setting.
                    Pair p = getBatch().getJob().evaluateImprinterExpression(getBatch(), profile.getImprinterExpression());

                    String tpl = (String) p.getA();
                    int digits = (Integer) p.getB();

                    sane.setImprinterTpl(tpl);

                    if (digits > 0)
                        sane.setImprinterDigits(digits);
                }

                imprinting = true;
                return true;
            } catch (Exception ex) {
                log.error(messages[39], ex);
                return false;
            }
        } else {
            try {
                sane.toggleImprint(false);
            } catch (Exception ex) {
                log.warn(messages[34], ex);
            }
            imprinting = false;
        }
        return true;
    }

    /**
     * Resets the endorser index to 0 and starts its counter at the batch's stored imprinter index,
     * which runScan's finally block updates after imprinting. Failures are only logged, so the
     * scan still starts.
     */
    private void configureEndorser(WebCaptureClient client, Batch b) {
        try {
            int nextIdx = b.getImprinterIndex();
            Result result = client.setTagIntegerValue(new WebCaptureClient.EndorserIndexTag(), 0);
            log.debug(messages[45] + result);

            result = client.setTagIntegerValue(new WebCaptureClient.EndorserIncstartTag(), nextIdx);
            log.debug(messages[75] + result);

        } catch (Exception ex) {
            log.error(messages[28], ex);
        }
    }

    /**
     * Repeats job creation until a job yields an image or ends for a reason other than missing
     * paper. The cancel check runs before each creation and each 10 ms poll. It returns null on
     * cancel, or when creation itself reports status 3 or 2.
     */
    private ScanResult scanUntilReady(WebCaptureClient client, int autofeedCount, boolean duplex, CancelCheck cancelCheck) throws Exception {
        // Retry while the scanner reports a page detection error
        do {
            if (cancelCheck.isCancelled())
                return null;

            ScanResult scanStatusObj = client.createScanJob(autofeedCount, duplex);

            if (scanStatusObj.StatusCode == 3) {
                log.debug(messages[31]);
                return null;
            } else if (scanStatusObj.StatusCode == 2) {
                log.debug(messages[59]);
                return null;
            }

            while (scanStatusObj.StatusCode == 0) {
                if (cancelCheck.isCancelled())
                    return null;

                scanStatusObj = (ScanResult) client.getStatus(scanStatusObj);
                if (scanStatusObj.NumberOfScannedImages > 0) {
                    log.debug(messages[64]);
                    return scanStatusObj;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    log.debug(messages[13], ex);
                }
            }

            // A job ending with status 3 and detail -23 means no paper, so a new job is created.
            // For example, status 3 with detail -5 is returned to the caller.
            if (scanStatusObj.StatusCode != 3 || scanStatusObj.Status != -23)
                return scanStatusObj;

        } while (true);
    }

    private String nextPageFileName() {
        // Appends the fixed suffix from messages[0] to the next page name supplied by ScanBase.
        return getNextPageFileName() + messages[0];
    }

    @Override
    public ImageColorMode getEffectiveImageMode() {
        // Null until runScan reads a photometric value that maps to a mode.
        return effectiveImageMode;
    }

    @Override
    public PageSideMode getEffectPageSideMode() {
        // Null when the scanner's scan type code is not one of 3, 4, 5 or 6.
        return effectivePageSideMode;
    }

    @Override
    public int getEffectiveResolution() {
        // -1 until runScan reads the X resolution.
        return effectiveResolution;
    }

    /**
     * Polled by scanUntilReady between steps. A true result ends the wait with null.
     */
    private interface CancelCheck {
        boolean isCancelled();
    }

    static {
        String[] data = new String[82];
        int index = 0;
        String key = "";
        int keyLength = key.length();
        int chunkLength = 4;
        int offset = -1;
        int mask = 116;
        boolean lastKey = false;
        while (true) {
            offset++;
            char[] chars = key.substring(offset, offset + chunkLength).toCharArray();
            for (int y = 0; y < chars.length; y++) {
                int n;
                switch (y % 7) {
                    case 0:
                        n = 121;
                        break;
                    case 1:
                        n = 106;
                        break;
                    case 2:
                        n = 30;
                        break;
                    case 3:
                        n = 34;
                        break;
                    case 4:
                        n = 33;
                        break;
                    case 5:
                        n = 106;
                        break;
                    default:
                        n = 72;
                }
                chars[y] = (char) (chars[y] ^ (mask ^ n));
            }
            data[index++] = new String(chars).intern();
            if ((offset += chunkLength) < keyLength) {
                chunkLength = key.charAt(offset);
                continue;
            }
            if (lastKey)
                break;
            // Switch to the second encoded table
            key = "";
            keyLength = key.length();
            chunkLength = 2;
            offset = -1;
            mask = 90;
            lastKey = true;
        }
        // The table must be assigned before the logger is created, because the logger name is read
        // from it.
        messages = data;
        log = Logger.getLogger(messages[6]);
        // The polling delay used by runScan and startScanJob. scanUntilReady polls with its own
        // fixed 10 ms sleep.
        pollIntervalMs = 10;
    }
}
