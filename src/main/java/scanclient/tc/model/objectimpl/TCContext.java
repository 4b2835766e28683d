/*
 * Makes the script objects that wrap model nodes and other model objects, and decides what scripts
 * may do. Node objects are cached, so getTCNode returns the same object for a node until
 * clearCache; fields, index classes, form types, profiles, extraction data, annotations and users
 * are made new on each call. Script objects call modifyCheck before changes and environmentCheck
 * before environment-bound operations; the two nested subclasses fix the read-only answer, and
 * only the read-write one holds a start node.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IExtractionData;
import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.IFormType;
import com.miriria.tc.model.object.IIndexClass;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IPageAnnotation;
import com.miriria.tc.model.object.IScanProfile;
import com.miriria.tc.model.object.IUser;
import com.miriria.tc.model.object.UnmodifiableException;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.WNode;
import scanclient.model.annotations.Annotation;
import scanclient.model.auth.User;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;

import daltetec.model.RuntimeEnv;

/**
 * Makes and keeps the objects handed to scripts (one per node), and tells what scripts may do:
 * a read-only context (TCROContext) allows no change, a read-write context (TCRWContext) allows
 * changes; some operations are allowed only in some runtime environments.
 */
public abstract class TCContext {

    private final RuntimeEnv scriptEnvironment;
    /**
     * Keyed by object identity, not equals, so two distinct node objects always get distinct
     * script objects even if they compare equal.
     */
    private final Map<WNode, INode> nodes = new IdentityHashMap<WNode, INode>();

    protected TCContext(RuntimeEnv scriptEnvironment) {
        this.scriptEnvironment = scriptEnvironment;
    }

    public abstract boolean isReadOnly();

    /**
     * @return the node the script runs for, or null
     */
    public WNode getStartNode() {
        return null;
    }

    public RuntimeEnv getScriptEnvironment() {
        return scriptEnvironment;
    }

    /**
     * @return the script object of the node (the same object on each call), null for null
     */
    public INode getTCNode(WNode node) {
        if (node == null)
            return null;
        INode tc = nodes.get(node);
        if (tc == null) {
            // A miss builds the object once and remembers it; the new object keeps this context.
            tc = newTCObject(node);
            nodes.put(node, tc);
        }
        return tc;
    }

    /**
     * Forgets the script objects made so far.
     */
    public void clearCache() {
        // Objects handed out earlier stay usable, but the next getTCNode for their node makes a
        // new one.
        nodes.clear();
    }

    /**
     * Makes the script object of a node.
     */
    protected INode newTCObject(WNode node) {
        // The first matching model type wins; a node of any other type throws
        // IllegalArgumentException.
        if (node instanceof Page)
            return new TCPage((Page) node, this);
        if (node instanceof Document)
            return new TCDocument((Document) node, this);
        if (node instanceof Folder)
            return new TCFolder((Folder) node, this);
        if (node instanceof Batch)
            return new TCBatch((Batch) node, this);
        if (node instanceof Job)
            return new TCJob((Job) node, this);
        throw new IllegalArgumentException("Unsupported node " + node.getClass().getName());
    }

    /**
     * Makes the script object of a field of a node (node may be null).
     */
    protected IField newTCField(WNode node, Field field) {
        // Not cached: each call makes a new field object.
        return new TCField(node, field, this);
    }

    public IIndexClass newTCIndexClass(IndexClass ic) {
        if (ic instanceof DocumentClass)
            return new TCDocumentClass((DocumentClass) ic, this);
        if (ic instanceof FolderClass)
            return new TCFolderClass((FolderClass) ic, this);
        // Index classes that are neither document nor folder classes get the generic wrapper.
        return new TCIndexClass<IndexClass>(ic, this);
    }

    public IFormType newTCFormType(FormType formType) {
        return new TCFormType(formType, this);
    }

    public IScanProfile newTCScanProfile(ScanProfile profile) {
        // Null gives null here and in newTCExtractionData.
        return profile != null ? new TCScanProfile(profile, this) : null;
    }

    public IExtractionData newTCExtractionData(ExtractionData data) {
        return data != null ? new TCExtractionData(data, this) : null;
    }

    public IPageAnnotation newTCPageAnnotation(Annotation annotation, Page page) {
        return new TCPageAnnotation(annotation, page, this);
    }

    public IUser newTCUser(User user) {
        return new TCUser(user, this);
    }

    /**
     * @throws UnmodifiableException with the message if the node may not be changed here
     */
    public void modifyCheck(WNode node, String message) {
        // Only the context's read-only flag decides; the node is not looked at, so in a read-write
        // context every node passes.
        if (isReadOnly())
            throw new UnmodifiableException(message);
    }

    /**
     * @throws UnmodifiableException if the node's index class may not be changed
     */
    public void indexClassChangeCheck(WNode node) {
        // Unlike modifyCheck this asks the node itself, so it applies in read-write contexts too.
        if (!node.isIndexClassChangeAllowed())
            throw new UnmodifiableException("The index class of " + node.getName() + " cannot be changed");
    }

    /**
     * @throws UnsupportedOperationException with the message if the script does not run in one of
     *             the given environments
     */
    public void environmentCheck(String message, RuntimeEnv... allowed) {
        // Example: with allowed holding only client, a context made for client passes; any other
        // environment, or an empty allowed list, throws.
        if (!Arrays.asList(allowed).contains(scriptEnvironment))
            throw new UnsupportedOperationException(message);
    }

    /**
     * A context in which scripts may change the nodes.
     */
    public static class TCRWContext extends TCContext {
        private final WNode startNode;

        public TCRWContext(WNode startNode, RuntimeEnv scriptEnvironment) {
            super(scriptEnvironment);
            // A read-only context has no start node and reports null through the base method.
            this.startNode = startNode;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public WNode getStartNode() {
            return startNode;
        }
    }

    /**
     * A context in which scripts may only read.
     */
    public static class TCROContext extends TCContext {
        public TCROContext(RuntimeEnv scriptEnvironment) {
            super(scriptEnvironment);
        }

        @Override
        public boolean isReadOnly() {
            return true;
        }
    }
}
