package scanclient.script.run;

import com.miriria.tc.model.object.IJob;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IScanProfile;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.ScanProfile;
import scanclient.tc.model.objectimpl.TCBatch;
import scanclient.tc.model.objectimpl.TCContext;

import daltetec.model.RuntimeEnv;
import daltetec.scripting.ScriptUtils;
import daltetec.scripting.ScriptingException;

public class GlobalScriptingRuntime extends ScriptingRuntime {

    protected TCContext tcCtx = new TCContext.TCRWContext(null, RuntimeEnv.client);

    public GlobalScriptingRuntime(Scriptable scope, String sourceFileName) {
        super(scope, sourceFileName);
        eval();
    }

    private static final String[] jsFunctionNames;

    // decodes the string table
    static {
        String[] decoded = new String[19];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\b';
        int position = -1;
        outer: while (true) {
            int key = 89;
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
                                chunkLength = '\u0005';
                                position = -1;
                                break;
                        }
                        key = 44;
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
                    switch (charIndex % 7) {
                        case 0:
                            mask = 111;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 44;
                            break;
                        case 3:
                            mask = 46;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 113;
                            break;
                        default:
                            mask = 41;
                            break;
                    }
                    target[targetIndex] = (char) (original ^ (xorKey ^ mask));
                    charIndex++;
                }
            }
        }
    }

    public void ready(Batch pBatch) throws ScriptingException {
        INode tcBatch = tcCtx.getTCNode(pBatch);
        call(jsFunctionNames[17], tcBatch);
    }

    public Object initNewBatchDialogForJob(Object... pArgs) throws ScriptingException {
        return call(jsFunctionNames[8], pArgs);
    }

    public boolean isPasswordValid(String pPassword) throws ScriptingException {
        Object jsResult = call(jsFunctionNames[3], pPassword);
        return ScriptUtils.jsToJavaBoolean(jsResult, true);
    }

    /**
     * Gives the script the opportunity to prevent a batch from being opened.
     *
     * @return true if the batch can be opened.
     */
    public boolean batchWillOpen(boolean pIsZipFile, long pSize, String pFileName, String pUsername,
                              String pWorkingFolder, Date pDate, int pPageCount, boolean pAllowDeletion, String pBatchSite,
                              String pClientAuthType, String pDescription, String pFocusTarget, boolean pIsRapidInputEnabled) throws ScriptingException {
        Map<Object, Object> opts = new HashMap<Object, Object>();

        opts.put(jsFunctionNames[6], Boolean.valueOf(pIsZipFile));
        opts.put(jsFunctionNames[11], Long.valueOf(pSize));
        opts.put(jsFunctionNames[5], pFileName);
        opts.put(jsFunctionNames[4], pUsername);
        opts.put(jsFunctionNames[7], pWorkingFolder);
        opts.put(jsFunctionNames[2], pDate);
        opts.put(jsFunctionNames[15], Integer.valueOf(pPageCount));
        opts.put(jsFunctionNames[9], Boolean.valueOf(pAllowDeletion));
        opts.put(jsFunctionNames[14], pBatchSite);
        opts.put(jsFunctionNames[12], pClientAuthType);
        opts.put(jsFunctionNames[10], pDescription);
        opts.put(jsFunctionNames[18], pFocusTarget);
        opts.put(jsFunctionNames[13], Boolean.valueOf(pIsRapidInputEnabled));

        Object jsResult = call(jsFunctionNames[1], opts);
        return ScriptUtils.jsToJavaBoolean(jsResult, true);
    }


    public Map<String, Object> newBatch(List<Job> selectedJobs, List<ScanProfile> defaultScanProfiles) throws ScriptingException {
        // convert the java list of jobs to a js IJob[]
        IJob[] jJobs = new IJob[selectedJobs.size()];
        try {
            for (int idx = 0; idx < selectedJobs.size(); idx++) {
                jJobs[idx] = (IJob)(tcCtx.getTCNode(selectedJobs.get(idx)));
            }
        } catch (ScriptingException e) {
            throw passThrough(e);
        }

        int size = (defaultScanProfiles != null) ? defaultScanProfiles.size() : 0;
        IScanProfile [] profs = new IScanProfile[size];

        if (defaultScanProfiles != null) {
            try {
                for (int idx = 0; idx < defaultScanProfiles.size(); idx++) {
                    profs[idx] = tcCtx.newTCScanProfile(defaultScanProfiles.get(idx));
                }
            } catch (ScriptingException e) {
                throw passThrough(e);
            }
        }

        Object jsResult = call(jsFunctionNames[0], jJobs, profs);
        if (jsResult != null) {
            jsResult = unwrap(jsResult);
            try {
                return (jsResult instanceof Map) ? (Map)jsResult : null;
            } catch (ScriptingException e) {
                throw passThrough(e);
            }
        }
        return null;
    }

    public Batch filesDroppedWithNoBatch(File[] pFiles, List<Job> pJobs) throws ScriptingException {
        INode[] jJobs = new INode[pJobs.size()];
        try {
            for (int idx = 0; idx < pJobs.size(); idx++) {
                jJobs[idx] = tcCtx.getTCNode(pJobs.get(idx));
            }
        } catch (ScriptingException e) {
            throw passThrough(e);
        }
        Object jsResult = call(jsFunctionNames[16], pFiles, jJobs);
        if (jsResult != null) {
            jsResult = unwrap(jsResult);
            try{
                return (jsResult instanceof TCBatch) ? ((TCBatch)jsResult).getWrappedObject() : null;
            } catch (ScriptingException e) {
                throw passThrough(e);
            }
        }
        return null;
    }

    @Override
    public TCContext getContext() {
        return tcCtx;
    }

    private static ScriptingException passThrough(ScriptingException pEx) {
        return pEx;
    }
}
