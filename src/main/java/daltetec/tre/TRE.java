/*
 * Declares the native TRE entry points and the C structures they take, mapped through JNA. A
 * caller compiles a pattern into regex_t with tre_regwcomp and matches wide strings with
 * tre_regawexec. That call takes its limits from regaparams_t and writes its results into
 * regamatch_t. tre_regfree releases the regex_t at the end. The FieldOrder annotations fix the
 * memory layout, so their order must match the C declarations.
 */
package daltetec.tre;

import com.sun.jna.Library;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;

/**
 * JNA binding of the TRE regular expression library (approximate matching), libtre.
 */
public interface TRE extends Library {

    /** Compilation or matching failure reported by TRE. */
    class TREException extends Exception {
        private static final long serialVersionUID = 1L;

        public TREException(String message) {
            super(message);
        }
    }

    /** Compiled expression. */
    @Structure.FieldOrder({ "re_nsub", "value" })
    class regex_t extends Structure {
        // re_nsub is the number of subexpressions, held in a NativeLong of the platform's C long
        // width; value is TRE's internal pointer and is only meaningful between compile and free.
        public NativeLong re_nsub;
        public Pointer value;
    }

    /** Offsets of a matched group; rm_so is negative for an unused group. */
    @Structure.FieldOrder({ "rm_so", "rm_eo" })
    class regmatch_t extends Structure {
        // Offsets into the matched string; as with POSIX regmatch_t, rm_eo is the position just
        // after the last matched character.
        public int rm_so;
        public int rm_eo;

        public static class ByReference extends regmatch_t implements Structure.ByReference {
        }
    }

    /** Costs and limits of an approximate match. */
    @Structure.FieldOrder({ "cost_ins", "cost_del", "cost_subst", "max_cost", "max_ins", "max_del", "max_subst",
            "max_err" })
    class regaparams_t extends Structure {
        public int cost_ins;
        public int cost_del;
        public int cost_subst;
        public int max_cost;
        public int max_ins;
        public int max_del;
        public int max_subst;
        public int max_err;

        // ByValue makes JNA pass the structure's contents instead of a pointer, as the params
        // argument of tre_regawexec requires.
        public static class ByValue extends regaparams_t implements Structure.ByValue {
            /**
             * Copies field by field into a new structure, so the two own separate native memory.
             */
            public ByValue copy() {
                ByValue c = new ByValue();
                c.cost_ins = cost_ins;
                c.cost_del = cost_del;
                c.cost_subst = cost_subst;
                c.max_cost = max_cost;
                c.max_ins = max_ins;
                c.max_del = max_del;
                c.max_subst = max_subst;
                c.max_err = max_err;
                return c;
            }
        }
    }

    /** Result of an approximate match: the groups and the edit counts. */
    @Structure.FieldOrder({ "nmatch", "pmatch", "cost", "num_ins", "num_del", "num_subst" })
    class regamatch_t extends Structure {
        public NativeLong nmatch;
        // Points to the caller's array of nmatch regmatch_t elements; TRE fills in up to nmatch
        // groups, the first being the whole match.
        public regmatch_t.ByReference pmatch;
        // cost is the total weighted cost of the match; num_ins, num_del and num_subst count each
        // kind of edit.
        public int cost;
        public int num_ins;
        public int num_del;
        public int num_subst;
    }

    /**
     * Returns 0 on success or a nonzero TRE error code; cflags takes TRE's compile flags.
     */
    int tre_regwcomp(regex_t preg, WString regex, int cflags);

    /**
     * Returns 0 for a match and a nonzero code for no match or an error.
     */
    int tre_regawexec(regex_t preg, WString string, regamatch_t match, regaparams_t.ByValue params, int eflags);

    void tre_regfree(regex_t preg);
}
