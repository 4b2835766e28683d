/*
 * Checks small rules of the object model. It tests which colour reduction the rasterization
 * options select and that each read-only flag owns one bit of an int mask. It also checks that the
 * Nuance OCR language list survives a round trip through its text form. Each test builds its own
 * objects and shares no state.
 */
package com.miriria.tc.model.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.miriria.tc.model.object.NuanceOcrConfig.NuanceOcrLanguage;

public class ObjectModelTest {

	@Test
	public void rasterizationOptionsGiveTheColorReduction() {
		RasterizationImportOptions opts = new RasterizationImportOptions();
		// Freshly built options select COLOR, and switching to binary with dithering selects
		// BINARY_WITH_DITHERING.
		assertEquals(ColorReduceMode.COLOR, ColorReduceMode.fromRasterizationOptions(opts));
		opts.setImageColorMode(ImageColorMode.BINARY);
		opts.setBinaryDithering(true);
		assertEquals(ColorReduceMode.BINARY_WITH_DITHERING, ColorReduceMode.fromRasterizationOptions(opts));
		assertFalse(opts.equalsWithRasterizationImportOptions(RasterizationImportOptions.DEFAULT));
		assertFalse(RasterizationImportOptions.DEFAULT.isRestrictMaxEdgeSize());
	}

	@Test
	public void readOnlyMaskHasOneBitPerFlag() {
		int mask = ROMask.Header_Left.getMask() | ROMask.Annotations.getMask();
		assertTrue(ROMask.isReadOnly(ROMask.Annotations, mask));
		assertFalse(ROMask.isReadOnly(ROMask.Footer_Line, mask));
		// One bit per flag lets several flags be OR-ed into one int and each be tested alone, as
		// above with two flags set.
		for (ROMask m : ROMask.values())
			assertEquals(1, Integer.bitCount(m.getMask()));
	}

	@Test
	public void nuanceLanguagesRoundTripAsText() {
		NuanceOcrConfig c = new NuanceOcrConfig();
		c.setLanguages(Arrays.asList(NuanceOcrLanguage.LANG_GER, NuanceOcrLanguage.LANG_FRE));
		NuanceOcrConfig d = new NuanceOcrConfig();
		d.setLanguagesFromString(c.getLanguagesAsString());
		assertEquals(c, d);
		// Looking a language up by its own getCsdkId value must give back the same constant.
		assertEquals(NuanceOcrLanguage.LANG_ARA, NuanceOcrLanguage.getByCsdkId(NuanceOcrLanguage.LANG_ARA.getCsdkId()));
		assertTrue(NuanceOcrLanguage.getAsianLanguages().contains(NuanceOcrLanguage.LANG_JPN));
		// LANG_ALL is not among the languages that getAllLanguages returns.
		assertFalse(NuanceOcrLanguage.getAllLanguages().contains(NuanceOcrLanguage.LANG_ALL));
		try {
			// A name with no matching constant makes the parser throw IllegalArgumentException.
			d.setLanguagesFromString("LANG_XYZ");
			fail("unknown language accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
