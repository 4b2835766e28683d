/*
 * Wraps a BatchLockException fault bean in a checked exception that JAX-WS clients can throw,
 * storing the bean as given and returning it from getFaultInfo.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * The runtime maps a SOAP fault to this class only when its name and namespace match the fault
 * element in the service WSDL.
 */
@WebFault(name = "BatchLockException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class BatchLockException_Exception extends Exception {
    
    private com.miriria.scanserver.clientapi.BatchLockException faultInfo;

    public BatchLockException_Exception(String message, com.miriria.scanserver.clientapi.BatchLockException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Passing the cause to Exception keeps the chained stack trace; faultInfo is stored without
     * any null check.
     */
    public BatchLockException_Exception(String message, com.miriria.scanserver.clientapi.BatchLockException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.BatchLockException getFaultInfo() {
        return this.faultInfo;
    }
}
