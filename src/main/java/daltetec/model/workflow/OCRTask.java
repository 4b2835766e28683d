/*
 * Workflow task tied to an OCR profile, passing the profile's name to the base task and storing a
 * token count.
 */
package daltetec.model.workflow;

import scanclient.model.WNode;
import scanclient.model.index.OCRProfile;

public class OCRTask extends TaskImpl {
    private OCRProfile profile;
    
    public WNode ocrNode;

    private OCRTask() {
        // no-op
    }
    
    public OCRTask(String name, OCRProfile profile, int onError, int tokenCount) {
        // The profile must not be null, since its name is read before anything is stored.
        super(name, profile.getName(), onError);
        this.profile = profile;
        this.tokenCount = tokenCount;
    }

    public OCRProfile getProfile() {
        return profile;
    }

    public void setProfile(OCRProfile profile) {
        this.profile = profile;
    }
}
