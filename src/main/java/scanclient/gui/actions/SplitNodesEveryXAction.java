package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scanclient.AppConfig;
import scanclient.gui.SplitNodesEveryXInputDialog;
import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.WNode;

import daltetec.gui.GuiConfig;

/**
 * This action splits the selected documents every <code>maxChildren</code> child nodes
 */
public class SplitNodesEveryXAction extends AbstractContextAction {

    public static final String PROP_MAX_CHILDREN;
    
    private int maxChildren = 0;

    private static final String[] STRINGS;

    // the texts of this action are stored encoded and decoded once when the class is loaded
    static {
        String[] decoded = new String[7];
        int count = decodeInto(decoded, 0, "", '\u000f', 36);
        decodeInto(decoded, count, "", '\f', 42);
        STRINGS = decoded;
        PROP_MAX_CHILDREN = STRINGS[4];
    }

    /**
     * Decodes the length-prefixed chunks of the given data into the target array
     * @param target array receiving the decoded strings
     * @param index first index to store into
     * @param data encoded data
     * @param firstLength length of the first chunk
     * @param key key of this data block
     * @return index after the last stored string
     */
    private static int decodeInto(String[] target, int index, String data, char firstLength, int key) {
        int length = data.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            }
            target[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 102;
            case 1:
                return 98;
            case 2:
                return 90;
            case 3:
                return 84;
            case 4:
                return 81;
            case 5:
                return 2;
            default:
                return 4;
        }
    }
        
    /**
     * Constructor
     * @param cp ContextProvider
     * @param maxChildren number of children in nodes after split
     */
    public SplitNodesEveryXAction(ContextProvider cp, int maxChildren) {
        super(cp);
        this.maxChildren = maxChildren;
        
        this.setInternationalizedName(STRINGS[2]);
    }
    
    @Override
    protected String getI18NKey() {
        return STRINGS[3];
    }
    
    @Override
    public ActionType getActionType() {
        return ActionType.SplitNodesEveryX;
    }
    
    @Override
    public boolean isAvailable() {
    	return AccessRights.getInstance().hasPermission(AccessRights.Permission2.NEW_DOC);
    }
    
    @Override
    public boolean isContextActionEnabled() {
        // get selection
        List<WNode> selection = getSelection();
        
        // at least one node is selected
        if(selection == null || selection.isEmpty()) {
            return false;
        }
        
        // all selected items are documents
        for(WNode node : selection) {
            if(!(node instanceof Document)) {
                return false;
            }
        }
        
        // one item is selected & it is Document & it is not a work_node
        if(selection.size() == 1) {
            WNode sn = selection.get(0);
            if(sn == sn.getBatch().getWorkNode()) {
                return false;
            }
        }
        
        getActionProperties();
        return true;
    }
    
    @Override
    public Map<String, Object> getActionProperties() {
        HashMap<String, Object> props = new HashMap<>();
        props.put(STRINGS[5], maxChildren);
        return props;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // if max. children is not set, show dialog so user can enter max. child nodes
        if(maxChildren == 0) {
            maxChildren= SplitNodesEveryXInputDialog.show(AppConfig.getMainWindow(), GuiConfig.getTransMsg(STRINGS[0], STRINGS[6]));
        }
        
        if(maxChildren <= 0) {
            return;
        }

        // check "is enabled"
        if(!isEnabled()) {
            return;
        }
        
        List<List<WNode>> newNodes = new ArrayList<>();
        for(WNode node : getSelection()) {
            if(!(node instanceof Document)) {
                throw new RuntimeException(STRINGS[1] + node.getClass().getName());
            }
            
            // split the nodes and check whether the operation was successful
            List<WNode> nodes = node.splitEveryX(maxChildren);
            if(nodes != null && !nodes.isEmpty()) {
                newNodes.add(nodes);
            }
        }        
                
        if(!newNodes.isEmpty()) {
            // Notify structure has been modified
            fireInternalBatchStructureModified(
                    new InternalBatchStructureModifiedEvent(
                    InternalBatchStructureChangeType.DOCUMENTS_SPLITTED, newNodes));
        }
    }
}
