/*
 * Wraps a model folder for scripts: it lists subfolders and appends new documents. Every wrapper
 * it returns comes from the shared context through ctx.getTCNode.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.IFolder;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.Document;
import scanclient.model.Folder;

/**
 * A folder as handed to scripts.
 */
public class TCFolder extends TCNode<Folder> implements IFolder {

    TCFolder(Folder folder, TCContext ctx) {
        super(folder, ctx);
    }

    @Override
    public String getTypeName() {
        return "Folder";
    }

    @Override
    public List<IFolder> getFolders() {
        // Builds a new list on each call, so a script changing the list leaves the folder's own
        // subfolders as they were.
        List<IFolder> out = new ArrayList<IFolder>();
        for (Folder f : node.getFolders())
            out.add((IFolder) ctx.getTCNode(f));
        return out;
    }

    /**
     * Appends a new empty document to the folder.
     */
    @Override
    public IDocument createDocument() {
        // Runs before any document is made or added.
        ctx.modifyCheck(node, "Cannot create a document, object is read-only");
        // A folder that belongs to a batch gets its new document from that batch; a folder without
        // a batch gets a plain Document.
        Document doc = node.getBatch() != null ? node.getBatch().createDocument() : new Document();
        node.add(doc);
        return (IDocument) ctx.getTCNode(doc);
    }
}
