/*
 * Holds two serializable descriptions of database objects in public mutable fields. TableDef is
 * identified by its qualified name alone, while ColumnDef is a plain holder with no equality of
 * its own.
 */
package daltetec.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Descriptions of database objects as the server lists them.
 */
public class DbUtils {

	/** A table or stored procedure: its catalog, schema, name and fully qualified name. */
	public static class TableDef implements Serializable {
		private static final long serialVersionUID = 1L;

		public String catalog;
		public String schema;
		public String table;
		public String qualified;

		public TableDef(String catalog, String schema, String table, String qualified) {
			this.catalog = catalog;
			this.schema = schema;
			this.table = table;
			this.qualified = qualified;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and hash use only qualified, so two defs with the same qualified name but
			// different parts count as one in sets and maps, and two null names are equal.
			// Changing qualified while the def sits in a hash set or map leaves it under the old
			// hash.
			return o instanceof TableDef && Objects.equals(qualified, ((TableDef) o).qualified);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(qualified);
		}

		@Override
		public String toString() {
			return qualified;
		}
	}

	/**
	 * A column of a table or a parameter of a procedure: its name, database type name and (for
	 * procedures) the DatabaseMetaData.procedureColumn* kind.
	 */
	public static class ColumnDef implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public String dbType;
		/**
		 * The class defines no kind for table columns; whatever int the caller passes is kept.
		 */
		public int procParamType;

		public ColumnDef(String name, String dbType, int procParamType) {
			this.name = name;
			this.dbType = dbType;
			this.procParamType = procParamType;
		}

		@Override
		public String toString() {
			// Gives only the name, without the type.
			return name;
		}
	}
}
