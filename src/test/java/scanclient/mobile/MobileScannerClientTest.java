/*
 * Runs MobileScannerClient over a real loopback TCP connection against a server thread that plays
 * the phone app's side of the protocol. That side reads a greeting of four UTF strings and answers
 * either REFUSE or ACCEPT followed by the service ID, device name, pairing ID and pairing value,
 * then serves INFO, SCAN and BYE commands. Each test configures a client's mode, ID and code,
 * connects, and then checks two things: what the server recorded in phoneHeard, and what the
 * listener recorded in events and images. The test thread and the server thread share those
 * collections and the refuse flag, so results are polled with timeouts rather than read at once.
 */
package scanclient.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pairing with and scanning from a phone: the client against a loopback stand-in of the phone app.
 */
public class MobileScannerClientTest {
	/**
	 * Bound once per test in startPhone and accepted once in servePhone, so each test has exactly
	 * one phone connection.
	 */
	private ServerSocket phone;
	/**
	 * Everything the server took in, in order: the joined greeting, each handled command, or
	 * "closed" when a read or the accept failed.
	 */
	private final BlockingQueue<String> phoneHeard = new LinkedBlockingQueue<String>();
	/**
	 * Listener callbacks in arrival order; a copy-on-write list so waitFor can scan it while the
	 * listener adds to it from whatever thread the client calls it on.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final BlockingQueue<byte[]> images = new LinkedBlockingQueue<byte[]>();
	/**
	 * Set on the test thread before connect and read on the server thread; when true the server
	 * refuses even a correct code.
	 */
	private volatile boolean refuse;

	@Before
	public void startPhone() throws IOException {
		// Port 0 lets the system choose a free port, which each test reads back with getLocalPort;
		// a backlog of 1 fits the single accept.
		phone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::servePhone, "phone stand-in");
		// A daemon thread cannot keep the JVM alive while it is still blocked in accept or readUTF
		// after a test ends.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopPhone() throws IOException {
		// Closing the socket makes a pending accept throw, which ends the server thread in tests
		// that never reach it, such as the failed connection test.
		phone.close();
	}

	/** The phone app: accepts the code 1234, sends a page when asked to scan, hangs up after BYE. */
	private void servePhone() {
		try (Socket s = phone.accept();
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
			// The greeting is exactly four strings joined by spaces, for example "HELLO PAIRING
			// client-1 1234": greeting word, mode, client ID and code or pairing value.
			String hello = in.readUTF() + " " + in.readUTF() + " " + in.readUTF() + " " + in.readUTF();
			phoneHeard.add(hello);
			// Only the last word is compared; in SCANNING mode that word is the pairing value, so
			// that test sets refuse to end the session after the greeting.
			if (refuse || !hello.endsWith(" 1234")) {
				out.writeUTF("REFUSE");
				out.writeUTF("wrong code");
				out.flush();
				return;
			}
			// The reply order matters: the client's getServiceID and getDeviceName later return
			// "service-9" and "Test phone" from these positions.
			out.writeUTF("ACCEPT");
			out.writeUTF("service-9");
			out.writeUTF("Test phone");
			out.writeUTF("pairing-5");
			out.writeUTF("secret-x");
			out.flush();
			// Runs until BYE, or until readUTF throws because the client closed the stream, which
			// lands in the catch below.
			while (true) {
				String cmd = in.readUTF();
				if (cmd.equals("INFO")) {
					// INFO carries two more strings, so the pairing test sees "INFO user domain".
					cmd += " " + in.readUTF() + " " + in.readUTF();
				} else if (cmd.equals("SCAN")) {
					// An image reply is a tag, an int length and then that many bytes; here the
					// bytes are 1, 2, 3.
					out.writeUTF("IMAGE");
					out.writeInt(3);
					out.write(new byte[] { 1, 2, 3 });
					out.flush();
				} else if (cmd.equals("BYE")) {
					phoneHeard.add(cmd);
					return;
				}
				// Commands are recorded after they are handled, so SCAN shows up in phoneHeard
				// only once its image has been written.
				phoneHeard.add(cmd);
			}
		} catch (IOException e) {
			phoneHeard.add("closed");
		}
	}

	private MobileScannerClient newClient() {
		MobileScannerClient client = new MobileScannerClient();
		// The connected callback logs the device name and at once sends INFO, which is the command
		// the pairing test expects after the greeting.
		client.addClientListener(new IClientListener() {
			@Override
			public void clientConnected(MobileScannerClient c) {
				events.add("connected " + c.getDeviceName());
				c.info("user", "domain");
			}

			@Override
			public void clientDisconnected(MobileScannerClient c) {
				events.add("disconnected");
			}

			@Override
			public void clientStateChanged(MobileScannerClient c, SessionState previous, SessionState current) {
				// Only the new state's name is logged, so events mixes state names with the
				// connected and disconnected entries.
				events.add(current.name());
			}

			@Override
			public void imageScanned(MobileScannerClient c, byte[] data) {
				images.add(data);
			}
		});
		return client;
	}

	/**
	 * Checks every 10 ms for up to 200 rounds, about two seconds, and then fails with the whole
	 * event list in the message.
	 */
	private void waitFor(String event) throws InterruptedException {
		for (int i = 0; i < 200 && !events.contains(event); i++) {
			Thread.sleep(10);
		}
		assertTrue(event + " in " + events, events.contains(event));
	}

	@Test
	public void pairingGivesARecordThatScansLater() throws Exception {
		MobileScannerClient client = newClient();
		client.setMode(MobileClientMode.PAIRING);
		client.setClientID("client-1");
		client.setPairingCode("1234");
		client.connect("127.0.0.1", phone.getLocalPort());
		assertEquals("HELLO PAIRING client-1 1234", phoneHeard.poll(5, TimeUnit.SECONDS));
		waitFor(SessionState.PAIRING_ESTABLISHED.name());
		assertEquals("INFO user domain", phoneHeard.poll(5, TimeUnit.SECONDS));
		// The "connected" entry sits directly before PAIRING_ESTABLISHED, so the listener is told
		// of the connection before it sees the state change.
		assertEquals("connected Test phone", events.get(events.indexOf(SessionState.PAIRING_ESTABLISHED.name()) - 1));

		// The record survives a round trip through Java serialization with its service ID, pairing
		// value and device name.
		MobilePairingRecord record = new MobilePairingRecord(client.getClientID(), client.getServiceID(), client.getPairingSecret());
		record.setDeviceName(client.getDeviceName());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
			oos.writeObject(record);
		}
		MobilePairingRecord stored = (MobilePairingRecord) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("service-9", stored.getServiceID());
		assertEquals("secret-x", stored.getPairingSecret());
		assertEquals("Test phone", stored.getDeviceName());

		client.scan();
		byte[] image = images.poll(5, TimeUnit.SECONDS);
		assertNotNull(image);
		assertArrayEquals(new byte[] { 1, 2, 3 }, image);

		client.close();
		assertEquals("SCAN", phoneHeard.poll(5, TimeUnit.SECONDS));
		// BYE is what close sends before the connection ends.
		assertEquals("BYE", phoneHeard.poll(5, TimeUnit.SECONDS));
		waitFor("disconnected");
		assertEquals(SessionState.CONNECTION_TERMINATED, client.getState());
	}

	@Test
	public void refusedCodeEndsTheConnection() throws Exception {
		MobileScannerClient client = newClient();
		client.setMode(MobileClientMode.EPHEMERAL_SCANNING);
		client.setClientID("client-2");
		client.setPairingCode("9999");
		client.connect("127.0.0.1", phone.getLocalPort());
		waitFor("disconnected");
		assertEquals(SessionState.CONNECTION_TERMINATED, client.getState());
		assertTrue(!events.contains(SessionState.SCANNING_SESSION_ESTABLISHED.name()));
		// After a refusal the client has no service ID.
		assertEquals(null, client.getServiceID());
	}

	@Test
	public void failedConnectionIsReportedToTheListeners() throws Exception {
		int closedPort;
		// Opening and then closing a server socket yields a port on which nothing listens, so the
		// connection is refused.
		try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = gone.getLocalPort();
		}
		MobileScannerClient client = newClient();
		client.setMode(MobileClientMode.PAIRING);
		client.setClientID("client-4");
		client.setPairingCode("1234");
		client.connect("127.0.0.1", closedPort);
		// No waiting here: after a failed connect, the state and exactly these two events, with no
		// connected or disconnected entry, are already present when connect returns.
		assertEquals(SessionState.CONNECTION_TERMINATED, client.getState());
		assertEquals(java.util.Arrays.asList(SessionState.CONNECTING.name(), SessionState.CONNECTION_TERMINATED.name()), events);
	}

	@Test
	public void scanningModeSendsThePairingSecret() throws Exception {
		refuse = true;
		MobileScannerClient client = newClient();
		client.setMode(MobileClientMode.SCANNING);
		client.setClientID("client-3");
		client.setPairingCode("1234");
		client.setPairingSecret("secret-x");
		client.connect("127.0.0.1", phone.getLocalPort());
		// In SCANNING mode the fourth word is the pairing value that was set, not the pairing
		// code.
		assertEquals("HELLO SCANNING client-3 secret-x", phoneHeard.poll(5, TimeUnit.SECONDS));
		waitFor("disconnected");
	}
}
