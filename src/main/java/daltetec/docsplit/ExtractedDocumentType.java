/*
 * Value object for a document type name. Equality and hash use only the name, null-safely, so
 * instances work in lists and hash sets.
 */
package daltetec.docsplit;

import java.util.Objects;

/**
 * A document type the document split service of a profile can assign.
 */
public class ExtractedDocumentType {

    private final String documentTypeName;

    public ExtractedDocumentType(String documentTypeName) {
        this.documentTypeName = documentTypeName;
    }

    public String getDocumentTypeName() {
        return documentTypeName;
    }

    @Override
    public boolean equals(Object o) {
        // A null name equals only another null name.
        return o instanceof ExtractedDocumentType && Objects.equals(documentTypeName, ((ExtractedDocumentType) o).documentTypeName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(documentTypeName);
    }

    @Override
    public String toString() {
        // Returns the bare name, which may be null.
        return documentTypeName;
    }
}
