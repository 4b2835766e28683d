/*
 * Wraps a UserLoginException fault bean in a checked exception for JAX-WS clients, storing the
 * bean as given and returning it from getFaultInfo.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * The runtime maps a SOAP fault to this class only when its name and namespace match the fault
 * element in the WSDL.
 */
@WebFault(name = "UserLoginException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class UserLoginException_Exception extends Exception {
    
    private com.miriria.scanserver.clientapi.UserLoginException faultInfo;

    public UserLoginException_Exception(String message, com.miriria.scanserver.clientapi.UserLoginException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Passing the cause to Exception keeps the chained stack trace; faultInfo is stored without
     * any null check.
     */
    public UserLoginException_Exception(String message, com.miriria.scanserver.clientapi.UserLoginException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.UserLoginException getFaultInfo() {
        return this.faultInfo;
    }
}
