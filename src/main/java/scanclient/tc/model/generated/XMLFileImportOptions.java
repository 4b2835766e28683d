package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FileImportOptions complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FileImportOptions")
public class XMLFileImportOptions
    extends XMLImportOptions
{

    /**
     * All three options are nullable Booleans. An option never set stays null and is left out when
     * marshalled.
     */
    @XmlAttribute(name = "createDocumentsForMultiDocs")
    protected Boolean createDocumentsForMultiDocs;
    @XmlAttribute(name = "createDocumentsForEDocs")
    protected Boolean createDocumentsForEDocs;
    @XmlAttribute(name = "createDocumentsForEachFile")
    protected Boolean createDocumentsForEachFile;

    /**
     * Gets the value of the createDocumentsForMultiDocs property.
     *
     */
    public boolean isCreateDocumentsForMultiDocs() {
        // An absent attribute reads as false. The same default applies to all three options on
        // this class.
        if (createDocumentsForMultiDocs == null) {
            return false;
        } else {
            return createDocumentsForMultiDocs;
        }
    }

    /**
     * Sets the value of the createDocumentsForMultiDocs property.
     *
     */
    public void setCreateDocumentsForMultiDocs(Boolean value) {
        // Setting null restores the false default, so the effect matches setting false while
        // leaving the attribute out.
        this.createDocumentsForMultiDocs = value;
    }

    /**
     * Gets the value of the createDocumentsForEDocs property.
     *
     */
    public boolean isCreateDocumentsForEDocs() {
        if (createDocumentsForEDocs == null) {
            return false;
        } else {
            return createDocumentsForEDocs;
        }
    }

    /**
     * Sets the value of the createDocumentsForEDocs property.
     *
     */
    public void setCreateDocumentsForEDocs(Boolean value) {
        this.createDocumentsForEDocs = value;
    }

    /**
     * Gets the value of the createDocumentsForEachFile property.
     *
     */
    public boolean isCreateDocumentsForEachFile() {
        if (createDocumentsForEachFile == null) {
            return false;
        } else {
            return createDocumentsForEachFile;
        }
    }

    /**
     * Sets the value of the createDocumentsForEachFile property.
     *
     */
    public void setCreateDocumentsForEachFile(Boolean value) {
        this.createDocumentsForEachFile = value;
    }

}
