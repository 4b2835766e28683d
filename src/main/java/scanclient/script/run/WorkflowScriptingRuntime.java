/*
 * Runs workflow hooks written in script for the scan client. It keeps a TCContext that turns
 * client model objects into the TC wrappers the scripts receive. newTCContext must be called
 * before getBranchName or customizeAvailableTypes, because both read tcCtx through method calls
 * and it starts out null. getBranchName asks a script function for the branch name of a batch at a
 * step. customizeAvailableTypes lets a script filter or reorder a list of form types and folder
 * classes.
 */
package scanclient.script.run;

import com.miriria.tc.model.object.ScriptResult;
import com.miriria.workflow.Step;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

import scanclient.model.Batch;
import scanclient.model.WNode;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCFolderClass;
import scanclient.tc.model.objectimpl.TCFormType;

import daltetec.model.RuntimeEnv;
import daltetec.scripting.ScriptObject;
import daltetec.scripting.ScriptUtils;
import daltetec.scripting.ScriptingException;

public class WorkflowScriptingRuntime extends ScriptingRuntime {
    
    private static final String[] workflowStrings;

    // Decodes the encoded string table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '#';
        int offset = -1;

        outer: while (true) {
            int key = 116;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 36;
                            break;
                        case 2:
                            mask = 7;
                            break;
                        case 3:
                            mask = 80;
                            break;
                        case 4:
                            mask = 33;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 74;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                key = 95;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        workflowStrings = strings;
    }

    /**
     * Replaced on each newTCContext call, so later script calls see the most recently given node.
     */
    protected TCContext tcCtx;

    public WorkflowScriptingRuntime(Scriptable parent, String... initPath) {
        super(parent, initPath);
        // Evaluation runs right after the superclass has stored the parent scope and init paths,
        // so the script functions can be called as soon as construction ends.
        this.eval();
    }

    public void newTCContext(WNode node) {
        this.tcCtx = new TCContext.TCRWContext(node, RuntimeEnv.client);
    }

    @Override
    public TCContext getContext() {
        return this.tcCtx;
    }

    public String getBranchName(Batch batch, Step step, boolean enteringStep) throws ScriptingException {
        String func = workflowStrings[3];
        Object[] obj = new Object[3];
        obj[0] = this.tcCtx.getTCNode(batch);
        obj[1] = step;
        // The third argument tells the script which phase applies: MovingToIndex when entering the
        // step, Closing otherwise.
        obj[2] = enteringStep ? ScriptResult.ScriptResultConsts.MovingToIndex : ScriptResult.ScriptResultConsts.Closing;
        Object retVal = this.call(func, obj);
        String branchName = ScriptUtils.extractJsPropertyAsJavaString(retVal, ScriptResult.ResultProp.BranchName.name());
        // A missing BranchName property gives an empty string rather than null, so callers never
        // get null.
        return branchName == null?"":branchName;
    }

    public List customizeAvailableTypes(WNode parentNode, List types) throws ScriptingException {
        List tcTypes = new ArrayList();
        // Every element must be a FormType or a FolderClass. Any other element, including null,
        // aborts the call with a RuntimeException naming its class, or "null".
        for(int args = 0; args < types.size(); ++args) {
            Object ret = types.get(args);
            if(ret instanceof FormType) {
                tcTypes.add(this.tcCtx.newTCFormType((FormType)ret));
            } else if(ret instanceof FolderClass) {
                tcTypes.add(this.tcCtx.newTCIndexClass((FolderClass)ret));
            } else {
                throw new RuntimeException(workflowStrings[1] + (ret != null ? ret.getClass() : null));
            }
        }

        String func = ((WorkflowScriptingRuntime.workflowStrings[2]));
        Object[] args1 = new Object[]{this.tcCtx.getTCNode(parentNode), tcTypes};
        Object ret = this.call(func, args1);
        // A null result, or a result that is not a script array, leaves the list as it was and
        // returns the original types object.
        if(ret != null) {
            ScriptObject retval = new ScriptObject(ret);
            if(retval.isJsArray()) {
                ArrayList customizedTypes = new ArrayList();
                for(int i = 0; i < retval.getJsArrayLength(); ++i) {
                    ScriptObject element = retval.getJsArrayElementAt(i);
                    // Array elements that are not Java objects are skipped quietly. Java objects
                    // other than the two TC wrapper types throw.
                    if(element.isJavaObject()) {
                        Object obj = element.asJavaObject();
                        Object reduced;
                        if(obj instanceof TCFormType) {
                            reduced = ((TCFormType)obj).getWrappedObject();
                        } else {
                            if(!(obj instanceof TCFolderClass)) {
                                throw new RuntimeException(workflowStrings[0] + (obj != null ? obj.getClass() : null));
                            }

                            reduced = ((TCFolderClass)obj).getWrappedObject();
                        }
                        // Only unwrapped objects found in the original list are kept, so a script
                        // can drop or reorder types but cannot add new ones. A type the script
                        // lists twice appears twice, and an empty script array gives an empty
                        // result.
                        if (reduced != null && types.contains(reduced)) {
                            customizedTypes.add(reduced);
                        }
                    }
                }
                return customizedTypes;
            }
        }
        return types;
    }
}
