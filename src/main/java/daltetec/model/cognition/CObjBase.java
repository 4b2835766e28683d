/*
 * Shared base of the classification structure objects: a name, an associated id, copy operations
 * narrowed to this type, and equalsWith, which subclasses extend by calling it first and then
 * comparing their own fields.
 */
package daltetec.model.cognition;

import java.util.Objects;

import scanclient.model.AbstractUuidEntity;

/**
 * Base of the classification structure objects (groups, documents, pages): a name and the id of the object
 * (e.g. form type) it is associated with.
 */
public abstract class CObjBase extends AbstractUuidEntity {
    private static final long serialVersionUID = 1L;

    protected String name;
    /**
     * Id of the associated object; it may be null, and two nulls compare equal in equalsWith.
     */
    protected String assocId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssocId() {
        return assocId;
    }

    public void setAssocId(String assocId) {
        this.assocId = assocId;
    }

    @Override
    public CObjBase clone() {
        return (CObjBase) super.clone();
    }

    @Override
    public CObjBase backup() {
        return (CObjBase) super.backup();
    }

    /** Compares the class, name and associated id. */
    public boolean equalsWith(CObjBase other) {
        // The exact-class test lets subclasses cast other without a further check.
        return other != null && other.getClass() == getClass() && Objects.equals(name, other.name)
                && Objects.equals(assocId, other.assocId);
    }
}
