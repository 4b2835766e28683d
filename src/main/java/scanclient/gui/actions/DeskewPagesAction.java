/*
 * Context action that deskews the selected pages by handing them to the IBatchActions implementor
 * given to the constructor. Whether it is offered depends on the DESKEW permission, and its label
 * and key come from a two-entry message table built in the static initializer.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;

import scanclient.gui.IBatchActions;
import scanclient.gui.model.AccessRights;
import scanclient.model.Page;
import scanclient.model.WNode;

public class DeskewPagesAction extends ImageManipulationAction {

  public DeskewPagesAction(ContextProvider contextProvider, IBatchActions batchActionsImplementor) {
    super(contextProvider, batchActionsImplementor);
    setInternationalizedName(messages[1]);
  }
  @Override
  protected String getI18NKey() {
    return messages[0];
  }

  @Override
  public boolean isAvailable() {
    // Availability checks the permission alone, not the current selection.
    return AccessRights.getInstance().hasPermission(AccessRights.Permission2.DESKEW);
  }
  @Override
  public ActionType getActionType() {
    return ActionType.Deskew;
  }
  @Override
  public void actionPerformed(ActionEvent e) {
    // Non-page nodes in the selection are filtered out before the list is passed on, so only Page
    // instances reach deskewPages.
    batchActionsImplementor.deskewPages(WNode.getNodesListOfClass(getSelection(), Page.class));
  }
  private static final String[] messages;

  static {
    // the message table is stored encoded: every chunk after the first is preceded
    // by its length, and each char is XORed with a rotating key
    String encoded = "";
    int length = encoded.length();
    int chunkLength = 17;
    int key = 101;
    int[] rotation = { 32, 6, 98, 32, 67, 76, 121 };
    String[] decoded = new String[2];
    int count = 0;
    // The offset starts at -1 so that the first chunk begins at 0, and every later chunk begins
    // just past its length char.
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        chars[j] = (char) (chars[j] ^ (key ^ rotation[j % 7]));
      }
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= length) {
        break;
      }
      chunkLength = encoded.charAt(offset);
    }
    messages = decoded;
  }
}
