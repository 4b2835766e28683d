/*
 * Carries an EndUserMessageException fault bean inside a checked exception that JAX-WS clients can
 * raise, keeping the bean as given so callers can read it through getFaultInfo.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * The runtime maps a SOAP fault to this class by matching this name and namespace against the
 * fault element in the WSDL.
 */
@WebFault(name = "EndUserMessageException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class EndUserMessageException_Exception extends Exception {
    
    private com.miriria.scanserver.clientapi.EndUserMessageException faultInfo;

    public EndUserMessageException_Exception(String message, com.miriria.scanserver.clientapi.EndUserMessageException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Chains the cause through Exception; a null faultInfo is stored as is.
     */
    public EndUserMessageException_Exception(String message, com.miriria.scanserver.clientapi.EndUserMessageException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.EndUserMessageException getFaultInfo() {
        return this.faultInfo;
    }
}
