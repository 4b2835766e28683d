/*
 * Lookup tables that map each constant of five enums to a small case number, so a switch can
 * branch on that number. Each table is an int array with one slot per enum constant, indexed by
 * ordinal. Each listed constant gets a 1-based number in listing order, and any constant not
 * listed keeps 0, which matches no numbered case. The TCViewType table is created in its field
 * initializer, which runs before the static block. The other four tables are created inside the
 * block just before they are filled.
 */
package scanclient;

import com.miriria.tc.gui.ITTCDispatch;
import com.miriria.tc.model.object.ScanSource;

import scanclient.model.Job;
import scanclient.model.remote.OfflineSessionManager;

// Ordinal lookup tables for switch statements over enums.
class ScanClientView$156 {
    static final int[] $SwitchMap$scanclient$model$remote$OfflineSessionManager$InvalidationCause;
    static final int[] $SwitchMap$scanclient$ScanClientView$WSVIEW;
    static final int[] $SwitchMap$com$miriria$tc$model$object$ScanSource;
    static final int[] $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum;
    /**
     * Sized from values().length at class load, so the table has a slot for each TCViewType
     * constant present at runtime.
     */
    static final int[] $SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType = new int[ITTCDispatch.TCViewType.values().length];

    static {
        try {
            // Each assignment has its own try. If a named constant is missing from the enum at
            // runtime, NoSuchFieldError is swallowed and only that entry stays 0, while the rest
            // of the table still loads. For example, BATCH_OVERVIEW maps to 1, so a switch that
            // reads 1 from this table takes the BATCH_OVERVIEW case.
            $SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType[ITTCDispatch.TCViewType.BATCH_OVERVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType[ITTCDispatch.TCViewType.ACTIVE_PAGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType[ITTCDispatch.TCViewType.NEW_PAGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$gui$ITTCDispatch$TCViewType[ITTCDispatch.TCViewType.NO_CHANGE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum = new int[Job.PrivateBatchesValuesEnum.values().length];
        try {
            $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum[Job.PrivateBatchesValuesEnum.DISABLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum[Job.PrivateBatchesValuesEnum.USER_DEFOFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum[Job.PrivateBatchesValuesEnum.LOCKED_ON.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum[Job.PrivateBatchesValuesEnum.USER_DEFON.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Six scan sources are numbered 1 to 6, with SYSTEMCLIPBOARD last at 6; any ScanSource
        // constant not listed here reads 0.
        $SwitchMap$com$miriria$tc$model$object$ScanSource = new int[ScanSource.values().length];
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.SCANNER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.FOLDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.MOBILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.WEBCAPTURE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.SANE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$miriria$tc$model$object$ScanSource[ScanSource.SYSTEMCLIPBOARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$scanclient$ScanClientView$WSVIEW = new int[ScanClientView.WSVIEW.values().length];
        try {
            $SwitchMap$scanclient$ScanClientView$WSVIEW[ScanClientView.WSVIEW.IMG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$ScanClientView$WSVIEW[ScanClientView.WSVIEW.MPV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$ScanClientView$WSVIEW[ScanClientView.WSVIEW.MDV.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Entries are keyed by ordinal, not by position in this listing, so the numbers stay tied
        // to the named constants whatever order the enum declares them in.
        $SwitchMap$scanclient$model$remote$OfflineSessionManager$InvalidationCause = new int[OfflineSessionManager.InvalidationCause.values().length];
        try {
            $SwitchMap$scanclient$model$remote$OfflineSessionManager$InvalidationCause[OfflineSessionManager.InvalidationCause.NoSystemSupport.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$model$remote$OfflineSessionManager$InvalidationCause[OfflineSessionManager.InvalidationCause.NotFoundOnServer.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$scanclient$model$remote$OfflineSessionManager$InvalidationCause[OfflineSessionManager.InvalidationCause.UserNotCapable.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
