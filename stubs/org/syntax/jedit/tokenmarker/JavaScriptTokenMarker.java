// Stand-in for org.syntax.jedit.tokenmarker.JavaScriptTokenMarker of the jEdit syntax package (no registry serves it).
package org.syntax.jedit.tokenmarker;

import org.syntax.jedit.KeywordMap;

/** Marks JavaScript. */
public class JavaScriptTokenMarker extends CTokenMarker {
	private static KeywordMap keywords;

	public JavaScriptTokenMarker() {
		super(getKeywords());
	}

	public static synchronized KeywordMap getKeywords() {
		if (keywords == null) {
			keywords = new KeywordMap(false);
			for (String k : ("break case catch class const continue debugger default delete do else export extends finally for "
					+ "function if import in instanceof let new return switch throw try typeof var void while with yield").split(" ")) {
				keywords.add(k, Token.KEYWORD1);
			}
			for (String k : "this super arguments".split(" ")) {
				keywords.add(k, Token.KEYWORD2);
			}
			for (String k : "true false null undefined NaN Infinity".split(" ")) {
				keywords.add(k, Token.LABEL);
			}
		}
		return keywords;
	}
}
