/*
 * Presents a java.util.List as a Swing combo box model. Size and elements are read from the list
 * on every call, while the selection is kept in a separate field. When the list is an
 * ObservableList, its list data events are forwarded to this model's own listeners with the same
 * index range; otherwise callers must call changed() after editing the list.
 */
package scanclient.util;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import daltetec.util.ObservableList;

public class ListWrapperComboBoxModel extends AbstractListModel implements ComboBoxModel {
   private static final long serialVersionUID         = 1L;
   private final List        list;

   /**
    * The selection is not checked against the list, so it may hold a value the list does not
    * contain.
    */
   Object                    selectedObject;

   public ListWrapperComboBoxModel(List list) {
      super();
      this.list = list;
      if (list instanceof ObservableList) {
         ((ObservableList) list).addListDataListener(new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
               // Events are re-fired with this model as their source, because combo box views
               // listen to the model and not to the wrapped list.
               ListWrapperComboBoxModel.this.fireIntervalAdded(ListWrapperComboBoxModel.this,
                         e.getIndex0(),
                         e.getIndex1());
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
               ListWrapperComboBoxModel.this.fireIntervalRemoved(ListWrapperComboBoxModel.this,
                         e.getIndex0(),
                         e.getIndex1());
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
               ListWrapperComboBoxModel.this.fireContentsChanged(ListWrapperComboBoxModel.this,
                         e.getIndex0(),
                         e.getIndex1());
            }
         });
      }
   }

   public List getWrappedList() {
      return this.list;
   }

   /**
    * Set the value of the selected item. The selected item may be null.
    * <p>
    * 
    * @param anObject The combo box value or null for no selection.
    */
   public void setSelectedItem(Object anObject) {
      // Fires only on a real change by equals. Null to null, or a value to an equal object, fires
      // nothing, while null to a value or a value to null fires. The index pair -1, -1 marks a
      // selection change rather than a change to list entries.
      if ((selectedObject != null && !selectedObject.equals(anObject)) ||
                selectedObject == null && anObject != null) {
         selectedObject = anObject;
         fireContentsChanged(this, -1, -1);
      }
   } // setSelectedItem()

   // implements javax.swing.ComboBoxModel
   public Object getSelectedItem() {
      return selectedObject;
   } // getSelectedItem()

   // implements javax.swing.ListModel
   public int getSize() {
      return list.size();
   } // getSize()

   // implements javax.swing.ListModel
   public Object getElementAt(int index) {
      // An out-of-range index returns null instead of throwing.
      if (index < 0 || index >= list.size()) return null;
      return this.list.get(index);
   } // getElementAt()

   public void changed() {
      // With an empty list the range is 0 to -1.
      fireContentsChanged(this, 0, this.list.size() - 1);
   }
}
