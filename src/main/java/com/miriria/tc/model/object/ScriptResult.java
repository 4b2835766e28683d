/*
 * Subclasses read what scripts hand back: ResultProp names the properties, ScriptResultConsts the
 * symbolic values, and asBoolean turns loosely typed script values into booleans.
 */
package com.miriria.tc.model.object;

/**
 * Base of the results returned by script event handlers: the property names a script may set on
 * its result object and the constants it may return.
 */
public class ScriptResult {

	/**
	 * Property names of the object returned by a script.
	 */
	public enum ResultProp {
		ReturnValue,
		SuppressWarnDlg,
		SwitchToScanActivity,
		FileBrowserVisibleTypes,
		AllowedExtensions,
		DetectBarcodeTypesWhileScanning,
		DetectBarcodesOnPageSides,
		BarcodeReaderSettings,
		BardecodeEngineParameters,
		Separation,
		Retention,
		BranchName
	}

	/**
	 * Constants a script can return or pass to the runtime; each belongs to the result property
	 * it is a value of (null for constants handed to scripts).
	 */
	public enum ScriptResultConsts {
		/**
		 * Each constant records the property it is a value of, e.g. SepNone belongs to Separation.
		 * MovingToIndex and Closing carry null, so getResultProp can return null.
		 */
		AbortOp(ResultProp.ReturnValue),
		MoveToField(ResultProp.ReturnValue),
		MoveToNextField(ResultProp.ReturnValue),
		MoveToNextNode(ResultProp.ReturnValue),
		SepDefault(ResultProp.Separation),
		SepNone(ResultProp.Separation),
		KeepImage(ResultProp.Retention),
		DeletePage(ResultProp.Retention),
		MovingToIndex(null),
		Closing(null);

		private final ResultProp resultProp;

		ScriptResultConsts(ResultProp resultProp) {
			this.resultProp = resultProp;
		}

		public ResultProp getResultProp() {
			return resultProp;
		}
	}

	/**
	 * Reads a script value as a boolean: Booleans as they are, numbers as non-zero, strings
	 * "true"/"false" (any case); anything else gives the default.
	 */
	protected static boolean asBoolean(Object val, boolean defValue) {
		// Examples: Boolean.TRUE gives true, 0 or 0.0 false, 2 true, " TRUE " true after trimming;
		// "yes" or null give the default, since instanceof is false for null.
		if (val instanceof Boolean)
			return (Boolean) val;
		if (val instanceof Number)
			return ((Number) val).doubleValue() != 0;
		if (val instanceof CharSequence) {
			String s = val.toString().trim();
			if (s.equalsIgnoreCase("true"))
				return true;
			if (s.equalsIgnoreCase("false"))
				return false;
		}
		return defValue;
	}
}
