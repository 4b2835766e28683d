/*
 * Wraps a UserSessionException fault bean in a checked exception for JAX-WS clients, storing the
 * bean as given and returning it from getFaultInfo.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * The runtime maps a SOAP fault to this class only when its name and namespace match the fault
 * element in the WSDL.
 */
@WebFault(name = "UserSessionException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class UserSessionException_Exception extends Exception {
    
    private com.miriria.scanserver.clientapi.UserSessionException faultInfo;

    public UserSessionException_Exception(String message, com.miriria.scanserver.clientapi.UserSessionException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Passing the cause to Exception keeps the chained stack trace; faultInfo is stored without
     * any null check.
     */
    public UserSessionException_Exception(String message, com.miriria.scanserver.clientapi.UserSessionException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.UserSessionException getFaultInfo() {
        return this.faultInfo;
    }
}
