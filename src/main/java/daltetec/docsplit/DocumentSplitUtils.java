/*
 * Reads a split profile's known document types from a comma-separated parameter and compares two
 * profiles by that list.
 */
package daltetec.docsplit;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.index.DocSplitProfile;

/**
 * Helpers on document split profiles.
 */
public class DocumentSplitUtils {

    /** Profile parameter listing the document types the service knows, separated by commas. */
    public static final String PARAM_DOCUMENT_TYPES = "documentTypes";

    private DocumentSplitUtils() {
    }

    /** @return the document types the profile's service knows (none for no profile) */
    public static List<ExtractedDocumentType> getKnownDocumentTypes(DocSplitProfile profile) {
        List<ExtractedDocumentType> types = new ArrayList<>();
        String list = profile != null ? profile.getParameter(PARAM_DOCUMENT_TYPES) : null;
        if (list != null) {
            // Example: " Invoice, ,Letter" gives [Invoice, Letter]; order is kept and duplicates
            // stay.
            for (String t : list.split(",")) {
                if (!t.trim().isEmpty()) {
                    types.add(new ExtractedDocumentType(t.trim()));
                }
            }
        }
        return types;
    }

    public static boolean knownDocumentTypesAreEqual(DocSplitProfile p1, DocSplitProfile p2) {
        // This is order-sensitive list equality: "A,B" and "B,A" differ, while a null profile
        // equals one without the parameter.
        return getKnownDocumentTypes(p1).equals(getKnownDocumentTypes(p2));
    }
}
