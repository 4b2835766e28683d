/*
 * Exercises TreMatcher's approximate regex matching: the best match in a text under a cost
 * ceiling, its cost and confidence, and extracting groups through "$n" templates with the static
 * extract and format.
 */
package daltetec.tre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TreMatcherTest {

    @Test
    public void fuzzyMatchFindsMisspelledTextAndGroups() throws Exception {
        TreMatcher m = new TreMatcher("Invoice ([0-9]+)");
        // "Invocie" against "Invoice" costs 2, under the ceiling of 3, and group 1 still captures
        // "4711".
        TreMatcher.TreMatch match = m.getBestMatch("see Invocie 4711 below", new TreMatcher.CostParams().setMax_cost(3));
        assertEquals("4711", match.extract("$1"));
        assertEquals(2, match.getCost());
        assertTrue(match.getConfidence() < 1.0);
        m.close();
    }

    @Test
    public void extractFormatsGroupsAndHonoursTheCostLimit() {
        // The template reorders the groups: $2 is "2024" and $1 is "12".
        assertEquals("2024/12", TreMatcher.extract("12-2024 paid", "([0-9]+)-([0-9]+)", "$2/$1", false, 0f));
        assertEquals("abc", TreMatcher.extract("abc", "ABC", null, true, 0f));
        // With 0.9 as the last argument, unlike text gives null, while 0 above accepts every
        // match.
        assertNull(TreMatcher.extract("nothing alike", "Invoice [0-9]+", "$0", false, 0.9f));
    }

    @Test
    public void groupsAfterAnUnusedOptionalGroupAreKept() {
        // The optional group 1 takes no part, so $1 formats as empty and $2 keeps its own number:
        // "-4711".
        assertEquals("-4711", TreMatcher.extract("No. 4711", "(Invoice )?No. ([0-9]+)", "$1-$2", false, 0f));
    }

    @Test
    public void formatKeepsEscapedAndUnknownGroups() {
        // Index 0 holds the whole match; $2 gives "b", the escaped \$1 stays as written, backslash
        // included, and $7, past the end, becomes empty.
        assertEquals("b-\\$1-", TreMatcher.format("$2-\\$1-$7", new String[] { "ab", "a", "b" }));
    }
}
