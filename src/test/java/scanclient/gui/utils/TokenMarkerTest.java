/*
 * Runs JSONTokenMarker and XMLTokenMarker over sample lines and checks the resulting tokens,
 * written as "id:text" by the mark helper. The JSON test checks member names, string values and
 * numbers. The XML test checks that a comment opened on one line is still marked as a comment on
 * the next.
 */
package scanclient.gui.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

import org.junit.Test;
import org.syntax.jedit.tokenmarker.Token;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class TokenMarkerTest {

	/** The tokens of the lines as "id:text". */
	private static List<String> mark(TokenMarker m, String... lines) {
		List<String> res = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++) {
			// Each line gets its own Segment, while the marker carries state from line to line
			// through the line index i.
			Segment seg = new Segment(lines[i].toCharArray(), 0, lines[i].length());
			int pos = 0;
			// The tokens form a linked list ending in END or null. Adding up their lengths in pos
			// cuts each token's text out of the line.
			for (Token t = m.markTokens(seg, i); t != null && t.id != Token.END; t = t.next) {
				res.add(t.id + ":" + lines[i].substring(pos, pos + t.length));
				pos += t.length;
			}
		}
		return res;
	}

	@Test
	public void jsonMemberNamesValuesAndPunctuation() {
		List<String> t = mark(new JSONTokenMarker(), "{\"a\": \"x\", \"n\": 12}");
		assertEquals(Token.KEYWORD1 + ":\"a\"", t.get(1));
		assertEquals(Token.LITERAL1 + ":\"x\"", t.get(4));
		// The number is second to last because the closing brace is the last token.
		assertEquals(Token.LITERAL2 + ":12", t.get(t.size() - 2));
	}

	@Test
	public void xmlCommentsAndTagsGoOnOverLines() {
		List<String> t = mark(new XMLTokenMarker(), "<a x=\"1\">t<!-- c", "still -->&amp;");
		assertEquals(Token.KEYWORD1 + ":<a x=", t.get(0));
		assertEquals(Token.LITERAL1 + ":\"1\"", t.get(1));
		// The comment opened on the first line goes on until "-->" on the second line.
		assertEquals(Token.COMMENT1 + ":still -->", t.get(t.size() - 2));
		assertEquals(Token.LITERAL2 + ":&amp;", t.get(t.size() - 1));
	}
}
