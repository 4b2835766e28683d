/*
 * Shared definitions for the CSV release destination: parameter keys with their defaults, enums
 * for output level and existing-file action with localized display names, and a factory that
 * builds the destination descriptor. createCsvReleaseDestination assembles the full parameter
 * list. Three of those entries come from public single-parameter factories that can also be called
 * on their own. Both enums read display names from a static translator that must be assigned
 * before toString gives translated text.
 */
package daltetec.model.release;

import java.util.Arrays;

import scanclient.util.StringUtils;
import scanclient.util.translate.Translator;

public class CsvReleaseCommon {
	
	/**
	 * What the CSV output represents and where the rows are generated from.
	 * <br/><b>NEVER change existing order of the items, just append new ones when needed.</b>
	 */
	public static enum ReleaseLevel {
		BATCH,
		FOLDER,
		DOCUMENT,
		PAGE;		
		
		/**
		 * Should be set to proper translator object to have proper names used in toString().
		 */
		public static Translator translator = null;
		
		@Override
		public String toString() {
			// The name is looked up under the Global.Messages keys and given a capital first
			// letter. The constant name is returned instead when there is no translator, when the
			// lookup yields null or NOT_FOUND, or when a NullPointerException is raised along the
			// way, since that exception is swallowed.
			if (translator != null)
				try {
					String msg = null;
					switch(this) {
					case BATCH:
						msg = StringUtils.capitalizeFirstLetter(translator.getTransMsg("__rc_batchSingular", "Global.Messages"));
						break;
					case FOLDER:
						msg = StringUtils.capitalizeFirstLetter(translator.getTransMsg("__rc_folderSingular", "Global.Messages"));
						break;
					case DOCUMENT:
						msg = StringUtils.capitalizeFirstLetter(translator.getTransMsg("__rc_documentSingular", "Global.Messages"));
						break;
					case PAGE:
						msg = StringUtils.capitalizeFirstLetter(translator.getTransMsg("__rc_pageSingular", "Global.Messages"));
						break;
					}
					// Example: a translation of "batch" is returned as "Batch".
					if ((msg != null) && !msg.equals(Translator.NOT_FOUND))
						return msg;
				} catch (NullPointerException e) {}
			return super.toString();
		}		
	}	
	
		
	/**
	 * What should happen with an existing file during release. 
	 * <br/><b>NEVER change existing order of the items, just append new ones when needed.</b>
	 */
	public static enum ExistingFileAction {
		FAIL,
		OVERWRITE,
		APPEND;
		
		/**
		 * Static, so a single translator serves every constant of this enum.
		 */
		public static Translator translator = null;
		
		@Override
		public String toString() {
			if (translator == null)
				return super.toString();
			// Naming is delegated entirely to the translator's enumToString.
			return translator.enumToString(this);
		}				
	}

	/**
	 * Keys of the ReleaseParam entries built below; each one has a DEFAULT_ value except the
	 * output directory, whose default is the empty string.
	 */
	public static final String PARAM_OUTPUT_DIR = "OutputDirectory";
	public static final String PARAM_OUTPUT_FILENAME = "OutputFilename";
	public static final String PARAM_EXISTING_FILE_ACTION = "ExistingFileAction";
	public static final String PARAM_DELIMITER = "Delimiter";
	public static final String PARAM_TEXT_QUALIFIER = "TextQualifier";
	public static final String PARAM_OUTPUT_LEVEL = "OutputLevel";
	public static final String PARAM_OUTPUT_FIELDS = "OutputFields";
	public static final String PARAM_RUN_FOR_DOCS = "RunForDocuments";
	public static final String PARAM_ADD_TITLE_LINE = "AddTitleLine";
	public static final String PARAM_MULTI_VALUE_ENCLOSE_IN = "MultiValueEncloseIn";

	/**
	 * Default filename pattern with an ${ID} placeholder.
	 */
	public static final String DEFAULT_OUTPUT_FILENAME = "${ID}.csv";
	public static final ExistingFileAction DEFAULT_EXISTING_FILE_ACTION = ExistingFileAction.OVERWRITE;
	public static final String DEFAULT_DELIMITER = ";";
	public static final String DEFAULT_TEXT_QUALIFIER = "";
	/**
	 * Stored as a string equal to the name of ReleaseLevel.DOCUMENT.
	 */
	public static final String DEFAULT_OUTPUT_LEVEL = "DOCUMENT";
	public static final String DEFAULT_OUTPUT_FIELDS = "";
	public static final boolean DEFAULT_RUN_FOR_DOCS = false;
	public static final boolean DEFAULT_ADD_TITLE_LINE = false;
	public static final String DEFAULT_MULTI_VALUE_ENCLOSE_IN = "[]";
		
	public static ReleaseDestination createCsvReleaseDestination() {
		ReleaseDestination retVal = new ReleaseDestination("CSV Export", "scanserver.released.dests.CsvRelease");
		retVal.setDescription("Exporting to CSV files");
		retVal.setConfigurationHelperClass("scanclient.gui.release.ReleaseToCsvSetupPanel");
		retVal.setServerValidationClass("daltetec.model.release.DiskReleaseCommon");
		// Every parameter is built with the same two trailing flags, true and false. The
		// existing-file default uses name(), so "OVERWRITE" is stored rather than the translated
		// toString text.
		retVal.setParameters(Arrays.asList(new ReleaseParam []  	{ 
			new ReleaseParam(PARAM_OUTPUT_DIR, "Output folder", "", true, false), 
			new ReleaseParam(PARAM_OUTPUT_FILENAME, "Filename", DEFAULT_OUTPUT_FILENAME, true, false),				
			new ReleaseParam(PARAM_EXISTING_FILE_ACTION, "Existing file action", DEFAULT_EXISTING_FILE_ACTION.name(), true, false),
			new ReleaseParam(PARAM_OUTPUT_LEVEL, "Output level", DEFAULT_OUTPUT_LEVEL, true, false),
			new ReleaseParam(PARAM_DELIMITER, "Delimiter", DEFAULT_DELIMITER, true, false),
			new ReleaseParam(PARAM_TEXT_QUALIFIER, "Text qualifier", DEFAULT_TEXT_QUALIFIER, true, false),	
			new ReleaseParam(PARAM_OUTPUT_FIELDS, "Output fields", DEFAULT_OUTPUT_FIELDS, true, false),
			createCsvParamRunForDocs(),
			createCsvParamAddTitleLine(DEFAULT_ADD_TITLE_LINE),
			createCsvParamMultiValueEnclosure()
		}));						
		return retVal;
	}	

	public static ReleaseParam createCsvParamRunForDocs() {
			// With the default false, the stored value is the string "false".
			return new ReleaseParam(PARAM_RUN_FOR_DOCS, "Run for each document", Boolean.toString(DEFAULT_RUN_FOR_DOCS), true, false);	
	}

	/**
	 * The flag is taken as an argument so the caller picks the default;
	 * createCsvReleaseDestination passes DEFAULT_ADD_TITLE_LINE.
	 */
	public static ReleaseParam createCsvParamAddTitleLine(boolean addTitleLine) {
		return new ReleaseParam(PARAM_ADD_TITLE_LINE, "Add title line", Boolean.toString(addTitleLine), true, false);	
	}

	public static ReleaseParam createCsvParamMultiValueEnclosure() {
		return new ReleaseParam(PARAM_MULTI_VALUE_ENCLOSE_IN, "Enclosure for multi-value index fields", DEFAULT_MULTI_VALUE_ENCLOSE_IN, true, false);
	}

}
