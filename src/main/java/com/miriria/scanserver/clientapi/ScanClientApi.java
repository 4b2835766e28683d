/*
 * Declares the client-side contract for a SOAP web service whose operations cover login and
 * sessions, batches and nodes, jobs, entities, licences, CMIS repositories, database metadata and
 * image processing. A JAX-WS runtime builds a proxy that implements this interface; each call is
 * turned into an XML request element, named by the method's RequestWrapper class, and the reply is
 * read back through the ResponseWrapper class. Each WebParam uses an empty targetNamespace, so
 * parameter elements are sent unqualified, and the order of Java parameters fixes the order of the
 * child elements. Declared checked exceptions are how server faults reach the caller. Large or
 * binary values travel as DataHandler.
 */
package com.miriria.scanserver.clientapi;

import java.util.List;

import javax.activation.DataHandler;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name becomes the WSDL port type, and targetNamespace qualifies the service's messages. Every
 * RequestWrapper and ResponseWrapper below repeats this same namespace string, so changing it here
 * alone would make the wrappers disagree with the service and break calls against a server that
 * still uses the old value. Operation names on the wire follow the Java method names unless
 * WebMethod overrides them. For example, importJobsNamesFromUuids is sent as
 * importJobs_NamesFromUuids, so renaming a Java method without adding such an override changes the
 * operation the server receives.
 */
@WebService(name = "ScanClientApi", targetNamespace = "http://miriria.com/scanserver/clientapi")
@XmlSeeAlso({
    // XmlSeeAlso adds ObjectFactory to the JAXB context that the runtime builds for this
    // interface. As a result, types declared through that factory can be marshalled and
    // unmarshalled even when no method signature names them directly, such as the wrapper and
    // fault bean classes listed in the annotations. If this entry were removed, JAXB might not
    // know those types, and requests or faults involving them could fail to bind.
    ObjectFactory.class
})
public interface ScanClientApi {


    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "announcementResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AnnouncementResponse")
    @ResponseWrapper(localName = "announcementResponseResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AnnouncementResponseResponse")
    public void announcementResponse(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getInstallationUniqueId", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetInstallationUniqueId")
    @ResponseWrapper(localName = "getInstallationUniqueIdResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetInstallationUniqueIdResponse")
    public String getInstallationUniqueId(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "checkNodeSavedVersion", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CheckNodeSavedVersion")
    @ResponseWrapper(localName = "checkNodeSavedVersionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CheckNodeSavedVersionResponse")
    public void checkNodeSavedVersion(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @param arg2
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisFolderTree", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFolderTree")
    @ResponseWrapper(localName = "getCmisFolderTreeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFolderTreeResponse")
    public DataHandler getCmisFolderTree(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getFromClientStore", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetFromClientStore")
    @ResponseWrapper(localName = "getFromClientStoreResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetFromClientStoreResponse")
    public String getFromClientStore(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getScanProfiles", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetScanProfiles")
    @ResponseWrapper(localName = "getScanProfilesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetScanProfilesResponse")
    public String getScanProfiles(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "resumeOfflineSession", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ResumeOfflineSession")
    @ResponseWrapper(localName = "resumeOfflineSessionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ResumeOfflineSessionResponse")
    public boolean resumeOfflineSession(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "offlineSessionIsValid", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.OfflineSessionIsValid")
    @ResponseWrapper(localName = "offlineSessionIsValidResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.OfflineSessionIsValidResponse")
    public boolean offlineSessionIsValid(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param username
     * @param arg6
     * @param arg5
     * @param arg4
     * @param loginHash
     * @param arg3
     * @param password
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws UserLoginException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginWithEncryptedCredentials", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithEncryptedCredentials")
    @ResponseWrapper(localName = "loginWithEncryptedCredentialsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithEncryptedCredentialsResponse")
    public String loginWithEncryptedCredentials(
            @WebParam(name = "username", targetNamespace = "")
            String username,
            @WebParam(name = "password", targetNamespace = "")
            String password,
            @WebParam(name = "loginHash", targetNamespace = "")
            String loginHash,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4,
            @WebParam(name = "arg5", targetNamespace = "")
            String arg5,
            @WebParam(name = "arg6", targetNamespace = "")
            boolean arg6)
        throws ScanServerException_Exception, UserLoginException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg4
     * @param subject
     * @param arg5
     * @param arg3
     * @param loginHash
     * @param arg2
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws UserLoginException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginWithSubject", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithSubject")
    @ResponseWrapper(localName = "loginWithSubjectResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithSubjectResponse")
    public String loginWithSubject(
            @WebParam(name = "subject", targetNamespace = "")
            String subject,
            @WebParam(name = "loginHash", targetNamespace = "")
            String loginHash,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4,
            @WebParam(name = "arg5", targetNamespace = "")
            boolean arg5)
        throws ScanServerException_Exception, UserLoginException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisFolderTypes", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFolderTypes")
    @ResponseWrapper(localName = "getCmisFolderTypesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFolderTypesResponse")
    public String getCmisFolderTypes(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @param arg2
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisFullTypeDefinition", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFullTypeDefinition")
    @ResponseWrapper(localName = "getCmisFullTypeDefinitionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisFullTypeDefinitionResponse")
    public String getCmisFullTypeDefinition(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginClientComponent", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginClientComponent")
    @ResponseWrapper(localName = "loginClientComponentResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginClientComponentResponse")
    public String loginClientComponent(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws OfflineSessionException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startOfflineSession", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartOfflineSession")
    @ResponseWrapper(localName = "startOfflineSessionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartOfflineSessionResponse")
    public String startOfflineSession()
        throws OfflineSessionException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNodeInternalState", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeInternalState")
    @ResponseWrapper(localName = "getNodeInternalStateResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeInternalStateResponse")
    public String getNodeInternalState(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSamplePage", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePage")
    @ResponseWrapper(localName = "getSamplePageResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePageResponse")
    public DataHandler getSamplePage(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSamplePagesHash", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePagesHash")
    @ResponseWrapper(localName = "getSamplePagesHashResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePagesHashResponse")
    public List<String> getSamplePagesHash(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSchemas", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSchemas")
    @ResponseWrapper(localName = "getSchemasResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSchemasResponse")
    public String getSchemas(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @param arg3
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startDataTransaction", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartDataTransaction")
    @ResponseWrapper(localName = "startDataTransactionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartDataTransactionResponse")
    public String startDataTransaction(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            int arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveUser", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveUser")
    @ResponseWrapper(localName = "saveUserResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveUserResponse")
    public String saveUser(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod(operationName = "importJobs_NamesFromUuids")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "importJobs_NamesFromUuids", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportJobsNamesFromUuids")
    @ResponseWrapper(localName = "importJobs_NamesFromUuidsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportJobsNamesFromUuidsResponse")
    public List<String> importJobsNamesFromUuids(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "resumeDataTransaction", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ResumeDataTransaction")
    @ResponseWrapper(localName = "resumeDataTransactionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ResumeDataTransactionResponse")
    public String resumeDataTransaction(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "lockNode", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LockNode")
    @ResponseWrapper(localName = "lockNodeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LockNodeResponse")
    public String lockNode(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAllowedStepsForProcesses", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllowedStepsForProcesses")
    @ResponseWrapper(localName = "getAllowedStepsForProcessesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllowedStepsForProcessesResponse")
    public String getAllowedStepsForProcesses(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getEntityVersions", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetEntityVersions")
    @ResponseWrapper(localName = "getEntityVersionsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetEntityVersionsResponse")
    public String getEntityVersions(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            List<Long> arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @param arg3
     * @return
     *     returns java.util.List<java.lang.String>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "executeQueriesByName", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteQueriesByName")
    @ResponseWrapper(localName = "executeQueriesByNameResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteQueriesByNameResponse")
    public List<String> executeQueriesByName(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getQueryColumnLabels", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetQueryColumnLabels")
    @ResponseWrapper(localName = "getQueryColumnLabelsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetQueryColumnLabelsResponse")
    public List<String> getQueryColumnLabels(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg1
     * @param arg0
     * @param arg2
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "importJobs", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportJobs")
    @ResponseWrapper(localName = "importJobsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportJobsResponse")
    public String importJobs(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            DataHandler arg3);

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "disconnectUsers", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DisconnectUsers")
    @ResponseWrapper(localName = "disconnectUsersResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DisconnectUsersResponse")
    public void disconnectUsers(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "disconnectSessions", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DisconnectSessions")
    @ResponseWrapper(localName = "disconnectSessionsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DisconnectSessionsResponse")
    public void disconnectSessions(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws UserSessionException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "clientHeartBeat", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ClientHeartBeat")
    @ResponseWrapper(localName = "clientHeartBeatResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ClientHeartBeatResponse")
    public String clientHeartBeat()
        throws ScanServerException_Exception, UserSessionException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getServerConfiguration", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetServerConfiguration")
    @ResponseWrapper(localName = "getServerConfigurationResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetServerConfigurationResponse")
    public String getServerConfiguration()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getGlobalClientConfiguration", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGlobalClientConfiguration")
    @ResponseWrapper(localName = "getGlobalClientConfigurationResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGlobalClientConfigurationResponse")
    public String getGlobalClientConfiguration()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getGlobalVersion", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGlobalVersion")
    @ResponseWrapper(localName = "getGlobalVersionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGlobalVersionResponse")
    public String getGlobalVersion();

    /**
     * 
     * @param arg0
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg4
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "importKofaxBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportKofaxBatches")
    @ResponseWrapper(localName = "importKofaxBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ImportKofaxBatchesResponse")
    public String importKofaxBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "putToClientStore", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PutToClientStore")
    @ResponseWrapper(localName = "putToClientStoreResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PutToClientStoreResponse")
    public void putToClientStore(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getJobInfos", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobInfos")
    @ResponseWrapper(localName = "getJobInfosResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobInfosResponse")
    public String getJobInfos(
            @WebParam(name = "arg0", targetNamespace = "")
            int arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @param arg3
     * @return
     *     returns java.util.List<java.lang.String>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "executeQueries", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteQueries")
    @ResponseWrapper(localName = "executeQueriesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteQueriesResponse")
    public List<String> executeQueries(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTableDefFromQualifiedTableName", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTableDefFromQualifiedTableName")
    @ResponseWrapper(localName = "getTableDefFromQualifiedTableNameResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTableDefFromQualifiedTableNameResponse")
    public String getTableDefFromQualifiedTableName(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLoggedUser", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetLoggedUser")
    @ResponseWrapper(localName = "getLoggedUserResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetLoggedUserResponse")
    public String getLoggedUser();

    /**
     * 
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getFullyQualifiedTableName", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetFullyQualifiedTableName")
    @ResponseWrapper(localName = "getFullyQualifiedTableNameResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetFullyQualifiedTableNameResponse")
    public String getFullyQualifiedTableName(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAnnouncementsForEdit", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAnnouncementsForEdit")
    @ResponseWrapper(localName = "getAnnouncementsForEditResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAnnouncementsForEditResponse")
    public String getAnnouncementsForEdit()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveAnnouncement", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveAnnouncement")
    @ResponseWrapper(localName = "saveAnnouncementResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveAnnouncementResponse")
    public String saveAnnouncement(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAnnouncementsForDisplay", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAnnouncementsForDisplay")
    @ResponseWrapper(localName = "getAnnouncementsForDisplayResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAnnouncementsForDisplayResponse")
    public String getAnnouncementsForDisplay()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getPageCountInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetPageCountInfo")
    @ResponseWrapper(localName = "getPageCountInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetPageCountInfoResponse")
    public String getPageCountInfo()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "setPageCountInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SetPageCountInfo")
    @ResponseWrapper(localName = "setPageCountInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SetPageCountInfoResponse")
    public void setPageCountInfo(
            @WebParam(name = "arg0", targetNamespace = "")
            int arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "performOCR", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PerformOCR")
    @ResponseWrapper(localName = "performOCRResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PerformOCRResponse")
    public String performOCR(
            @WebParam(name = "arg0", targetNamespace = "")
            DataHandler arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            byte[] arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<com.miriria.scanserver.clientapi.StringArray>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTrxImageHashes", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTrxImageHashes")
    @ResponseWrapper(localName = "getTrxImageHashesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTrxImageHashesResponse")
    public List<StringArray> getTrxImageHashes(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getBatchDetailedInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetBatchDetailedInfo")
    @ResponseWrapper(localName = "getBatchDetailedInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetBatchDetailedInfoResponse")
    public String getBatchDetailedInfo(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProcedureArguments", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcedureArguments")
    @ResponseWrapper(localName = "getProcedureArgumentsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcedureArgumentsResponse")
    public String getProcedureArguments(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProcedures", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcedures")
    @ResponseWrapper(localName = "getProceduresResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProceduresResponse")
    public String getProcedures(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.String>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTablesForSchema", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTablesForSchema")
    @ResponseWrapper(localName = "getTablesForSchemaResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTablesForSchemaResponse")
    public List<String> getTablesForSchema(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveJob")
    @ResponseWrapper(localName = "saveJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveJobResponse")
    public String saveJob(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loadJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadJob")
    @ResponseWrapper(localName = "loadJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadJobResponse")
    public String loadJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loadJobs", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadJobs")
    @ResponseWrapper(localName = "loadJobsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadJobsResponse")
    public String loadJobs(
            @WebParam(name = "arg0", targetNamespace = "")
            List<Long> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "openCmisConnection", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.OpenCmisConnection")
    @ResponseWrapper(localName = "openCmisConnectionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.OpenCmisConnectionResponse")
    public void openCmisConnection(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisRepositories", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisRepositories")
    @ResponseWrapper(localName = "getCmisRepositoriesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisRepositoriesResponse")
    public String getCmisRepositories(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "endOfflineSession", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.EndOfflineSession")
    @ResponseWrapper(localName = "endOfflineSessionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.EndOfflineSessionResponse")
    public void endOfflineSession(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deleteOfflineSessions", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteOfflineSessions")
    @ResponseWrapper(localName = "deleteOfflineSessionsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteOfflineSessionsResponse")
    public String deleteOfflineSessions(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "logout", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.Logout")
    @ResponseWrapper(localName = "logoutResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LogoutResponse")
    public void logout()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deleteUploadedTemporaryFile", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteUploadedTemporaryFile")
    @ResponseWrapper(localName = "deleteUploadedTemporaryFileResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteUploadedTemporaryFileResponse")
    public void deleteUploadedTemporaryFile(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "endEntityEdit", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.EndEntityEdit")
    @ResponseWrapper(localName = "endEntityEditResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.EndEntityEditResponse")
    public void endEntityEdit(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "cancelNode", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CancelNode")
    @ResponseWrapper(localName = "cancelNodeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CancelNodeResponse")
    public boolean cancelNode(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "newBatch", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.NewBatch")
    @ResponseWrapper(localName = "newBatchResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.NewBatchResponse")
    public String newBatch(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deallocateNamedLicenses", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeallocateNamedLicenses")
    @ResponseWrapper(localName = "deallocateNamedLicensesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeallocateNamedLicensesResponse")
    public String deallocateNamedLicenses(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            boolean arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "createClientComponentPassword", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateClientComponentPassword")
    @ResponseWrapper(localName = "createClientComponentPasswordResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateClientComponentPasswordResponse")
    public void createClientComponentPassword(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg1
     * @param arg0
     * @param arg2
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws RpcException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "executeSyncRpc", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteSyncRpc")
    @ResponseWrapper(localName = "executeSyncRpcResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExecuteSyncRpcResponse")
    public String executeSyncRpc(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws RpcException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     * @throws UserSessionException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "startUsingFeature", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartUsingFeature")
    @ResponseWrapper(localName = "startUsingFeatureResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StartUsingFeatureResponse")
    public boolean startUsingFeature(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception, UserSessionException_Exception
    ;

    /**
     * 
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAuthData", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAuthData")
    @ResponseWrapper(localName = "getAuthDataResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAuthDataResponse")
    public DataHandler getAuthData()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAllUserSessionInfos", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllUserSessionInfos")
    @ResponseWrapper(localName = "getAllUserSessionInfosResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllUserSessionInfosResponse")
    public String getAllUserSessionInfos()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getAllocatedNamedLicenses", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllocatedNamedLicenses")
    @ResponseWrapper(localName = "getAllocatedNamedLicensesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetAllocatedNamedLicensesResponse")
    public String getAllocatedNamedLicenses()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     * @throws UserSessionException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "stopUsingFeature", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StopUsingFeature")
    @ResponseWrapper(localName = "stopUsingFeatureResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.StopUsingFeatureResponse")
    public void stopUsingFeature(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception, UserSessionException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "saveServerConfiguration", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveServerConfiguration")
    @ResponseWrapper(localName = "saveServerConfigurationResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveServerConfigurationResponse")
    public void saveServerConfiguration(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deleteScanProfile", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteScanProfile")
    @ResponseWrapper(localName = "deleteScanProfileResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteScanProfileResponse")
    public void deleteScanProfile(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param username
     * @param arg6
     * @param arg5
     * @param arg4
     * @param loginHash
     * @param arg3
     * @param password
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws UserLoginException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loginWithCredentials", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithCredentials")
    @ResponseWrapper(localName = "loginWithCredentialsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoginWithCredentialsResponse")
    public String loginWithCredentials(
            @WebParam(name = "username", targetNamespace = "")
            String username,
            @WebParam(name = "password", targetNamespace = "")
            String password,
            @WebParam(name = "loginHash", targetNamespace = "")
            String loginHash,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4,
            @WebParam(name = "arg5", targetNamespace = "")
            String arg5,
            @WebParam(name = "arg6", targetNamespace = "")
            boolean arg6)
        throws ScanServerException_Exception, UserLoginException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "saveNodeUploadInfos", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveNodeUploadInfos")
    @ResponseWrapper(localName = "saveNodeUploadInfosResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveNodeUploadInfosResponse")
    public void saveNodeUploadInfos(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            boolean arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "requestEntityEdit", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RequestEntityEdit")
    @ResponseWrapper(localName = "requestEntityEditResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RequestEntityEditResponse")
    public String requestEntityEdit(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "locateZoneInImage", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LocateZoneInImage")
    @ResponseWrapper(localName = "locateZoneInImageResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LocateZoneInImageResponse")
    public String locateZoneInImage(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            DataHandler arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "testJdbcConnection", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.TestJdbcConnection")
    @ResponseWrapper(localName = "testJdbcConnectionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.TestJdbcConnectionResponse")
    public void testJdbcConnection(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "testJdbcConnectionPool", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.TestJdbcConnectionPool")
    @ResponseWrapper(localName = "testJdbcConnectionPoolResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.TestJdbcConnectionPoolResponse")
    public void testJdbcConnectionPool(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getPublishedJobInstances", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetPublishedJobInstances")
    @ResponseWrapper(localName = "getPublishedJobInstancesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetPublishedJobInstancesResponse")
    public String getPublishedJobInstances(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws BatchLockException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "reLockNode", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ReLockNode")
    @ResponseWrapper(localName = "reLockNodeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ReLockNodeResponse")
    public String reLockNode(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws BatchLockException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "abortNode", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AbortNode")
    @ResponseWrapper(localName = "abortNodeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AbortNodeResponse")
    public void abortNode(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "abortBatchUpload", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AbortBatchUpload")
    @ResponseWrapper(localName = "abortBatchUploadResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.AbortBatchUploadResponse")
    public String abortBatchUpload(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNodeWithState", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeWithState")
    @ResponseWrapper(localName = "getNodeWithStateResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeWithStateResponse")
    public String getNodeWithState(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getJobInfosForReleaseInstancesMapping", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobInfosForReleaseInstancesMapping")
    @ResponseWrapper(localName = "getJobInfosForReleaseInstancesMappingResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobInfosForReleaseInstancesMappingResponse")
    public String getJobInfosForReleaseInstancesMapping(
            @WebParam(name = "arg0", targetNamespace = "")
            boolean arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "updateJobInfosForReleaseInstancesMapping", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateJobInfosForReleaseInstancesMapping")
    @ResponseWrapper(localName = "updateJobInfosForReleaseInstancesMappingResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateJobInfosForReleaseInstancesMappingResponse")
    public void updateJobInfosForReleaseInstancesMapping(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getLicense", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetLicense")
    @ResponseWrapper(localName = "getLicenseResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetLicenseResponse")
    public String getLicense()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getVolumeBucketInfos", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetVolumeBucketInfos")
    @ResponseWrapper(localName = "getVolumeBucketInfosResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetVolumeBucketInfosResponse")
    public String getVolumeBucketInfos()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.Long>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "unlockBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnlockBatches")
    @ResponseWrapper(localName = "unlockBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnlockBatchesResponse")
    public List<Long> unlockBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "publishJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PublishJob")
    @ResponseWrapper(localName = "publishJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.PublishJobResponse")
    public String publishJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "unpublishJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnpublishJob")
    @ResponseWrapper(localName = "unpublishJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnpublishJobResponse")
    public void unpublishJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getJobs", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobs")
    @ResponseWrapper(localName = "getJobsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetJobsResponse")
    public DataHandler getJobs(
            @WebParam(name = "arg0", targetNamespace = "")
            int arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loadPublishedJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadPublishedJob")
    @ResponseWrapper(localName = "loadPublishedJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadPublishedJobResponse")
    public String loadPublishedJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deleteJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteJob")
    @ResponseWrapper(localName = "deleteJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteJobResponse")
    public void deleteJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deleteJobs", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteJobs")
    @ResponseWrapper(localName = "deleteJobsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteJobsResponse")
    public void deleteJobs(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "renameJob", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RenameJob")
    @ResponseWrapper(localName = "renameJobResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RenameJobResponse")
    public String renameJob(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg1
     * @param arg0
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "changePassword", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ChangePassword")
    @ResponseWrapper(localName = "changePasswordResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ChangePasswordResponse")
    public void changePassword(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws EndUserMessageException_Exception
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveFieldType", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveFieldType")
    @ResponseWrapper(localName = "saveFieldTypeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveFieldTypeResponse")
    public String saveFieldType(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            int arg1)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deallocateAllNamedLicenses", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeallocateAllNamedLicenses")
    @ResponseWrapper(localName = "deallocateAllNamedLicensesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeallocateAllNamedLicensesResponse")
    public void deallocateAllNamedLicenses(
            @WebParam(name = "arg0", targetNamespace = "")
            boolean arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getBannedNamedLicensingNames", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetBannedNamedLicensingNames")
    @ResponseWrapper(localName = "getBannedNamedLicensingNamesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetBannedNamedLicensingNamesResponse")
    public String getBannedNamedLicensingNames()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns long
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "createDistributedTransactionId", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateDistributedTransactionId")
    @ResponseWrapper(localName = "createDistributedTransactionIdResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateDistributedTransactionIdResponse")
    public long createDistributedTransactionId()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "dirExistsAndIsWritable", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DirExistsAndIsWritable")
    @ResponseWrapper(localName = "dirExistsAndIsWritableResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DirExistsAndIsWritableResponse")
    public boolean dirExistsAndIsWritable(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg2
     * @param arg1
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getKofaxBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetKofaxBatches")
    @ResponseWrapper(localName = "getKofaxBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetKofaxBatchesResponse")
    public String getKofaxBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getRegisteredReleaseInstances", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetRegisteredReleaseInstances")
    @ResponseWrapper(localName = "getRegisteredReleaseInstancesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetRegisteredReleaseInstancesResponse")
    public String getRegisteredReleaseInstances()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "updateReleaseInstances", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateReleaseInstances")
    @ResponseWrapper(localName = "updateReleaseInstancesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateReleaseInstancesResponse")
    public void updateReleaseInstances(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "removeNamesFromBanned", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RemoveNamesFromBanned")
    @ResponseWrapper(localName = "removeNamesFromBannedResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RemoveNamesFromBannedResponse")
    public String removeNamesFromBanned(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "removeAllNamesFromBanned", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RemoveAllNamesFromBanned")
    @ResponseWrapper(localName = "removeAllNamesFromBannedResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RemoveAllNamesFromBannedResponse")
    public void removeAllNamesFromBanned()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "generateDbId", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GenerateDbId")
    @ResponseWrapper(localName = "generateDbIdResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GenerateDbIdResponse")
    public long generateDbId(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0);

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getTables", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTables")
    @ResponseWrapper(localName = "getTablesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetTablesResponse")
    public String getTables(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProcessInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessInfo")
    @ResponseWrapper(localName = "getProcessInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessInfoResponse")
    public String getProcessInfo(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg1
     * @param arg2
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "uploadSamplePage", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UploadSamplePage")
    @ResponseWrapper(localName = "uploadSamplePageResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UploadSamplePageResponse")
    public void uploadSamplePage(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            DataHandler arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg1
     * @param arg0
     * @param arg5
     * @param arg2
     * @param arg4
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "uploadBatch", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UploadBatch")
    @ResponseWrapper(localName = "uploadBatchResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UploadBatchResponse")
    public String uploadBatch(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            long arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            long arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            boolean arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4,
            @WebParam(name = "arg5", targetNamespace = "")
            boolean arg5)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "deleteUknownBatchUUIDs", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteUknownBatchUUIDs")
    @ResponseWrapper(localName = "deleteUknownBatchUUIDsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteUknownBatchUUIDsResponse")
    public void deleteUknownBatchUUIDs(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.Long
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deleteBatch", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteBatch")
    @ResponseWrapper(localName = "deleteBatchResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteBatchResponse")
    public Long deleteBatch(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg4
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.Long>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updateBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateBatches")
    @ResponseWrapper(localName = "updateBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateBatchesResponse")
    public List<Long> updateBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            int arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisDocumentTypes", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisDocumentTypes")
    @ResponseWrapper(localName = "getCmisDocumentTypesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisDocumentTypesResponse")
    public String getCmisDocumentTypes(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @param arg4
     * @param arg3
     * @param arg2
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "newBatchFromOld", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.NewBatchFromOld")
    @ResponseWrapper(localName = "newBatchFromOldResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.NewBatchFromOldResponse")
    public String newBatchFromOld(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            long arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            boolean arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            boolean arg4)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getCmisRepositoryInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisRepositoryInfo")
    @ResponseWrapper(localName = "getCmisRepositoryInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetCmisRepositoryInfoResponse")
    public String getCmisRepositoryInfo(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProcessesForBatchManager", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessesForBatchManager")
    @ResponseWrapper(localName = "getProcessesForBatchManagerResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessesForBatchManagerResponse")
    public DataHandler getProcessesForBatchManager()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNextBatchToIndex", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNextBatchToIndex")
    @ResponseWrapper(localName = "getNextBatchToIndexResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNextBatchToIndexResponse")
    public String getNextBatchToIndex(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.Boolean>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSamplePagesExistence", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePagesExistence")
    @ResponseWrapper(localName = "getSamplePagesExistenceResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSamplePagesExistenceResponse")
    public List<Boolean> getSamplePagesExistence(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loadEntities", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadEntities")
    @ResponseWrapper(localName = "loadEntitiesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadEntitiesResponse")
    public String loadEntities(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            List<Long> arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveEntity", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveEntity")
    @ResponseWrapper(localName = "saveEntityResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveEntityResponse")
    public String saveEntity(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.Long>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "unsetPrivateStatusOfBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnsetPrivateStatusOfBatches")
    @ResponseWrapper(localName = "unsetPrivateStatusOfBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UnsetPrivateStatusOfBatchesResponse")
    public List<Long> unsetPrivateStatusOfBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            List<Long> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<java.lang.Long>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deleteBatches", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteBatches")
    @ResponseWrapper(localName = "deleteBatchesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteBatchesResponse")
    public List<Long> deleteBatches(
            @WebParam(name = "arg0", targetNamespace = "")
            List<String> arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns long
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getServerDate", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetServerDate")
    @ResponseWrapper(localName = "getServerDateResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetServerDateResponse")
    public long getServerDate();

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "extractZoneData", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExtractZoneData")
    @ResponseWrapper(localName = "extractZoneDataResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ExtractZoneDataResponse")
    public String extractZoneData(
            @WebParam(name = "arg0", targetNamespace = "")
            DataHandler arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg1
     * @param arg0
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "serverValidate", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ServerValidate")
    @ResponseWrapper(localName = "serverValidateResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.ServerValidateResponse")
    public String serverValidate(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1);

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "saveEntities", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveEntities")
    @ResponseWrapper(localName = "saveEntitiesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SaveEntitiesResponse")
    public String saveEntities(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deleteEntity", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteEntity")
    @ResponseWrapper(localName = "deleteEntityResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteEntityResponse")
    public String deleteEntity(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "deleteEntities", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteEntities")
    @ResponseWrapper(localName = "deleteEntitiesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.DeleteEntitiesResponse")
    public String deleteEntities(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0)
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     * @throws EndUserMessageException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "loadAllSetupData", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadAllSetupData")
    @ResponseWrapper(localName = "loadAllSetupDataResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.LoadAllSetupDataResponse")
    public DataHandler loadAllSetupData()
        throws EndUserMessageException_Exception, ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @param arg1
     * @return
     *     returns javax.activation.DataHandler
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getProcessesForActivity", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessesForActivity")
    @ResponseWrapper(localName = "getProcessesForActivityResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetProcessesForActivityResponse")
    public DataHandler getProcessesForActivity(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg2
     * @param arg0
     * @param arg1
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "recognizeBarcodes", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RecognizeBarcodes")
    @ResponseWrapper(localName = "recognizeBarcodesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.RecognizeBarcodesResponse")
    public String recognizeBarcodes(
            @WebParam(name = "arg0", targetNamespace = "")
            DataHandler arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @throws DummyException_Exception
     */
    @WebMethod
    @RequestWrapper(localName = "createDummyException", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateDummyException")
    @ResponseWrapper(localName = "createDummyExceptionResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.CreateDummyExceptionResponse")
    public void createDummyException()
        throws DummyException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.util.List<com.miriria.scanserver.clientapi.StringArray>
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNodeImageHashes", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeImageHashes")
    @ResponseWrapper(localName = "getNodeImageHashesResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeImageHashesResponse")
    public List<StringArray> getNodeImageHashes(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getClassificationProject", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetClassificationProject")
    @ResponseWrapper(localName = "getClassificationProjectResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetClassificationProjectResponse")
    public String getClassificationProject(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getClassificationProjectTrainingData", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetClassificationProjectTrainingData")
    @ResponseWrapper(localName = "getClassificationProjectTrainingDataResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetClassificationProjectTrainingDataResponse")
    public String getClassificationProjectTrainingData(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg4
     * @param arg0
     * @return
     *     returns boolean
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "updateBatchDetailedInfo", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateBatchDetailedInfo")
    @ResponseWrapper(localName = "updateBatchDetailedInfoResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.UpdateBatchDetailedInfoResponse")
    public boolean updateBatchDetailedInfo(
            @WebParam(name = "arg0", targetNamespace = "")
            String arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg9
     * @param arg8
     * @param arg4
     * @param arg12
     * @param arg6
     * @param arg5
     * @param arg11
     * @param arg3
     * @param arg2
     * @param arg1
     * @param arg0
     * @param arg10
     * @param arg7
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "splitBatch", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SplitBatch")
    @ResponseWrapper(localName = "splitBatchResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.SplitBatchResponse")
    public String splitBatch(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            long arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            int arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            List<Long> arg3,
            @WebParam(name = "arg4", targetNamespace = "")
            String arg4,
            @WebParam(name = "arg5", targetNamespace = "")
            String arg5,
            @WebParam(name = "arg6", targetNamespace = "")
            String arg6,
            @WebParam(name = "arg7", targetNamespace = "")
            String arg7,
            @WebParam(name = "arg8", targetNamespace = "")
            boolean arg8,
            @WebParam(name = "arg9", targetNamespace = "")
            boolean arg9,
            @WebParam(name = "arg10", targetNamespace = "")
            boolean arg10,
            @WebParam(name = "arg11", targetNamespace = "")
            boolean arg11,
            @WebParam(name = "arg12", targetNamespace = "")
            String arg12)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getSessionId", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSessionId")
    @ResponseWrapper(localName = "getSessionIdResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetSessionIdResponse")
    public String getSessionId()
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getNode", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNode")
    @ResponseWrapper(localName = "getNodeResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetNodeResponse")
    public String getNode(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @param arg3
     * @param arg1
     * @param arg2
     * @param arg0
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getColumns", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetColumns")
    @ResponseWrapper(localName = "getColumnsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetColumnsResponse")
    public String getColumns(
            @WebParam(name = "arg0", targetNamespace = "")
            long arg0,
            @WebParam(name = "arg1", targetNamespace = "")
            String arg1,
            @WebParam(name = "arg2", targetNamespace = "")
            String arg2,
            @WebParam(name = "arg3", targetNamespace = "")
            String arg3)
        throws ScanServerException_Exception
    ;

    /**
     * 
     * @return
     *     returns java.lang.String
     * @throws ScanServerException_Exception
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getGroups", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGroups")
    @ResponseWrapper(localName = "getGroupsResponse", targetNamespace = "http://miriria.com/scanserver/clientapi", className = "com.miriria.scanserver.clientapi.GetGroupsResponse")
    public String getGroups()
        throws ScanServerException_Exception
    ;

}
