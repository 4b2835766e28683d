/*
 * Gathers fixed string identifiers for built-in workflow activities, the names of their steps and
 * two function names, as constants in a class that can't be instantiated. OWN_ACTIVITIES collects
 * the activity identifiers into one read-only set that is built once, when the class loads.
 */
package daltetec.model.workflow;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class InternalActivities {

    public static final String SCAN = "com.miriria.scan";
    public static final String INDEX = "com.miriria.index";
    public static final String RELEASE = "com.miriria.release";
    public static final String RUNSCRIPT_SERVER = "com.miriria.runscript.server";
    public static final String FORK = "com.miriria.fork";
    public static final String JOIN = "com.miriria.join";
    public static final String EXTRACT = "com.miriria.extract";
    public static final String CLASSIFY = "com.miriria.classify";
    public static final String OCR = "com.miriria.ocr";
    public static final String CLASSIFY_SKILJA = "com.miriria.classify.skilja";

    
    /**
     * The step names are kept separate from the activity identifiers above;
     * STEP_NAME_CLASSIFY_AND_EXTRACT_SMARTBOX has no matching activity identifier in this class.
     */
    public static final String STEP_NAME_SCAN = "Scan";
    public static final String STEP_NAME_INDEX = "Index";
    public static final String STEP_NAME_RELEASE = "Export";
    public static final String STEP_NAME_FORK = "Fork";
    public static final String STEP_NAME_JOIN = "Join";
    public static final String STEP_NAME_SERVER_SCRIPT = "ServerScript";
    public static final String STEP_NAME_EXTRACT = "Extract";
    public static final String STEP_NAME_CLASSIFY = "Classify";
    public static final String STEP_NAME_OCR = "OCR";
    public static final String STEP_NAME_CLASSIFY_SKILJA = "SkiljaClassification";
    public static final String STEP_NAME_CLASSIFY_AND_EXTRACT_SMARTBOX = "SmartBoxClassificationAndExtraction";
    
    public static final String RUNSCRIPT_SERVER_FUNCTION = "executeOnServer";
    public static final String GET_BRANCH_NAME_FUNCTION = "getBranchName";
    
    public static final Set<String> OWN_ACTIVITIES;
    static {
        // Ends with eleven entries: the ten activity constants plus the literal on the next line,
        // which has no constant of its own.
        Set<String> activities = new HashSet<String>();
        activities.add("com.miriria.batch.create");
        activities.add(InternalActivities.SCAN);
        activities.add(InternalActivities.INDEX);
        activities.add(InternalActivities.RELEASE);
        activities.add(InternalActivities.RUNSCRIPT_SERVER);
        activities.add(InternalActivities.FORK);
        activities.add(InternalActivities.JOIN);
        activities.add(InternalActivities.EXTRACT);
        activities.add(InternalActivities.CLASSIFY);
        activities.add(InternalActivities.OCR);
        activities.add(InternalActivities.CLASSIFY_SKILJA);
                
        // Only this block holds the mutable set; calling add or remove on the published
        // OWN_ACTIVITIES throws UnsupportedOperationException.
        OWN_ACTIVITIES = Collections.unmodifiableSet(activities);
    }

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private InternalActivities() {
        // no-op
    }
}
