/*
 * Exercises the index model: fields and form types flagged as deleted, backup versus clone
 * identity, and change detection through the equalsWith methods. It also covers recognition
 * profiles and their groups, node storage of field values, placeholder evaluation, and zones kept
 * as fractions of the image size.
 */
package scanclient.model.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.RecognitionEngine;

import scanclient.model.Folder;

public class IndexModelTest {

	/**
	 * Each call makes its own FieldType object, named Text, so two fields never share a type
	 * instance.
	 */
	private static Field field(String name) {
		Field f = new Field();
		f.setName(name);
		FieldType ft = new FieldType();
		ft.setName("Text");
		f.setType(ft);
		return f;
	}

	@Test
	public void deletedFieldsAreHiddenAndRemoved() {
		FolderClass fc = new FolderClass();
		Field a = field("A"), b = field("B");
		fc.addField(a);
		fc.addField(b);
		DbAction action = new DbAction();
		// The action searches on b, which ties its fate to b's deletion.
		action.setSearchField(b);
		fc.addDbAction(action);
		// The deleted flag alone hides b from lookup, from the field count and from type usage
		// before anything is actually removed.
		b.setDeleted(true);
		assertSame(a, fc.getFieldByName("A"));
		assertNull(fc.getFieldByName("B"));
		assertEquals(1, fc.getFieldCount());
		// The two types are distinct objects with the same name, and only the non-deleted field's
		// type counts as used.
		assertTrue(fc.usesFieldType(a.getType()));
		assertFalse(fc.usesFieldType(b.getType()));
		// removeDeletedObjects drops b for good, together with the db action whose search field
		// was b.
		fc.removeDeletedObjects();
		assertEquals(Arrays.asList(a), fc.getFields());
		assertTrue(fc.getDbActions().isEmpty());
	}

	@Test
	public void formTypesBelongToTheirDocumentClass() {
		DocumentClass dc = new DocumentClass();
		FormType ft1 = new FormType("Invoice", "");
		FormType ft2 = new FormType("Old", "");
		dc.addFormType(ft1);
		dc.addFormType(ft2);
		// Adding a form type links it back to its document class.
		assertSame(dc, ft1.getDocClass());
		ft2.setDeleted(true);
		assertEquals(Arrays.asList(ft1), dc.getNonDeletedFormTypes());
		SamplePage p1 = new SamplePage("p1"), p2 = new SamplePage("p2");
		// Page numbers need not follow list order: p2 is second in the list (index 1) but carries
		// number 3, and the maximum reports that number.
		p2.setPageNumber(3);
		ft1.addSamplePage(p1);
		ft1.addSamplePage(p2);
		assertEquals(3, ft1.getMaxSamplePageNumber());
		assertEquals(1, ft1.getSamplePageIndex(p2));
	}

	@Test
	public void copiesKeepOrRenewIdentity() {
		DocumentClass dc = new DocumentClass();
		dc.setName("Invoice");
		dc.addField(field("Total"));
		FormType ft = new FormType("F", "");
		dc.addFormType(ft);
		String uuid = dc.getUuid();
		// backup keeps the UUID, so the working copy compares equal to its source; clone gets a
		// fresh UUID.
		DocumentClass backup = dc.backup();
		assertEquals(uuid, backup.getUuid());
		assertTrue(dc.equalsWithDocumentClass(backup));
		DocumentClass clone = dc.clone();
		assertNotEquals(dc.getUuid(), clone.getUuid());
		// Adding a field to the clone leaves the source with its one field, so the two do not
		// share a field list.
		clone.addField(field("Other"));
		assertEquals(1, dc.getFields().size());
		assertFalse(dc.equalsWithIndexClass(clone));
		FormType ftClone = ft.clone();
		assertNotEquals(ft.getUuid(), ftClone.getUuid());
		// A cloned form type gets a new UUID but keeps its type UUID.
		assertEquals(ft.getTypeUuid(), ftClone.getTypeUuid());
	}

	@Test
	public void indexStepChangesPerFieldOrFormTypeAreSeen() {
		DocumentClass dc = new DocumentClass();
		Field total = field("Total");
		dc.addField(total);
		FormType ft = new FormType("F", "");
		dc.addFormType(ft);
		IndexStepConf conf = new IndexStepConf();
		IndexClassConf icConf = new IndexClassConf(dc);
		icConf.getFieldsConf().put(total, new FieldConf());
		conf.addIndexClassConf(icConf);
		// Changing a FieldConf or a form type setting in the backup must leave conf untouched, so
		// that equalsWithStepConfiguration sees the difference.
		IndexStepConf edited = conf.backup();
		assertTrue(conf.equalsWithStepConfiguration(edited));
		// The copy is looked up with the original dc and total objects, so its maps are expected
		// to answer to those same keys.
		edited.getIndexClassConf(dc).getFieldsConf().get(total).setHidden(true);
		assertFalse(conf.equalsWithStepConfiguration(edited));
		// A fresh backup makes the second check see only the form type change.
		edited = conf.backup();
		edited.getIndexClassConf(dc).setFormTypeCIF(ft, "form.html");
		assertFalse(conf.equalsWithStepConfiguration(edited));
	}

	@Test
	public void everyPresentationTypeMakesAProfileOfItsOwnType() {
		// The profile that each type creates must map back to that same type through valueOf.
		for (ExtractionProfilePresentationType t : ExtractionProfilePresentationType.values()) {
			RecognitionProfile p = t.createRecognitionProfile();
			assertEquals(t, ExtractionProfilePresentationType.valueOf(p));
		}
	}

	@Test
	public void groupsAreFlattenedAndCategorized() {
		RecognitionProfileGroup group = new RecognitionProfileGroup();
		RecognitionProfileGroup inner = new RecognitionProfileGroup();
		BarcodeRecognitionProfile bc = (BarcodeRecognitionProfile) ExtractionProfilePresentationType.DEFAULT_BARCODE_LINUX.createRecognitionProfile();
		OCRProfile ocr = (OCRProfile) ExtractionProfilePresentationType.DEFAULT_OCR.createRecognitionProfile();
		inner.getProfiles().add(ocr);
		group.getProfiles().add(bc);
		group.getProfiles().add(inner);
		// getProfileList keeps list order and expands inner groups in place: bc from the outer
		// group comes first, then ocr from the inner one.
		assertEquals(Arrays.asList(bc, ocr), RecognitionProfile.getProfileList(group));
		// A group that holds another group reports GROUP as its children's category, while the
		// inner group, holding only OCR, reports OCR.
		assertEquals(RecognitionProfileCategory.GROUP, RecognitionProfileCategory.getChildrenCategory(group));
		assertEquals(RecognitionProfileCategory.OCR, RecognitionProfileCategory.getChildrenCategory(inner));
		assertEquals("scanclient.gui.admin.model.BardecodeConfigPanel", bc.getConfigurationHelperClassName());
		assertTrue(ocr.isCanBeEvaluatedOnCLJava());
		assertEquals(RecognitionEngine.OCR_TESSERACT, ocr.getEngine());
	}

	@Test
	public void profileParametersAndEquality() {
		BarcodeRecognitionProfile a = new BarcodeRecognitionProfile();
		a.setEngine(RecognitionEngine.DEFAULT_BARCODE_READER);
		a.setOrientations(EnumSet.of(BarcodeOrientation.LeftToRight, BarcodeOrientation.TopToBottom));
		assertEquals(EnumSet.of(BarcodeOrientation.LeftToRight, BarcodeOrientation.TopToBottom), a.getOrientations());
		// The backup compares equal until a parameter is added to it alone.
		BarcodeRecognitionProfile b = a.backup();
		assertTrue(a.equalsWithRecognitionProfile(b));
		b.addParameter("QuietZone", "Small");
		assertFalse(a.equalsWithRecognitionProfile(b));
		// A profile of another class with default settings does not compare equal.
		assertFalse(a.equalsWithRecognitionProfile(new PatchCodeRecognitionProfile()));
		// The parameter name decides whether a value is handled as a password: clientSecret is
		// one, QuietZone is not.
		assertTrue(RecognitionProfile.isParameterPassword("clientSecret"));
		assertFalse(RecognitionProfile.isParameterPassword("QuietZone"));
	}

	@Test
	public void nodeStorageKeysMatchTheNodesIndexValues() {
		Field name = field("Name");
		FolderClass fc = new FolderClass();
		fc.addField(name);
		Folder folder = new Folder();
		// changeIndexClass gives the folder the fields of fc, so Name can hold a value.
		folder.changeIndexClass(fc);
		folder.setFieldValue(name, "Smith");
		DefaultNodeStorage storage = new DefaultNodeStorage();
		assertEquals("Smith", storage.getFieldAttribute(folder, name, DefaultNodeStorage.FieldAttr.value));
		// Storage reads and writes go straight through to the folder's own field value.
		storage.setFieldAttribute(folder, name, DefaultNodeStorage.FieldAttr.value, "Jones");
		assertEquals("Jones", folder.getFieldValue(name));
		// The resolver replaces the key prefix, and the attribute name is appended after a dot,
		// giving alt.Name.confidence.
		storage.setFieldNamespaceResolver((node, f, attr) -> "alt." + f.getName());
		assertEquals("alt.Name.confidence", storage.getKey(folder, name, DefaultNodeStorage.FieldAttr.confidence));
		// ${Name} is replaced with the folder's current value, while an unknown placeholder such
		// as ${Nope} is left as written.
		assertEquals("Hello Jones ${Nope}", new DynaFieldEvaluator().eval(folder, "Hello ${Name} ${Nope}", null));
	}

	@Test
	public void zonesKeepRelativeRectangles() {
		IndexZone z = new IndexZone();
		// The pixel rectangle is stored as fractions of 1000 by 500: x = 100 / 1000 = 0.1 and
		// height = 100 / 500 = 0.2. getRect scales those fractions back, so at 2000 by 1000 it
		// gives 200, 100, 400, 200.
		z.setRect(new Rectangle(100, 50, 200, 100), 1000, 500);
		assertEquals(0.1, z.getRectD().x, 1e-9);
		assertEquals(0.2, z.getRectD().height, 1e-9);
		assertEquals(new Rectangle(200, 100, 400, 200), z.getRect(2000, 1000));
		AnchorZone anchor = new AnchorZone(new Rectangle(0, 0, 10, 10), 100, 100, 0.5f);
		KeywordZone keyword = new KeywordZone();
		// The rectangle is the same but the zone class differs, so the zones do not compare equal;
		// the anchor's own backup does compare equal.
		keyword.setRectD(anchor.getRectD());
		assertFalse(anchor.equalsWithFeatureZone(keyword));
		assertTrue(anchor.equalsWithFeatureZone(anchor.backup()));
	}
}
