/*
 * Runtime exception that pairs a message with the fault bean received from the server. The fault
 * is stored as given, may be null, and getFaultInfo returns it unchanged.
 */
package com.miriria.scanserver.clientapi;

/**
 * A server error reaching the client through the client API, with its fault details. Unchecked:
 * any client API call may end with it.
 */
public class ScanClientApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ScanClientApiFault faultInfo;

    public ScanClientApiException(String message, ScanClientApiFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public ScanClientApiFault getFaultInfo() {
        return faultInfo;
    }
}
