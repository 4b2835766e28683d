// Stand-in for the in-process scan server of the standalone client (not part of this code base).
package scanserver.standalone;

import java.lang.reflect.Proxy;

import com.miriria.scanserver.clientapi.ScanClientApi;

/**
 * Stand-in for the in-process scan server of the standalone client. The server itself is not
 * part of this code base: the service handed out here implements the client API and answers
 * every call with an UnsupportedOperationException naming the call.
 */
public class ServerWrapper {

	private static Object service;

	public static synchronized Object getService() {
		if (service == null) {
			service = Proxy.newProxyInstance(ServerWrapper.class.getClassLoader(), new Class[] { ScanClientApi.class },
					(proxy, method, args) -> {
						if (method.getDeclaringClass() == Object.class) {
							switch (method.getName()) {
							case "hashCode":
								return System.identityHashCode(proxy);
							case "equals":
								return proxy == args[0];
							default:
								return "in-process scan server stand-in";
							}
						}
						throw new UnsupportedOperationException("The in-process scan server is not available: " + method.getName());
					});
		}
		return service;
	}
}
