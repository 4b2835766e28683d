/*
 * Gives scripts read access to a recognition result: each getter passes straight through to the
 * wrapped ExtractionData, and nothing can be changed.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IExtractionData;

import scanclient.model.ExtractionData;

/**
 * A recognized value as handed to scripts.
 */
public class TCExtractionData extends TCObject<ExtractionData> implements IExtractionData {

    private final ExtractionData data;

    /**
     * The context's newTCExtractionData passes no null data here; the constructor itself does not
     * check.
     */
    TCExtractionData(ExtractionData data, TCContext ctx) {
        super(ctx);
        this.data = data;
    }

    @Override
    public ExtractionData getWrappedObject() {
        return data;
    }

    @Override
    public String getValue() {
        return data.getExtractedValue();
    }

    @Override
    public double getConfidence() {
        return data.getConfidence();
    }

    @Override
    public double getMinConfidence() {
        return data.getMinConfidence();
    }

    @Override
    public boolean hasLowConfidence() {
        return data.hasLowConfidence();
    }
}
