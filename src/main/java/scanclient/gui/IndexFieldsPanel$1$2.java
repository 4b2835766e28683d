package scanclient.gui;

import com.miriria.tc.model.object.IIndexingComponentInfo;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import scanclient.model.index.Field;

class IndexFieldsPanel$1$2 implements IIndexingComponentInfo {
   final Field field;
   final IndexFieldsPanel$1 owner;

   IndexFieldsPanel$1$2(IndexFieldsPanel$1 owner, Field field) {
      this.owner = owner;
      this.field = field;
   }

   public JLabel getLabel() {
      return this.owner.panel.flMap.get(this.field);
   }

   public JComponent getComponent() {
      return this.owner.panel.fjMap.get(this.field);
   }

   public JTextField getTextField() {
      return this.owner.panel.fcMap.get(this.field);
   }

   public JPanel getPanel() {
      return this.owner.panel.fpMap.get(this.field);
   }

   public String getValue() {
      return this.owner.panel.getFieldRT(this.field).getValue();
   }

   public String getText() {
      return this.owner.panel.getFieldRT(this.field).getText();
   }
}
