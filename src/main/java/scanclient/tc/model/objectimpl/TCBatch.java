/*
 * Presents a batch node to scripts, mostly by passing calls through to the wrapped batch. Each
 * setter and create method first calls the context's modifyCheck, so in a read-only context it
 * throws before anything changes. Nodes given to scripts come from the context's getTCNode, so a
 * script sees one object per node; the create methods add the new node to the tree before asking
 * for its object.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.BatchEnums;
import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.IFolder;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.IUser;

import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;

import daltetec.model.RuntimeEnv;

/**
 * A batch as handed to scripts.
 */
public class TCBatch extends TCNode<Batch> implements IBatch {

    TCBatch(Batch batch, TCContext ctx) {
        super(batch, ctx);
    }

    @Override
    public String getTypeName() {
        return "Batch";
    }

    @Override
    public String getDescription() {
        return node.getDescription();
    }

    @Override
    public void setDescription(String in) {
        ctx.modifyCheck(node, "Cannot set description, object is read-only");
        node.setDescription(in);
    }

    @Override
    public String getStatus() {
        return node.getStatus();
    }

    @Override
    public void setStatus(String in) {
        ctx.modifyCheck(node, "Cannot set status, object is read-only");
        node.setStatus(in);
    }

    @Override
    public String getNotes() {
        return node.getNotes();
    }

    @Override
    public int getPriority() {
        return node.getPriority();
    }

    @Override
    public void setPriority(int in) {
        ctx.modifyCheck(node, "Cannot set priority, object is read-only");
        node.setPriority(in);
    }

    @Override
    public Date getCreateDate() {
        return node.getCreateDate();
    }

    @Override
    public String getCreateUser() {
        // Null when the batch records no creator.
        return node.getCreatedBy() != null ? node.getCreatedBy().getUserName() : null;
    }

    @Override
    public BatchEnums.Queue getQueue() {
        return node.getQueue();
    }

    /**
     * @return the first folder or document (in tree order) that needs indexing and has an empty
     *         or invalid required field, or null
     */
    @Override
    public INode getNextNodeToIndex() {
        for (Enumeration<?> e = node.preorderEnumeration(); e.hasMoreElements();) {
            Object o = e.nextElement();
            // Preorder visits a parent before its children, so a folder is returned before any of
            // its documents; the batch itself and its pages are never candidates.
            if (o == node || o instanceof Page || !(o instanceof WNode))
                continue;
            WNode n = (WNode) o;
            // Example: in batch, folder F, document D, where both need indexing and only D has an
            // empty required field, F is passed over and D's script object is returned.
            if (n.indexingRequired() && n.isAtLeastOneFieldEmptyOrInvalid(true))
                return ctx.getTCNode(n);
        }
        return null;
    }

    @Override
    public IUser getCreator() {
        // A new user object is made on each call; users are not cached by the context.
        return node.getCreatedBy() != null ? ctx.newTCUser(node.getCreatedBy()) : null;
    }

    @Override
    public int getImprinterIndex() {
        return node.getImprinterIndex();
    }

    @Override
    public void setImprinterIndex(int in) {
        ctx.modifyCheck(node, "Cannot set imprinter index, object is read-only");
        node.setImprinterIndex(in);
    }

    @Override
    public com.miriria.workflow.Process getProcess() {
        return node.getProcess();
    }

    /**
     * Appends a new folder to the batch.
     */
    @Override
    public IFolder createFolder() {
        ctx.modifyCheck(node, "Cannot create a folder, object is read-only");
        Folder folder = node.createFolder();
        // The folder is added as the last child, after the existing folders and documents.
        node.add(folder);
        return (IFolder) ctx.getTCNode(folder);
    }

    /**
     * Appends a new document to the batch, or, in a job using folders, to the last folder (a new
     * folder if there is none).
     */
    @Override
    public IDocument createDocument() {
        ctx.modifyCheck(node, "Cannot create a document, object is read-only");
        return (IDocument) ctx.getTCNode(appendDocument());
    }

    /**
     * Callers run modifyCheck first; this method does no check of its own.
     */
    private Document appendDocument() {
        // Without a job, or in a job without folder level, documents go directly under the batch.
        WNode parent = node;
        if (node.getJob() != null && node.getJob().isUseFolderLevel()) {
            List<Folder> folders = node.getFolders();
            // An empty batch in a folder job gets a new folder, so a document never sits directly
            // under the batch there.
            if (folders.isEmpty()) {
                Folder folder = node.createFolder();
                node.add(folder);
                parent = folder;
            } else {
                parent = folders.get(folders.size() - 1);
            }
        }
        // The batch makes the document even when it goes into a folder; add then places it.
        Document doc = node.createDocument();
        parent.add(doc);
        return doc;
    }

    /**
     * Appends a new empty page to the last document (a new document if there is none); only in
     * the client, where pages have images.
     */
    @Override
    public IPage createPage() {
        // The environment is checked before the read-only flag, so outside the client the
        // UnsupportedOperationException comes first even in a read-only context.
        ctx.environmentCheck("createPage can be used only in client environment", RuntimeEnv.client);
        ctx.modifyCheck(node, "Cannot create a page, object is read-only");
        Document doc = node.getLastDocument();
        // A batch without documents gets one through appendDocument, which may also make a folder
        // first.
        if (doc == null)
            doc = appendDocument();
        // The page is made empty and appended as the document's last page.
        Page page = new Page();
        doc.add(page);
        return (IPage) ctx.getTCNode(page);
    }

    @Override
    public String getClientStepName() {
        return node.getClientStepName();
    }

    @Override
    public long getSplitFromOriginalBatchId() {
        return node.getSplitFromOriginalBatchId();
    }

    @Override
    public INode getWorkNode() {
        return node.getWorkNode() != null ? ctx.getTCNode(node.getWorkNode()) : null;
    }
}
