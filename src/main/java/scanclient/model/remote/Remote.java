/*
 * Wraps the SOAP port of the server's client API behind typed methods. Each method names an
 * operation, and call() finds it by reflection, converts the arguments and invokes it; fromServer
 * turns the XML answers back into objects. login() must come first, then start() registers the
 * connection and starts the new-batch upload, the release of local batches and the heartbeat. Each
 * heartbeat also tracks whether the connection is up and manages the offline session kept by
 * OfflineSessionManager. Notifications brought by the heartbeat are handled one at a time on a
 * low-priority executor thread.
 */
package scanclient.model.remote;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.security.auth.Subject;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

import com.miriria.scanserver.clientapi.ScanClientApi;
import com.miriria.scanserver.clientapi.ScanClientApiException;
import com.miriria.scanserver.clientapi.ScanClientApiFault;
import com.miriria.scanserver.clientapi.ScanClientApiService;
import com.miriria.scanserver.clientapi.ScanServerException_Exception;
import com.miriria.scanserver.clientapi.UserLoginException_Exception;

import scanclient.model.auth.AuthUtils;
import scanclient.AppConfig;
import scanclient.debug.DebugUploadManager;
import scanclient.comm.BatchInfo;
import scanclient.comm.ConfigConst;
import scanclient.model.AbstractUniqueEntity;
import scanclient.model.Batch;
import scanclient.model.BatchPersistConst;
import scanclient.model.DataSourceDef;
import scanclient.model.Job;
import scanclient.model.JobSetupDataDTO;
import scanclient.model.ScanProfile;
import scanclient.model.WNode;
import scanclient.model.auth.Group;
import scanclient.model.auth.User;
import scanclient.model.index.FieldType;
import scanclient.model.notification.Announcement;
import scanclient.model.notification.AnnouncementResponse;
import scanclient.model.notification.DebugUploadDataNotification;
import scanclient.model.notification.UserNotification;
import scanclient.model.release.RemoteReleaseManager;
import scanclient.standalone.ScanClientApiWrapper;
import scanclient.util.Holder;
import scanclient.util.ObjUtils;

import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

import scanclient.model.index.FeatureZone;
import scanclient.model.index.OCRProfile;

import daltetec.custom.CustomBatchMenuDefinition;
import daltetec.graphics.MatWrapper;
import daltetec.model.cognition.Match;
import daltetec.model.ocr.OcrPage;
import daltetec.filter.BatchInfoFilter;
import daltetec.licensing.License;
import daltetec.licensing.LicenseAttribute;
import daltetec.licensing.NamedLicenseEntry;
import daltetec.model.release.IServerValidator;
import daltetec.model.workflow.ProcessImpl;
import daltetec.util.ConfigurationProperty;
import daltetec.util.DbUtils;

/**
 * The connection of the client to the scan server: every server call of the client goes through
 * it. Calls are made on the server's client API; entities travel as XML (see {@link ObjUtils}),
 * files as attachments. After login, {@link #start()} makes the connection the current one and
 * starts the heartbeat (which brings the server's notifications), the upload of new batches and
 * the release of batches kept locally.
 */
public class Remote {
	private static final Logger logger = Logger.getLogger(Remote.class.getSimpleName());

	private final String serviceURL;
	/**
	 * The generated port, or the in-process wrapper in the standalone client; every call goes
	 * through it.
	 */
	private final ScanClientApi port;
	/**
	 * Set by login and used by the heartbeat to decide whether to ask for an offline session.
	 */
	private User user;
	/**
	 * Fetched from the server on first use and kept for the life of this connection.
	 */
	private License license;
	private HeartBeatThread heartBeat;
	private RemoteReleaseManager releaseManager;
	private NewBatchManager newBatchManager;
	/** The offline session the server granted, to be used when the connection is lost. */
	private String offlineSessionId;
	/**
	 * The hours the licence allows for an offline session; converted to an expiry when the
	 * connection is lost.
	 */
	private long offlineSessionHours;
	/**
	 * Makes sure at most one offline session is requested per connection period; endOfflineSession
	 * clears it.
	 */
	private boolean offlineSessionAsked;
	/**
	 * A single thread, so notifications are handled in the order the heartbeats brought them and
	 * never slow the heartbeat itself.
	 */
	private final ExecutorService notificationExecutor = Executors.newSingleThreadExecutor(new MinPriorityThreadFactory(this));

	Remote(String serviceURL, ScanClientApi port) {
		this.serviceURL = serviceURL;
		this.port = port;
	}

	/**
	 * Prepares what all connections share (the XML serialisation).
	 */
	public static void preInit() {
		ObjUtils.initializeXStream();
	}

	/** The service of the client API, as its WSDL names it. */
	static final QName SERVICE_NAME = new QName("http://miriria.com/scanserver/clientapi", "ScanClientApiService");

	/**
	 * A connection to the client API of the server at the given address; the standalone client
	 * connects to the server running in its own process.
	 */
	public static Remote newInstance(String serviceURL) {
		if (AppConfig.isStandalone()) {
			return new Remote(serviceURL, ScanClientApiWrapper.wrapScanClientApi());
		}
		ScanClientApi port;
		try {
			// The WSDL is read from the address with "?wsdl" appended, so the server must be
			// reachable when the connection is made.
			port = new ScanClientApiService(new URL(serviceURL + "?wsdl"), SERVICE_NAME).getScanClientApiPort();
		} catch (MalformedURLException ex) {
			// Wrapped in the unchecked WebServiceException, the same type callers already handle
			// for failed connections.
			throw new WebServiceException(ex);
		}
		((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceURL);
		((BindingProvider) port).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE);
		// The endpoint is set to the given address so calls go there whatever address the WSDL
		// names. Session maintenance keeps the server session of the login across later calls.
		return new Remote(serviceURL, port);
	}

	// ---------------------------------------------------------------- calling the server

	private Method findOperation(String op, int argCount) {
		// An operation is identified by name and argument count only, so callers must pass exactly
		// as many arguments as the operation declares.
		for (Method m : ScanClientApi.class.getMethods()) {
			if (m.getName().equals(op) && m.getParameterCount() == argCount) {
				return m;
			}
		}
		// Thrown when the server API has no operation with that name and argument count.
		throw new UnsupportedOperationException("The server API has no operation " + op + " with " + argCount + " arguments");
	}

	/**
	 * Calls an operation of the server API; the arguments are converted to the operation's
	 * parameter types (entities to XML or to their ids, files to attachments). The faults the
	 * operation declares reach the caller as they are, a server error as
	 * {@link ScanClientApiException}.
	 */
	Object call(String op, Object... args) {
		Method m = findOperation(op, args.length);
		// Generic parameter types are needed so that list arguments can be converted element by
		// element to the element type.
		Type[] types = m.getGenericParameterTypes();
		Object[] converted = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			converted[i] = toServer(args[i], types[i]);
		}
		try {
			// On success the raw answer is returned: XML text, a list, an attachment or a plain
			// value, which the callers turn into objects.
			return m.invoke(port, converted);
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			// A server error becomes ScanClientApiException. canRetry is false and the error code
			// null when the fault carries no info.
			if (cause instanceof ScanServerException_Exception) {
				com.miriria.scanserver.clientapi.ScanServerException info = ((ScanServerException_Exception) cause).getFaultInfo();
				ScanClientApiFault fault = new ScanClientApiFault();
				fault.setMessage(cause.getMessage());
				fault.setCanRetry(info != null && info.isCanRetry());
				fault.setErrorCode(info == null ? null : info.getErrorCode());
				throw new ScanClientApiException(cause.getMessage(), fault);
			}
			// Any other exception the operation throws is rethrown unchanged, including checked
			// ones such as UserLoginException_Exception. This is why login can declare that
			// exception although call does not.
			throw Remote.<RuntimeException>sneakyThrow(cause);
		} catch (IllegalAccessException ex) {
			throw new RemoteCallException(op, ex);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the checked exception passes through without being
		// wrapped or declared.
		throw (T) thrown;
	}

	/**
	 * A failed server call.
	 */
	public static class RemoteCallException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		RemoteCallException(String op, Throwable cause) {
			super("Server call " + op + " failed: " + (cause == null ? null : cause.getMessage()), cause);
		}
	}

	private static Object toServer(Object arg, Type type) {
		// For a parameterised parameter such as List<Long>, the raw class List decides the
		// conversion.
		Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
		if (arg == null) {
			// A null for a boolean parameter becomes false; for another primitive it becomes the
			// long 0. Other parameters receive null.
			return cls.isPrimitive() ? (cls == boolean.class ? Boolean.FALSE : (Object) 0L) : null;
		}
		if (cls == long.class || cls == Long.class) {
			// An entity passed where the operation expects a number is sent as its id; a number is
			// widened to long.
			return arg instanceof AbstractUniqueEntity ? ((AbstractUniqueEntity) arg).getId() : ((Number) arg).longValue();
		}
		if (cls == int.class || cls == Integer.class) {
			return ((Number) arg).intValue();
		}
		if (cls == String.class) {
			// Any non-text object given for a text parameter is sent as its XML.
			return arg instanceof String ? arg : ObjUtils.objToXml(arg);
		}
		if (cls == DataHandler.class && arg instanceof File) {
			// A File becomes an attachment read from that file.
			return new DataHandler(new FileDataSource((File) arg));
		}
		if (List.class.isAssignableFrom(cls) && arg instanceof Collection) {
			// Each element is converted for the list's element type, so a List<Long> parameter
			// given a collection of entities receives their ids.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (Object o : (Collection<?>) arg) {
				list.add(toServer(o, item));
			}
			return list;
		}
		if (List.class.isAssignableFrom(cls) && arg.getClass().isArray()) {
			// Arrays are handled the same way: a String[] given for a List<String> parameter
			// becomes a list of the same names.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (Object o : (Object[]) arg) {
				list.add(toServer(o, item));
			}
			return list;
		}
		// Anything else, such as a DataHandler built by the caller, passes unchanged.
		return arg;
	}

	/**
	 * The object the server answered as XML (a list of them for a list of XML texts, read from
	 * an attachment for a data handler).
	 */
	@SuppressWarnings("unchecked")
	static <T> T fromServer(Object answer) {
		if (answer instanceof String) {
			String s = (String) answer;
			// An empty answer stands for no object and gives null.
			return s.isEmpty() ? null : (T) ObjUtils.objFromXml(s);
		}
		if (answer instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) answer) {
				// Only text elements are parsed as XML; other elements of the list are kept as
				// they are.
				list.add(o instanceof String ? ObjUtils.objFromXml((String) o) : o);
			}
			return (T) list;
		}
		if (answer instanceof DataHandler) {
			try {
				// The attachment's content is read as XML; a read failure becomes
				// RemoteCallException.
				return (T) ObjUtils.objFromXml(((DataHandler) answer).getInputStream());
			} catch (IOException ex) {
				throw new RemoteCallException("read attachment", ex);
			}
		}
		return (T) answer;
	}

	private <T> T get(String op, Object... args) {
		// Shortcut for operations whose answer is XML; the caller's expected type decides the
		// cast.
		return fromServer(call(op, args));
	}

	// ---------------------------------------------------------------- session

	/**
	 * Logs in with name and password (an MD5 hash of it if md5 is set) or, when a subject is given,
	 * with the Windows identity of the subject.
	 *
	 * @param unlicensed log in without taking a licence (administration only)
	 * @return the user logged in
	 * @throws UserLoginException_Exception when the server refuses the login (its condition tells why)
	 */
	public User login(String userName, String password, boolean md5, Subject subject, boolean unlicensed)
			throws UserLoginException_Exception {
		String host;
		try {
			// When the local host name cannot be resolved, "localhost" is sent instead.
			host = InetAddress.getLocalHost().getHostName();
		} catch (IOException ex) {
			host = "localhost";
		}
		String version = ConfigConst.VERSION_MAJOR + "." + ConfigConst.VERSION_MINOR + "." + ConfigConst.VERSION_PATCH;
		String locale = java.util.Locale.getDefault().toString();
		// With md5 set the password is already a hash and is sent as is; otherwise it is hashed
		// here. A null password gives a null hash.
		String pwHash = password == null ? null : md5 ? password : User.md5(password);
		// Binds the credentials to this host: for user "user1" on host "ws01" the hashed text is
		// "user1:<pwHash>:ws01".
		String loginHash = User.md5(userName + ":" + pwHash + ":" + host);
		// The subject is serialised as XML explicitly; the other arguments are converted by call.
		Object answer = subject != null
				? call("loginWithSubject", ObjUtils.objToXml(subject), loginHash, host, version, locale, unlicensed)
				: call("loginWithEncryptedCredentials", userName, pwHash, loginHash, host, version, locale, unlicensed);
		// The user is kept for later heartbeats, which check whether this user may work offline.
		user = fromServer(answer);
		return user;
	}

	public User login(String userName, String password) throws UserLoginException_Exception {
		return login(userName, password, false, null, false);
	}

	/**
	 * Makes this the connection of the client and starts heartbeat, new batch upload and the
	 * release of local batches.
	 */
	public void start() {
		// Registered first, because the managers started below reach the server through
		// AppConfig.getServerConnection().
		AppConfig.setServerConnection(this);
		// One new-batch manager is created per client and reused by later connections.
		if (NewBatchManager.getInstance() == null) {
			NewBatchManager.createInstance(new NewBatchListener());
		}
		newBatchManager = NewBatchManager.getInstance();
		newBatchManager.start();
		// A session left over from the last run is ended on the server before the release manager
		// starts.
		if (OfflineSessionManager.isInOfflineSession()) {
			endOfflineSession(OfflineSessionManager.getSessionId());
		}
		releaseManager = new RemoteReleaseManager();
		releaseManager.start();
		// The check runs again because a session the server refused was already ended locally by
		// invalidate. Its batches are then not queued here, though start() above may have queued
		// their folders from the work folder.
		if (OfflineSessionManager.isInOfflineSession()) {
			releaseManager.enqueueOfflineBatches();
			OfflineSessionManager.end();
		}
		// The heartbeat runs heartBeat(); its notifications go to the executor, which calls
		// consumeNotifications on its own thread.
		heartBeat = new HeartBeatThread(this::heartBeat, events -> notificationExecutor.submit(() -> consumeNotifications(events)));
		heartBeat.start();
	}

	/**
	 * One heartbeat: fetches the notifications of the server and reports the state of the
	 * connection (a fault the server answers with reaches the caller). When the connection is
	 * lost, the offline session granted before starts; when it comes back, the offline session
	 * ends. While the connection is up, a user who may work offline is granted an offline session.
	 */
	List<UserNotification> heartBeat() {
		List<UserNotification> events;
		try {
			// An empty answer gives null, turned into an empty list at the end.
			events = get("clientHeartBeat");
		} catch (SOAPFaultException ex) {
			// SOAPFaultException is a WebServiceException; it is rethrown first so a fault from a
			// reachable server is not taken as a lost connection.
			throw ex;
		} catch (WebServiceException ex) {
			// Only the first failure after a working connection changes the mode; later failures
			// return an empty list and nothing else.
			if (!AppConfig.isConnectionLost()) {
				logger.warn("connection to the server lost", ex);
				AppConfig.setServerUnavailable(true);
				AppConfig.setConnected(false);
				if (offlineSessionId != null) {
					// The granted session starts now and runs for the licensed hours: with 8 hours
					// it expires 28,800,000 ms from now.
					OfflineSessionManager.start(offlineSessionId, System.currentTimeMillis() + offlineSessionHours * 3600000L);
					AppConfig.fireEnteredOfflineMode();
				} else {
					// Without a granted offline session the client works in restricted mode until
					// the connection comes back.
					AppConfig.fireEnteredRestrictedMode();
				}
			}
			return Collections.<UserNotification>emptyList();
		}
		// A successful heartbeat marks the connection up again.
		AppConfig.setServerUnavailable(false);
		AppConfig.setConnected(true);
		// Coming back online ends the offline session on the server and locally.
		if (OfflineSessionManager.isInOfflineSession()) {
			endOfflineSession(OfflineSessionManager.getSessionId());
			OfflineSessionManager.end();
		}
		// Asked once per connection period. A failure is only logged and is not retried until
		// endOfflineSession clears the flag.
		if (!offlineSessionAsked && AppConfig.isOfflineModeEnabled() && user != null && user.canWorkOffline()) {
			offlineSessionAsked = true;
			try {
				// A licence without the attribute gives 0 hours; such a session expires the moment
				// it starts and never counts as active.
				offlineSessionHours = ((Number) getLicense().getAttribute(LicenseAttribute.OFFLINE_SESSION_ACTIVE_HOURS, 0)).longValue();
				offlineSessionId = (String) call("startOfflineSession");
			} catch (Exception ex) {
				logger.info("no offline session: " + ex);
			}
		}
		return events == null ? Collections.<UserNotification>emptyList() : events;
	}

	/**
	 * Ends the offline session on the server; when the server refuses it, the session is invalid.
	 */
	private void endOfflineSession(String sessionId) {
		try {
			// Failures other than a refused session, such as a lost connection, propagate to the
			// caller.
			call("endOfflineSession", sessionId);
		} catch (ScanClientApiException ex) {
			// Only a refusal with an error code invalidates the session; without a code the
			// exception propagates.
			if (ex.getFaultInfo().getErrorCode() == null) {
				throw ex;
			}
			// The error code's name must equal one of the InvalidationCause names; any other name
			// makes valueOf throw.
			OfflineSessionManager.invalidate(OfflineSessionManager.InvalidationCause.valueOf(ex.getFaultInfo().getErrorCode().name()));
		}
		// Cleared whether the server ended or refused the session, so the next heartbeat may ask
		// for a new one.
		offlineSessionId = null;
		offlineSessionAsked = false;
	}

	/**
	 * Ends the session: stops the heartbeat and the upload of new batches and logs out of the
	 * server.
	 */
	public void logout() {
		// The background work stops first, so no heartbeat or upload reaches the server after the
		// logout call.
		if (heartBeat != null) {
			heartBeat.stopRunning();
		}
		if (newBatchManager != null) {
			newBatchManager.stop();
		}
		try {
			// A session granted but never used is returned to the server. One in use offline
			// stays, so its batches are still known after a restart.
			if (offlineSessionId != null && !OfflineSessionManager.isInOfflineSession()) {
				endOfflineSession(offlineSessionId);
			}
			call("logout");
		} catch (WebServiceException ex) {
			// An unreachable server only produces a warning; errors the server answers with still
			// propagate.
			logger.warn("logout: server not reached", ex);
		}
	}

	/**
	 * Keeps the local copy of a batch the server took on, and names the batches the client still
	 * has (the folders of the batch work folder).
	 */
	class NewBatchListener implements NewBatchManager.NewBatchCallback {
		@Override
		public void newBatchCreated(Batch batch) {
			try {
				// The local copy is written when the server has taken the batch; a write failure
				// is only logged.
				batch.saveToLocalFile();
			} catch (IOException ex) {
				logger.error("cannot save batch " + batch.getUuid(), ex);
			}
		}

		@Override
		public Set<String> getKnownBatchUUIDs() {
			File work = BatchPersistConst.getWorkDir();
			// The folder names of the work folder are taken as batch uuids; without a work folder,
			// or when it cannot be listed, the set is empty.
			String[] names = work == null ? null : work.list();
			return names == null ? Collections.<String>emptySet() : new HashSet<String>(Arrays.asList(names));
		}
	}

	/**
	 * Hands the notifications of the server to the parts of the client handling them.
	 */
	private void consumeNotifications(List<UserNotification> events) {
		for (UserNotification n : events) {
			// Only debug-upload requests are acted on; any other notification is just logged.
			if (n instanceof DebugUploadDataNotification) {
				DebugUploadManager.submit((DebugUploadDataNotification) n);
			} else {
				logger.info("notification from the server: " + n);
			}
		}
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public User getUser() {
		return user;
	}

	public License getLicense() {
		if (license == null) {
			license = get("getLicense");
		}
		return license;
	}

	public String getGlobalVersion() {
		return (String) call("getGlobalVersion");
	}

	public IServerValidator getServerValidator(String serverValidationClass) {
		// Each call gives a new validator bound to the class name; nothing is cached.
		return new ServerValidator(serverValidationClass);
	}

	/**
	 * Validates release setups with the given validator class on the server.
	 */
	class ServerValidator implements IServerValidator {
		final String validatorClass;

		ServerValidator(String validatorClass) {
			this.validatorClass = validatorClass;
		}
	}

	// ---------------------------------------------------------------- batches

	/**
	 * Registers a new batch with the server, which answers with the id of the batch. The job is
	 * sent with this batch only.
	 */
	public void newBatch(Batch batch) {
		// The server answers with the new batch id as a number, which is stored on the batch
		// before it is used in any later call.
		Number id = get("newBatch", ObjUtils.batchToXmlMinimal(batch, false));
		batch.setId(id.longValue());
	}

	public void deleteUknownBatchUUIDs(List<String> uuids) {
		call("deleteUknownBatchUUIDs", uuids);
	}

	/**
	 * Uploads a closed batch: its tree as XML, then the image files of its pages.
	 *
	 * @param suspend whether the batch is suspended instead of passed on
	 */
	public void uploadBatch(Batch batch, boolean suspend, BatchUploadProgress.Callback progress) {
		// Wrapped so the upload can run without a callback; the release manager passes null.
		BatchUploadProgress.Callback cb = new BatchUploadProgress.SafeWrap(progress);
		cb.start();
		try {
			// The transaction name returned here ties the page images and the final batch XML
			// together on the server.
			String trx = (String) call("startDataTransaction", batch.getId(), batch.getUuid(), batch.getPageCount(), null);
			cb.doXml();
			List<scanclient.model.Page> pages = batch.getPages();
			for (int i = 0; i < pages.size(); i++) {
				// Progress counts from 1: a batch of 3 pages reports 1 of 3, 2 of 3, then 3 of 3.
				cb.doImage(i + 1, pages.size());
				scanclient.model.Page p = pages.get(i);
				// Each page image is sent as an attachment read from its local file.
				call("uploadSamplePage", batch.getId(), trx, p.getFileName(), new File(p.getFullPath()));
			}
			// The batch tree is sent last, after all its images are on the server.
			call("uploadBatch", ObjUtils.batchToXmlMinimal(batch, true), batch.getId(), batch.getJobId(), suspend, trx, false);
		} finally {
			// The callback hears of the end even when the upload fails.
			cb.finish();
		}
	}

	/**
	 * The batches the filter selects, as the batch manager lists them.
	 */
	public List<BatchInfo> getBatchInfos(BatchInfoFilter filter) {
		// Goes through the generic RPC entry to the server's batch filter service.
		return (List<BatchInfo>) executeServerRpcSync("batchInfoFilterService", "getBatchInfos", null, null, filter);
	}

	public BatchInfo getBatchDetailedInfo(long batchId) {
		return get("getBatchDetailedInfo", batchId);
	}

	public boolean updateBatchDetailedInfo(BatchInfo info, String name, String description, String notes, String status) {
		return (Boolean) call("updateBatchDetailedInfo", info, name, description, notes, status);
	}

	/**
	 * @return the ids of the batches that could not be changed
	 */
	public List updateBatches(Set<BatchInfo> batches, String stepName, String state, int priority, String description) {
		return (List) call("updateBatches", new ArrayList<BatchInfo>(batches), stepName, state, priority, description);
	}

	/**
	 * Fills the holders with the step names common to the workflows of the batches and whether
	 * their workflows differ.
	 */
	public void getAllowedStepsForProcesses(Set<BatchInfo> batches, Holder stepNames, Holder workflowsDiffer) {
		// The answer is an array with the step names at index 0 and the differ flag at index 1; a
		// null answer sets both holders to null.
		Object[] answer = get("getAllowedStepsForProcesses", new ArrayList<BatchInfo>(batches));
		stepNames.set(answer == null ? null : answer[0]);
		workflowsDiffer.set(answer == null ? null : answer[1]);
	}

	public ProcessImpl[] splitBatch(Batch batch, List<WNode> nodes, String name, String description, String notes, String status,
			boolean privat, boolean keepIndexData, boolean suspend, boolean lock, String splitUuid) {
		// The nodes to split off are sent by their ids only.
		List<Long> ids = new ArrayList<Long>();
		for (WNode n : nodes) {
			ids.add(n.getId());
		}
		List<ProcessImpl> procs = get("splitBatch", batch.getId(), batch.getJobId(), batch.getPageCount(), ids, name, description,
				notes, status, privat, keepIndexData, suspend, lock, splitUuid);
		// A null answer gives null rather than an empty array.
		return procs == null ? null : procs.toArray(new ProcessImpl[procs.size()]);
	}

	/** The jobs the user may work with. */
	public List<Job> getJobs() {
		return get("getJobs", 0);
	}

	/** The announcements to show to the user. */
	public List<Announcement> getAnnouncements() {
		return get("getAnnouncementsForDisplay");
	}

	public void announcementResponse(List<AnnouncementResponse> responses) {
		call("announcementResponse", responses);
	}

	// ---------------------------------------------------------------- files

	public String uploadTemporaryFile(File file) throws IOException {
		return uploadTemporaryFile(file, false);
	}

	/**
	 * @param deleteAfter whether the local file is removed once uploaded
	 * @return the name of the file on the server
	 */
	public String uploadTemporaryFile(File file, boolean deleteAfter) throws IOException {
		if (!file.isFile()) {
			throw new IOException("No file " + file);
		}
		// The whole file is read into memory and sent serialised through the generic RPC entry.
		// The answer is the name the server gave it.
		String name = fromServer(call("executeSyncRpc", "temporaryFiles", "upload", ObjUtils.objToSer(java.nio.file.Files.readAllBytes(file.toPath()))));
		// Deleted only after the upload returned, so a failed upload keeps the local file.
		if (deleteAfter) {
			file.delete();
		}
		return name;
	}

	public void deleteUploadedTemporaryFile(String name) {
		call("deleteUploadedTemporaryFile", name);
	}

	public Object executeServerRpcSync(String beanId, String methodName, String facade, String pluginId, Serializable... parameters) {
		// A plugin bean is addressed as "plugin:bean" and a facade method as "facade.method":
		// plugin "p1" and bean "b" give the target "p1:b".
		String target = pluginId == null ? beanId : pluginId + ":" + beanId;
		String method = facade == null ? methodName : facade + "." + methodName;
		return fromServer(call("executeSyncRpc", target, method, ObjUtils.objToXml(parameters)));
	}

	public void uploadSamplePages(long documentClassId, List<File> files, BatchUploadProgress.Callback progress) {
		BatchUploadProgress.Callback cb = new BatchUploadProgress.SafeWrap(progress);
		cb.start();
		try {
			for (int i = 0; i < files.size(); i++) {
				cb.doImage(i + 1, files.size());
				File f = files.get(i);
				// No transaction is sent, so each file is uploaded on its own for the document
				// class.
				call("uploadSamplePage", documentClassId, null, f.getName(), f);
			}
		} finally {
			cb.finish();
		}
	}

	public void uploadFileResources(List<File> files, BatchUploadProgress.Callback progress) {
		// Uses document class id 0 for resources that belong to no class.
		uploadSamplePages(0, files, progress);
	}

	/**
	 * Stores the sample page image of the given name in the folder.
	 */
	public File downloadSamplePage(String fileName, File dir) throws IOException {
		DataHandler dh = (DataHandler) call("getSamplePage", fileName);
		// An existing file of that name in the folder is overwritten.
		File f = new File(dir, fileName);
		try (java.io.OutputStream os = new java.io.FileOutputStream(f)) {
			dh.writeTo(os);
		}
		return f;
	}

	public boolean dirExistsAndIsWritable(String dir) {
		return (Boolean) call("dirExistsAndIsWritable", dir);
	}

	// ---------------------------------------------------------------- setup data

	public List<ScanProfile> getScanProfiles() {
		// Cast so the varargs array holds one null, which matches the one-argument operation; a
		// null array would not.
		return get("getScanProfiles", (Object) null);
	}

	/** Everything the setup screens edit: jobs, classes, field types, profiles, data sources, release destinations, permissions. */
	public JobSetupDataDTO loadAllSetupData() {
		return get("loadAllSetupData");
	}

	public AuthUtils.AuthData getAuthData() {
		return get("getAuthData");
	}

	/** The jobs the server publishes, each with its published version. */
	public Map<Job, Integer> getPublishedJobInstances() {
		return get("getPublishedJobInstances", 0);
	}

	/** Withdraws the published version of the job. */
	public void unpublishJob(Job job, int version) {
		call("unpublishJob", job, version);
	}

	/** The server's entities of a class, those with the given ids (no ids: all of them). */
	public <T> List<T> loadEntities(Class<T> cls, List<Long> ids) {
		// The class is sent by name, and the ids are converted by call like any list argument.
		return get("loadEntities", cls.getName(), ids);
	}

	public List loadList(ConfigConst.PersistentDomain domain) {
		return get("getFromClientStore", domain.name());
	}

	public void saveList(List<?> entities) {
		call("saveEntities", entities);
	}

	public void deleteEntities(List<?> entities) {
		call("deleteEntities", entities);
	}

	public Collection<Map<String, ?>> saveJob(Job job) {
		return get("saveJob", job);
	}

	public Collection<Map<String, ?>> renameJob(Job job, String name) {
		// The version is sent as an int.
		return get("renameJob", job.getId(), (int) job.getVersion(), name);
	}

	public Collection<Map<String, ?>> saveFieldType(FieldType fieldType, int deletedColIdx) {
		return get("saveFieldType", fieldType, deletedColIdx);
	}

	public List<BatchInfoFilter> getBatchFilters() {
		return get("getFromClientStore", "batchFilters");
	}

	public List<Group> getGroups() {
		return get("getGroups");
	}

	public CustomBatchMenuDefinition getCustomBatchMenu() {
		return get("getFromClientStore", "customBatchMenu");
	}

	public List<ConfigurationProperty>[] getServerProperties() {
		return get("getServerConfiguration");
	}

	public void saveServerProperties(List<ConfigurationProperty> properties) {
		call("saveServerConfiguration", properties);
	}

	/**
	 * Has the server read the text of the image with the OCR profile.
	 */
	public OcrPage performOCR(MatWrapper image, OCRProfile profile) throws IOException {
		// The image travels as PNG and the profile as XML.
		return get("performOCR", toPng(image), ObjUtils.objToXml(profile), null, null);
	}

	/**
	 * Has the server look for the feature zone in the image.
	 */
	public Optional<Match> locateZoneInImage(MatWrapper image, FeatureZone zone) {
		Match m = get("locateZoneInImage", ObjUtils.objToXml(zone), toPng(image));
		// A null answer, meaning no match, gives an empty Optional.
		return Optional.ofNullable(m);
	}

	private static DataHandler toPng(MatWrapper image) {
		MatOfByte png = new MatOfByte();
		// The image is PNG-encoded in memory; nothing is written to disk.
		Imgcodecs.imencode(".png", image.mat(), png);
		// The bytes are sent as an attachment of type image/png.
		return new DataHandler(new javax.mail.util.ByteArrayDataSource(png.toArray(), "image/png"));
	}

	// ---------------------------------------------------------------- databases

	public void testJdbcConnection(String url, String user, String password) {
		call("testJdbcConnection", url, user, password);
	}

	public void testJdbcConnectionPool(DataSourceDef def) {
		call("testJdbcConnectionPool", def);
	}

	public List<String[]> getSchemas(DataSourceDef def) {
		return get("getSchemas", def);
	}

	public List<DbUtils.TableDef> getTables(DataSourceDef def) {
		return get("getTables", def);
	}

	public List<DbUtils.TableDef> getProcedures(DataSourceDef def) {
		return get("getProcedures", def);
	}

	public List<DbUtils.ColumnDef> getColumns(DataSourceDef def, String catalog, String schema, String table) {
		return get("getColumns", def, catalog, schema, table);
	}

	public List<DbUtils.ColumnDef> getProcedureArguments(DataSourceDef def, String catalog, String schema, String procedure) {
		return get("getProcedureArguments", def, catalog, schema, procedure);
	}

	public List<String> getTablesForSchema(DataSourceDef def, String schema, String tableName) {
		return (List<String>) call("getTablesForSchema", def, schema, tableName);
	}

	public String getFullyQualifiedTableName(DataSourceDef def, String catalog, String schema, String table) {
		return (String) call("getFullyQualifiedTableName", def, catalog, schema, table);
	}

	public DbUtils.TableDef getTableDefFromQualifiedTableName(DataSourceDef def, String qualifiedName) {
		return get("getTableDefFromQualifiedTableName", def, qualifiedName);
	}

	public List<String> getQueryColumnLabels(DataSourceDef def, String query) {
		return (List<String>) call("getQueryColumnLabels", def, query);
	}

	public List executeQueries(DataSourceDef def, String query, Map params, Map paramTypes) {
		return get("executeQueries", def, query, params, paramTypes);
	}

	public List executeQueriesByName(String dsn, String queryName, Map params, Map paramTypes) {
		return get("executeQueriesByName", dsn, queryName, params, paramTypes);
	}

	// ---------------------------------------------------------------- licensing

	public String getPageCountInfo() {
		return (String) call("getPageCountInfo");
	}

	public List getAllUserSessionInfos() {
		return get("getAllUserSessionInfos");
	}

	public List getAllocatedNamedLicenses() {
		return get("getAllocatedNamedLicenses");
	}

	public List getBannedNamedLicensingNames() {
		return get("getBannedNamedLicensingNames");
	}

	public List getVolumeBucketInfos() {
		return get("getVolumeBucketInfos");
	}

	public List<NamedLicenseEntry> deallocateNamedLicenses(String[] names, boolean ban) {
		return get("deallocateNamedLicenses", names, ban);
	}

	public void deallocateAllNamedLicenses(boolean ban) {
		call("deallocateAllNamedLicenses", ban);
	}

	public List removeNamesFromBanned(List<String> names) {
		return get("removeNamesFromBanned", names);
	}

	public void removeAllNamesFromBanned() {
		call("removeAllNamesFromBanned");
	}

	//thread factory creating minimum priority threads
	private static class MinPriorityThreadFactory implements ThreadFactory {
		final Remote remote; MinPriorityThreadFactory(Remote remote) {this.remote = remote;}
		@Override public Thread newThread(Runnable r) {
			// Every thread of this factory gets minimum priority and the same name.
			final Thread t = new Thread(r);
			t.setName(threadName);	t.setPriority(Thread.MIN_PRIORITY);
			return t;
		}

		/**
		 * Computed once in the static block below when the class loads, and shared by every thread
		 * the factory makes.
		 */
		private static final String threadName;
		static {
			final int[] mask = { 112, 19, 33, 113, 38, 114, 105 };
			final int key = 22;
			final char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			threadName = new String(chars).intern();
		}

	}
}
