/*
 * Wraps an RpcException fault bean in a checked exception for JAX-WS clients, keeping the bean for
 * retrieval through getFaultInfo.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.ws.WebFault;

/**
 * The fault name and namespace must match the WSDL fault element, or the runtime will not map the
 * fault to this class.
 */
@WebFault(name = "RpcException", targetNamespace = "http://miriria.com/scanserver/clientapi")
public class RpcException_Exception extends Exception {
    
    private com.miriria.scanserver.clientapi.RpcException faultInfo;

    public RpcException_Exception(String message, com.miriria.scanserver.clientapi.RpcException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * The cause is chained through Exception, and faultInfo is stored without any null check.
     */
    public RpcException_Exception(String message, com.miriria.scanserver.clientapi.RpcException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public com.miriria.scanserver.clientapi.RpcException getFaultInfo() {
        return this.faultInfo;
    }
}
