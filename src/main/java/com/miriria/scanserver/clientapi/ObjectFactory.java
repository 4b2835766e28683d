/*
 * Registry of create methods for the package's JAXB beans. Each method only calls the constructor,
 * so any setup a bean needs has to happen in the bean itself. A bean class added to the package
 * needs a create method here before a context built from this factory knows about it.
 */
package com.miriria.scanserver.clientapi;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory JAXB looks up when a context is built for this package or for the {@link ScanClientApi}
 * port: every bean class of the package has its create method here, so each is known to that
 * context. Each create method returns a new, empty instance.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public BatchLockException createBatchLockException() {
        return new BatchLockException();
    }

    public DummyException createDummyException() {
        return new DummyException();
    }

    public EndUserMessageException createEndUserMessageException() {
        return new EndUserMessageException();
    }

    public OfflineSessionException createOfflineSessionException() {
        return new OfflineSessionException();
    }

    /**
     * This RpcException is the fault bean of this package. It is not the checked
     * com.miriria.rpc.client.RpcException that shares its simple name.
     */
    public RpcException createRpcException() {
        return new RpcException();
    }

    public ScanServerException createScanServerException() {
        return new ScanServerException();
    }

    public UserLoginException createUserLoginException() {
        return new UserLoginException();
    }

    public UserSessionException createUserSessionException() {
        return new UserSessionException();
    }

    /**
     * This is the type behind ScanClientApiException.getFaultInfo. Its error codes come from the
     * ScanAppErrorCode enum, which needs no create method here.
     */
    public ScanClientApiFault createScanClientApiFault() {
        return new ScanClientApiFault();
    }

    public TrMessage createTrMessage() {
        return new TrMessage();
    }

    public StringArray createStringArray() {
        return new StringArray();
    }

    public ExtractZoneData createExtractZoneData() {
        return new ExtractZoneData();
    }

    public CancelNodeResponse createCancelNodeResponse() {
        return new CancelNodeResponse();
    }

    public GetNodeInternalStateResponse createGetNodeInternalStateResponse() {
        return new GetNodeInternalStateResponse();
    }

    public GetNodeResponse createGetNodeResponse() {
        return new GetNodeResponse();
    }

    public GetNodeWithStateResponse createGetNodeWithStateResponse() {
        return new GetNodeWithStateResponse();
    }

    public LockNodeResponse createLockNodeResponse() {
        return new LockNodeResponse();
    }

    public ReLockNodeResponse createReLockNodeResponse() {
        return new ReLockNodeResponse();
    }

    public SaveUserResponse createSaveUserResponse() {
        return new SaveUserResponse();
    }

}
