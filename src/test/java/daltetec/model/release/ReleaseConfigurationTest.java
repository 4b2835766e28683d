/*
 * Checks how a release configuration copies a destination's parameters, takes edited values
 * through parameter definitions, and merges back with the destination so that only overridable
 * values survive. It also checks that backups compare equal and are independent, that init
 * parameters must be filled, and how parameter text is read as a boolean.
 */
package daltetec.model.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ReleaseConfigurationTest {

    @Test
    public void csvDestinationConfigurationTakesOverridableValues() {
        ReleaseDestination dest = CsvReleaseCommon.createCsvReleaseDestination();
        // Making the delimiter non-overridable is what lets the merge below reset it to the
        // default.
        dest.getParameter(CsvReleaseCommon.PARAM_DELIMITER).setOverridable(false);

        ReleaseConfiguration conf = new ReleaseConfiguration("csv", dest);
        // The configuration starts with one parameter for each destination parameter.
        assertEquals(dest.getParameters().size(), conf.getParameters().size());

        // the panel edits the configuration's values through its definitions
        Map<ReleaseParam.Def, String> values = new HashMap<>();
        for (ReleaseParam.Def def : ReleaseParam.getDefs(conf)) {
            if (def.getName().equals(CsvReleaseCommon.PARAM_OUTPUT_DIR)) values.put(def, "/out");
            if (def.getName().equals(CsvReleaseCommon.PARAM_DELIMITER)) values.put(def, ",");
        }
        ReleaseParam.setParametersValuesFromDefs(conf.getParameters(), values);
        assertEquals("/out", conf.getParameterValue(CsvReleaseCommon.PARAM_OUTPUT_DIR));

        // merging with the destination keeps overridable values and resets the others
        conf.mergeParamsWithDestination();
        assertEquals("/out", conf.getParameterValue(CsvReleaseCommon.PARAM_OUTPUT_DIR));
        // The "," set above is dropped because the parameter is not overridable, and the
        // destination's default takes its place.
        assertEquals(CsvReleaseCommon.DEFAULT_DELIMITER, conf.getParameterValue(CsvReleaseCommon.PARAM_DELIMITER));

        ReleaseConfiguration backup = conf.backup();
        assertTrue(conf.equalsWithReleaseConfiguration(backup));
        // Changing the backup's first value makes it differ from the original, so the backup holds
        // its own parameter objects.
        backup.getParameters().get(0).setValue("changed");
        assertFalse(conf.equalsWithReleaseConfiguration(backup));
    }

    @Test
    public void initParametersMustBeFilledOnTheDestination() {
        ReleaseDestination dest = TestDestinations.destinationWithInit();
        assertFalse(dest.hasAllInitParamsFilled());
        dest.getParameter("Server").setValue("host");
        assertTrue(dest.hasAllInitParamsFilled());
        List<ReleaseParam.Def> defs = ReleaseParam.getDefs(new ReleaseConfiguration("c", dest));
        assertTrue(defs.get(0).isInit());
    }

    /**
     * Recognised words such as "yes" and "false" decide the result. Unrecognised text such as
     * "maybe" returns the given default.
     */
    @Test
    public void booleanParameterValues() {
        assertTrue(ReleaseParam.asBoolean("yes", false));
        assertFalse(ReleaseParam.asBoolean("false", true));
        assertTrue(ReleaseParam.asBoolean("maybe", true));
    }

    /** A destination with an init parameter. */
    static class TestDestinations {
        static ReleaseDestination destinationWithInit() {
            ReleaseDestination d = new ReleaseDestination("Db", "handler");
            d.setParameters(List.of(new ReleaseParam("Server", "Server", "", true, false, true, false)));
            return d;
        }
    }
}
