/*
 * Wraps a JmDNS ServiceInfo together with a ServiceStatus that starts as UNKNOWN. It derives the
 * service's name and its first host address with port from that ServiceInfo, and two wrappers are
 * equal when their names are equal.
 */
package scanclient.mobile;

import javax.jmdns.ServiceInfo;

public class AugmentedServiceInfo {
	private ServiceInfo m_service;
	private ServiceStatus m_serviceStatus;
	private String m_name;

	public AugmentedServiceInfo(ServiceInfo service) {
		m_service = service;
		m_serviceStatus = ServiceStatus.UNKNOWN;
	}

	public String getName() {
		if (m_service != null)
			return m_service.getName();
		return m_name;
	}

	public String getAddress() {
		if (m_service == null)
			return null;
		String[] addresses = m_service.getHostAddresses();
		if (addresses.length == 0)
			return null;
		// Only the first host address is used, joined to the port; address a and port 8080 give
		// a:8080.
		return addresses[0] + ":" + m_service.getPort();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof AugmentedServiceInfo))
			return false;

		AugmentedServiceInfo other = (AugmentedServiceInfo) o;
		// Wrappers around different ServiceInfo objects count as equal when their names match.
		return other.getName().equals(getName());
	}

	public void setStatus(ServiceStatus status) {
		m_serviceStatus = status;
	}

	public void setService(ServiceInfo service) {
		m_service = service;
	}

	public ServiceInfo getService() {
		return m_service;
	}

	public ServiceStatus getStatus() {
		return m_serviceStatus;
	}

	public String getHostAddress() {
		String[] hostAddresses = m_service.getHostAddresses();
		if (hostAddresses.length == 0)
			return null;
		return hostAddresses[0];
	}

	public int getPort() {
		return m_service.getPort();
	}

}
