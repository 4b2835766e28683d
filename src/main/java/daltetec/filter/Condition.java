/*
 * Serializable base for filter conditions: each one names a batch property and decides through
 * matches whether a given value of that property satisfies it. RegexMatch tests the value's string
 * form against a regular expression that must match the whole text.
 */
package daltetec.filter;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A condition of a batch filter on one batch property.
 */
public abstract class Condition implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String property;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /** @return true if the value of the property meets the condition */
    public abstract boolean matches(Object value);

    /** The property's text matches a regular expression (compiled once, not stored). */
    public static class RegexMatch extends Condition {
        private static final long serialVersionUID = 1L;

        private String regex;
        /**
         * Transient, so only the regex text is serialized; after deserialization the pattern is
         * null and is rebuilt on the first match.
         */
        private transient Pattern regexPat;

        public RegexMatch() {
        }

        public RegexMatch(String property, String regex) {
            this.property = property;
            this.regex = regex;
        }

        public String getRegex() {
            return regex;
        }

        @Override
        public boolean matches(Object value) {
            // Compiled on first use rather than in the constructor, so an invalid regex only
            // throws (PatternSyntaxException) when matches is first called.
            if (regexPat == null) {
                regexPat = Pattern.compile(regex);
            }
            // The whole text must match, e.g. regex "A.*" accepts "ABC" but not "XABC"; a null
            // value never matches.
            return value != null && regexPat.matcher(value.toString()).matches();
        }
    }
}
