/*
 * Wraps a scan profile for scripts, passing through its name, description and uuid. It has no
 * setters, so scripts cannot change the profile through it.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IScanProfile;

import scanclient.model.ScanProfile;

/**
 * A scan profile as handed to scripts.
 */
public class TCScanProfile extends TCObject<ScanProfile> implements IScanProfile {

    /**
     * The wrapped profile, fixed for the life of the wrapper.
     */
    private final ScanProfile profile;

    TCScanProfile(ScanProfile profile, TCContext ctx) {
        super(ctx);
        this.profile = profile;
    }

    @Override
    public ScanProfile getWrappedObject() {
        return profile;
    }

    @Override
    public String getName() {
        return profile.getName();
    }

    @Override
    public String getDescription() {
        return profile.getDescription();
    }

    @Override
    public String getUuid() {
        return profile.getUuid();
    }
}
