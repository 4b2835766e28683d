/*
 * Holds the OCR language mode, an ordered list of languages, an optional language expression and
 * the engine choice. The language list converts to and from a string of constant names joined by
 * "+". equals and hashCode cover all four settings, so configs with the same choices are equal.
 * NuanceOcrLanguage gives each language an engine id and marks the negative ids as groups.
 */
package com.miriria.tc.model.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings of the Nuance OCR engine: language mode, languages or language expression, and engine.
 */
public class NuanceOcrConfig extends OcrConfig {
	private static final long serialVersionUID = 1L;

	/**
	 * Separator of languages in getLanguagesAsString / setLanguagesFromString.
	 */
	public static final String LANG_DELIM = "+";

	public enum NuanceOcrLangMode {
		/** one given language */
		SINGLE_LANG,
		/** one language detected among the given ones */
		SINGLE_LANG_AUTO,
		/** one language given by an expression evaluated per document */
		SINGLE_LANG_EXPR,
		/** several languages at once */
		MULTI_LANG
	}

	public enum NuanceOcrEngine {
		DEFAULT,
		ACCURATE
	}

	/**
	 * Recognition mode set as a recognition profile parameter.
	 */
	public enum NuanceOcrMode {
		MachinePrintedText,
		HandwrittenText
	}

	/**
	 * OCR languages with their language id in the engine's interface. A language set stands for a
	 * group of languages to detect among.
	 */
	public enum NuanceOcrLanguage {
		/**
		 * The string methods write these constant names and read them back with valueOf, so
		 * renaming a constant breaks saved strings. Ids are not in declaration order, e.g.
		 * LANG_RUS 36 comes before LANG_UKR 35.
		 */
		LANG_ENG(0, "English"),
		LANG_GER(1, "German"),
		LANG_FRE(2, "French"),
		LANG_DUT(3, "Dutch"),
		LANG_NOR(4, "Norwegian"),
		LANG_SWE(5, "Swedish"),
		LANG_FIN(6, "Finnish"),
		LANG_DAN(7, "Danish"),
		LANG_POR(9, "Portuguese"),
		LANG_SPA(10, "Spanish"),
		LANG_ITA(13, "Italian"),
		LANG_GRE(15, "Greek"),
		LANG_POL(16, "Polish"),
		LANG_CZH(17, "Czech"),
		LANG_SLK(18, "Slovak"),
		LANG_HUN(19, "Hungarian"),
		LANG_SLN(20, "Slovenian"),
		LANG_CRO(21, "Croatian"),
		LANG_ROM(22, "Romanian"),
		LANG_TUR(24, "Turkish"),
		LANG_RUS(36, "Russian"),
		LANG_UKR(35, "Ukrainian"),
		LANG_BUL(33, "Bulgarian"),
		LANG_ARA(117, "Arabic"),
		LANG_HEB(118, "Hebrew"),
		LANG_JPN(120, "Japanese", true),
		LANG_CHS(121, "Chinese Simplified", true),
		LANG_CHT(122, "Chinese Traditional", true),
		LANG_KRN(123, "Korean", true),
		LANG_THA(124, "Thai", true),
		/** user defined language */
		LANG_UD(253, "User defined"),
		LANG_ALL_LATIN(-2, "All latin languages"),
		LANG_ALL(-1, "All languages");

		private final int csdkId;
		private final String title;
		private final boolean asian;

		NuanceOcrLanguage(int csdkId, String title) {
			this(csdkId, title, false);
		}

		NuanceOcrLanguage(int csdkId, String title, boolean asian) {
			this.csdkId = csdkId;
			this.title = title;
			this.asian = asian;
		}

		public int getCsdkId() {
			return csdkId;
		}

		public boolean isAsian() {
			return asian;
		}

		public boolean isLanguageSet() {
			// Only LANG_ALL_LATIN (-2) and LANG_ALL (-1) are sets; LANG_UD with 253 counts as a
			// single language.
			return csdkId < 0;
		}

		@Override
		public String toString() {
			// Returns the title for display; use name() for anything that is stored or parsed.
			return title;
		}

		/**
		 * Single languages (no sets), the user defined language included.
		 */
		public static List<NuanceOcrLanguage> getAllLanguages() {
			// Builds a new list in declaration order on each call, so callers may change it
			// freely.
			List<NuanceOcrLanguage> out = new ArrayList<NuanceOcrLanguage>();
			for (NuanceOcrLanguage l : values())
				if (!l.isLanguageSet())
					out.add(l);
			return out;
		}

		public static List<NuanceOcrLanguage> getLanguageSets() {
			List<NuanceOcrLanguage> out = new ArrayList<NuanceOcrLanguage>();
			for (NuanceOcrLanguage l : values())
				if (l.isLanguageSet())
					out.add(l);
			return out;
		}

		public static List<NuanceOcrLanguage> getAsianLanguages() {
			List<NuanceOcrLanguage> out = new ArrayList<NuanceOcrLanguage>();
			for (NuanceOcrLanguage l : values())
				if (l.isAsian())
					out.add(l);
			return out;
		}

		/**
		 * @return the language with the id, or null if there is none
		 */
		public static NuanceOcrLanguage getByCsdkId(int csdkId) {
			// Linear scan. Ids are unique among the constants, so the first hit is the only one;
			// an id that no constant has, such as 8, gives null.
			for (NuanceOcrLanguage l : values())
				if (l.csdkId == csdkId)
					return l;
			return null;
		}
	}

	private NuanceOcrLangMode mode = NuanceOcrLangMode.SINGLE_LANG;
	/**
	 * Each instance builds its own list, so two default configs never share one. The default is
	 * English only.
	 */
	private List<NuanceOcrLanguage> languages = new ArrayList<NuanceOcrLanguage>(Arrays.asList(NuanceOcrLanguage.LANG_ENG));
	private String singleLangExpression = null;
	private NuanceOcrEngine engine = NuanceOcrEngine.DEFAULT;

	public NuanceOcrLangMode getMode() {
		return mode;
	}

	public void setMode(NuanceOcrLangMode mode) {
		this.mode = mode;
	}

	public List<NuanceOcrLanguage> getLanguages() {
		// Returns the live list, so changes made through it alter this config's equals and
		// hashCode.
		return languages;
	}

	public void setLanguages(List<NuanceOcrLanguage> languages) {
		// Copies the argument, so later changes to the caller's list do not reach this config.
		// Null becomes an empty list, which keeps languages non-null for equals.
		this.languages = languages != null ? new ArrayList<NuanceOcrLanguage>(languages) : new ArrayList<NuanceOcrLanguage>();
	}

	/**
	 * Language names joined by LANG_DELIM, e.g. "LANG_ENG+LANG_GER".
	 */
	public String getLanguagesAsString() {
		// The delimiter goes before every name except the first; an empty list gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		for (NuanceOcrLanguage l : languages) {
			if (sb.length() > 0)
				sb.append(LANG_DELIM);
			sb.append(l.name());
		}
		return sb.toString();
	}

	/**
	 * Inverse of getLanguagesAsString; an unknown name throws IllegalArgumentException.
	 */
	public void setLanguagesFromString(String s) {
		List<NuanceOcrLanguage> out = new ArrayList<NuanceOcrLanguage>();
		if (s != null) {
			// Pattern.quote is needed because split takes a regex, and a bare "+" is a dangling
			// quantifier that would throw. Blank pieces are skipped, so "LANG_ENG++ LANG_GER "
			// gives [LANG_ENG, LANG_GER].
			for (String name : s.split(java.util.regex.Pattern.quote(LANG_DELIM))) {
				if (!name.trim().isEmpty())
					out.add(NuanceOcrLanguage.valueOf(name.trim()));
			}
		}
		// The list is assigned only after every name has parsed, so a bad name leaves the old list
		// in place; null input gives an empty list.
		languages = out;
	}

	public String getSingleLangExpression() {
		return singleLangExpression;
	}

	public void setSingleLangExpression(String singleLangExpression) {
		this.singleLangExpression = singleLangExpression;
	}

	public NuanceOcrEngine getEngine() {
		return engine;
	}

	public void setEngine(NuanceOcrEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		NuanceOcrConfig o = (NuanceOcrConfig) obj;
		// List order counts: [LANG_ENG, LANG_GER] differs from [LANG_GER, LANG_ENG]. The getClass
		// check means a subclass instance never equals an instance of this class.
		return mode == o.mode && engine == o.engine && languages.equals(o.languages)
				&& java.util.Objects.equals(singleLangExpression, o.singleLangExpression);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, which hash-based collections require.
		return java.util.Objects.hash(mode, engine, languages, singleLangExpression);
	}

	@Override
	public String toString() {
		return "NuanceOcrConfig{mode=" + mode + ", languages=" + getLanguagesAsString() + ", expr=" + singleLangExpression + ", engine=" + engine + "}";
	}
}
