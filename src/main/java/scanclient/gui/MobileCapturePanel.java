/*
 * A Swing panel in the scan profile editor that pairs a profile with a mobile scanning device.
 * Pressing the button either clears a stored pairing or asks for a pairing token. A background
 * thread then uses the inner ServiceFinder to browse mDNS through JmDNS for a service whose
 * instance name equals the token. If one is found, a MobileScannerClient connects to it in pairing
 * mode. The panel is the client's listener: on connect it sends the workstation user and domain,
 * and when the session reaches PAIRING_ESTABLISHED it serializes a MobilePairingRecord into the
 * working profile. Whether the profile holds custom data decides what the button does next.
 */
package scanclient.gui;

import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;

import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.mobile.AugmentedServiceInfo;
import scanclient.mobile.IClientListener;
import scanclient.mobile.MobileClientMode;
import scanclient.mobile.MobilePairingDialog;
import scanclient.mobile.MobilePairingRecord;
import scanclient.mobile.MobileScannerClient;
import scanclient.mobile.SessionState;
import scanclient.model.ScanProfile;
import scanclient.util.GUtil;

public class MobileCapturePanel extends ScanProfileConfigPnl implements
		IClientListener {

	/**
	 * Assigned at the end of the static block at the bottom of the class, after the string table
	 * it takes its name from has been filled.
	 */
	private static Logger logger;
	/**
	 * Holds the client of the current pairing attempt. A new one is made on the search thread for
	 * each attempt. It is cleared only when the disconnecting client is this same instance, so a
	 * callback from an older client cannot drop a newer one.
	 */
	private MobileScannerClient m_client;
	private ActivityIndicator activityIndicator;
	private JButton cmdPair;
	private JPanel jPanel1;
	private JLabel lblDeviceName;
	private JLabel lblScanner;

	/**
	 * Creates new form MobileCapturePanel
	 */
	public MobileCapturePanel(ScanProfileEditorDialog dlg) {
		super(dlg);
		initComponents();
		translate();
		// Replaces the text initComponents gave the label, and runs after translate().
		lblDeviceName.setText(getTransMsg(strings[15]));
	}

	@Override
	public boolean isInitialized() {
		// The panel has no lazy setup, so it reports itself ready at once and initialize() has
		// nothing to do.
		return true;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void setProfile(ScanProfile profile) {
		// The label text comes from the working profile's scanner name, not from the argument. An
		// empty or null name shows a translated placeholder instead.
		String device = getWorkingProfile().getScanner();
		if (device == null || device.isEmpty()) {
			device = getTransMsg(strings[21]);
			lblDeviceName.setText(device);
		} else {
			lblDeviceName.setText(device);
		}
	}

	/**
	 * Removing the custom data is what makes the next button press start a new pairing, because
	 * cmdPairActionPerformed tests that field.
	 */
	private void clearPairing() {
		getWorkingProfile().setCustomData(null);
		getWorkingProfile().setScanner(null);
		setConnectionStatusMessage(getTransMsg(strings[8]));
		cmdPair.setText(getTransMsg(strings[4]));
	}

	private void newPairing() {
		MobilePairingDialog pairingDlg = new MobilePairingDialog(
				(Window) getTopLevelAncestor(), true);
		// Declared final so that the anonymous Runnable below can capture it.
		final String token;
		pairingDlg.setLocationRelativeTo((Window) getTopLevelAncestor());
		pairingDlg.setVisible(true);
		token = pairingDlg.getToken();
		// The token is read right after setVisible. A null token ends the attempt before the
		// activity indicator starts, so there is nothing to undo.
		if (token == null) {
			return;
		}
		activityIndicator.start();
		activityIndicator.setVisible(true);
		// The search runs on its own thread because ServiceFinder.find() can block for up to 30
		// seconds. Running it on the event thread would freeze the dialog.
		Thread findService = new Thread(new Runnable() {

			// The translation key for the connecting status, built once when this anonymous class
			// is initialised.
			private static final String CONNECTING_STATUS_KEY;
			static {
				// Decodes the encrypted message key
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 7) {
					case 0:
						key = 26;
						break;
					case 1:
						key = 87;
						break;
					case 2:
						key = 83;
						break;
					case 3:
						key = 13;
						break;
					case 4:
						key = 56;
						break;
					case 5:
						key = 38;
						break;
					default:
						key = 124;
						break;
					}
					chars[i] = (char) (chars[i] ^ (21 ^ key));
				}
				CONNECTING_STATUS_KEY = new String(chars).intern();
			}

			@Override
			public void run() {
				// Spawn the service finder
				ServiceFinder finder = new ServiceFinder(token);
				ServiceInfo serviceInfo = finder.find();
				// A null result means the 30-second wait ended without a matching service. The
				// indicator is stopped and no client is created.
				if (serviceInfo == null) {
					activityIndicator.stop();
					activityIndicator.setVisible(false);
					return;
				}

				AugmentedServiceInfo asi = new AugmentedServiceInfo(serviceInfo);
				// Each attempt gets a fresh client with a random UUID as its client ID and the
				// token as its pairing code. The panel is registered as listener before connect,
				// so it receives every callback of the session.
				m_client = new MobileScannerClient();
				m_client.setMode(MobileClientMode.PAIRING);
				m_client.setClientID(UUID.randomUUID().toString());
				m_client.setPairingCode(token);
				m_client.addClientListener(MobileCapturePanel.this);
				setConnectionStatusMessage(getTransMsg(CONNECTING_STATUS_KEY));
				// Connect
				m_client.connect(asi.getHostAddress(), asi.getPort());

				// Detaches the finder's listener from JmDNS once the connect call has returned.
				finder.close();
			}

		});
		findService.start();
	}

	/**
	 * Builds the controls. A bordered inner panel holds the activity indicator to the left of the
	 * device-name label, and sits between the caption label and the pair button.
	 */
	private void initComponents() {

		cmdPair = new javax.swing.JButton();
		lblScanner = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		lblDeviceName = new javax.swing.JLabel();
		activityIndicator = new scanclient.gui.ActivityIndicator();

		cmdPair.setText(strings[7]);
		cmdPair.setActionCommand(strings[12]);
		cmdPair.setName(strings[18]); // NOI18N
		cmdPair.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdPairActionPerformed(evt);
			}
		});

		lblScanner.setText(strings[16]);
		lblScanner.setName(strings[10]);

		jPanel1.setBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(0, 0, 0)));
		jPanel1.setName(strings[11]);

		// The device label's font is 4 points larger than its default size.
		lblDeviceName.setFont(lblDeviceName.getFont().deriveFont(
				lblDeviceName.getFont().getSize() + 4f));
		lblDeviceName.setHorizontalAlignment(SwingConstants.CENTER);
		lblDeviceName.setText(strings[17]);
		lblDeviceName.setName(strings[14]);

		activityIndicator.setName(strings[5]); // NOI18N

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addComponent(
												activityIndicator,
												GroupLayout.PREFERRED_SIZE, 28,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addComponent(lblDeviceName,
												GroupLayout.DEFAULT_SIZE, 206,
												Short.MAX_VALUE).addContainerGap()));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel1Layout
						.createSequentialGroup()
						.addGap(0, 0, 0)
						.addGroup(
								jPanel1Layout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(activityIndicator,
												GroupLayout.PREFERRED_SIZE,
												23, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblDeviceName))
						.addGap(0, 0, 0)));
		// Linking the vertical sizes gives the indicator and the label the same height inside the
		// bordered panel.
		jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {
				activityIndicator, lblDeviceName });

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontal order is caption, stretching inner panel, a fixed 5-pixel gap, then the
		// button.
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap().addComponent(lblScanner)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGap(5, 5, 5).addComponent(cmdPair)
								.addContainerGap()));
		// Flexible container gaps above and below centre the row vertically. The button and
		// caption share a baseline.
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addComponent(
														jPanel1,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addGroup(
														layout.createParallelGroup(
																Alignment.BASELINE)
																.addComponent(
																		cmdPair)
																.addComponent(
																		lblScanner)))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));

	}

	private void cmdPairActionPerformed(java.awt.event.ActionEvent evt) {
		// The button toggles. A profile with stored custom data counts as paired, so a press
		// unpairs it; otherwise a new pairing starts.
		if (getWorkingProfile().getCustomData() != null) {
			clearPairing();
			return;
		}
		newPairing();
	}

	/**
	 * Called from clientStateChanged on the client's callback thread. It builds the stored record
	 * from the client's ID, its service ID and its pairing secret.
	 */
	private void pairingEstablished() {
		activityIndicator.stop();
		activityIndicator.setVisible(false);
		// Setup the object being stored in the config
		String deviceName = this.m_client.getDeviceName();
		setConnectionStatusMessage(deviceName);
		MobilePairingRecord pr = new MobilePairingRecord(
				this.m_client.getClientID(), this.m_client.getServiceID(),
				this.m_client.getPairingSecret());
		// Serialize it
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			// Java serialization turns the record into a byte array for the profile. The profile
			// fields and the button text change only if writing succeeds; on IOException the
			// profile keeps its old values and only a warning is logged.
			ObjectOutputStream os = new ObjectOutputStream(bs);
			os.writeObject(pr);
			os.flush();
			bs.flush();
			byte[] data = bs.toByteArray();
			getWorkingProfile().setCustomData(data);
			getWorkingProfile().setScanner(deviceName);
			cmdPair.setText(getTransMsg(strings[3]));
		} catch (IOException e) {
			logger.warn(strings[2], e);
		}
	}

	/**
	 * Can be called from any thread. The label update is posted to the Swing event thread, and msg
	 * is final so the posted Runnable can capture it.
	 */
	private void setConnectionStatusMessage(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				lblDeviceName.setText(msg);
			}

		});
	}

	@Override
	public void clientConnecting(MobileScannerClient client) {
	}

	@Override
	public void clientConnected(MobileScannerClient client) {
		AugmentedServiceInfo asi = new AugmentedServiceInfo(
				client.getServiceInfo());
		String pairingID = client.getPairingID();

		/*
		 * Gather information about the user and current workstation for sending
		 * to the mobile device
		 */
		String userName, domain;
		try {
			// JAAS login under the configuration named by strings[1]. The first NT user principal
			// and the first NT domain principal of the resulting subject are sent to the device.
			final LoginContext lc = new LoginContext(strings[1]);
			lc.login();
			final Subject subject = lc.getSubject();
			userName = subject.getPrincipals(NTUserPrincipal.class).iterator()
					.next().getName();
			domain = subject.getPrincipals(NTDomainPrincipal.class).iterator()
					.next().getName();
			this.m_client.info(userName, domain);
		} catch (LoginException e) {
			// When login fails, the device instead gets the user name from AppConfig and
			// strings[9] as the domain.
			logger.warn(strings[0]);
			m_client.info(AppConfig.getInstance().getUserName(), strings[9]);
		}

		// This Runnable already runs on the event thread. Calling setConnectionStatusMessage
		// inside it posts the label text once more, so the text appears one event later.
		SwingUtilities.invokeLater(new Runnable() {

			// The translation key for the connected status, built once when this anonymous class
			// is initialised.
			private static final String CONNECTED_STATUS_KEY;
			static {
				// Decodes the encrypted message key
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 7) {
					case 0:
						key = 105;
						break;
					case 1:
						key = 63;
						break;
					case 2:
						key = 79;
						break;
					case 3:
						key = 26;
						break;
					case 4:
						key = 76;
						break;
					case 5:
						key = 60;
						break;
					default:
						key = 18;
						break;
					}
					chars[i] = (char) (chars[i] ^ (61 ^ key));
				}
				CONNECTED_STATUS_KEY = new String(chars).intern();
			}

			@Override
			public void run() {
				activityIndicator.stop();
				activityIndicator.setVisible(false);
				setConnectionStatusMessage(getTransMsg(CONNECTED_STATUS_KEY));
			}

		});
	}

	@Override
	public void clientDisconnected(MobileScannerClient client) {
		AugmentedServiceInfo asi = new AugmentedServiceInfo(
				client.getServiceInfo());

		// Compared by identity, so only the disconnect of the current client resets the panel.
		if (m_client == client) {
			m_client = null;
			setConnectionStatusMessage(getTransMsg(strings[20]));
		}
	}

	@Override
	public void clientStateChanged(MobileScannerClient client,
			SessionState previousState, SessionState currentState) {
		// The label first shows the new state's text. On PAIRING_ESTABLISHED, pairingEstablished
		// posts the device name afterwards, and since posted events run in order, the device name
		// is what stays on screen.
		logger.debug(strings[19] + previousState + strings[6]
				+ currentState);
		setConnectionStatusMessage(currentState.toString());
		if (currentState == SessionState.PAIRING_ESTABLISHED) {
			pairingEstablished();
		}
	}

	@Override
	public void imageScanned(MobileScannerClient client, byte[] data) {
	}

	/**
	 * Returns the first address enumerated by the network interface that GUtil picks. JmDNS is
	 * bound to that address.
	 */
	private InetAddress getLocalAddress() throws UnknownHostException,
			SocketException {
		Enumeration<InetAddress> ias = GUtil.getNetworkInterface()
				.getInetAddresses();
		return ias.nextElement();
	}

	/**
	 * Inner class implementing the JmDNS ServiceListener interface
	 * 
	 */
	@SuppressWarnings("synthetic-access")
	public class ServiceFinder implements ServiceListener, Runnable {
		/**
		 * Created by the worker thread in run() and closed by find() on the caller's thread. It
		 * stays null if creation failed.
		 */
		private JmDNS mDNS;
		private String SERVICE_TYPE = finderStrings[1];
		private String token;
		/**
		 * Set only when a service named like the token resolves. It stays null otherwise, which is
		 * what find() returns after a timeout.
		 */
		private ServiceInfo resolvedService;
		/**
		 * A one-count latch. serviceResolved counts it down so that find() can stop waiting early.
		 */
		private CountDownLatch lock;

		/**
		 * The text table of ServiceFinder. It is filled during static initialisation, before any
		 * instance initialiser such as SERVICE_TYPE reads entry 1.
		 */
		private static final String[] finderStrings;
		static {
			// Decodes the encrypted string table in two parts
			String[] decoded = new String[15];
			int count = 0;
			String encoded = ""; //$NON-NLS-1$
			int encodedLength = encoded.length();
			int chunkLength = 27;
			int offset = -1;
			int seed = 114;
			boolean lastPart = false;
			while (true) {
				offset++;
				char[] chars = encoded.substring(offset, offset + chunkLength)
						.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int key;
					switch (i % 7) {
					case 0:
						key = 99;
						break;
					case 1:
						key = 60;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 67;
						break;
					case 4:
						key = 48;
						break;
					case 5:
						key = 50;
						break;
					default:
						key = 114;
						break;
					}
					chars[i] = (char) (chars[i] ^ (seed ^ key));
				}
				decoded[count++] = new String(chars).intern();
				offset += chunkLength;
				if (offset < encodedLength) {
					chunkLength = encoded.charAt(offset);
					continue;
				}
				if (lastPart) {
					break;
				}
				encoded = ""; //$NON-NLS-1$
				encodedLength = encoded.length();
				chunkLength = 17;
				offset = -1;
				seed = 62;
				lastPart = true;
			}
			finderStrings = decoded;
		}

		public ServiceFinder(String token) {
			this.token = token;
		}

		/**
		 * Do the find. This blocks and may be long running with a timeout.
		 * 
		 * @return ServiceInfo if we found the resource, null otherwise
		 */
		public ServiceInfo find() {
			// A new latch is made for each call. run() starts on a new thread while this thread
			// waits. If resolution happens after 2 seconds, await returns then; if nothing
			// matches, it returns after 30 seconds with resolvedService still null. The result of
			// await is not checked, so both paths close JmDNS and return the field.
			lock = new CountDownLatch(1);
			setConnectionStatusMessage(getTransMsg(finderStrings[13]));
			new Thread(this).start();
			try {
				lock.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				logger.debug(finderStrings[12], e);
			}
			// mDNS is not set when the finder thread failed to create it in time.
			if (mDNS != null) {
				try {
					mDNS.close();
				} catch (IOException e) {
					logger.debug(finderStrings[11]);
				}
			}
			return resolvedService;
		}

		/**
		 * Close our connection to the mDNS service
		 */
		public void close() {
			// Removes the listener for SERVICE_TYPE and closes JmDNS. It uses the same mDNS
			// instance that find() already tried to close.
			mDNS.removeServiceListener(SERVICE_TYPE, this);
			try {
				mDNS.close();
			} catch (IOException e) {
				logger.warn(finderStrings[6], e);
			}
		}

		@Override
		public void serviceAdded(ServiceEvent event) {
			ServiceInfo si = event.getInfo();
			logger.debug(finderStrings[7] + si);
			// Only a service whose instance name equals the token is pursued. requestServiceInfo
			// asks JmDNS to resolve it, which later arrives as serviceResolved.
			if (si.getName().equals(token)) {
				setConnectionStatusMessage(getTransMsg(finderStrings[0]));
				logger.debug(finderStrings[10]);
				event.getDNS().requestServiceInfo(SERVICE_TYPE, token);
			}

		}

		@Override
		public void serviceRemoved(ServiceEvent event) {
			logger.debug(finderStrings[9] + event.getInfo().getNiceTextString()
					+ finderStrings[5]);
		}

		@Override
		public void serviceResolved(ServiceEvent event) {
			// Fetches the full record for the resolved event. The name is checked again so that
			// resolutions of other services leave the latch untouched.
			ServiceInfo service = event.getDNS().getServiceInfo(
					event.getInfo().getType(), event.getInfo().getName(), true);
			if (service.getName().equals(token)) {
				logger.debug(finderStrings[8] + event.getInfo());
				resolvedService = service;
				lock.countDown();
			}
		}

		@Override
		public void run() {
			// Runs on the thread started by find(). It binds JmDNS to the local address and
			// subscribes to SERVICE_TYPE. Any exception, or a null address, is logged and leaves
			// mDNS null, so find() just waits out its timeout.
			InetAddress ia;
			try {
				ia = getLocalAddress();
				if (ia == null) {
					logger.error(finderStrings[3]);
					return;
				}
				logger.info(finderStrings[14] + ia);
				this.mDNS = JmDNS.create(ia);
				this.mDNS.addServiceListener(SERVICE_TYPE, this);
			} catch (UnknownHostException e) {
				logger.warn(finderStrings[2], e);
			} catch (SocketException e) {
				logger.warn(finderStrings[4], e);
			} catch (IOException e) {
				logger.warn(finderStrings[4], e);
			}
		}

	}

	/**
	 * The panel's text table, indexed by position throughout the class. It is filled once in the
	 * static block below, which then names the logger from entry 13.
	 */
	private static final String[] strings;
	static {
		// Decodes the encrypted string table in two parts
		String[] decoded = new String[22];
		int count = 0;
		String encoded = ""; //$NON-NLS-1$
		int encodedLength = encoded.length();
		int chunkLength = 35;
		int offset = -1;
		int seed = 79;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength)
					.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 48;
					break;
				case 4:
					key = 102;
					break;
				case 5:
					key = 73;
					break;
				default:
					key = 96;
					break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = ""; //$NON-NLS-1$
			encodedLength = encoded.length();
			chunkLength = 23;
			offset = -1;
			seed = 67;
			lastPart = true;
		}
		strings = decoded;
		logger = Logger.getLogger(strings[13]);
	}

}
