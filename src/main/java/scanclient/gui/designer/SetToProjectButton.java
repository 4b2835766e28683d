/*
 * Button whose tooltip is a translated message filled in with the owning panel's current zone
 * name.
 */
package scanclient.gui.designer;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

class SetToProjectButton extends JButton {
    final KeywordTestDetailsPanel owner;
    SetToProjectButton(KeywordTestDetailsPanel owner, String text) {
        super(text);
        this.owner = owner;
    }
    @Override
    public String getToolTipText(MouseEvent event) {
        // Built on each hover, so it follows later setMatchedZone calls; with no zone loaded the
        // name is empty.
        return owner.getTransMsg(messageKey, owner.zone != null ? owner.zone.getName() : "");
    }
    private static final String messageKey = ""; 
}
