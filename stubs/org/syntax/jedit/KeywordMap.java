// Stand-in for org.syntax.jedit.KeywordMap of the jEdit syntax package (no registry serves it).
package org.syntax.jedit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;

/** Maps keywords to token kinds. */
public class KeywordMap {
	private final Map<String, Byte> map = new HashMap<>();
	private final boolean ignoreCase;

	public KeywordMap(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void add(String keyword, byte id) {
		map.put(ignoreCase ? keyword.toUpperCase(Locale.ROOT) : keyword, id);
	}

	/** @return the kind of the word at offset, or Token.NULL when it is no keyword */
	public byte lookup(Segment text, int offset, int length) {
		if (length == 0) {
			return Token.NULL;
		}
		String word = new String(text.array, offset, length);
		Byte id = map.get(ignoreCase ? word.toUpperCase(Locale.ROOT) : word);
		return id == null ? Token.NULL : id;
	}

	public boolean getIgnoreCase() {
		return ignoreCase;
	}
}
