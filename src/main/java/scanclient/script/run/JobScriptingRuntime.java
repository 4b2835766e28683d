/*
 * Forwards scan-client events to named script functions: each hook turns model objects such as
 * Batch, Document, Page or WNode into script-facing INode wrappers through tcCtx, then passes them
 * to call and usually returns the script's raw result. The constructor evaluates the script and
 * registers a checker with ContextActionManager, so enabling a context action is decided by the
 * script until clearContextCache removes that checker. tcCtx starts as null and is built by
 * newTCContext, so that method must run before any hook that converts nodes. Both context variants
 * wrap Job nodes as TCJobJIdx.
 */
package scanclient.script.run;

import com.miriria.tc.model.object.ActionType;
import com.miriria.tc.model.object.CallContext;
import com.miriria.tc.model.object.IExtractionData;
import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IScanProfile;
import com.miriria.tc.model.object.UnloadReason;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import scanclient.gui.actions.AbstractContextAction;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.actions.IContextActionStateChecker;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.tc.model.objectimpl.TCContext;

import daltetec.model.RuntimeEnv;
import daltetec.scripting.ScriptUtils;
import daltetec.scripting.ScriptingException;

public class JobScriptingRuntime extends ScriptingRuntime {

    protected TCContext tcCtx;

    /**
     * eval() runs before the checker is registered, so the script has been evaluated before
     * ContextActionManager can first ask whether an action is enabled.
     */
    public JobScriptingRuntime(Scriptable scope, String... sourceFileNames) {
        super(scope, sourceFileNames);
        eval();
        // The anonymous checker only delegates to isContextActionEnabled_js; it is kept in a field
        // so clearContextCache can remove this same instance.
        actionChecker =
        new IContextActionStateChecker()
        {
            @Override
            public boolean isContextActionEnabled(AbstractContextAction pAction) {
                return isContextActionEnabled_js(pAction);
            }
        };
        logger.debug(jsFunctionNames[9]);
        ContextActionManager.getInstance().addActionStateChecker(actionChecker);
    }

    /**
     * Non-null only while registered with ContextActionManager; set back to null on removal so a
     * second clearContextCache call does not remove it again.
     */
    private IContextActionStateChecker actionChecker;

    /**
     * Filled once by the static initializer below; entries are used both as script function names
     * given to call and as log messages.
     */
    private static final String [] jsFunctionNames;

    // decodes the string table
    static {
        // Room for 20 entries; index advances once for each chunk that is stored.
        String[] decoded = new String[20];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk only; each later length is read from the character that sits
        // just before its chunk in the encoded string.
        char chunkLength = '\u0016';
        int position = -1;
        // Each pass through this loop skips the length character, slices the next chunk and
        // transforms it in place with the current key.
        outer: while (true) {
            int key = 80;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int unusedPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                char[] buffer = chars;
                int currentKey = key;
                int charIndex = 0;
                while (true) {
                    int remaining = charCount;
                    char[] unusedBuffer = buffer;
                    int unusedKey = currentKey;
                    charCount = remaining;
                    if (remaining <= charIndex) {
                        String value = new String(buffer).intern();
                        int unusedCount = charCount;
                        // The first string set runs with pass -1 and falls to default; when it is
                        // used up, the key and string are reset and pass becomes 0, and when the
                        // second set is used up the array is published and the initializer exits.
                        switch (currentPass) {
                            case 0:
                                decoded[index++] = value;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                }
                                jsFunctionNames = decoded;
                                break outer;
                            default:
                                decoded[index++] = value;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = "".length();
                                chunkLength = '\b';
                                position = -1;
                                break;
                        }
                        key = 102;
                        position++;
                        chunk = encoded.substring(position, position + chunkLength);
                        pass = 0;
                        break;
                    }
                    char[] target = buffer;
                    int xorKey = currentKey;
                    int targetIndex = charIndex;
                    char original = target[targetIndex];
                    int mask;
                    // The mask cycles through seven values, chosen by the character's position
                    // within its chunk modulo 7.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 113;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 64;
                            break;
                        case 4:
                            mask = 104;
                            break;
                        case 5:
                            mask = 98;
                            break;
                        default:
                            mask = 110;
                            break;
                    }
                    // Each character is XORed with key ^ mask; XOR is its own inverse, so applying
                    // the same step twice gives back the input.
                    target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                    charIndex++;
                }
            }
        }
    }

    /**
     * Keeps the current context when the start node is the same object (compared with !=) and the
     * read-only flag matches, so cached wrappers survive; any change builds a fresh context.
     * Example: two calls with the same node and false reuse one context.
     */
    public void newTCContext(WNode pStartNode, boolean pReadOnly) {
        if ((tcCtx == null) || (tcCtx.getStartNode() != pStartNode) || (tcCtx.isReadOnly() != pReadOnly)) {
            if (pReadOnly) {
                tcCtx =
                    new TCContext.TCROContext(RuntimeEnv.client) {
                        @Override
                        protected INode newTCObject(final WNode pNode) {
                            // Job nodes get a TCJobJIdx bound to this context; every other node
                            // type falls back to the base wrapper.
                            if (pNode instanceof Job) {
                                return new TCJobJIdx<>((Job)pNode, this);
                            }
                            return super.newTCObject(pNode);
                        }
                    };
            } else {
                tcCtx = new TCContext.TCRWContext(pStartNode, RuntimeEnv.client) {
                    @Override
                    protected INode newTCObject(final WNode pNode) {
                        if (pNode instanceof Job) {
                            return new TCJobJIdx<>((Job)pNode, this);
                        }
                        return super.newTCObject(pNode);
                    }
                };
            }
        }
    }

    /**
     * After the base cache is cleared, the checker is unregistered, and this class never registers
     * it again, so later action-state queries no longer reach the script.
     */
    @Override
    public void clearContextCache() {
        super.clearContextCache();
        if (actionChecker != null) {
            logger.debug(jsFunctionNames[16]);
            ContextActionManager.getInstance().removeActionStateChecker(actionChecker);
            actionChecker = null;
        }
    }

    /**
     * The batch goes through getTCNode, but the scan profile gets a new wrapper from
     * newTCScanProfile on every call.
     */
    public Object preScan(Batch pBatch, ScanProfile pScanProfile) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        IScanProfile jProfile = tcCtx.newTCScanProfile(pScanProfile);
        return call(jsFunctionNames[11], tcBatch, jProfile);
    }

    /**
     * pLastModified is boxed to a Long for the script.
     */
    public Object checkFileAllowed(String pFileName, String pFullFileName, long pLastModified) throws ScriptingException {
        Object jsResult = call(jsFunctionNames[14], pFileName, pFullFileName, pLastModified);
        // An Undefined result, as when the script returns nothing, becomes null; any other value,
        // false included, is returned unchanged.
        if (jsResult instanceof Undefined) {
            jsResult = null;
        }
        return jsResult;
    }

    public Object postScan(Batch pBatch) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        return call(jsFunctionNames[18], tcBatch);
    }

    public Object pageScanned(Batch pBatch, Document pDoc, Page pPage) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        INode tcDoc = tcCtx.getTCNode(pDoc);
        INode tcPage = tcCtx.getTCNode(pPage);
        return call(jsFunctionNames[6], tcBatch, tcDoc, tcPage);
    }

    public Object batchCanBeClosed(Batch pBatch) throws ScriptingException{
        INode tcBatch = tcCtx.getTCNode(pBatch);
        return call(jsFunctionNames[10], tcBatch);
    }

    /**
     * pUnloading is boxed explicitly, and pCallCtx is passed through without conversion.
     */
    public Object batchWillClose(Batch pBatch, boolean pUnloading, CallContext pCallCtx) throws ScriptingException{
        INode tcBatch = tcCtx.getTCNode(pBatch);
        return call(jsFunctionNames[7], tcBatch, Boolean.valueOf(pUnloading),
                pCallCtx);
    }

    public Object batchCreated(Batch pBatch) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        return call(jsFunctionNames[8], tcBatch);
    }

    @Override
    public TCContext getContext() {
        return tcCtx;
    }

    public void batchStructureChanged(Batch pBatch) throws ScriptingException{
        INode tcBatch = tcCtx.getTCNode(pBatch);
        call(jsFunctionNames[2], tcBatch);
    }

    public Object pageArrived(Batch pBatch, Page pPage) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        INode tcPage = tcCtx.getTCNode(pPage);
        return call(jsFunctionNames[15], tcBatch, tcPage);
    }

    /**
     * Wraps each extraction in list order; an empty list gives the script an empty list and a null
     * accepted value.
     */
    public void fieldOcrCompleted(Document pDoc, Field pField,
            List<ExtractionData> pExtractions, ExtractionData pAccepted,
            boolean pSelected) throws ScriptingException {
        INode jsNode = tcCtx.getTCNode(pDoc);

        // get the index field
        IField field = jsNode.getField(pField.getName());

        // must convert ExtractionData to IExtractionData.

        List<IExtractionData> jsExtractions = new ArrayList<IExtractionData>(pExtractions.size());

        IExtractionData jsAccepted = null;

        for (ExtractionData extr: pExtractions) {
            IExtractionData jsExtr = tcCtx.newTCExtractionData(extr);
            // The accepted extraction is matched by identity (==), so an equal but distinct
            // object, or one not in the list, leaves jsAccepted null.
            if (extr == pAccepted) {
                jsAccepted = jsExtr;
            }
            jsExtractions.add(jsExtr);
        }

        // pSelected is boxed to a Boolean as the fifth argument.
        call(jsFunctionNames[4], jsNode, field, jsExtractions, jsAccepted, pSelected);
    }

    public void zoneOcrInProgress(boolean pInProgress) throws ScriptingException {
        call(jsFunctionNames[1], pInProgress);
    }

    /**
     * The flag comes before the batch here, the opposite of the argument order used by most other
     * hooks.
     */
    public Object setIndexMode(boolean pIndexMode, Batch pBatch) throws ScriptingException {
        INode jsBatch = tcCtx.getTCNode(pBatch);
        return call(jsFunctionNames[5], pIndexMode, jsBatch);
    }

    public void startNodeIndexing(WNode pNode) throws ScriptingException {
        INode jsNode = tcCtx.getTCNode(pNode);
        call(jsFunctionNames[12], jsNode);
    }

    public Object endNodeIndexing(WNode pNode, boolean pCanceled) throws ScriptingException {
        INode jsNode = tcCtx.getTCNode(pNode);
        return call(jsFunctionNames[19], jsNode, pCanceled);
    }

    /**
     * A null selection becomes an empty list, so the script always receives a list. Node
     * conversion runs before the try block, so an exception there is not caught by this method.
     */
    public boolean isContextActionEnabled_js(AbstractContextAction pAction) {
        INode jNode = tcCtx.getTCNode(pAction.getActionNode());
        List<WNode> jFieldSelection = pAction.getSelection();
        List<INode> tFieldSelection = new ArrayList<INode>();
        if (jFieldSelection != null) {
            for(WNode jF: jFieldSelection) {
                tFieldSelection.add(tcCtx.getTCNode(jF));
            }
        }
        try {
            Object jsResult = call(jsFunctionNames[0], pAction.getActionType(),
                pAction.getActionProperties(), jNode, tFieldSelection);
            // true is passed as the fallback value, which matches the catch branch below that also
            // treats failure as enabled.
            return ScriptUtils.jsToJavaBoolean(jsResult, true);
        } catch (Exception pEx) {
            logger.error(jsFunctionNames[3], pEx);
            // assume the action should be enabled when the script call fails.
            return true;
        }
    }

    public void batchLoaded(Batch pBatch) throws ScriptingException{
        INode tcBatch = tcCtx.getTCNode(pBatch);
        call(jsFunctionNames[13], tcBatch);
    }

    /**
     * The unload reason and action type are passed to the script as they are; only the batch is
     * wrapped.
     */
    public void batchUnloaded(Batch pBatch, UnloadReason pReason, ActionType pAT)
            throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        call(jsFunctionNames[17], tcBatch, pReason, pAT);
    }
}
