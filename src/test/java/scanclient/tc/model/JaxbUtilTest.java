/*
 * Round-trips the scanning model through JaxbUtil's XML writers and readers: the global script,
 * scan profiles, a job with its index model, a batch with index values and an empty annotation
 * page. Each test builds objects in memory, writes them to an XML string and reads that string
 * back, so any value the writer drops or the reader misreads fails an equality check. The job test
 * also expects the script stored with the job to be available afterwards through globalScript().
 * The last test requires XML with an unexpected element to be rejected.
 */
package scanclient.tc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.RecognitionEngine;
import com.miriria.tc.model.object.ScanSource;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Job;
import scanclient.model.ScanProfile;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FormType;

public class JaxbUtilTest {

	@Test
	public void globalScriptAndScanProfilesRoundTrip() throws Exception {
		// The '<' in the script has to survive as plain text, so the round trip fails if it is
		// written unescaped or read back in any other form.
		String xml = JaxbUtil.globalScriptToXml("function f() { return 1 < 2; }");
		assertEquals("function f() { return 1 < 2; }", JaxbUtil.globalScriptFromXml(xml));

		// The test expects the global flag given here to come back as isGlobal(), and the UUID to
		// be kept rather than newly made on reading.
		ScanProfile sp = new ScanProfile(true);
		sp.setName("Gray 300");
		sp.setSource(ScanSource.FOLDER);
		sp.setScanner("Scanner 1");
		List<ScanProfile> back = JaxbUtil.scanProfilesFromXml(JaxbUtil.scanProfilesToXml(Arrays.asList(sp)));
		assertEquals(1, back.size());
		assertEquals("Gray 300", back.get(0).getName());
		assertEquals(ScanSource.FOLDER, back.get(0).getSource());
		assertEquals("Scanner 1", back.get(0).getScanner());
		assertTrue(back.get(0).isGlobal());
		assertEquals(sp.getUuid(), back.get(0).getUuid());
	}

	@Test
	public void jobWithIndexModelRoundTrips() throws Exception {
		FieldType country = new FieldType();
		country.setName("Country");
		country.setDataType(FieldType.FieldDataType.CHAR);
		country.setLength(20);
		// With enableList the type becomes a value list with the two columns Code and Name, so
		// each addValue row gives one cell per column.
		country.enableList(Arrays.asList("Code", "Name"));
		country.addValue(Arrays.asList("DE", "Germany"));
		country.addValue(Arrays.asList("FR", "France"));
		FieldType date = new FieldType();
		date.setName("Date");
		date.setDataType(FieldType.FieldDataType.DATE);
		date.setDateTimePattern("dd.MM.yyyy");
		date.setRangesFromString("2000-01-01..", null, null);

		Field origin = new Field();
		origin.setName("Origin");
		origin.setType(country);
		origin.setDescrColIdx(1);
		origin.setRequired(true);
		Field invDate = new Field();
		invDate.setName("InvoiceDate");
		invDate.setType(date);

		BarcodeRecognitionProfile bc = new BarcodeRecognitionProfile();
		bc.setName("QR codes");
		bc.setEngine(RecognitionEngine.DEFAULT_BARCODE_READER);
		bc.setTypes(EnumSet.of(BarcodeType.QR, BarcodeType.Code_128));
		DocumentClass dc = new DocumentClass();
		dc.setName("Invoice");
		dc.addField(origin);
		dc.addField(invDate);
		FormType ft = new FormType("Supplier A", "");
		ft.setRecognitionProfile(bc);
		dc.addFormType(ft);
		BatchClass batchClass = new BatchClass();
		Field batchNo = new Field();
		batchNo.setName("BatchNo");
		// BatchNo sits in the batch index class but shares the country type with Origin in the
		// document class.
		batchNo.setType(country);
		batchClass.addField(batchNo);

		Job job = new Job();
		job.setName("Invoices");
		job.getDocumentClasses().add(dc);
		job.setBatchIndexClass(batchClass);

		// The global script travels inside the job XML; jobsFromXml returns only the jobs, so the
		// script is checked through globalScript() afterwards.
		String xml = JaxbUtil.jobToXml(job, "var g = 1;");
		List<Job> jobs = JaxbUtil.jobsFromXml(xml);
		assertEquals("var g = 1;", JaxbUtil.globalScript());
		assertEquals(1, jobs.size());
		Job back = jobs.get(0);
		assertEquals("Invoices", back.getName());
		DocumentClass dcBack = back.getDocumentClasses().iterator().next();
		assertEquals("Invoice", dcBack.getName());
		Field originBack = dcBack.getFieldByName("Origin");
		assertTrue(originBack.isRequired());
		assertEquals(1, originBack.getDescrColIdx());
		FieldType countryBack = originBack.getType();
		assertEquals(Arrays.asList("Code", "Name"), countryBack.getListItemsColumnNames());
		assertEquals(Arrays.asList("FR", "France"), countryBack.getValues().get(1).getData());
		assertEquals(Integer.valueOf(20), countryBack.getLength());
		// both fields of the type refer to the one converted type
		assertSame(countryBack, back.getBatchIndexClass().getFieldByName("BatchNo").getType());
		FieldType dateBack = dcBack.getFieldByName("InvoiceDate").getType();
		assertEquals("dd.MM.yyyy", dateBack.getDateTimePattern());
		assertEquals("2000-01-01..", dateBack.getRanges());
		FormType ftBack = dcBack.getFormTypes().get(0);
		// The read form type must point back to the very document class object that holds it, not
		// to a copy.
		assertSame(dcBack, ftBack.getDocClass());
		BarcodeRecognitionProfile bcBack = ftBack.getRecognitionProfile();
		assertNotNull(bcBack);
		assertEquals(EnumSet.of(BarcodeType.QR, BarcodeType.Code_128), bcBack.getTypes());
		assertEquals(RecognitionEngine.DEFAULT_BARCODE_READER, bcBack.getEngine());
	}

	@Test
	public void batchWithIndexValuesRoundTrips() throws Exception {
		FieldType text = new FieldType();
		text.setName("Text");
		Field customer = new Field();
		customer.setName("Customer");
		customer.setType(text);
		DocumentClass dc = new DocumentClass();
		dc.setName("Letter");
		dc.addField(customer);
		Field reference = new Field();
		reference.setName("Reference");
		reference.setType(text);
		dc.addField(reference);
		FormType ft = new FormType("Letter form", "");
		dc.addFormType(ft);
		Job job = new Job();
		job.setName("Mail");
		job.getDocumentClasses().add(dc);

		// The batch is made by the job, and batchToXml is given the job rather than the batch;
		// batchFromXml likewise returns a job whose getBatch() holds what was read.
		Batch batch = job.createBatch();
		batch.setName("B1");
		Document doc = batch.createDocument();
		batch.add(doc);
		doc.setFormType(ft);
		doc.setFieldValue(customer, "ACME Ltd");

		Job back = JaxbUtil.batchFromXml(JaxbUtil.batchToXml(job, null, null));
		Batch batchBack = back.getBatch();
		assertEquals("B1", batchBack.getName());
		Document docBack = batchBack.getDocuments().get(0);
		assertEquals("Letter form", docBack.getFormType().getName());
		assertEquals("ACME Ltd", docBack.getFieldValue(docBack.getIndexClass().getFieldByName("Customer")));
		// a field left empty travels as an empty value
		assertEquals("", docBack.getFieldValue(docBack.getIndexClass().getFieldByName("Reference")));
	}

	@Test
	public void pageWithoutAnnotationsRoundTrips() throws Exception {
		String xml = JaxbUtil.annotationsSinglePageToXml(new java.util.ArrayList<scanclient.model.annotations.Annotation>(), null);
		assertTrue(JaxbUtil.annotationsSinglePageFromXml(null, xml).isEmpty());
	}

	@Test
	public void xmlNotMatchingTheSchemaIsRejected() throws Exception {
		// An empty <Unknown/> is put before every closing tag, so the XML stays well formed but
		// holds elements the reader does not expect; any exception counts as a pass.
		String xml = JaxbUtil.globalScriptToXml("x").replace("</", "<Unknown/></");
		try {
			JaxbUtil.globalScriptFromXml(xml);
			fail("invalid xml accepted");
		} catch (Exception expected) {
		}
	}
}
