/*
 * One shared evaluator cuts a zone out of a page image and tests it by zone type. Keyword zones
 * run the external OCR program on the cut-out and match its text; barcode zones decode barcodes
 * and QR codes and match their values. Other zone types give no match. The designer-mode flag is
 * the only state, and it is volatile so all threads see a change.
 */
package daltetec.cognition.util;

import com.miriria.tc.model.object.BarcodeType;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.objdetect.BarcodeDetector;
import org.opencv.objdetect.QRCodeDetector;

import scanclient.model.BarcodeData;
import scanclient.model.index.BarcodeZone;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.KeywordZone;

import daltetec.graphics.CVUtils;
import daltetec.graphics.MatWrapper;
import daltetec.model.cognition.Match;
import daltetec.tre.TreMatcher;

/**
 * Evaluates feature zones on the client: keyword zones by OCR (the host's tesseract program) and a pattern,
 * barcode zones by the barcodes OpenCV finds and a pattern.
 */
public class ClientFeatureEvaluator {

    private static final Logger logger = Logger.getLogger(ClientFeatureEvaluator.class);
    private static final ClientFeatureEvaluator instance = new ClientFeatureEvaluator();

    private volatile boolean designerMode;

    private ClientFeatureEvaluator() {
    }

    public static ClientFeatureEvaluator getInstance() {
        return instance;
    }

    /** In designer mode all barcodes found are reported with the match, not only the matching one. */
    public void setDesignerMode(boolean designerMode) {
        this.designerMode = designerMode;
    }

    /** Evaluates the zone (fractions of the image) on the image. */
    public Optional<Match> evaluate(MatWrapper image, FeatureZone zone) {
        // The zone's fractional rectangle is made absolute for this image. submat shares pixels
        // with the page, so releasing it in finally frees only the view.
        Mat zoneImg = image.mat().submat(CVUtils.toAbsolute(image.mat(), zone.getRectD()));
        try {
            if (zone instanceof KeywordZone) {
                return matchKeyword((KeywordZone) zone, ocr(zoneImg));
            }
            if (zone instanceof BarcodeZone) {
                return matchBarcodes((BarcodeZone) zone, readBarcodes(zoneImg));
            }
            return Optional.empty();
        } finally {
            zoneImg.release();
        }
    }

    /** @return the match of the keyword zone's pattern in the text, empty below the zone's minimum confidence */
    public Optional<Match> matchKeyword(KeywordZone zone, String text) {
        // Failed OCR yields null text, which ends here as no match.
        if (text == null || zone.getPattern() == null) {
            return Optional.empty();
        }
        if (zone.getMatchType() == FeatureZone.MatchType.EXACT) {
            // Whole-word search quotes the pattern literally and uses lookarounds on Unicode word
            // characters, so "ab" is found in "x ab." but not in "xab".
            boolean found = zone.isWholeWord()
                    ? Pattern.compile("(?<!\\w)" + Pattern.quote(zone.getPattern()) + "(?!\\w)", Pattern.UNICODE_CHARACTER_CLASS
                            | (zone.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE)).matcher(text).find()
                    : zone.isCaseSensitive() ? text.contains(zone.getPattern())
                    : text.toLowerCase().contains(zone.getPattern().toLowerCase());
            // Exact hits always score 1.0; the zone's minimum confidence is not consulted.
            return found ? Optional.of(new Match(zone.getRectD(), 1.0)) : Optional.empty();
        }
        // Other match types hand the pattern to the cached TreMatcher, wrapped for whole-word
        // matching when asked, and case-insensitive unless the zone says otherwise.
        TreMatcher.TreMatch m = TreMatcher.fromCache(zone.isWholeWord() ? "\\<(" + zone.getPattern() + ")\\>" : zone.getPattern(), !zone.isCaseSensitive())
                .getBestMatch(text, zone.getMinConfidence(), new TreMatcher.CostParams());
        return m != null ? Optional.of(new Match(zone.getRectD(), m.getConfidence())) : Optional.empty();
    }

    /** @return the match of the barcode zone's pattern in the barcode value, null if it does not match */
    public TreMatcher.TreMatch getBarcodeRegexMatch(BarcodeZone zone, BarcodeData bc) {
        // Null here means no match, which is why matchBarcodes handles an empty pattern itself as
        // match-anything.
        if (bc == null || bc.getValue() == null || zone.getPattern() == null || zone.getPattern().isEmpty()) {
            return null;
        }
        return TreMatcher.fromCache(zone.getPattern(), !zone.isCaseSensitive()).getBestMatch(bc.getValue(),
                zone.getMinConfidence(), new TreMatcher.CostParams());
    }

    private Optional<Match> matchBarcodes(BarcodeZone zone, List<BarcodeData> barcodes) {
        BarcodeData hit = null;
        for (BarcodeData bc : barcodes) {
            // A barcode hits when the zone is not a regex zone or has no pattern, in which case
            // the first barcode found wins, or when its value matches the pattern. Later barcodes
            // are not tested.
            if (zone.getMatchType() != FeatureZone.MatchType.REGEX || zone.getPattern() == null
                    || zone.getPattern().isEmpty() || getBarcodeRegexMatch(zone, bc) != null) {
                hit = bc;
                break;
            }
        }
        // Designer mode returns a match even when nothing hit, with confidence 0.0 and a null hit,
        // so all detected barcodes still reach the caller.
        if (hit == null && !designerMode) {
            return Optional.empty();
        }
        Match m = new Match(zone.getRectD(), hit != null ? 1.0 : 0.0);
        m.bcData = hit;
        m.allDetectedBarcodes = barcodes;
        return Optional.of(m);
    }

    /** Barcodes (1D and QR) found by OpenCV. */
    private static List<BarcodeData> readBarcodes(Mat img) {
        List<BarcodeData> result = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<String> types = new ArrayList<>();
        BarcodeDetector bd = new BarcodeDetector();
        // detectAndDecodeWithType fills values and types in parallel, so index i pairs a value
        // with its type.
        if (bd.detectAndDecodeWithType(img, values, types)) {
            for (int i = 0; i < values.size(); i++) {
                result.add(barcode(values.get(i), types.get(i)));
            }
        }
        // QR codes come from a separate detector; an empty string means none was decoded.
        String qr = new QRCodeDetector().detectAndDecode(img);
        if (qr != null && !qr.isEmpty()) {
            result.add(barcode(qr, "QR"));
        }
        return result;
    }

    private static BarcodeData barcode(String value, String cvType) {
        BarcodeData bc = new BarcodeData();
        bc.setValue(value);
        switch (cvType) {
        case "EAN_8": bc.setType(BarcodeType.EAN_8); break;
        case "EAN_13": bc.setType(BarcodeType.EAN_13); break;
        case "UPC_A": bc.setType(BarcodeType.UPC_A); break;
        case "UPC_E": bc.setType(BarcodeType.UPC_E); break;
        case "QR": bc.setType(BarcodeType.QR); break;
        // Any type name not listed here is reported as Code 128.
        default: bc.setType(BarcodeType.Code_128);
        }
        return bc;
    }

    /** Text of the image by the tesseract program. */
    private static String ocr(Mat img) {
        try {
            // The cut-out is written to a temporary PNG because the external program reads files;
            // the finally block removes the file whatever happens.
            File png = File.createTempFile("zone", ".png");
            try {
                Imgcodecs.imwrite(png.getAbsolutePath(), img);
                // The stdout argument makes the program print the text, which is read fully before
                // waitFor so a full pipe cannot stall the process.
                Process p = new ProcessBuilder("tesseract", png.getAbsolutePath(), "stdout").start();
                String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                p.waitFor();
                return text;
            } finally {
                Files.deleteIfExists(png.toPath());
            }
        } catch (IOException | InterruptedException e) {
            logger.error("zone OCR failed", e);
            return null;
        }
    }
}
