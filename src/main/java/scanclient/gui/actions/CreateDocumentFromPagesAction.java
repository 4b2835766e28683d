/*
 * Defines a context action that moves the selected pages into a newly created document. The new
 * document is placed right after the document holding the last selected page.
 * isContextActionEnabled allows this only when every selected node is a page, a single selected
 * page is not its parent's only child, and the work node is not a Document. actionPerformed builds
 * and inserts the document, adds the pages in selection order, then fires a structure-modified
 * event.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scanclient.gui.model.AccessRights;
import scanclient.model.Document;
import scanclient.model.Page;
import scanclient.model.WNode;

class CreateDocumentFromPagesAction extends AbstractContextAction {
   /**
    * Index 0 is returned as the i18n key; index 1 is set as the display name in the constructor.
    */
   private static final String[] i18nKeys;

   // Decodes the obfuscated string table
   static {
      String[] decoded = new String[2];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u001a';
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 73;
                  break;
               case 1:
                  key = 81;
                  break;
               case 2:
                  key = 91;
                  break;
               case 3:
                  key = 76;
                  break;
               case 4:
                  key = 29;
                  break;
               case 5:
                  key = 79;
                  break;
               default:
                  key = 75;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (86 ^ key));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         break;
      }
      i18nKeys = decoded;
   }

   public CreateDocumentFromPagesAction(ContextProvider cProv) {
      super(cProv);
      this.setInternationalizedName(i18nKeys[1]);
   }

   @Override
   protected String getI18NKey() {
      return i18nKeys[0];
   }

   @Override
   public ActionType getActionType() {
      return ActionType.CreateDocumentFromPages;
   }

   @Override
   public boolean isContextActionEnabled() {
      List selection = this.getSelection();
      if (selection != null && selection.size() != 0) {
         Iterator nodeIterator = selection.iterator();

         WNode parent;
         while(nodeIterator.hasNext()) {
            parent = (WNode)nodeIterator.next();
            // Any non-page node in the selection disables the action.
            if (!(parent instanceof Page)) {
               return false;
            }
         }

         // A lone page that is its parent's only child is rejected, since moving it out would
         // leave that parent with no children.
         if (selection.size() == 1) {
            if (((WNode)selection.get(0)).getParent().getChildCount() == 1) {
               return false;
            }
         }

         // The variable is reused here for the work node; the action stays disabled while a
         // Document is the work node.
         parent = this.getWorkNode();
         return !(parent instanceof Document);
      } else {
         return false;
      }
   }

   @Override
   public void actionPerformed(ActionEvent ev) {
      List selection = this.getSelection();
      // The last selected page anchors the position, relying on the non-empty, all-Page selection
      // that isContextActionEnabled checks.
      Page p = (Page)selection.get(selection.size() - 1);
      Document d = p.getBatch().createDocument();
      WNode d2 = (WNode)p.getParent().getParent();
      // If the last page's parent sits at index 2 in its own parent, the new document is inserted
      // at index 3, directly after it.
      d2.insert(d, ((WNode)p.getParent()).getNodeIndex() + 1);
      ArrayList pages = new ArrayList();

      for(int i = 0; i < selection.size(); ++i) {
         Page page = (Page)selection.get(i);
         pages.add(page);
      }

      Iterator pageIterator = pages.iterator();

      while(pageIterator.hasNext()) {
         Page page = (Page)pageIterator.next();
         // Pages are added in the order they appear in the selection.
         d.add(page);
      }

      this.fireInternalBatchStructureModified(new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.DOCUMENT_FROM_PAGES, d));
   }

   @Override
   public boolean isAvailable() {
      // Offered only to users holding the NEW_DOC permission.
      return AccessRights.getInstance().hasPermission(AccessRights.Permission2.NEW_DOC);
   }
}
