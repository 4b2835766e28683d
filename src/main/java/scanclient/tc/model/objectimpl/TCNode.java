/*
 * Common base for script wrappers of tree nodes, such as jobs and folders. Navigation methods turn
 * each model neighbour into its wrapper through ctx.getTCNode. Changing methods first pass
 * modifyCheck on the context. Field wrappers are made lazily per index field and cached, so
 * repeated lookups return the same object.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IBatch;
import com.miriria.tc.model.object.IDocument;
import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.IIndexClass;
import com.miriria.tc.model.object.IJob;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.model.index.IndexClass;

/**
 * A node of the batch tree as handed to scripts.
 *
 * @param <T> class of the wrapped node
 */
public abstract class TCNode<T extends WNode> extends TCObject<T> implements INode {

    protected final T node;
    /**
     * Cache of field wrappers keyed by the index class's Field; getField fills it, and the shown
     * code never clears it.
     */
    private final Map<Field, IField> fields = new HashMap<Field, IField>();

    protected TCNode(T node, TCContext ctx) {
        super(ctx);
        this.node = node;
    }

    @Override
    public T getWrappedObject() {
        return node;
    }

    /**
     * Returns the same object as getWrappedObject, typed as the base WNode for callers that handle
     * any node type.
     */
    public WNode getWNode() {
        return node;
    }

    @Override
    public String getName() {
        return node.getName();
    }

    public void setName(String name) {
        ctx.modifyCheck(node, "Cannot set name, object is read-only");
        node.setName(name);
    }

    @Override
    public String getUuid() {
        return node.getUuid();
    }

    @Override
    public INode getParent() {
        // Null when the parent is missing or is not a WNode, because instanceof is false for null.
        return node.getParent() instanceof WNode ? ctx.getTCNode((WNode) node.getParent()) : null;
    }

    @Override
    public List<INode> getChildren() {
        List<INode> out = new ArrayList<INode>();
        // Each child is cast to WNode; a child of any other type throws ClassCastException.
        for (Object child : node.getChildren())
            out.add(ctx.getTCNode((WNode) child));
        return out;
    }

    @Override
    public List<IDocument> getDocuments() {
        List<IDocument> out = new ArrayList<IDocument>();
        for (Document d : node.getDocuments())
            out.add((IDocument) ctx.getTCNode(d));
        return out;
    }

    @Override
    public List<IPage> getPages() {
        List<IPage> out = new ArrayList<IPage>();
        for (Page p : node.getPages())
            out.add((IPage) ctx.getTCNode(p));
        return out;
    }

    @Override
    public IJob getJob() {
        return (IJob) ctx.getTCNode(node.getJob());
    }

    @Override
    public IBatch getBatch() {
        return (IBatch) ctx.getTCNode(node.getBatch());
    }

    @Override
    public int getNodeIndex() {
        return node.getNodeIndex();
    }

    @Override
    public IIndexClass getIndexClass() {
        IndexClass ic = node.getIndexClass();
        return ic != null ? ctx.newTCIndexClass(ic) : null;
    }

    @Override
    public void setIndexClass(IIndexClass indexClass) {
        ctx.modifyCheck(node, "Cannot set index class, object is read-only");
        // Only TCIndexClass wrappers are accepted, and any other IIndexClass implementation fails
        // the cast. A null argument is passed on as null.
        IndexClass ic = indexClass != null ? ((TCIndexClass) indexClass).getWrappedObject() : null;
        // The change check runs only when a class is already set and the new one differs. Setting
        // a class on a node that has none, or setting the same class again, skips the check.
        if (node.getIndexClass() != null && !node.getIndexClass().equals(ic))
            ctx.indexClassChangeCheck(node);
        node.changeIndexClass(ic);
    }

    @Override
    public List<IField> getFields() {
        List<IField> out = new ArrayList<IField>();
        IndexClass ic = node.getIndexClass();
        // A node without an index class has no fields, which gives an empty list.
        if (ic != null)
            for (Field f : ic.getNonDeletedFields())
                out.add(getField(f.getName()));
        return out;
    }

    /**
     * The same field object is returned for a field as long as the node keeps its index class.
     */
    @Override
    public IField getField(String name) {
        IndexClass ic = node.getIndexClass();
        Field f = ic != null ? ic.getFieldByName(name) : null;
        if (f == null)
            return null;
        IField out = fields.get(f);
        if (out == null) {
            out = ctx.newTCField(node, f);
            fields.put(f, out);
        }
        return out;
    }

    @Override
    public boolean isReadOnly() {
        // True when the whole context is read-only or this node says so; treatedAsReadOnly is
        // false here, so subclasses decide.
        return ctx.isReadOnly() || treatedAsReadOnly();
    }

    @Override
    public boolean treatedAsReadOnly() {
        return false;
    }

    @Override
    public String toString() {
        // Example: a folder named Inbox prints as Folder:Inbox.
        return getTypeName() + ":" + getName();
    }
}
