/*
 * Reachability of an announced phone, with UNKNOWN as third value.
 */
package scanclient.mobile;

/**
 * Whether a phone announced on the network can be reached.
 */
public enum ServiceStatus {
	UNKNOWN, AVAILABLE, UNAVAILABLE
}
