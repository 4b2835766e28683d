/*
 * Turns each usable line of a UTF-8 language index into a LangSetting through the given factory,
 * keeping file order.
 */
package scanclient.util.translate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads language index files: one language a line as "name;file;locale;type" (the type may be
 * left out); empty lines and lines starting with "#" are skipped.
 */
public class LangSelector {

	private static final Logger logger = Logger.getLogger(LangSelector.class);

	/** The languages of the index file (empty when it cannot be read). */
	public static List<LangSetting> loadLangsFromIndexFile(File indexFile, LangSettingFactory factory) {
		List<LangSetting> res = new ArrayList<LangSetting>();
		try (BufferedReader r = Files.newBufferedReader(indexFile.toPath(), StandardCharsets.UTF_8)) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				// split drops trailing empty fields, so "name;file;locale;" gives three parts and
				// type "", like a line without a type.
				String[] t = line.split(";");
				// Lines with fewer than three fields are logged and skipped rather than ending the
				// read.
				if (t.length < 3) {
					logger.warn("Bad language entry in " + indexFile + ": " + line);
					continue;
				}
				res.add(factory.create(t[0].trim(), t[1].trim(), t[2].trim(), t.length > 3 ? t[3].trim() : ""));
			}
		} catch (IOException e) {
			// Languages read before the error are still returned.
			logger.error("Cannot read language index " + indexFile, e);
		}
		return res;
	}
}
