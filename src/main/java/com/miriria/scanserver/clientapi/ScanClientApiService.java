/*
 * Builds a JAX-WS Service for the scan client API and hands out typed ScanClientApi proxies. The
 * static initializer first decodes a four-entry string table. Entry 1 is the namespace of both the
 * service and port QNames, entry 3 is the service local name, entry 2 is the WSDL URL and entry 0
 * is the port local name. A malformed URL is stored rather than thrown, so class loading still
 * succeeds. The no-argument constructor then rethrows that stored failure, while the two-argument
 * constructor ignores the stored location.
 */
package com.miriria.scanserver.clientapi;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ScanClientApiService", 
                  targetNamespace = "http://miriria.com/scanserver/clientapi", 
                  wsdlLocation = "http://localhost:8080/server/ScanClientApi?wsdl")
public class ScanClientApiService extends Service {

    /**
     * Set to null when the URL fails to parse; in that case the exception field below is set.
     */
    private final static URL SCANCLIENTAPISERVICE_WSDL_LOCATION;

    private final static WebServiceException SCANCLIENTAPISERVICE_EXCEPTION;
    private final static QName SCANCLIENTAPISERVICE_QNAME;
    private final static String[] strings;
    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks, XOR-masked per character
        String[] decoded = new String[4];
        // Advances once per decoded chunk across both blocks, so more than four chunks would
        // overrun the array.
        int decodedIndex = 0;
        String data = "";
        int dataLength = data.length();
        int chunk = 17;
        // Starts at -1 because the loop increments before reading. The first chunk spans 0 to 17,
        // then index 17 holds the next length, and the increment moves reading to 18.
        int dataIndex = -1;
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            dataIndex++;
            char[] charArray = data.substring(dataIndex, dataIndex + chunk).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int mask;
                // The mask cycles with period seven over positions within a chunk and restarts at
                // position zero for each chunk.
                switch (i % 7) {
                    case 0:
                        mask = 149;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 234;
                        break;
                    case 3:
                        mask = 146;
                        break;
                    case 4:
                        mask = 207;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 218;
                        break;
                }
                // XOR with key^mask, where key differs between the two blocks.
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
            }
            decoded[decodedIndex++] = new String(charArray).intern();
            dataIndex += chunk;
            // While characters remain in the block, the character at the current index is read as
            // the next chunk's length.
            if (dataIndex < dataLength) {
                chunk = data.charAt(dataIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            // The character literal serves as the numeric length of the second block's first
            // chunk.
            chunk = '/';
            dataIndex = -1;
            key = 231;
        }
        strings = decoded;

        SCANCLIENTAPISERVICE_QNAME = new QName(strings[1], strings[3]);
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL(strings[2]);
        } catch (MalformedURLException ex) {
            // The parse failure is wrapped and kept until the default constructor is used.
            e = new WebServiceException(ex);
        }
        SCANCLIENTAPISERVICE_WSDL_LOCATION = url;
        SCANCLIENTAPISERVICE_EXCEPTION = e;
    }

    public ScanClientApiService() {
        // A bad WSDL URL surfaces here as WebServiceException, before Service is constructed.
        super(__getWsdlLocation(), SCANCLIENTAPISERVICE_QNAME);
    }

    public ScanClientApiService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     *
     * @return
     *     returns ScanClientApi
     */
    @WebEndpoint(name = "ScanClientApiPort")
    public ScanClientApi getScanClientApiPort() {
        // Builds the port QName on each call from the decoded namespace and port name.
        return super.getPort(new QName(strings[1], strings[0]), ScanClientApi.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ScanClientApi
     */
    @WebEndpoint(name = "ScanClientApiPort")
    public ScanClientApi getScanClientApiPort(WebServiceFeature... features) {
        return super.getPort(new QName(strings[1], strings[0]), ScanClientApi.class, features);
    }

    private static URL __getWsdlLocation() {
        if (SCANCLIENTAPISERVICE_EXCEPTION!= null) {
            throw SCANCLIENTAPISERVICE_EXCEPTION;
        }
        return SCANCLIENTAPISERVICE_WSDL_LOCATION;
    }

}
