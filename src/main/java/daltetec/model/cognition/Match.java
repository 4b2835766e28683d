/*
 * Outcome of evaluating one feature zone: a fixed region and confidence, plus public recognition
 * fields that are filled in after construction according to the zone type.
 */
package daltetec.model.cognition;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import scanclient.model.BarcodeData;

import daltetec.model.ocr.OcrPage;

/**
 * Result of evaluating a feature zone on an image: where the feature was found and how well it matched, with
 * the recognition data it was found in.
 */
public class Match {

    private final Rectangle2D region;
    private final double confidence;

    /** OCR result of a keyword zone */
    public OcrPage ocrData;
    /** all barcodes found in a barcode zone */
    public List<BarcodeData> allDetectedBarcodes = new ArrayList<>();
    /** the barcode that matched */
    public BarcodeData bcData;

    public Match(Rectangle2D region, double confidence) {
        this.region = region;
        this.confidence = confidence;
    }

    public Rectangle2D getRegion() {
        return region;
    }

    public double getConfidence() {
        return confidence;
    }
}
