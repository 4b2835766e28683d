/*
 * Checks that a backup of a FieldMappingDefinition compares equal to its source until a rule's
 * transformation or target changes, and that rules of different kinds never compare equal.
 */
package daltetec.model.extraction.mapping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FieldMappingDefinitionTest {

    @Test
    public void backupIsEqualUntilARuleChanges() {
        List<MatchRule> rules = new ArrayList<>();
        rules.add(new ExactNameMatch("Total", null, 0.5f, "invoice_total"));
        rules.add(new RegexMatch("Date", "value.trim()", -1f, "date.*", true));
        FieldMappingDefinition def = new FieldMappingDefinition(rules, 0.7f);

        FieldMappingDefinition copy = def.backup();
        assertTrue(def.equalsWithFieldMappingDefinition(copy));
        copy.getRule(1).setTransformation("value");
        assertFalse(def.equalsWithFieldMappingDefinition(copy));
        // Restoring the transformation first means only the target change on rule 0 can cause the
        // next difference.
        copy.getRule(1).setTransformation("value.trim()");
        copy.getRule(0).setTarget("Sum");
        assertFalse(def.equalsWithFieldMappingDefinition(copy));
    }

    @Test
    public void rulesOfDifferentKindsDiffer() {
        MatchRule a = new ExactNameMatch("T", null, 0.5f, "x");
        // Same arguments as a but a RegexMatch, and the two must still compare unequal.
        MatchRule b = new RegexMatch("T", null, 0.5f, "x");
        assertFalse(a.equalsWithMatchRule(b));
        assertTrue(a.equalsWithMatchRule(a.clone()));
    }
}
