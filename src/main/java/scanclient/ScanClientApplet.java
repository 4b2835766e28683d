/*
 * Runs the scan client in a browser applet: init sets up properties and logging with the applet,
 * then launches AppletApp on the event thread. AppletApp reads the server and an optional
 * single-sign-on payload from the applet parameters through the static instance field and logs in
 * with the payload, falling back to the inherited dialog login when no payload is given or the
 * payload allows it after a failure. isFresh and readPayload check the payload's age and decode
 * it.
 */
package scanclient;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Base64;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import com.miriria.login.LoginHelper;
import org.apache.log4j.Logger;
import org.jdesktop.application.Application;

import scanclient.login.siteminder.SSOPayload;
import scanclient.model.remote.Remote;
import scanclient.util.LoginHelpers;

/**
 * The scan client started from a web page. The page may hand over a
 * single-sign-on payload (parameter {@value #PARAM_SSO_PAYLOAD}, a Base64
 * serialized {@link SSOPayload}); the user is then logged in by its login
 * helper, else (or when that fails and the payload allows it) with the login dialog.
 */
public class ScanClientApplet extends JApplet {

	/** Applet parameter with the server address. */
	public static final String PARAM_SERVER = "server";
	/** Applet parameter with the single-sign-on payload. */
	public static final String PARAM_SSO_PAYLOAD = "ssoPayload";

	private static Logger logger;
	/**
	 * Set by init and read by AppletApp.login; while null, both parameters count as missing and
	 * the plain login runs.
	 */
	private static ScanClientApplet instance;

	static Logger logger() {
		if (logger == null) {
			logger = Logger.getLogger(ScanClientApplet.class);
		}
		return logger;
	}

	@Override
	public void init() {
		// Must be set before the launch below, since login reads the parameters through it.
		instance = this;
		ScanClientApp.commonInitSystemProperties(null, this);
		SwingUtilities.invokeLater(() -> Application.launch(AppletApp.class, new String[0]));
	}

	/** The scan client application of the applet. */
	public static class AppletApp extends ScanClientApp {

		@Override
		protected Remote login() {
			String server = instance == null ? null : instance.getParameter(PARAM_SERVER);
			SSOPayload payload = readPayload(instance == null ? null : instance.getParameter(PARAM_SSO_PAYLOAD));
			// Without a payload or a server parameter the normal login of ScanClientApp runs.
			if (payload == null || server == null) {
				return super.login();
			}
			// A missing flag counts as false, so the dialog is shown after an error only when the
			// payload asks for it.
			boolean showLoginOnError = Boolean.TRUE.equals(payload.getShowLoginOnError());
			if (!isFresh(payload, System.currentTimeMillis())) {
				logger().warn("single-sign-on payload too old");
				return showLoginOnError ? super.login() : null;
			}
			// A subject carried in the payload is used directly; otherwise the payload's helper
			// class logs in, reading its parameters from the payload headers.
			LoginHelpers.LoginHelperResult res = payload.getSubject() != null
					? LoginHelpers.loginWithSubject(payload.getSubject(), server, showLoginOnError)
					: LoginHelpers.loginWithHelper(payload.getLoginHelperClass(), server,
							new PayloadEnvironment(this, payload));
			if (res != null && res.loginSucceeded) {
				res.remote.start();
				return res.remote;
			}
			logger().info("single-sign-on failed: " + (res == null ? "no subject" : res.loginError));
			// Without a result the payload's flag decides; with one, the helper's
			// displayLoginDialog decides: a failed result allowing the dialog shows it, otherwise
			// the applet gets null and exits.
			return (res == null ? showLoginOnError : res.displayLoginDialog) ? super.login() : null;
		}

		/**
		 * Parameters come from the payload headers, converted with toString; an absent header
		 * yields null.
		 */
		private static class PayloadEnvironment implements LoginHelper.Environment
		{

			@Override
			public String getParameter(String name)
			{
				// Each requested name is logged at debug level after the fixed prefix.
				ScanClientApplet.logger().debug((new StringBuilder()).append(logPrefix).append(name).toString());
				return ssoPayload.getHeaders().get(name) == null ? null : ssoPayload.getHeaders().get(name).toString();
			}

			PayloadEnvironment(ScanClientApplet.AppletApp app, SSOPayload payload)
			{
				appletApp = app;
				ssoPayload = payload;
			}

			final SSOPayload ssoPayload;
			final ScanClientApplet.AppletApp appletApp;
			private static final String logPrefix;

			// Decodes the log prefix by XOR-ing each char with a 7-entry key cycle
			static
			{
					char ac[] = "".toCharArray();
					int i = ac.length;
					for(int j = 0; i > j; j++)
					{
						char c = ac[j];
						int j1;
						char c1;
						switch(j % 7)
						{
						case 0:
							j1 = 72;
							break;

						case 1:
							j1 = 88;
							break;

						case 2:
							j1 = 9;
							break;

						case 3:
							j1 = 99;
							break;

						case 4:
							j1 = 91;
							break;

						case 5:
							j1 = 73;
							break;

						default:
							j1 = 100;
							break;
						}
						c1 = (char)j1;
						ac[j] = (char)(c ^ c1);
					}

					String s = (new String(ac)).intern();
					String s1 = s;
					logPrefix = s1;
				}

		}
	}

	/** False when the payload's time stamp lies further back than its check period allows. */
	static boolean isFresh(SSOPayload payload, long now) {
		if (payload.getTimestamp() == null) {
			// A payload without a time stamp is always accepted.
			return true;
		}
		// The period is in seconds: the payload's own, else the default of SSOPayload.
		long period = payload.getReplayAttackCheckPeriod() != null ? payload.getReplayAttackCheckPeriod()
				: SSOPayload.REPLAY_ATTACK_DEFAULT_CHECK_PERIOD;
		// Example: a period of 300 allows 300000 ms; a time stamp 301 seconds old fails, and since
		// the difference is absolute, one 301 seconds ahead of now fails too.
		return Math.abs(now - payload.getTimestamp()) <= period * 1000L;
	}

	/** Decodes the payload parameter; null when there is none or it cannot be read. */
	static SSOPayload readPayload(String param) {
		if (param == null || param.isEmpty()) {
			// A missing or empty parameter returns null without logging anything.
			return null;
		}
		// Invalid Base64 throws IllegalArgumentException, caught below like every other failure.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(param)))) {
			// Set before readObject: only the payload class and classes directly in java.lang,
			// java.util and javax.security.auth pass (a trailing .* does not cover subpackages),
			// and the final !* makes every other class fail the read.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"scanclient.login.siteminder.SSOPayload;java.lang.*;java.util.*;javax.security.auth.*;!*"));
			return (SSOPayload) in.readObject();
		} catch (Exception e) {
			// Any failure yields null, so login falls back to the plain login.
			logger().error("single-sign-on payload cannot be read", e);
			return null;
		}
	}
}
