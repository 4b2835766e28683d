/*
 * Checks that InfoProviderImpl, given the backup working copy of the first of two configurations,
 * stops gathering previous out variables at that copy. Both configurations share one destination
 * with a single out variable, and exactly one entry is expected.
 */
package scanclient.gui.release;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;
import scanclient.model.index.IndexClass;

public class ReleaseSetupHostDialogTest {

    @Test
    public void previousOutVarsStopAtTheEditedWorkingCopy() {
        ReleaseDestination dest = new ReleaseDestination("D", "handler");
        dest.setOutVars(new String[] { "v" });
        IndexClass ic = new IndexClass();
        ReleaseConfiguration first = new ReleaseConfiguration("first", dest);
        ReleaseConfiguration second = new ReleaseConfiguration("second", dest);
        ic.addReleaseConfiguration(first);
        ic.addReleaseConfiguration(second);

        // the dialog hands the provider the working copy (backup) of the edited configuration
        assertEquals(1, new ReleaseSetupHostDialog.InfoProviderImpl(ic, first.backup()).getPreviousOutVars().size());
    }
}
