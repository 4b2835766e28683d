package daltetec.extract;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import scanclient.model.ExtractionData;
import scanclient.model.index.RecognitionProfile;

import daltetec.model.ocr.OcrPageInfo;
import daltetec.util.resource.Resource;

/**
 * OCR engine used to extract text from images
 */
public abstract class OcrEngine {

    /**
     * When this mode is enabled, the OCR engine will remove line artifacts that might disrupt the OCR process.
     */
    protected boolean lineRemoval;

    /**
     * Get the text from the specified region of the specified page in the given image file.
     *
     * @param imageFile  image file from which to extract {@link ExtractionData}
     * @param pageNum    page number, starting from 1
     * @param blockId    ordinal block ID
     * @param extractionScope clip region for the extracted data, relative to the non-zoomed image
     * @param zoom       zoom level in percent
     * @param options    options to JSON serialize
     * @return extraction data
     */
    public abstract ExtractionData getExtractionData(File imageFile, int pageNum, int blockId, Rectangle2D.Double extractionScope,
                                                     int zoom, Object options) throws OcrException;

    /**
     * Get extraction data.
     *
     * @param imageFile  image file from which to extract {@link ExtractionData}
     * @param pageNum    page number, starting from 1
     * @param blockType  block type bit flags
     * @param zoom       zoom level in percent
     * @param options    context parameter
     * @param serOptions options to JSON serialize
     * @return extraction data
     */
    public abstract List<ExtractionData> getExtractionDataList(File imageFile, int pageNum, int blockType, int zoom,
                                                               Object options, Object serOptions) throws OcrException;

    /**
     * Get the recognized page of the given image resource.
     *
     * @param imageFile  image resource to recognize
     * @param pageNum    page number, starting from 1
     * @param recProfile recognition profile
     * @return page information
     * @throws OcrException
     */
    public abstract OcrPageInfo getPage(Resource imageFile, int pageNum, RecognitionProfile recProfile) throws OcrException;


    /**
     * Get the recognized page of the given image file.
     *
     * @param imageFile image file to recognize
     * @param pageNum   page number, starting from 1
     * @param options   recognition options
     * @return page information
     */
    public abstract OcrPageInfo getPage(File imageFile, int pageNum, Object options) throws OcrException;

    /**
     * This class only stores the flag and reads it nowhere itself; each engine subclass applies it
     * during recognition through the protected field.
     */
    public boolean isLineRemoval() {
        return lineRemoval;
    }

    /**
     * Takes effect only for recognition calls made after it is set.
     */
    public void setLineRemoval(boolean lineRemoval) {
        this.lineRemoval = lineRemoval;
    }
}
