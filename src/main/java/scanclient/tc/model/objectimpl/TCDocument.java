/*
 * Wraps a scan-model Document for the scripting object model. Reads pass through to the wrapped
 * document, and writes first go through the context's read-only, environment and index-class
 * checks. A document lists no child documents here, and its index class is set only through its
 * form type.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.IDocumentClass;
import com.miriria.tc.model.object.IFolder;
import com.miriria.tc.model.object.IFormType;
import com.miriria.tc.model.object.IIndexClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.index.FormType;

import daltetec.model.RuntimeEnv;

public class TCDocument extends TCNode<Document> implements IDocument {

    /**
     * Same object handed to the superclass, kept typed as Document for direct access to document
     * methods.
     */
    private final Document doc;

    TCDocument(Document doc, TCContext ctx) {
        super(doc, ctx);
        this.doc = doc;
    }

    public String getFormTypeName() {
        return doc.getFormType() != null ? doc.getFormType().getName() : null;
    }

    @Override
    public List<IDocument> getDocuments() {
        return Collections.emptyList();
    }

    @Override
    public String getTypeName() {
        return "Document";
    }

    @Override
    public IFormType getFormType() {
        // A document without a form type returns null instead of a wrapper from the context.
        return doc.getFormType() == null ? null : ctx.newTCFormType(doc.getFormType());
    }

    public void setFormType(IFormType formType) {
        // The read-only check runs before anything changes, so a rejected call leaves the form
        // type untouched.
        ctx.modifyCheck(doc, "Cannot set form type, object is read-only");
        FormType pFormType = formType != null ? ((TCFormType)formType).getWrappedObject() : null;
        FormType old = doc.getFormType();
        // The index-class change check runs only when an existing form type is replaced by a
        // different one or cleared. Assigning a first form type, or the same one again, skips it.
        if (old != null && !old.equals(pFormType))
            ctx.indexClassChangeCheck(doc);
        doc.setFormType(pFormType);
    }

    @Override
    public boolean treatedAsReadOnly() {
        return doc.treatedAsReadOnly();
    }

    @Override
    public List<IFormType> getFormTypes() {
        List<IFormType> out = new ArrayList<IFormType>();
        // Collects the form types of every document class of the job, in the order the classes are
        // returned.
        for (IDocumentClass dc : ((TCJob)getJob()).getDocumentClasses())
            out.addAll(dc.getFormTypes());
        return out;
    }

    @Override
    public void setIndexClass(IIndexClass indexClass) {
        // Always throws, because setFormType is the only route for assigning a document's index
        // class.
        throw new RuntimeException("Use the setFormType() method for Documents to assign the IndexClass");
    }

    /**
     * Split the parent folder into two folders, starting the new folder at this document.
     *
     * @return the new folder
     */
    @Override
    public IFolder splitFolder() {
        // Checks run in this order: environment, folder level, parent, read-only state and
        // position. Each failure throws before the model is split.
        ctx.environmentCheck("splitFolder not allowed in this context", RuntimeEnv.server, RuntimeEnv.importd);
        Document doc = getWrappedObject();
        if (!doc.getJob().isUseFolderLevel())
            throw new IllegalArgumentException("Job uses no folders");
        Folder parent = (Folder)doc.getParent();
        if (parent == null)
            throw new IllegalArgumentException("Document has no parent");
        ctx.modifyCheck(parent, "Cannot split a folder in read-only context");

        // The new folder starts at this document, so a split on the first document is refused.
        if (doc.getNodeIndex() == 0)
            throw new IllegalArgumentException("Cannot split a folder on its first document");

        Folder newFolder = doc.splitFolder();
        // The new model folder is returned through the context's node wrapper.
        return (IFolder)ctx.getTCNode(newFolder);
    }
}
