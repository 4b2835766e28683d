/*
 * Serializable value a scan profile keeps for a paired phone: the two ids and the secret are fixed
 * at construction, while the device name is set afterwards and may stay null.
 */
package scanclient.mobile;

import java.io.Serializable;

/**
 * What a scan profile keeps of its pairing with a phone (stored serialized in the profile's
 * custom data): the ids of both sides, the shared secret and the phone's name.
 */
public class MobilePairingRecord implements Serializable {
	/**
	 * Kept fixed so records already stored serialized still deserialize; incompatible field
	 * changes need care.
	 */
	private static final long serialVersionUID = 1L;

	private final String clientID;
	private final String serviceID;
	private final String pairingSecret;
	private String deviceName;

	public MobilePairingRecord(String clientID, String serviceID, String pairingSecret) {
		this.clientID = clientID;
		this.serviceID = serviceID;
		this.pairingSecret = pairingSecret;
	}

	public String getClientID() {
		return clientID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public String getPairingSecret() {
		return pairingSecret;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
