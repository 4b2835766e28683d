/*
 * Checks Translator on language text read from a stream. Entries are looked up by key within a
 * [section], {n} placeholders are filled from the arguments, unknown keys or sections give the
 * NOT_FOUND object, enums fall back to their names, and translate() sets the text of components
 * whose name is a key in the section.
 */
package scanclient.util.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class TranslatorTest {

	private static Translator load(String text) throws Exception {
		return new Translator(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void languageFileGivesTextsBySectionAndTranslatesNamedComponents() throws Exception {
		Translator t = load("# texts\n[LoginDialog]\ncmdLogin=Anmelden\nlblUser=Benutzer\nmsgWelcome=Willkommen {0}, {1} Stapel\n"
				+ "[Other]\ncmdLogin=Los\n");
		// The same key gives a different text in each section, so the section is part of the
		// lookup.
		assertEquals("Anmelden", t.getTransMsg("cmdLogin", "LoginDialog"));
		assertEquals("Los", t.getTransMsg("cmdLogin", "Other"));
		assertEquals("Willkommen Eva, 3 Stapel", t.getTransMsg("msgWelcome", "LoginDialog", "Eva", 3));
		// The comment line counts for nothing: only cmdLogin, lblUser and msgWelcome are in
		// LoginDialog.
		assertEquals(3, t.getSectionEntries("LoginDialog").size());

		JPanel p = new JPanel();
		JButton b = new JButton("x");
		b.setName("cmdLogin");
		JLabel l = new JLabel("y");
		l.setName("lblUser");
		JLabel unnamed = new JLabel("keep");
		p.add(b);
		p.add(l);
		p.add(unnamed);
		t.translate(p, "LoginDialog");
		assertEquals("Anmelden", b.getText());
		assertEquals("Benutzer", l.getText());
		assertEquals("keep", unnamed.getText());
	}

	@Test
	public void missingTextsAreNotFoundAndEnumsFallBackToTheirNames() throws Exception {
		Translator t = load("[Colors]\nRED=Rot\n");
		// NOT_FOUND is compared with assertSame, so callers can test a result by identity.
		assertSame(Translator.NOT_FOUND, t.getTransMsg("nokey", "Colors"));
		assertSame(Translator.NOT_FOUND, t.getTransMsg("RED", "NoSection"));
		assertSame(Translator.NOT_FOUND, t.getTransMsg("nokey", "Colors", "arg"));
		assertEquals(0, t.getSectionEntries("NoSection").size());
		assertEquals("Rot", t.enumToString(Colors.RED));
		assertEquals("GREEN", t.enumToString(Colors.GREEN));
	}

	@Test
	public void unicodeEscapesGiveTheirCharacters() throws Exception {
		Translator t = load("[LoginDialog]\ncmdClose=Schlie\\u00dfen\n");
		assertEquals("Schlie\u00dfen", t.getTransMsg("cmdClose", "LoginDialog"));
	}

	enum Colors {
		RED, GREEN
	}
}
