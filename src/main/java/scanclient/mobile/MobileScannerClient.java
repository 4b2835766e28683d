/*
 * Client side of a TCP session with the phone's capture app. connect opens the socket, sends HELLO
 * and starts a daemon reader thread. That thread passes each incoming message to the listeners, or
 * to the ImageView through the Swing queue. Outgoing commands go through the synchronized send on
 * the shared output stream, which closeSocket nulls so that later sends are dropped. Mode, client
 * id and code or secret must be set before connect, because HELLO reads them.
 */
package scanclient.mobile;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jmdns.ServiceInfo;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Network client of the mobile capture app running on a phone.
 * A stand-in: the app's own protocol is not in this code; the one below is assumed.
 *
 * <p>Protocol (TCP, java.io.Data streams): every message is a command name (UTF) followed by its
 * arguments. The client opens with {@code HELLO mode clientID code-or-secret}; the phone answers
 * {@code ACCEPT serviceID deviceName pairingID pairingSecret} (or {@code REFUSE reason}) and then
 * sends {@code FRAME bytes} (live preview JPEG), {@code CORNERS x1 y1 .. x4 y4} or {@code NOCORNERS}
 * (detected document), {@code FPS rate} and {@code IMAGE bytes} (a scanned page). The client sends
 * {@code INFO user domain}, {@code SCAN}, {@code FRAMESIZE size}, {@code QUALITY q}, {@code TORCH mode},
 * {@code FLASH mode}, {@code ROTATE clockwise} and {@code BYE}. Byte arrays go as length + bytes.</p>
 */
public class MobileScannerClient {
	private static final Logger logger = Logger.getLogger(MobileScannerClient.class);
	/**
	 * Milliseconds socket.connect waits before failing with an IOException, which connect turns
	 * into CONNECTION_TERMINATED.
	 */
	static final int CONNECT_TIMEOUT = 10000;

	private final List<IClientListener> listeners = new CopyOnWriteArrayList<IClientListener>();
	private MobileClientMode mode = MobileClientMode.SCANNING;
	private String clientID;
	private String pairingCode;
	private String pairingSecret;
	private String serviceID;
	private String pairingID;
	private String deviceName;
	private ServiceInfo serviceInfo;
	private ImageView imageView;
	/**
	 * Volatile because the thread calling connect and the reader thread both read and write it
	 * without a common lock.
	 */
	private volatile SessionState state = SessionState.DISCONNECTED;
	private Socket socket;
	/**
	 * Null before connect and after closeSocket; send checks it and drops messages while it is
	 * null.
	 */
	private DataOutputStream out;

	public void setMode(MobileClientMode mode) {
		this.mode = mode;
	}

	public MobileClientMode getMode() {
		return mode;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public void setPairingCode(String pairingCode) {
		this.pairingCode = pairingCode;
	}

	public String getPairingSecret() {
		return pairingSecret;
	}

	public void setPairingSecret(String pairingSecret) {
		this.pairingSecret = pairingSecret;
	}

	public String getServiceID() {
		return serviceID;
	}

	public String getPairingID() {
		return pairingID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	/** The view showing the live preview frames of the phone's camera. */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public SessionState getState() {
		return state;
	}

	public void addClientListener(IClientListener listener) {
		listeners.add(listener);
	}

	public void removeClientListener(IClientListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Connects to the phone and says hello; the answers are read on a thread of their own. A failed
	 * connection ends in the state CONNECTION_TERMINATED, which the listeners are told.
	 */
	public void connect(String host, int port) {
		for (IClientListener l : listeners) {
			l.clientConnecting(this);
		}
		setState(SessionState.CONNECTING);
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// SCANNING proves a stored pairing with the secret, while PAIRING and
			// EPHEMERAL_SCANNING send the code shown on the phone; a null value goes as an empty
			// string.
			send("HELLO", mode.name(), clientID, mode == MobileClientMode.SCANNING ? pairingSecret : pairingCode);
		} catch (IOException e) {
			logger.warn("connection to " + host + ":" + port + " failed", e);
			// This path sets CONNECTION_TERMINATED itself instead of calling terminated, so
			// clientDisconnected is not fired for a connection that never opened.
			closeSocket();
			setState(SessionState.CONNECTION_TERMINATED);
			return;
		}
		// CONNECTED only means the socket is open; the phone's acceptance comes later as ACCEPT on
		// the reader thread.
		setState(SessionState.CONNECTED);
		Thread reader = new Thread(this::readLoop, "MobileScannerClient " + host + ":" + port);
		reader.setDaemon(true);
		reader.start();
	}

	private void readLoop() {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
			while (true) {
				String cmd = in.readUTF();
				switch (cmd) {
					case "ACCEPT":
						// Read in the fixed order the phone writes them and before the listeners
						// run, so clientConnected can read the ids, name and new secret through
						// the getters.
						serviceID = in.readUTF();
						deviceName = in.readUTF();
						pairingID = in.readUTF();
						pairingSecret = in.readUTF();
						for (IClientListener l : listeners) {
							l.clientConnected(this);
						}
						setState(mode == MobileClientMode.PAIRING ? SessionState.PAIRING_ESTABLISHED
								: SessionState.SCANNING_SESSION_ESTABLISHED);
						break;
					case "REFUSE":
						logger.warn("phone refused the connection: " + in.readUTF());
						// Returning leaves through finally, so a refusal ends the session exactly
						// like a dropped connection.
						return;
					case "FRAME":
						showFrame(readBytes(in));
						break;
					case "CORNERS":
						Point[] p = new Point[4];
						for (int i = 0; i < 4; i++) {
							// Four corners as x,y int pairs in order; a new array per message,
							// because the posted lambda captures it.
							p[i] = new Point(in.readInt(), in.readInt());
						}
						if (imageView != null) {
							SwingUtilities.invokeLater(() -> imageView.detectedCorners(p[0], p[1], p[2], p[3]));
						}
						break;
					case "NOCORNERS":
						if (imageView != null) {
							SwingUtilities.invokeLater(imageView::clearDetectedCorners);
						}
						break;
					case "FPS":
						float fps = in.readFloat();
						if (imageView != null) {
							SwingUtilities.invokeLater(() -> imageView.setFPS(fps));
						}
						break;
					case "IMAGE":
						byte[] image = readBytes(in);
						for (IClientListener l : listeners) {
							l.imageScanned(this, image);
						}
						break;
					default:
						// An unknown command ends the loop, since its arguments cannot be skipped
						// without knowing their layout.
						throw new IOException("unknown message from phone: " + cmd);
				}
			}
		} catch (IOException e) {
			if (state != SessionState.CONNECTION_TERMINATED) {
				logger.debug("connection to phone ended", e);
			}
		} finally {
			terminated();
		}
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] data = new byte[in.readInt()];
		// Reads exactly the prefixed number of bytes; readFully throws EOFException if the stream
		// ends first.
		in.readFully(data);
		return data;
	}

	private void showFrame(byte[] jpeg) {
		if (imageView == null) {
			return;
		}
		// Decoding runs on the reader thread; only setting the icon is posted to the Swing thread.
		ImageIcon icon = new ImageIcon(jpeg);
		SwingUtilities.invokeLater(() -> imageView.setIcon(icon));
	}

	/**
	 * Synchronized and guarded by the state check, so closing and clientDisconnected happen at
	 * most once per session.
	 */
	private synchronized void terminated() {
		if (state == SessionState.CONNECTION_TERMINATED) {
			return;
		}
		closeSocket();
		setState(SessionState.CONNECTION_TERMINATED);
		for (IClientListener l : listeners) {
			l.clientDisconnected(this);
		}
	}

	private void setState(SessionState newState) {
		SessionState old = state;
		state = newState;
		for (IClientListener l : listeners) {
			l.clientStateChanged(this, old, newState);
		}
	}

	/**
	 * Synchronized so messages from different threads do not interleave; Float and Boolean parts
	 * are written in binary, all else as UTF text, and flush sends each message at once.
	 */
	private synchronized void send(Object... parts) {
		if (out == null) {
			return;
		}
		try {
			for (Object part : parts) {
				if (part instanceof Float) {
					out.writeFloat((Float) part);
				} else if (part instanceof Boolean) {
					out.writeBoolean((Boolean) part);
				} else {
					out.writeUTF(part == null ? "" : part.toString());
				}
			}
			out.flush();
		} catch (IOException e) {
			logger.warn("sending to phone failed", e);
			// Closing the socket makes the reader's next read fail, so the session then ends
			// through terminated.
			closeSocket();
		}
	}

	/** Tells the phone who uses it (shown on the phone). */
	public void info(String userName, String domain) {
		send("INFO", userName, domain);
	}

	/** Asks the phone to take a picture and send it as scanned page. */
	public void scan() {
		send("SCAN");
	}

	public void setFrameSize(String frameSize) {
		send("FRAMESIZE", frameSize);
	}

	public void setJPEGQuality(float quality) {
		send("QUALITY", quality);
	}

	public void setTorchMode(String mode) {
		send("TORCH", mode);
	}

	public void setFlashMode(String mode) {
		send("FLASH", mode);
	}

	public void rotate(boolean clockwise) {
		send("ROTATE", clockwise);
	}

	/** Says goodbye and closes the connection. */
	public void close() {
		send("BYE");
		// BYE must go first, because closeSocket nulls the stream and send then writes nothing.
		closeSocket();
	}

	private synchronized void closeSocket() {
		// Nulled first, so later send calls do nothing even if closing the socket throws.
		out = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.debug("closing socket", e);
			}
		}
	}
}
