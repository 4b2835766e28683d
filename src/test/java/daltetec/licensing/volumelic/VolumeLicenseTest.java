/*
 * Checks JSON serialization of VolumeLicense arrays and the builder's rule that EVERY_X recurrence
 * needs a month period.
 */
package daltetec.licensing.volumelic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VolumeLicenseTest {

    @Test
    public void jsonRoundTripKeepsFeatureAndRecurrence() {
        VolumeLicense vl = new VolumeLicense.Builder().forFeature(FeatureType.PAGES).tokens(5000)
                .recurring(RecurrenceType.EVERY_X).everyXMonths(1).forLicense("L-1").create();
        vl.getUuid();
        String json = VolumeLicense.serialize(new VolumeLicense[] { vl });

        VolumeLicense read = VolumeLicense.deserialize(json)[0];
        assertEquals(FeatureType.PAGES, read.getFeatureType());
        // The toString texts are compared with their createDate fields cut out, so every other
        // field must survive the round trip.
        assertEquals(vl.toString().replaceAll("createDate=[^,]*,", ""), read.toString().replaceAll("createDate=[^,]*,", ""));
    }

    @Test(expected = IllegalArgumentException.class)
    public void everyXWithoutPeriodIsRejected() {
        // No everyXMonths value is set, so create throws.
        new VolumeLicense.Builder().recurring(RecurrenceType.EVERY_X).create();
    }
}
