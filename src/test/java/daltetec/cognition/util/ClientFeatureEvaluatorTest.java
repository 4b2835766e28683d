/*
 * Checks keyword matching in ClientFeatureEvaluator, with and without the whole-word setting, for
 * exact and regex patterns.
 */
package daltetec.cognition.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import scanclient.model.index.FeatureZone;
import scanclient.model.index.KeywordZone;

public class ClientFeatureEvaluatorTest {

    /**
     * Builds a keyword zone over the whole unit rectangle with the given pattern, type and
     * whole-word flag, and reports whether matchKeyword found anything.
     */
    private static boolean matches(String pattern, FeatureZone.MatchType type, boolean wholeWord, String text) {
        KeywordZone zone = new KeywordZone(new Rectangle2D.Double(0, 0, 1, 1), pattern, type, 0.9f);
        zone.setWholeWord(wholeWord);
        return ClientFeatureEvaluator.getInstance().matchKeyword(zone, text).isPresent();
    }

    @Test
    public void wholeWordKeywordsDoNotMatchInsideWords() {
        assertTrue(matches("total", FeatureZone.MatchType.EXACT, false, "Subtotal 12.00"));
        // "total" inside "Subtotal" has a letter just before it, so it fails as a whole word.
        assertFalse(matches("total", FeatureZone.MatchType.EXACT, true, "Subtotal 12.00"));
        // The standalone "Total" on the second line matches even though its case differs from the
        // pattern.
        assertTrue(matches("total", FeatureZone.MatchType.EXACT, true, "Subtotal 12.00\nTotal: 14.00"));
        assertTrue(matches("tot[a-z]l", FeatureZone.MatchType.REGEX, false, "Subtotal 12.00"));
        assertFalse(matches("tot[a-z]l", FeatureZone.MatchType.REGEX, true, "Subtotal 12.00"));
        // The regex tot[a-z]l also matches the standalone "Total" as a whole word, while in the
        // earlier text only "Subtotal" held it.
        assertTrue(matches("tot[a-z]l", FeatureZone.MatchType.REGEX, true, "Sub 12.00, Total 14.00"));
    }
}
