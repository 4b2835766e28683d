package scanclient.gui;

import scanclient.model.ScanProfile;

import daltetec.gui.components.PanelEx;

public abstract class ScanProfileConfigPnl extends PanelEx {

    private ScanProfileEditorDialog editor;

    public ScanProfileConfigPnl(ScanProfileEditorDialog editor) {
        this.editor = editor;
    }

    protected ScanProfileEditorDialog getEditor() {
        return editor;
    }

    protected ScanProfile getWorkingProfile() {
        return editor.getWorkingProfile();
    }

    /**
     * @return true if the panel has been initialized
     */
    public abstract boolean isInitialized();

    public abstract void initialize();

    /** Sets the profile shown by this panel.
     * @param profile the profile to show.
     */
    public abstract void setProfile(ScanProfile profile);

    /** Tells whether this panel configures imprinting.
     * @return false by default.
     */
    public boolean isImprinting() {
        return false;
    }

    /** Returns the imprinter expression of this panel.
     * @return null by default.
     */
    public String getImprinterExpression() {
        return null;
    }
}
