/*
 * Checks that Remote.loadAllSetupData turns the attachment returned by the port back into a
 * JobSetupDataDTO. A DTO with one job and one scan profile is written to an XML file, a dynamic
 * proxy implementing ScanClientApi serves that file, and the names read back must match.
 */
package scanclient.model.remote;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.junit.Test;

import com.miriria.scanserver.clientapi.ScanClientApi;

import scanclient.model.Job;
import scanclient.model.JobSetupDataDTO;
import scanclient.model.ScanProfile;
import scanclient.util.ObjUtils;

/**
 * The Setup window's data comes from the server's loadAllSetupData, sent as an XML attachment.
 */
public class RemoteSetupDataTest {

	@Test
	public void allSetupDataIsReadFromTheServersAttachment() throws Exception {
		Remote.preInit();
		JobSetupDataDTO sent = new JobSetupDataDTO();
		Job job = new Job();
		job.setName("Invoices");
		sent.jobs.add(job);
		ScanProfile profile = new ScanProfile();
		profile.setName("Colour 300");
		sent.scanProfiles.add(profile);
		File xml = Files.createTempFile("setup", ".xml").toFile();
		xml.deleteOnExit();
		ObjUtils.objToXml(sent, xml);

		// The proxy answers with the XML file as a DataHandler, and its assertion fails for any
		// call other than loadAllSetupData.
		ScanClientApi port = (ScanClientApi) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ScanClientApi.class }, (proxy, method, args) -> {
					assertEquals("loadAllSetupData", method.getName());
					return new DataHandler(new FileDataSource(xml));
				});
		JobSetupDataDTO got = new Remote("http://localhost/none", port).loadAllSetupData();

		assertEquals("Invoices", got.jobs.get(0).getName());
		assertEquals("Colour 300", got.scanProfiles.get(0).getName());
	}
}
