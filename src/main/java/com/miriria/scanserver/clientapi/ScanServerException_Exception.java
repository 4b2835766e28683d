package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * Wraps a ScanServerException fault bean in a checked exception for JAX-WS clients, storing the
 * bean as given and returning it from getFaultInfo.
 */
@WebFault(name = "ScanServerException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class ScanServerException_Exception extends Exception {
    
    /**
     * The fault bean travels with the exception, so callers read server-side detail through
     * getFaultInfo rather than the message.
     */
    private com.miriria.scanserver.clientapi.ScanServerException faultInfo;

    public ScanServerException_Exception(String message, com.miriria.scanserver.clientapi.ScanServerException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * The cause is chained through Exception, and faultInfo is stored without any null check.
     */
    public ScanServerException_Exception(String message, com.miriria.scanserver.clientapi.ScanServerException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.ScanServerException getFaultInfo() {
        return this.faultInfo;
    }
}
