/*
 * Finds a field's recognition zones through the sample page matched to each page, reads each zone
 * with its profile's engine, and keeps all values in a map per document and field. Documents
 * queued from a tree node are worked off on a single daemon thread, which skips fields already
 * read and hands each newly read field to the callback. Callers on other threads use the same map,
 * either reading what is stored or running the recognition themselves. A property change tells
 * when the background run starts and ends.
 */
package scanclient.ocr;

import com.miriria.extract.tess.TesseractEngineHelper;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.RecognitionEngine;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import scanclient.model.BarcodeData;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.model.index.IndexFieldRecognitionCallback;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.IndexZone;
import scanclient.model.index.OMRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;
import scanclient.util.AbortableOperation;
import scanclient.util.ImageUtils;

import daltetec.extract.ExtractionUtils;

/**
 * Reads the index fields of documents from their recognition zones (barcodes, OMR, zone OCR with the host's
 * tesseract program) in the background, while the user indexes; the results are kept per document and field.
 */
public class AsyncIndexZoneRecognition {

    private static final Logger logger = Logger.getLogger(AsyncIndexZoneRecognition.class);

    /** Property fired with true when background recognition starts and false when it ends. */
    public static final String PROP_IN_PROGRESS = "inProgress";

    /** Parameter of an OCR profile: its languages, "+" between them. */
    public static final String PARAM_LANGUAGES = "languages";

    private static final AsyncIndexZoneRecognition instance = new AsyncIndexZoneRecognition();

    /** Told of the progress of a recognition run. */
    public interface IProgressListener {
        void progress(int done, int total);
    }

    /** One recognised value with the engine that read it. */
    private static class Result {
        final ExtractionData data;
        /**
         * The engine is kept with each value so that clearResults can drop values by the engine
         * that read them.
         */
        final RecognitionEngine engine;

        Result(ExtractionData data, RecognitionEngine engine) {
            this.data = data;
            this.engine = engine;
        }
    }

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * One daemon worker: documents are recognized one after another, and the thread does not keep
     * the JVM alive on exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AsyncIndexZoneRecognition");
        t.setDaemon(true);
        return t;
    });
    /**
     * Maps document to field to values. An entry, even an empty list, marks the field as read, so
     * the background run skips it; no entry means never read.
     */
    private final Map<Document, Map<Field, List<Result>>> results = Collections.synchronizedMap(new HashMap<>());
    /**
     * Waiting documents in order; being a set, it ignores a document that is already waiting,
     * which keeps its place.
     */
    private final LinkedHashSet<Document> queue = new LinkedHashSet<>();
    /**
     * True while a work task is submitted or running; read and written only under the queue lock,
     * so at most one task is active at a time.
     */
    private boolean running;
    private IndexFieldRecognitionCallback callback;

    private AsyncIndexZoneRecognition() {
    }

    public static AsyncIndexZoneRecognition getInstance() {
        return instance;
    }

    public void setIndexFieldRecognitionCallback(IndexFieldRecognitionCallback callback) {
        this.callback = callback;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    /** @return true if some page of the document has a recognition zone for the field */
    public static boolean fieldNeedsExtraction(Document document, Field field) {
        for (Page page : document.getPages()) {
            if (!zonesOf(page, field).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zones of the page's sample page that belong to this very field object (compared by identity)
     * and have a profile, their own or one taken through another zone; a page without a sample
     * page has none.
     */
    private static List<IndexZone> zonesOf(Page page, Field field) {
        List<IndexZone> zones = new ArrayList<>();
        SamplePage sp = ExtractionUtils.findSamplePageForPage(page);
        if (sp != null) {
            for (IndexZone z : sp.getIndexZones()) {
                if (z.getField() == field && profileOf(z) != null) {
                    zones.add(z);
                }
            }
        }
        return zones;
    }

    /**
     * A zone's own profile wins; otherwise the profile of the zone it takes its value from is
     * used, and null leaves the zone out of recognition.
     */
    private static RecognitionProfile profileOf(IndexZone z) {
        if (z.getRecognitionProfile() != null) {
            return z.getRecognitionProfile();
        }
        return z.getUseValueFrom() != null ? z.getUseValueFrom().getRecognitionProfile() : null;
    }

    /** Forgets the results read by the given engines. */
    public void clearResults(List<RecognitionEngine> engines) {
        // Lists are emptied, not removed, so the fields still count as read and the background run
        // will not read them again; only a forced read does.
        synchronized (results) {
            for (Map<Field, List<Result>> byField : results.values()) {
                for (List<Result> list : byField.values()) {
                    list.removeIf(r -> engines.contains(r.engine));
                }
            }
        }
    }

    /** Queues the documents of the node (the node itself, its document, or the documents below it). */
    public void performRecognitionOnNode(WNode node) {
        if (node == null) {
            return;
        }
        synchronized (queue) {
            queue.addAll(documentsOf(node));
            // Submitting here and clearing running in work both happen under this lock, so a
            // document added while the worker finishes is either taken by it or starts a new task.
            if (!running && !queue.isEmpty()) {
                running = true;
                // Listeners hear of the start on the calling thread, and of the end later on the
                // worker thread.
                pcs.firePropertyChange(PROP_IN_PROGRESS, false, true);
                executor.submit(this::work);
            }
        }
    }

    /** Moves the node's documents to the front of the queue. */
    public void prioritizeNode(WNode node) {
        synchronized (queue) {
            List<Document> docs = documentsOf(node);
            // Only documents already waiting are moved; others are not added.
            docs.removeIf(d -> !queue.contains(d));
            if (!docs.isEmpty()) {
                // Rebuilds the set with the node's documents first; adding the copy afterwards
                // skips those already present, so the rest keep their order. Example: queue A, B,
                // C and a node holding C give C, A, B.
                LinkedHashSet<Document> rest = new LinkedHashSet<>(queue);
                queue.clear();
                queue.addAll(docs);
                queue.addAll(rest);
            }
        }
    }

    /**
     * A document gives itself, a page directly under a document gives that document, and any other
     * node, including a page with another parent, gives its getDocuments.
     */
    private static List<Document> documentsOf(WNode node) {
        List<Document> docs = new ArrayList<>();
        if (node instanceof Document) {
            docs.add((Document) node);
        } else if (node instanceof Page && node.getParent() instanceof Document) {
            docs.add((Document) node.getParent());
        } else {
            docs.addAll(node.getDocuments());
        }
        return docs;
    }

    /**
     * Takes the oldest document under the lock but recognizes it outside, so documents can be
     * queued meanwhile; returns only once the queue is empty.
     */
    private void work() {
        while (true) {
            Document doc;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    running = false;
                    pcs.firePropertyChange(PROP_IN_PROGRESS, true, false);
                    return;
                }
                doc = queue.iterator().next();
                queue.remove(doc);
            }
            if (doc.getIndexClass() == null) {
                continue;
            }
            for (Object o : doc.getIndexClass().getNonDeletedFields()) {
                Field field = (Field) o;
                try {
                    if (fieldNeedsExtraction(doc, field) && getResults(doc, field) == null) {
                        List<ExtractionData> data = recognize(doc, field, null, null);
                        // The suggestion passed on is the best of the values just stored.
                        ExtractionData suggested = getIndexFieldResult(doc, field, false);
                        if (callback != null) {
                            callback.indexFieldRecognitionCompleted(doc, field, data, suggested);
                        }
                    }
                } catch (Exception e) {
                    logger.error("zone recognition of field " + field.getName() + " failed", e);
                }
            }
        }
    }

    private List<Result> getResults(Document doc, Field field) {
        Map<Field, List<Result>> byField = results.get(doc);
        return byField != null ? byField.get(field) : null;
    }

    /**
     * @param wait read the field now if it has not been read yet
     * @return the value with the highest confidence, null if none
     */
    public ExtractionData getIndexFieldResult(Document document, Field field, boolean wait) {
        // Strict comparison keeps the first of equal confidences: 0.7, 0.9, 0.9 give the first
        // 0.9; no values give null.
        ExtractionData best = null;
        for (ExtractionData d : getIndexFieldExtractedData(document, field, wait)) {
            if (best == null || d.getConfidence() > best.getConfidence()) {
                best = d;
            }
        }
        return best;
    }

    /** @return all values read for the field (empty if not read yet and not waited for) */
    public List<ExtractionData> getIndexFieldExtractedData(Document document, Field field, boolean wait) {
        List<Result> rs = getResults(document, field);
        // With wait and nothing stored, recognition runs on the calling thread and its values are
        // returned; otherwise the stored values are copied in the order read.
        if (rs == null && wait) {
            return recognize(document, field, null, null);
        }
        List<ExtractionData> out = new ArrayList<>();
        if (rs != null) {
            rs.forEach(r -> out.add(r.data));
        }
        return out;
    }

    /**
     * Reads the field now.
     *
     * @param force read again even if the field was read before
     * @return the value with the highest confidence, null if none or aborted
     */
    public ExtractionData performRecognitionForField(Document document, Field field, boolean force,
            AbortableOperation operation, IProgressListener progressListener) {
        // Without force, a field already read, even to no values, is not read again.
        if (force || getResults(document, field) == null) {
            recognize(document, field, operation, progressListener);
        }
        // After an abort nothing new is stored, so this gives an earlier read's best value or
        // null.
        return getIndexFieldResult(document, field, false);
    }

    /** Runs the recognition of every recognition zone of the field on the document's pages and keeps the results. */
    private List<ExtractionData> recognize(Document doc, Field field, AbortableOperation op, IProgressListener pl) {
        List<Result> rs = new ArrayList<>();
        List<Page> pages = doc.getPages();
        for (int i = 0; i < pages.size(); i++) {
            // An abort, checked before each page, returns an empty list without storing anything,
            // so the field's earlier results stay as they were.
            if (op != null && op.isAborted()) {
                return new ArrayList<>();
            }
            Page page = pages.get(i);
            for (IndexZone izone : zonesOf(page, field)) {
                RecognitionProfile profile = profileOf(izone);
                Zone z = ExtractionUtils.getAlignedZoneOnPage(page, izone);
                try {
                    ExtractionData d = recognizeZone(page, izone, z.getRectD(), profile);
                    if (d != null) {
                        rs.add(new Result(d, profile.getEngine()));
                    }
                } catch (IOException | InterruptedException e) {
                    logger.error("zone recognition on " + page.getFullPath() + " failed", e);
                }
            }
            if (pl != null) {
                pl.progress(i + 1, pages.size());
            }
        }
        // Replaces any earlier list of the field, so a forced read discards old values, those of
        // other engines included.
        results.computeIfAbsent(doc, d -> Collections.synchronizedMap(new HashMap<>())).put(field, rs);
        List<ExtractionData> out = new ArrayList<>();
        rs.forEach(r -> out.add(r.data));
        return out;
    }

    /**
     * Reads a zone (fractions of the page) as its recognition profile says: barcodes of the profile's types (the
     * page's barcode reading), OMR by its fill (against the empty zone's image where the zone has one), otherwise
     * OCR with the profile's languages.
     */
    private static ExtractionData recognizeZone(Page page, IndexZone izone, Rectangle2D rel, RecognitionProfile profile)
            throws IOException, InterruptedException {
        if (profile instanceof BarcodeRecognitionProfile) {
            Set<BarcodeType> types = ((BarcodeRecognitionProfile) profile).getTypes();
            // Barcodes are detected only when the page holds none of the profile's types, so
            // barcodes found before are reused.
            if (page.getBarcodeData().stream().noneMatch(b -> types.contains(b.getType()))) {
                page.detectBarcodes(types);
            }
            // The first barcode in sorted order of a wanted type whose centre lies in the zone
            // wins with confidence 1.0; its rectangle is compared with the zone as is, so both
            // must use the same units.
            for (BarcodeData b : page.getBarcodeDataSorted()) {
                Rectangle2D r = b.getRect();
                if (types.contains(b.getType()) && r != null && rel.contains(r.getCenterX(), r.getCenterY())) {
                    return new ExtractionData(b.getValue(), 1.0, izone.getMinConfidence());
                }
            }
            return null;
        }
        BufferedImage img = page.getImage();
        // Converts fractions to pixels and clamps width and height to the image edge and to at
        // least 1. Example: image width 1000, x 0.95, width 0.1 give x 950 and w min(50, 100) =
        // 50.
        int x = (int) Math.round(rel.getX() * img.getWidth()), y = (int) Math.round(rel.getY() * img.getHeight());
        int w = Math.max(1, Math.min(img.getWidth() - x, (int) Math.round(rel.getWidth() * img.getWidth())));
        int h = Math.max(1, Math.min(img.getHeight() - y, (int) Math.round(rel.getHeight() * img.getHeight())));
        BufferedImage region = img.getSubimage(x, y, w, h);
        if (profile instanceof OMRProfile) {
            OMRProfile omr = (OMRProfile) profile;
            // with the empty zone's image the designer stored, the fill is the ink added to it (the pixels dark now
            // beyond those dark in it, so a page a little off the image reads the same) as a share of the ink it
            // has; without one, the share of dark pixels
            BufferedImage ref = ImageUtils.toBufferedImage(izone.getOmrZoneData());
            long ink = 0, refInk = 0;
            int[] px = region.getRGB(0, 0, w, h, null, 0, w);
            for (int i = 0; i < px.length; i++) {
                // The reference pixel is taken at the same relative position, scaled to the
                // reference size; column 40 of a 100-wide zone reads column 20 of a 50-wide
                // reference.
                refInk += ref != null
                        && ImageUtils.isDark(ref.getRGB(i % w * ref.getWidth() / w, i / w * ref.getHeight() / h)) ? 1 : 0;
                ink += ImageUtils.isDark(px[i]) ? 1 : 0;
            }
            // Example: 20 dark reference pixels and 50 dark now give (50 - 20) / 20 = 1.5; without
            // a reference, 30 dark of 100 give 0.3. A reference with no dark pixels divides by 1.
            double fill = ref != null ? (double) Math.max(0, ink - refInk) / Math.max(1, refInk)
                    : (double) ink / ((long) w * h);
            // Tested first, so a fill that meets the positive minimum is marked even if it is also
            // below the negative maximum; confidence is capped at 1, and between both thresholds
            // the undefined value gets 0.
            if (fill >= omr.getPositiveMin()) {
                return new ExtractionData(izone.getOmrMarkedValue(), Math.min(1, fill), izone.getMinConfidence());
            }
            if (fill <= omr.getNegativeMax()) {
                return new ExtractionData(izone.getOmrUnmarkedValue(), 1 - fill, izone.getMinConfidence());
            }
            return new ExtractionData(izone.getOmrUndefinedValue(), 0, izone.getMinConfidence());
        }
        return ocrImage(region, profile.getParameter(PARAM_LANGUAGES), izone.getMinConfidence());
    }

    /**
     * OCR of an image by the tesseract program, with the languages ("+" between them; null: tesseract's default)
     * and the tessdata folder of the OCR engine; the confidence is the mean word confidence.
     *
     * @return the words (lines on lines of their own), null if none
     */
    public static ExtractionData ocrImage(BufferedImage img, String languages, double minConfidence)
            throws IOException, InterruptedException {
        File png = File.createTempFile("zone", ".png");
        try {
            ImageIO.write(img, "png", png);
            List<String> cmd = new ArrayList<>(Arrays.asList("tesseract", png.getAbsolutePath(), "stdout"));
            if (languages != null && !languages.isEmpty()) {
                cmd.addAll(Arrays.asList("-l", languages));
            }
            if (TesseractEngineHelper.getDatapath() != null) {
                cmd.addAll(Arrays.asList("--tessdata-dir", TesseractEngineHelper.getDatapath().getPath()));
            }
            // tsv, last on the command line, makes tesseract print one tab-separated row per page,
            // block, paragraph, line and word.
            cmd.add("tsv");
            Process p = new ProcessBuilder(cmd).start();
            String tsv = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            StringBuilder text = new StringBuilder();
            String line = null;
            double confSum = 0;
            int words = 0;
            for (String row : tsv.split("\n")) {
                String[] cols = row.split("\t");
                // Only 12-column rows that are not the header and have text count; in tesseract's
                // TSV these are the word rows, with confidence in column 10 and text in 11.
                if (cols.length == 12 && !cols[10].equals("conf") && !cols[11].trim().isEmpty()) {
                    // Block, paragraph and line numbers together identify a line: a word on the
                    // same line as the previous one is joined by a space, otherwise by a line
                    // break.
                    String rowLine = cols[2] + "." + cols[3] + "." + cols[4];
                    text.append(line == null ? "" : line.equals(rowLine) ? " " : "\n").append(cols[11].trim());
                    line = rowLine;
                    confSum += Double.parseDouble(cols[10]);
                    words++;
                }
            }
            // Tesseract's 0 to 100 word confidences are averaged and scaled to 0..1; words at 90
            // and 80 give 0.85.
            return words == 0 ? null : new ExtractionData(text.toString(), confSum / words / 100.0, minConfidence);
        } finally {
            Files.deleteIfExists(png.toPath());
        }
    }
}
