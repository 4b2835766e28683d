/*
 * Holder of the database-release types: the kind of action, and a serializable action record with
 * public, mutable fields and non-null defaults.
 */
package daltetec.model.release;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared definitions of the release to a database: the actions (table inserts or procedure calls) run for each
 * released node, stored as XML in a release parameter.
 */
public class DbReleaseCommon {

    public static enum DBRActionType {
        INSERT, PROCEDURE
    }

    /**
     * One database action: insert into {@link #table} (column -&gt; value expression in {@link #fieldmap}) or call
     * the procedure {@link #table} (argument position from 1 -&gt; value expression).
     */
    public static class DBRAction implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Empty by default, and toString returns it, so an unnamed action shows as blank.
         */
        public String name = "";
        public DBRActionType actionType = DBRActionType.INSERT;
        public String table = "";
        /**
         * Keys are column names for INSERT and argument positions from 1 for PROCEDURE.
         */
        public Map<String, String> fieldmap = new HashMap<String, String>();
        /**
         * New actions start enabled.
         */
        public boolean active = true;

        @Override
        public String toString() {
            return name;
        }
    }
}
