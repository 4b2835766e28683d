/*
 * Forwards temporary-file uploads, temporary-file deletions and synchronous server RPC calls to
 * the connection that AppConfig supplies. Each call first checks whether the server is unavailable
 * or the connection is lost. If either is true, it shows a translated notification and returns
 * null or nothing without contacting the server. Connection failures are logged and rethrown as
 * RpcException with the cause attached. Every log and error text is taken from the static messages
 * array, which the static initializer fills once when the class loads.
 */
package scanclient.model.remote;

import com.miriria.rpc.client.RpcException;
import com.miriria.rpc.client.RpcService;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.ServerCommunicationLostNotifier;

import daltetec.gui.GuiConfig;

public class RpcServiceImpl implements RpcService {

    private static final Logger LOG = LogManager.getLogger(RpcServiceImpl.class);

    /**
     * Wraps the path in a File and delegates, so the guard and error handling exist only in the
     * File overload; the path is not checked here.
     */
    public String uploadTemporaryFile(String absoluteLocalPath) throws RpcException {
        return uploadTemporaryFile(new File(absoluteLocalPath));
    }

    /**
     * A null return only means the guard short-circuited, because connection failures throw
     * instead.
     */
    public String uploadTemporaryFile(File file) throws RpcException {
        // Without a usable server connection only the user is notified.
        if (AppConfig.isServerUnavailable() || AppConfig.isConnectionLost()) {
            ServerCommunicationLostNotifier.showNotification(GuiConfig.getTransMsg(messages[10], messages[8], new Object[0]));
            return null;
        }

        LOG.debug(messages[9] + file.getAbsolutePath());
        String temporaryFileName;
        try {
            temporaryFileName = AppConfig.getServerConnection().uploadTemporaryFile(file);
        } catch (IOException e) {
            // Only IOException is wrapped here; runtime exceptions from the connection propagate
            // unchanged.
            LOG.error(messages[14] + file.getAbsolutePath(), e);
            throw new RpcException(messages[0], e);
        }
        LOG.debug(messages[6], file.getAbsolutePath(), temporaryFileName);
        return temporaryFileName;
    }

    /**
     * Unlike upload, this wraps any Exception, and its guard uses the same message pair as the RPC
     * methods.
     */
    public void deleteTemporaryFile(String temporaryFileName) throws RpcException {
        if (AppConfig.isServerUnavailable() || AppConfig.isConnectionLost()) {
            ServerCommunicationLostNotifier.showNotification(GuiConfig.getTransMsg(messages[13], messages[4], new Object[0]));
            return;
        }

        try {
            AppConfig.getServerConnection().deleteUploadedTemporaryFile(temporaryFileName);
        } catch (Exception e) {
            LOG.error(messages[15] + temporaryFileName, e);
            throw new RpcException(messages[5], e);
        }
        LOG.debug(messages[3] + temporaryFileName);
    }

    @Override
    public Object executeRpcSync(String beanId, String methodName, Serializable... parameters) throws RpcException {
        if (AppConfig.isServerUnavailable() || AppConfig.isConnectionLost()) {
            ServerCommunicationLostNotifier.showNotification(GuiConfig.getTransMsg(messages[13], messages[4], new Object[0]));
            return null;
        }

        Object result;
        try {
            result = AppConfig.getServerConnection().executeServerRpcSync(beanId, methodName, null, null, parameters);
        } catch (Exception e) {
            // Logs the parameter count, not the parameter values.
            LOG.error(messages[18], methodName, beanId, Integer.valueOf(parameters.length), e);
            throw new RpcException(String.format(messages[17], methodName, beanId), e);
        }
        if (result != null) {
            LOG.debug(messages[1], beanId, methodName, result.getClass().getName());
        } else {
            LOG.debug(messages[16], beanId, methodName);
        }
        return result;
    }

    /**
     * Same flow as executeRpcSync, but facade and pluginId are passed through to the connection.
     */
    public Object executePluginRpcSync(String beanId, String methodName, String facade, String pluginId, Serializable... parameters) throws RpcException {
        if (AppConfig.isServerUnavailable() || AppConfig.isConnectionLost()) {
            ServerCommunicationLostNotifier.showNotification(GuiConfig.getTransMsg(messages[13], messages[4], new Object[0]));
            return null;
        }

        Object result;
        try {
            result = AppConfig.getServerConnection().executeServerRpcSync(beanId, methodName, facade, pluginId, parameters);
        } catch (Exception e) {
            LOG.error(messages[11], methodName, beanId, Integer.valueOf(parameters.length), e);
            throw new RpcException(String.format(messages[7], methodName, beanId), e);
        }
        if (result != null) {
            LOG.debug(messages[12], beanId, methodName, result.getClass().getName());
        } else {
            LOG.debug(messages[2], beanId, methodName);
        }
        return result;
    }

    /**
     * Assigned once by the static initializer; the methods above read indexes 0 to 18.
     */
    private static final String[] messages;

    // Decodes the message table from its packed, XOR-masked form.
    static {
        // Each decoded chunk takes the next slot, so an index in messages equals the chunk's order
        // across both passes.
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The char is used as a number, so the first chunk is 36 chars long. Each later length is
        // the char just before its chunk.
        char chunkLength = '$';
        int position = -1;
        decode:
        while (true) {
            int key = 24;
            // Pre-incrementing from -1 steps past the length char so that the chunk starts at the
            // first data char.
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    // The mask repeats every 7 chars and is XORed with key. At index 9, 9 % 7 = 2
                    // gives mask 31, and with key 24 the char is XORed with 24 ^ 31 = 7.
                    switch (index % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 127;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 65;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                // Stage -1 marks the first packed string and stage 0 the second; both store the
                // value and advance position past the chunk.
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                    } else {
                        // The array is published only after the second string is used up.
                        messages = decoded;
                        break decode;
                    }
                } else {
                    decoded[count++] = value;
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                        continue decode;
                    }
                    // When the first string is exhausted, the state resets for the second string,
                    // whose first chunk is 54 chars long.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '6';
                    position = -1;
                }
                // The second pass uses key 105; index 9 then XORs with 105 ^ 31 = 118.
                key = 105;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
