package scanclient.script;

import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.ScriptResult;

import java.util.LinkedHashMap;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;

import scanclient.model.index.Field;
import scanclient.tc.model.objectimpl.TCField;

public class IndexingScriptResult extends ScriptResult {
    public Object returnValue;
    private INode node;
    private static final String[] resourceStrings;

    static {
        // The packed string holds length-prefixed encoded segments.
        String packed = "";
        int packedLength = packed.length();
        String[] strings = new String[3];
        int count = 0;
        int segmentLength = '\u000f';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(packed.substring(index, index + segmentLength));
            index += segmentLength;
            if (index >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        resourceStrings = strings;
    }

    // Decodes an obfuscated string segment.
    private static String decode(String encoded) {
        int[] masks = {5, 73, 13, 84, 101, 115, 117};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (94 ^ masks[i % 7]));
        }
        return new String(chars).intern();
    }

    public IndexingScriptResult(INode node, Object returnValue) {
        this.node = node;
        this.returnValue = returnValue;
    }

    public static Map<String, Object> toMap(Object o) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (o instanceof NativeObject) {
            NativeObject nativeObject = (NativeObject) o;
            for (Object key : nativeObject.getAllIds()) {
                result.put(key.toString(), nativeObject.get(key));
            }
        } else if (o instanceof NativeArray) {
            NativeArray nativeArray = (NativeArray) o;
            for (Object key : nativeArray.getIds()) {
                result.put(key.toString(), nativeArray.get(key));
            }
        }
        return result;
    }

    public Field getNextFieldToFocus() {
        if (returnValue instanceof NativeObject) {
            NativeObject no = (NativeObject) returnValue;
            if (no.containsKey(ScriptResultConsts.MoveToField.name())) {
                Object fn = no.get(ScriptResultConsts.MoveToField.name());
                String fieldName = fn.toString();
                IField field = node.getField(fieldName);
                return field != null ? ((TCField) field).getWrappedObject() : null;
            }
        }
        return null;
    }

    public boolean isMoveToNextField() {
        if (returnValue == null) return false;
        if (returnValue instanceof NativeJavaObject) {
            NativeJavaObject nativeJavaObject = (NativeJavaObject) returnValue;
            returnValue = nativeJavaObject.unwrap();
        }
        return returnValue.equals(ScriptResultConsts.MoveToNextField);
    }

    public boolean isMoveToNextNode() {
        if (returnValue == null) return false;
        if (returnValue instanceof NativeJavaObject) {
            NativeJavaObject nativeJavaObject = (NativeJavaObject) returnValue;
            returnValue = nativeJavaObject.unwrap();
        }
        return returnValue.equals(ScriptResultConsts.MoveToNextNode);
    }

    public static boolean isEnum(Object o, ScriptResultConsts result) {
        if (o instanceof NativeJavaObject) {
            NativeJavaObject nativeJavaObject = (NativeJavaObject) o;
            o = nativeJavaObject.unwrap();
        }
        return o.equals(result);
    }

    @Override
    public String toString() {
        if (isMoveToNextField()) {
            Object f = getNextFieldToFocus();
            if (f != null) {
                String name = ((Field) f).getName();
                return resourceStrings[1] + name;
            } else {
                return resourceStrings[0];
            }
        }
        if (isMoveToNextNode()) {
            return resourceStrings[2];
        }

        if (returnValue instanceof Boolean) {
            Boolean b = (Boolean) returnValue;
            return b.toString();
        }

        return super.toString();
    }
}
