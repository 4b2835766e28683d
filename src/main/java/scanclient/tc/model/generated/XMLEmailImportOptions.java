package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EmailImportOptions complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailImportOptions")
public class XMLEmailImportOptions
    extends XMLImportOptions
{

    /**
     * Each option is a nullable Boolean, so an option never set stays null and is left out when
     * marshalled. The is-getters below substitute a fixed default for null, and that default
     * differs from option to option.
     */
    @XmlAttribute(name = "importOriginalEmail")
    protected Boolean importOriginalEmail;
    @XmlAttribute(name = "importAttachments")
    protected Boolean importAttachments;
    @XmlAttribute(name = "importTextVersion")
    protected Boolean importTextVersion;
    @XmlAttribute(name = "importRtfVersion")
    protected Boolean importRtfVersion;
    @XmlAttribute(name = "importHtmlVersion")
    protected Boolean importHtmlVersion;
    @XmlAttribute(name = "importIncludeHeader")
    protected Boolean importIncludeHeader;
    @XmlAttribute(name = "createDocuments")
    protected Boolean createDocuments;
    @XmlAttribute(name = "createFolder")
    protected Boolean createFolder;
    @XmlAttribute(name = "createFoldersForEmbeddedEmails")
    protected Boolean createFoldersForEmbeddedEmails;
    @XmlAttribute(name = "createDocumentForEmail")
    protected Boolean createDocumentForEmail;
    @XmlAttribute(name = "createDocumentForEmbeddedEmail")
    protected Boolean createDocumentForEmbeddedEmail;

    /**
     * Gets the value of the importOriginalEmail property.
     *
     */
    public boolean isImportOriginalEmail() {
        // An absent importOriginalEmail reads as false.
        if (importOriginalEmail == null) {
            return false;
        } else {
            return importOriginalEmail;
        }
    }

    /**
     * Sets the value of the importOriginalEmail property.
     *
     */
    public void setImportOriginalEmail(Boolean value) {
        // Passing null clears the stored value, so the getter falls back to its default instead of
        // keeping the previous value.
        this.importOriginalEmail = value;
    }

    /**
     * Gets the value of the importAttachments property.
     *
     */
    public boolean isImportAttachments() {
        // Unlike most options here, an absent importAttachments reads as true. Only an explicit
        // false turns it off.
        if (importAttachments == null) {
            return true;
        } else {
            return importAttachments;
        }
    }

    /**
     * Sets the value of the importAttachments property.
     *
     */
    public void setImportAttachments(Boolean value) {
        // Setting null brings back the default of true, which is not the same as setting false.
        this.importAttachments = value;
    }

    /**
     * Gets the value of the importTextVersion property.
     *
     */
    public boolean isImportTextVersion() {
        // An absent importTextVersion also reads as true, while the RTF and HTML variants below
        // default to false.
        if (importTextVersion == null) {
            return true;
        } else {
            return importTextVersion;
        }
    }

    /**
     * Sets the value of the importTextVersion property.
     *
     */
    public void setImportTextVersion(Boolean value) {
        this.importTextVersion = value;
    }

    /**
     * Gets the value of the importRtfVersion property.
     *
     */
    public boolean isImportRtfVersion() {
        // An absent importRtfVersion reads as false.
        if (importRtfVersion == null) {
            return false;
        } else {
            return importRtfVersion;
        }
    }

    /**
     * Sets the value of the importRtfVersion property.
     *
     */
    public void setImportRtfVersion(Boolean value) {
        this.importRtfVersion = value;
    }

    /**
     * Gets the value of the importHtmlVersion property.
     *
     */
    public boolean isImportHtmlVersion() {
        // An absent importHtmlVersion reads as false.
        if (importHtmlVersion == null) {
            return false;
        } else {
            return importHtmlVersion;
        }
    }

    /**
     * Sets the value of the importHtmlVersion property.
     *
     */
    public void setImportHtmlVersion(Boolean value) {
        this.importHtmlVersion = value;
    }

    /**
     * Gets the value of the importIncludeHeader property.
     *
     */
    public boolean isImportIncludeHeader() {
        if (importIncludeHeader == null) {
            return false;
        } else {
            return importIncludeHeader;
        }
    }

    /**
     * Sets the value of the importIncludeHeader property.
     *
     */
    public void setImportIncludeHeader(Boolean value) {
        this.importIncludeHeader = value;
    }

    /**
     * Gets the value of the createDocuments property.
     *
     */
    public boolean isCreateDocuments() {
        // createDocuments is the only create option here that defaults to true when absent.
        if (createDocuments == null) {
            return true;
        } else {
            return createDocuments;
        }
    }

    /**
     * Sets the value of the createDocuments property.
     *
     */
    public void setCreateDocuments(Boolean value) {
        this.createDocuments = value;
    }

    /**
     * Gets the value of the createFolder property.
     *
     */
    public boolean isCreateFolder() {
        // An absent createFolder reads as false. The same default applies to the embedded-email
        // and per-email options below.
        if (createFolder == null) {
            return false;
        } else {
            return createFolder;
        }
    }

    /**
     * Sets the value of the createFolder property.
     *
     */
    public void setCreateFolder(Boolean value) {
        this.createFolder = value;
    }

    /**
     * Gets the value of the createFoldersForEmbeddedEmails property.
     *
     */
    public boolean isCreateFoldersForEmbeddedEmails() {
        if (createFoldersForEmbeddedEmails == null) {
            return false;
        } else {
            return createFoldersForEmbeddedEmails;
        }
    }

    /**
     * Sets the value of the createFoldersForEmbeddedEmails property.
     *
     */
    public void setCreateFoldersForEmbeddedEmails(Boolean value) {
        this.createFoldersForEmbeddedEmails = value;
    }

    /**
     * Gets the value of the createDocumentForEmail property.
     *
     */
    public boolean isCreateDocumentForEmail() {
        if (createDocumentForEmail == null) {
            return false;
        } else {
            return createDocumentForEmail;
        }
    }

    /**
     * Sets the value of the createDocumentForEmail property.
     *
     */
    public void setCreateDocumentForEmail(Boolean value) {
        this.createDocumentForEmail = value;
    }

    /**
     * Gets the value of the createDocumentForEmbeddedEmail property.
     *
     */
    public boolean isCreateDocumentForEmbeddedEmail() {
        if (createDocumentForEmbeddedEmail == null) {
            return false;
        } else {
            return createDocumentForEmbeddedEmail;
        }
    }

    /**
     * Sets the value of the createDocumentForEmbeddedEmail property.
     *
     */
    public void setCreateDocumentForEmbeddedEmail(Boolean value) {
        this.createDocumentForEmbeddedEmail = value;
    }

}
