/*
 * Contract for components that need their owning EntityDialog and, optionally, job setup data.
 */
package scanclient.gui.admin.model;

import scanclient.model.ObservableJobSetupData;

public interface IGlobalEntitiesAwareComponent {

    void setParentDialog(EntityDialog dialog);
    
    default void initData(ObservableJobSetupData data) {
        
    }
}
