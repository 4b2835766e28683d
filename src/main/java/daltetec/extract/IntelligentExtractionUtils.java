package daltetec.extract;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;

/**
 * Utilities for intelligent extraction with Cloud OCR engines.
 */
public class IntelligentExtractionUtils {

    /**
     * Get the list of extraction entity IDs included with a recognition profile for a supported engine.
     * If an engine is not supported, an empty list is returned.
     *
     * @param recProfile recognition profile
     * @return list of extraction entity IDs
     */
    public static List<ExtractedSchemaField> getKnownEntityNames(RecognitionProfile recProfile) {

        List<ExtractedSchemaField> fields = new ArrayList<>();

        // Only an OCRProfile carries the includes-entities flag; any other profile type goes
        // straight to the engine lookup below.
        if (recProfile instanceof OCRProfile) {
            OCRProfile ocrProfile = (OCRProfile) recProfile;
            if (!ocrProfile.isIncludesEntities()) {
                return fields;
            }
        }

        // Stays empty for any engine, processor type or model not matched below, so callers get an
        // empty list rather than null.
        ExtractedSchemaField[] entities = {};

        switch (recProfile.getEngine()) {

            case DOCUMENTAI_GOOGLE:
                // valueOf throws on a missing or unknown parameter value; that is swallowed here,
                // which leaves the list empty.
                try {
                    GoogleDocumentAIProcessorType pType =
                            GoogleDocumentAIProcessorType.valueOf(recProfile.getParameter("docai_processor_type"));
                    if (pType.equals(GoogleDocumentAIProcessorType.INVOICE)) {
                        entities = DocumentAIInvoiceField.values();
                    }
                } catch (Exception ignore) {
                }

                break;

            case FORM_RECOGNIZER:
                try {
                    AzureFormRecognizerPrebuiltModel model =
                            AzureFormRecognizerPrebuiltModel.valueOf(recProfile.getParameter("formrec_model"));

                    // Any other prebuilt model leaves the entity list empty.
                    switch (model) {
                        case INVOICES:
                            entities = AzureFormRecognizerInvoiceField.values();
                            break;
                        case BUSINESS_CARDS:
                            entities = AzureFormRecognizerBusinessCardField.values();
                            break;
                        case IDENTIFICATION_CARDS:
                            entities = AzureFormRecognizerIdentificationCardField.values();
                            break;
                        case SALES_RECEIPTS:
                            entities = AzureFormRecognizerReceiptField.values();
                            break;
                    }
                } catch (Exception ignore) {
                }

                break;

        }

        // The schema fields in declaration order.
        return Stream.of(entities).collect(Collectors.toList());
    }

}
