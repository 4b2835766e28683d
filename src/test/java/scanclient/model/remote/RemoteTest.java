/*
 * Runs Remote against a real SOAP endpoint on the loopback interface. Before the class, a server
 * class implementing ScanClientApi is generated and compiled; each of its operations logs its name
 * in calls and hands its arguments to the function put into server for that name. Each test
 * publishes a fresh endpoint on a free port, builds the client port from its WSDL and wraps it in
 * a Remote; afterwards the endpoint is stopped and the connection flags and offline-mode property
 * are reset. The static map and log are shared by all tests, which is why connect clears them.
 */
package scanclient.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.tools.ToolProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.miriria.scanserver.clientapi.ScanAppErrorCode;
import com.miriria.scanserver.clientapi.ScanClientApi;
import com.miriria.scanserver.clientapi.ScanClientApiException;
import com.miriria.scanserver.clientapi.ScanServerException;
import com.miriria.scanserver.clientapi.ScanServerException_Exception;
import com.miriria.scanserver.clientapi.UserLoginException;
import com.miriria.scanserver.clientapi.UserLoginException_Exception;

import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;
import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.Job;
import scanclient.model.auth.Group;
import scanclient.model.auth.User;
import scanclient.model.auth.perm.WorkOfflinePermission;
import scanclient.util.ObjUtils;

/**
 * The connection to the server, driven over SOAP against a server of the client API on the
 * loopback interface.
 */
public class RemoteTest {
	/** What the server does on each operation: answer (a value or null) or throw. */
	static final Map<String, Function<Object[], Object>> server = new HashMap<String, Function<Object[], Object>>();
	/** The operations the server was called with, in order. */
	static final List<String> calls = new ArrayList<String>();
	/**
	 * The compiled server class, loaded once for the test class and instantiated for every
	 * endpoint.
	 */
	static Class<?> serverClass;

	/** Called by each operation of the server. */
	public static Object serve(String op, Class<?> returnType, Object[] args) {
		// The call is logged before the answer is computed, so it is recorded even when the
		// operation's function throws.
		calls.add(op);
		Function<Object[], Object> f = server.get(op);
		// An operation with no function answers null; for a primitive return such as boolean, null
		// becomes element 0 of a new boolean[1], that is false, and void is excluded from this.
		Object answer = f == null ? null : f.apply(args);
		// a primitive answers its default value
		return answer == null && returnType.isPrimitive() && returnType != void.class
				? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(returnType, 1), 0) : answer;
	}

	/** Throws a checked fault from a server operation. */
	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException fault(Throwable t) throws T {
		// The unchecked cast lets a lambda given to server throw a checked fault through
		// Function.apply; the declared RuntimeException return lets the lambda write throw
		// fault(...) and still compile without a return value.
		throw (T) t;
	}

	/**
	 * Writes and compiles a web service class implementing the client API, each operation
	 * handing on to {@link #serve}.
	 */
	@BeforeClass
	public static void compileServer() throws Exception {
		// The annotation names the client API as endpoint interface and gives the service, port
		// and namespace names the published WSDL uses.
		StringBuilder src = new StringBuilder("package fake;\n@javax.jws.WebService(endpointInterface = \"" + ScanClientApi.class.getName()
				+ "\", serviceName = \"ScanClientApiService\", portName = \"ScanClientApiPort\", targetNamespace = \"http://miriria.com/scanserver/clientapi\")\n"
				+ "public class Server implements " + ScanClientApi.class.getName() + " {\n");
		// One method per interface method, with parameters named a0, a1 and so on and their
		// generic types written out, so the class compiles against the interface.
		for (Method m : ScanClientApi.class.getMethods()) {
			StringBuilder params = new StringBuilder();
			StringBuilder args = new StringBuilder();
			for (int i = 0; i < m.getParameterCount(); i++) {
				params.append(i == 0 ? "" : ", ").append(m.getGenericParameterTypes()[i].getTypeName()).append(" a").append(i);
				args.append(i == 0 ? "" : ", ").append("a").append(i);
			}
			String ret = m.getGenericReturnType().getTypeName();
			// For an int return, serve is passed int.class so it can turn null into 0, while the
			// cast below is to java.lang.Integer, which then unboxes.
			String call = RemoteTest.class.getName() + ".serve(\"" + m.getName() + "\", " + m.getReturnType().getName() + ".class, new Object[] {" + args + "})";
			// MethodType.wrap gives the wrapper class of a primitive return type.
			String cast = m.getReturnType().isPrimitive() ? "(" + java.lang.invoke.MethodType.methodType(m.getReturnType()).wrap().returnType().getName() + ") " : "(" + ret + ") ";
			src.append("public ").append(ret).append(' ').append(m.getName()).append('(').append(params).append(") {")
					.append(m.getReturnType() == void.class ? call + ";" : "return " + cast + call + ";").append("}\n");
		}
		src.append("}\n");
		File dir = Files.createTempDirectory("fakeserver").toFile();
		File file = new File(dir, "fake/Server.java");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), src.toString().getBytes("UTF-8"));
		// Compiled with the test's own class path so the interface and RemoteTest resolve;
		// annotation processing is off and the exit code must be 0.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-proc:none", "-cp",
				System.getProperty("java.class.path"), "-d", dir.getPath(), file.getPath()));
		// The loader's parent is the test's loader, so the generated class calls the same
		// RemoteTest and shares its static server map and call log.
		serverClass = new URLClassLoader(new URL[] { dir.toURI().toURL() }, RemoteTest.class.getClassLoader()).loadClass("fake.Server");
		Remote.preInit();
	}

	Endpoint endpoint;
	String address;
	Remote remote;

	@Before
	public void connect() throws Exception {
		// The answers and the call log are static, so without clearing them a test would see those
		// of the one before.
		server.clear();
		calls.clear();
		int port;
		// Opening a socket on port 0 gets a free port number from the system; the socket is closed
		// so the endpoint can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		address = "http://127.0.0.1:" + port + "/server/ScanClientApi";
		// Every test gets a new server instance at its own address.
		endpoint = Endpoint.publish(address, serverClass.getDeclaredConstructor().newInstance());
		// the port from the server's WSDL, as Remote.newInstance makes it (its ScanClientApiService stops at a hidden string table)
		ScanClientApi api = Service.create(new URL(address + "?wsdl"), Remote.SERVICE_NAME).getPort(ScanClientApi.class);
		remote = new Remote(address, api);
	}

	@After
	public void stop() {
		endpoint.stop();
		// Heartbeat tests change these static flags and the offline-mode property; resetting them
		// keeps later tests from starting offline.
		AppConfig.setConnected(true);
		AppConfig.setServerUnavailable(false);
		System.clearProperty(ConfigConst.SYSTEM_PROP_PREFIX + AppConfig.PROP_OFFLINE_MODE);
	}

	@Test
	public void declaredFaultsReachTheCaller() throws Exception {
		// The fault travels through the generated server as a declared SOAP fault, so the client
		// rebuilds UserLoginException_Exception with its condition.
		server.put("loginWithEncryptedCredentials", a -> {
			UserLoginException info = new UserLoginException();
			info.setCondition("NoLicense");
			throw fault(new UserLoginException_Exception("refused", info));
		});
		try {
			remote.login("anna", "secret");
			fail("login refused by the server succeeded");
		} catch (UserLoginException_Exception ex) {
			assertEquals("NoLicense", ex.getFaultInfo().getCondition());
		}

		// A server error on newBatch reaches the caller as ScanClientApiException, still carrying
		// the retry flag from the fault info.
		server.put("newBatch", a -> {
			ScanServerException info = new ScanServerException();
			info.setMessage("database down");
			info.setCanRetry(true);
			throw fault(new ScanServerException_Exception("database down", info));
		});
		try {
			remote.newBatch(new Job().createBatch());
			fail("server error not reported");
		} catch (ScanClientApiException ex) {
			assertTrue(ex.getFaultInfo().isCanRetry());
		}
	}

	@Test
	public void newBatchTakesTheServersIdAndSendsOnlyItsBatch() throws Exception {
		Job job = new Job();
		job.setName("Mail");
		Batch first = job.createBatch();
		Batch second = job.createBatch();
		List<Object> sent = new ArrayList<Object>();
		// The function decodes the job sent as XML and answers the id 42, itself serialized as
		// XML.
		server.put("newBatch", a -> {
			sent.add(ObjUtils.objFromXml((String) a[0]));
			return ObjUtils.objToXml(42L);
		});

		remote.newBatch(second);

		// The returned id is set on the sent batch only; the sent job holds just that batch, while
		// the local job keeps both.
		assertEquals(42, second.getId());
		assertEquals(0, first.getId());
		Job sentJob = (Job) sent.get(0);
		assertEquals(1, sentJob.getChildren().size());
		assertEquals(second.getUuid(), sentJob.getBatch().getUuid());
		assertEquals(2, job.getChildren().size());
	}

	@Test
	public void uploadSendsTheJobWithThisBatchOnly() throws Exception {
		Job job = new Job();
		Batch first = job.createBatch();
		job.createBatch();
		List<Object> sent = new ArrayList<Object>();
		// The upload answers nothing; only the job it received is checked.
		server.put("uploadBatch", a -> {
			sent.add(ObjUtils.objFromXml((String) a[0]));
			return null;
		});

		remote.uploadBatch(first, false, null);

		Job sentJob = (Job) sent.get(0);
		assertEquals(1, sentJob.getChildren().size());
		assertEquals(first.getUuid(), sentJob.getBatch().getUuid());
	}

	@Test
	public void heartbeatAnsweredWithAFaultKeepsTheClientConnected() throws Exception {
		// A runtime exception on the server reaches the client as an undeclared SOAP fault; it is
		// reported, but since the server did answer, the connection is not marked lost.
		server.put("clientHeartBeat", a -> {
			throw new IllegalStateException("busy");
		});
		try {
			remote.heartBeat();
			fail("the server's fault was not reported");
		} catch (SOAPFaultException expected) {
		}
		assertFalse(AppConfig.isConnectionLost());
	}

	@Test
	public void heartbeatTakesTheClientOfflineAndBack() throws Exception {
		// Working offline here needs a batch root for the session file, the offline-mode property,
		// a user whose group has the work-offline permission, and a license granting 8 offline
		// session hours.
		BatchPersistConst.init(Files.createTempDirectory("batches").toString(), null, null, true);
		System.setProperty(ConfigConst.SYSTEM_PROP_PREFIX + AppConfig.PROP_OFFLINE_MODE, "true");
		Group offliners = new Group();
		offliners.addPermission(WorkOfflinePermission.INSTANCE);
		User anna = new User();
		anna.setGroups(new HashSet<Group>(Arrays.asList(offliners)));
		server.put("loginWithEncryptedCredentials", a -> ObjUtils.objToXml(anna));
		server.put("getLicense", a -> ObjUtils.objToXml(
				new License(Collections.<String, Object>singletonMap(LicenseAttribute.OFFLINE_SESSION_ACTIVE_HOURS.getId(), 8))));
		server.put("startOfflineSession", a -> "s1");
		List<String> told = new ArrayList<String>();
		AppConfig.addSessionStateChangeListener(new AppConfig.SessionStateChangeListener() {
			@Override
			public void enteredOfflineMode() {
				told.add("offline");
			}
		});
		remote.login("anna", "secret");

		// The first heartbeat, while connected, starts an offline session on the server.
		remote.heartBeat();
		assertTrue(calls.contains("startOfflineSession"));

		// With the endpoint stopped, the next heartbeat cannot connect: the connection is marked
		// lost, listeners are told of offline mode once and the local offline session stays
		// active.
		endpoint.stop();
		remote.heartBeat();
		assertTrue(AppConfig.isConnectionLost());
		assertEquals(Arrays.asList("offline"), told);
		assertTrue(OfflineSessionManager.isInOfflineSession());

		// Republished at the same address, the next heartbeat reconnects, ends the offline session
		// on the server and clears it locally.
		endpoint = Endpoint.publish(address, serverClass.getDeclaredConstructor().newInstance());
		remote.heartBeat();
		assertFalse(AppConfig.isConnectionLost());
		assertTrue(calls.contains("endOfflineSession"));
		assertFalse(OfflineSessionManager.isInOfflineSession());

		remote.logout();
		assertEquals("logout", calls.get(calls.size() - 1));
	}

	@Test
	public void offlineSessionRefusedByTheServerIsInvalidated() throws Exception {
		BatchPersistConst.init(Files.createTempDirectory("batches").toString(), null, null, true);
		// A local session with a future expiry exists before any login; the heartbeat tries to end
		// it, the server answers NotFoundOnServer, and the listener gets that cause while the
		// local session is dropped.
		OfflineSessionManager.start("s9", System.currentTimeMillis() + 60000);
		server.put("endOfflineSession", a -> {
			ScanServerException info = new ScanServerException();
			info.setErrorCode(ScanAppErrorCode.NotFoundOnServer);
			throw fault(new ScanServerException_Exception("unknown session", info));
		});
		List<OfflineSessionManager.InvalidationCause> told = new ArrayList<OfflineSessionManager.InvalidationCause>();
		AppConfig.addSessionStateChangeListener(new AppConfig.SessionStateChangeListener() {
			@Override
			public void offlineSessionInvalidated(OfflineSessionManager.InvalidationCause c) {
				told.add(c);
			}
		});

		remote.heartBeat();

		assertEquals(Arrays.asList(OfflineSessionManager.InvalidationCause.NotFoundOnServer), told);
		assertFalse(OfflineSessionManager.isInOfflineSession());
	}
}
