/*
 * Checks ObjUtils round trips of a ScanProfile through both objToXml overloads, JSON and a file.
 * It also checks the alias used for Holder and reading serialized bytes through objFromXml, which
 * accepts allow-listed classes and rejects others. The helpers build one filled profile and assert
 * the four fields it sets on each read-back copy.
 */
package scanclient.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InvalidClassException;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.miriria.tc.model.object.ImageColorMode;

import scanclient.model.ScanProfile;

public class ObjUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ScanProfile profile() {
		ScanProfile sp = new ScanProfile(true);
		sp.setName("Invoices");
		sp.setDescription("Duplex, gray");
		sp.setImageMode(ImageColorMode.GRAY);
		sp.setCustomData(new byte[] { 1, 2, 3 });
		return sp;
	}

	private static void assertSameProfile(ScanProfile sp) {
		assertEquals("Invoices", sp.getName());
		assertEquals("Duplex, gray", sp.getDescription());
		assertEquals(ImageColorMode.GRAY, sp.getImageMode());
		assertArrayEquals(new byte[] { 1, 2, 3 }, sp.getCustomData());
	}

	@Test
	public void modelObjectsSurviveXmlAndJsonAndFiles() throws Exception {
		String xml = ObjUtils.objToXml(profile());
		assertSameProfile((ScanProfile) ObjUtils.objFromXml(xml));
		assertSameProfile((ScanProfile) ObjUtils.objFromXml(ObjUtils.objToXml(profile(), true)));

		String json = ObjUtils.objToJson(profile());
		// The JSON output is expected to be an object, which is checked by its first non-blank
		// character.
		assertTrue(json, json.trim().startsWith("{"));
		assertSameProfile((ScanProfile) ObjUtils.objFromJson(json));

		File f = new File(tmp.getRoot(), "profile.xml");
		// The file overload writes to disk, and objFromXml reads the same profile back from that
		// file.
		ObjUtils.objToXml(profile(), f);
		assertSameProfile((ScanProfile) ObjUtils.objFromXml(f));
	}

	@Test
	public void holderIsWrittenUnderItsAlias() {
		// Holder is written under a short element name instead of its qualified class name and
		// still reads back with its value.
		String xml = ObjUtils.objToXml(new Holder<String>("kept"));
		assertTrue(xml, xml.startsWith("<Holder"));
		assertEquals("kept", ((Holder<?>) ObjUtils.objFromXml(xml)).get());
	}

	@Test
	public void serializedMessagesReadOnlyAllowListedClasses() {
		// objFromXml must also accept the output of objToSer; byte arrays and ScanProfile are on
		// the allow-list.
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) ObjUtils.objFromXml(ObjUtils.objToSer(new byte[] { 1, 2, 3 })));
		assertSameProfile((ScanProfile) ObjUtils.objFromXml(ObjUtils.objToSer(profile())));
		try {
			// SimpleDateFormat is not allowed, so reading fails with a RuntimeException whose
			// cause is InvalidClassException.
			ObjUtils.objFromXml(ObjUtils.objToSer(new SimpleDateFormat("yyyy")));
			fail("a class outside the XStream allow-list was deserialized");
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof InvalidClassException);
		}
	}
}
