/*
 * Builds the CSV release panel. It gives the two level and existing-file enums translators, then
 * lets the base panel build the default fields. Two parameters become combo boxes and two become
 * check boxes.
 */
package scanclient.gui.release;

import java.util.List;

import daltetec.gui.GuiConfig;
import daltetec.model.release.CsvReleaseCommon;
import daltetec.model.release.CsvReleaseCommon.ExistingFileAction;
import daltetec.model.release.CsvReleaseCommon.ReleaseLevel;
import daltetec.model.release.ReleaseParam;

/**
 * Setup of the CSV export destination: output folder and file name, what to do with an existing file, the
 * level the rows are made for, delimiter, text qualifier and output fields.
 */
@SuppressWarnings("serial")
public class ReleaseToCsvSetupPanel extends ReleaseSetupEditorsPanel {

	@Override
	protected void buildUI(List<ReleaseParam.Def> defs) {
		// the enums show their translated names once they have a translator
		if (ReleaseLevel.translator == null)
			ReleaseLevel.translator = GuiConfig.getCurrentTranslator();
		if (ExistingFileAction.translator == null)
			ExistingFileAction.translator = GuiConfig.getCurrentTranslator();
		super.buildUI(defs);
		// The enum items are stored by name; a stored value that is no enum name stays as an extra
		// item.
		combo(CsvReleaseCommon.PARAM_EXISTING_FILE_ACTION, (Object[]) ExistingFileAction.values());
		combo(CsvReleaseCommon.PARAM_OUTPUT_LEVEL, (Object[]) ReleaseLevel.values());
		check(CsvReleaseCommon.PARAM_RUN_FOR_DOCS);
		check(CsvReleaseCommon.PARAM_ADD_TITLE_LINE);
	}
}
