/*
 * Answers variable queries for one index class: the names of its non-deleted fields and the names
 * of all DynaFieldEvaluator.VAR constants, with no out variables.
 */
package daltetec.gui.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import daltetec.model.release.IInfoProvider;
import scanclient.model.index.DynaFieldEvaluator;
import scanclient.model.index.Field;
import scanclient.model.index.IndexClass;

/**
 * Tells which variables may be used with nodes of an index class: its fields and the common
 * variables; there are no out variables of earlier releases.
 */
public class IndexClassInfoProviderImpl implements IInfoProvider {

	/** The index class; null for the common variables only. */
	protected final IndexClass IC;

	public IndexClassInfoProviderImpl(IndexClass ic) {
		this.IC = ic;
	}

	@Override
	public List<IField> getIndexFieldsInformation() {
		// Without an index class the field list is empty, which is how
		// createInfoProviderForCommonVarsOnly yields the common variables alone.
		if (IC == null)
			return Collections.emptyList();
		List<IField> res = new ArrayList<IField>();
		// Each call builds a fresh list; only the field name is kept.
		for (final Field f : IC.getNonDeletedFields())
			res.add(new FieldInfo(f.getName()));
		return res;
	}

	@Override
	public List<String> getDefaultVars() {
		List<String> res = new ArrayList<String>();
		// Names come in the enum's declaration order.
		for (DynaFieldEvaluator.VAR v : DynaFieldEvaluator.VAR.values())
			res.add(v.name());
		return res;
	}

	@Override
	public List<IOutVar> getPreviousOutVars() {
		// Always empty, so createTree never shows an OUTVARS branch for this provider.
		return Collections.emptyList();
	}

	/** A field by its name. */
	private static class FieldInfo implements IField {
		private final String name;

		FieldInfo(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
