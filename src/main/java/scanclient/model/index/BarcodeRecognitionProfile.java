/*
 * Holds barcode recognition settings: a set of barcode types and an optional page side kept as
 * fields, while orientations and a search rectangle are stored as text in the inherited parameter
 * map, as comma-separated enum names and as XML. Copies made by clone and backup get their own
 * types set, and equality compares types as a set and the page side by reference.
 */
package scanclient.model.index;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.IPage;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scanclient.util.ObjUtils;
import scanclient.util.StringUtils;

public class BarcodeRecognitionProfile extends RecognitionProfile {
    static final public String PARAM_ORIENTANTIONS = "orientations";
    static final public String PARAM_RECTANGLE = "rectangle";
    /**
     * Names of the parameters handled by the typed accessors of this class.
     */
    static final public List<String> COMMON_PARAMS = Arrays.asList(PARAM_ORIENTANTIONS, PARAM_RECTANGLE);

    // simple parameters supported by dtk recognizer
    static final public String PARAM_DTK_SCAN_INTERVAL = "ScanInterval";
    static final public String PARAM_DTK_QUIET_ZONE= "QuietZone";
    static final public String PARAM_DTK_THRESHOLD_MODE = "ThresholdMode";
    static final public String PARAM_DTK_THRESHOLD_LEVEL = "ThresholdLevel";
    static final public List<String> DTK_BARCODE_KNOWN_PARAMS = Arrays.asList(PARAM_DTK_SCAN_INTERVAL, PARAM_DTK_QUIET_ZONE, PARAM_DTK_THRESHOLD_MODE, PARAM_DTK_THRESHOLD_LEVEL);

    // possible values of dtk parameter "QuietZone"
    static public List<String> DTK_QUIET_ZONE_VALUES = Arrays.asList("Small", "Large", "Normal", "ExtraSmall");

    private Set<BarcodeType> types = new HashSet<BarcodeType>();
    private IPage.Side detectOnPageSide=null;

    public Set<BarcodeType> getTypes() {
        return types;
    }

    public void setTypes(Set<BarcodeType> types) {
        // Stores the caller's set itself, so later changes to that set show through here; null is
        // accepted.
        this.types = types;
    }

    public IPage.Side getDetectOnPageSide() {
        return detectOnPageSide;
    }

    public void setDetectOnPageSide(IPage.Side detectOnPageSide) {
        this.detectOnPageSide = detectOnPageSide;
    }

    @Override
    public BarcodeRecognitionProfile clone() {
        BarcodeRecognitionProfile cloned = (BarcodeRecognitionProfile) super.clone();
        // A new HashSet keeps the copy from sharing one types set with the original; the
        // BarcodeType elements themselves are not copied.
        cloned.types = new HashSet<BarcodeType>(types);
        return cloned;
    }

    @Override
    public BarcodeRecognitionProfile backup() {
        BarcodeRecognitionProfile backup = (BarcodeRecognitionProfile) super.backup();
        backup.types = new HashSet<BarcodeType>(types);
        return backup;
    }

    @Override
    public boolean equalsWithRecognitionProfile(RecognitionProfile obj) {
        if (!super.equalsWithRecognitionProfile(obj))
            return false;
        BarcodeRecognitionProfile other = (BarcodeRecognitionProfile) obj;
        {
            // Set equality by size plus containsAll: {A,B} against {A,C} has equal sizes but fails
            // containsAll, so the result is false; two null sets count as equal.
            if (types == other.types) {
                // same set or both null
            } else if (types == null) {
                if (other.types != null)
                    return false;
            } else if (other.types == null) {
                return false;
            } else if (types.size() != other.types.size()){
                return false;
            } else if (!types.containsAll(other.types)){
                return false;
            }
        }
        // Reference comparison, so two null sides match.
        if (detectOnPageSide != other.detectOnPageSide)
            return false;
        return true;
    }

    public Set<BarcodeOrientation> getOrientations(){
        Set<BarcodeOrientation> result = new HashSet<BarcodeOrientation>();
        String val = getParameter(PARAM_ORIENTANTIONS);
        if (!StringUtils.nullOrEmpty(val)){
            // For a stored value "A,B" each piece goes through valueOf, which throws
            // IllegalArgumentException for a name that doesn't match a constant exactly, spaces
            // included; a missing or empty value gives an empty set, never null.
            for (String value : val.split(",")){
                result.add(BarcodeOrientation.valueOf(value));
            }
        }

        return result;
    }

    public void setOrientations(Set<BarcodeOrientation> orientations){
        // A null or empty set removes the entry, which getOrientations reads back as an empty set;
        // the joined names follow the given set's iteration order.
        if (orientations != null && orientations.size()>0) {
            StringBuffer sb = new StringBuffer();
            for (BarcodeOrientation orientation : orientations){
                if (sb.length() > 0) sb.append(",");
                sb.append(orientation.name());
            }
            addParameter(PARAM_ORIENTANTIONS, sb.toString());
        } else {
            removeParameter(PARAM_ORIENTANTIONS);
        }
    }

    public Rectangle2D.Double getRectangle(){
        String rectStr = getParameter(PARAM_RECTANGLE);
        if (StringUtils.nullOrEmpty(rectStr)) return null;
        // The cast fails if the stored XML holds some other type.
        return (Rectangle2D.Double) ObjUtils.objFromXml(rectStr);
    }

    public void setRectangle(Rectangle2D.Double rectangle){
        if (rectangle != null) {
            addParameter(PARAM_RECTANGLE, ObjUtils.objToXml(rectangle));
        } else {
            removeParameter(PARAM_RECTANGLE);
        }
    }

}
