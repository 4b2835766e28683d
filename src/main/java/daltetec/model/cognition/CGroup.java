/*
 * A named group holding an ordered list of documents; the copy methods give the copy its own
 * document list, and equalsWith also compares the documents one by one.
 */
package daltetec.model.cognition;

import java.util.ArrayList;
import java.util.List;

import scanclient.util.GUtil;

/**
 * A group of documents of the classification structure (e.g. one form type family).
 */
public class CGroup extends CObjBase {
    private static final long serialVersionUID = 1L;

    private List<CDocument> documents = new ArrayList<>();

    public CGroup() {
    }

    public CGroup(String name, List<CDocument> documents) {
        this.name = name;
        // Stores the given list itself; later changes to it show in the group.
        this.documents = documents;
    }

    public List<CDocument> getDocuments() {
        return documents;
    }

    public void addDocument(CDocument document) {
        documents.add(document);
    }

    public void setDocuments(List<CDocument> documents) {
        this.documents = documents;
    }

    @Override
    public CGroup clone() {
        CGroup copy = (CGroup) super.clone();
        // Gives the copy the documents from GUtil.clone instead of the list reference it took
        // over.
        copy.documents = GUtil.clone(documents);
        return copy;
    }

    @Override
    public CGroup backup() {
        CGroup copy = (CGroup) super.backup();
        copy.documents = GUtil.backup(documents);
        return copy;
    }

    @Override
    public boolean equalsWith(CObjBase other) {
        // The cast holds because super.equalsWith already required a non-null other of exactly
        // this class.
        return super.equalsWith(other) && GUtil.listEquals(documents, ((CGroup) other).documents, CDocument::areEqual);
    }

    public boolean areEqual(CGroup other) {
        // Identity shortcut; a null other gives false through equalsWith.
        return this == other || equalsWith(other);
    }

    @Override
    public String toString() {
        return "CGroup{name='" + name + "', documents=" + documents + '}';
    }
}
