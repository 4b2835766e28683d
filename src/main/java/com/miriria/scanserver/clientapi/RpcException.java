/*
 * Fault bean with a single message element, bound through its field. It is unrelated to the
 * checked com.miriria.rpc.client.RpcException despite the shared name.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rpcException complex type: the fault details of {@link RpcException_Exception}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpcException", propOrder = {
    "message"
})
public class RpcException {

    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

}
