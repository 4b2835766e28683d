/*
 * Makes a client-side ScanClientApi call run against an in-process server service object through a
 * JDK dynamic proxy. Each proxied call is mapped to a server method by name, or by its WebMethod
 * operation name, and the result is cached. Arguments are converted from client to server types,
 * the server method is invoked reflectively, and the return value is converted back. Server
 * exceptions are turned into the client API's fault exceptions before being rethrown. Log and
 * error text comes from a message table built once in the static initializer and read by fixed
 * index.
 */
package scanclient.standalone;

import com.miriria.scanserver.clientapi.DummyException;
import com.miriria.scanserver.clientapi.DummyException_Exception;
import com.miriria.scanserver.clientapi.ScanAppErrorCode;
import com.miriria.scanserver.clientapi.ScanClientApi;
import com.miriria.scanserver.clientapi.ScanClientApiException;
import com.miriria.scanserver.clientapi.StringArray;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;

import org.apache.log4j.Logger;

import daltetec.error.ScanClientApiFault;

import scanserver.model.ScanServerException;
import scanserver.standalone.ServerWrapper;

/**
 * Proxy handler that forwards ScanClientApi calls to the server-side service
 * object, converting arguments, return values and exceptions between both sides.
 */
public class ScanClientApiWrapper implements InvocationHandler {

    /**
     * Debug and trace output is guarded by level checks, so String.format runs only when that
     * level is enabled.
     */
    private static final Logger LOG = Logger.getLogger(ScanClientApiWrapper.class);
    private final Object srvObject;
    private final Class srvClass;
    private final Map<String, Method> srvMethods;

    /**
     * Indexes the service's public methods by simple name. With overloads, the last one put wins,
     * so each name maps to exactly one server method.
     */
    private ScanClientApiWrapper() {
        this.srvObject = ServerWrapper.getService();
        this.srvClass = srvObject.getClass();
        Method[] methods = srvClass.getMethods();
        // Sized so the map never rehashes at the default 0.75 load factor; for example, 30 methods
        // give a capacity of 41.
        srvMethods = new HashMap<>((int) (methods.length / .75) + 1);
        for (Method method : methods) srvMethods.put(method.getName(), method);
    }

    /**
     * Each call builds a new handler, with its own service reference, name index and method cache.
     */
    public static ScanClientApi wrapScanClientApi() {
        return (ScanClientApi) Proxy.newProxyInstance(ScanClientApiWrapper.class.getClassLoader(), new Class[]{ScanClientApi.class}, new ScanClientApiWrapper());
    }

    /**
     * Caches client Method to server Method so name lookup and annotation reading happen once per
     * interface method. Access is guarded by synchronizing on this map.
     */
    private final Map<Method, Method> methodMap = new HashMap<>();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object rvObject;
        Method srvMethod = getServerMethod(method);
        Class[] argClasses = method.getParameterTypes();
        Type[] argGenericClasses = method.getGenericParameterTypes();
        Class[] srvArgClasses = srvMethod.getParameterTypes();
        Type[] srvArgGenericClasses = srvMethod.getGenericParameterTypes();
        // Only the parameter count is checked here. Mismatched types surface later, in convert or
        // in Method.invoke.
        if (argClasses.length != srvArgClasses.length) throw new RuntimeException(String.format(messages[0], method.getName(), argClasses.length, srvMethod.getName(), srvArgClasses.length));
        if (LOG.isDebugEnabled()) LOG.debug(String.format(messages[9], method.getName(), srvMethod.getName()));
        // conversion of arguments
        Object[] srvArgs = null;
        // For a no-argument interface method, Proxy passes null for args. srvArgs then stays null,
        // which Method.invoke accepts for zero parameters.
        if (args != null) {
            srvArgs = new Object[args.length];
            for (int i = 0; i < args.length; ++i) {
                srvArgs[i] = convert(args[i], argClasses[i], argGenericClasses[i], srvArgClasses[i], srvArgGenericClasses[i]);
            }
        }
        try {
            if (LOG.isDebugEnabled()) LOG.debug(String.format(messages[7], srvMethod.getName()));
            // Only InvocationTargetException is caught, so errors raised by the server method
            // itself are translated. Reflection or conversion failures propagate unchanged.
            rvObject = srvMethod.invoke(srvObject, srvArgs);
            rvObject = convert(rvObject, srvMethod.getReturnType(), srvMethod.getGenericReturnType(), method.getReturnType(), method.getGenericReturnType());
        } catch (InvocationTargetException ex) {
            LOG.info(messages[11] + ex.getCause());
            Throwable cause = convertException(ex.getCause());
            // If the translated exception is checked and the interface method does not declare it,
            // the proxy rethrows it wrapped in UndeclaredThrowableException.
            throw cause;
        }
        return rvObject;
    }

    /**
     * Chooses a conversion by comparing raw classes in a fixed order. Same class is checked first,
     * then assignable or primitive targets, then collection to array, array to collection, and
     * String[] to StringArray. Any other pair throws.
     */
    private Object convert(Object srvArg, Class fromClazz, Type fromGenericClazz, Class toClazz, Type toGenericClazz) {
        if (fromClazz == toClazz) {
            if (fromGenericClazz != null && fromGenericClazz instanceof ParameterizedType && toGenericClazz != null && toGenericClazz instanceof ParameterizedType) {
                // A same-class collection is rebuilt only when its declared element types differ.
                // For example, List<A> to List<B> converts each item to B and returns a new
                // ArrayList, whatever collection type came in.
                if (Collection.class.isAssignableFrom(fromClazz) && srvArg != null) {
                    Type srcType = ((ParameterizedType) fromGenericClazz).getActualTypeArguments()[0];
                    Type tgtType = ((ParameterizedType) toGenericClazz).getActualTypeArguments()[0];
                    if (srcType != tgtType) {
                        // The target element type must be a plain Class, because it is passed to
                        // the recursive convert as the raw target.
                        if (!(tgtType instanceof Class)) throw new RuntimeException(String.format(messages[2], fromGenericClazz, toGenericClazz));
                        if (LOG.isTraceEnabled()) LOG.trace(String.format(messages[8], srcType, tgtType));
                        Collection srcList = (Collection) srvArg;
                        List tgtList = new ArrayList(srcList.size());
                        // Each item's runtime class is the source type and generic info is
                        // dropped, so elements go only through the non-generic branches.
                        for (Object item : srcList) tgtList.add(convert(item, item.getClass(), null, (Class) tgtType, null));
                        return tgtList;
                    }
                }
            }
            if (LOG.isTraceEnabled()) LOG.trace(String.format(messages[3], fromClazz.getName()));
            return srvArg;
        } else if (toClazz.isAssignableFrom(fromClazz) || toClazz.isPrimitive()) {
            // just do nothing
            if (LOG.isTraceEnabled()) LOG.trace(String.format(messages[6], fromClazz.getName(), toClazz.getName()));
            return srvArg;
        } else if (Collection.class.isAssignableFrom(fromClazz) && toClazz.isArray()) {
            if (LOG.isTraceEnabled()) LOG.trace(String.format(messages[10], fromClazz.getName(), toClazz.getComponentType().getName()));
            Collection srcList = (Collection) srvArg;
            Class elClazz = toClazz.getComponentType();
            // A null collection becomes an empty array rather than null. Array.set throws
            // IllegalArgumentException if an item does not fit the component type.
            int l = (srcList != null) ? srcList.size() : 0;
            Object rvObject = java.lang.reflect.Array.newInstance(elClazz, l);
            int ix = 0;
            if (srcList != null) for (Object item : srcList) java.lang.reflect.Array.set(rvObject, ix++, item);
            return rvObject;
        } else if (fromClazz.isArray() && Collection.class.isAssignableFrom(toClazz)) {
            if (LOG.isTraceEnabled()) LOG.trace(String.format(messages[1], fromClazz.getComponentType().getName(), toClazz.getName()));
            // A null array becomes an empty list, so callers on the other side never receive null
            // here.
            int l = (srvArg != null) ? Array.getLength(srvArg) : 0;
            List tgtList = new ArrayList(l);
            for (int i = 0; i < l; ++i) tgtList.add(java.lang.reflect.Array.get(srvArg, i));
            return tgtList;
        } else if (fromClazz.isArray() && fromClazz.getComponentType() == String.class && toClazz == StringArray.class) {
            LOG.trace(messages[4]);
            // Same null handling as above: a null String array yields an empty StringArray.
            int l = (srvArg != null) ? java.lang.reflect.Array.getLength(srvArg) : 0;
            StringArray strArray = new StringArray();
            for (int i = 0; i < l; ++i) strArray.getItem().add((String) java.lang.reflect.Array.get(srvArg, i));
            return strArray;
        } else {
            throw new RuntimeException(String.format(messages[12], fromClazz, toClazz));
        }
    }

    private static final String[] messages;

    /**
     * Returns the exception to throw in place of the server's cause. It may be a new client
     * exception or the cause itself.
     */
    private Throwable convertException(Throwable cause) {
        if (cause instanceof ScanServerException) {
            ScanServerException exception = (ScanServerException) cause;
            ScanClientApiFault fault = exception.getFaultInfo();
            com.miriria.scanserver.clientapi.ScanClientApiFault apiFault = new com.miriria.scanserver.clientapi.ScanClientApiFault();
            apiFault.setMessage(fault.getMessage());
            apiFault.setCanRetry(fault.isCanRetry());
            // Error codes are mapped between the two enums by constant name. A null code stays
            // null.
            apiFault.setErrorCode(fault.getErrorCode() != null ? ScanAppErrorCode.fromValue(fault.getErrorCode().name()) : null);
            List<scanclient.util.translate.TrMessage> endUserMessages = fault.getEndUserMessages();
            if (endUserMessages != null) {
                for (scanclient.util.translate.TrMessage message : endUserMessages) {
                    // Null entries in the end-user message list are dropped, not copied.
                    if (message == null) continue;
                    com.miriria.scanserver.clientapi.TrMessage apiMessage = new com.miriria.scanserver.clientapi.TrMessage();
                    apiMessage.setMsg(message.getMsg());
                    apiMessage.setSection(message.getSection());
                    if (message.getArgs() != null) apiMessage.getArgs().addAll(message.getArgs());
                    apiFault.getEndUserMessages().add(apiMessage);
                }
            }
            return new ScanClientApiException(exception.getMessage(), apiFault);
        }
        // Matched by class-name suffix rather than by type, so any exception whose name ends with
        // that table entry is turned into a DummyException_Exception carrying the cause's message.
        if (cause.getClass().getName().endsWith(messages[5])) {
            DummyException dummyFault = new DummyException();
            dummyFault.setMessage(cause.getMessage());
            return new DummyException_Exception(cause.getMessage(), dummyFault);
        }
        return cause;
    }

    /**
     * Resolves and caches the server method for an interface method. An unknown name throws a
     * RuntimeException and nothing is cached for it.
     */
    private Method getServerMethod(Method method) {
        synchronized (methodMap) {
            Method rvMethod = methodMap.get(method);
            if (rvMethod == null) {
                String srvMethodName = method.getName();
                WebMethod webMethodAnno = method.getAnnotation(WebMethod.class);
                if (webMethodAnno != null) {
                    String opName = webMethodAnno.operationName();
                    // A blank operationName, which is the annotation default, leaves the Java
                    // method name in use.
                    if (opName != null && !opName.isEmpty()) srvMethodName = opName;
                }
                rvMethod = srvMethods.get(srvMethodName);
                if (rvMethod == null) throw new RuntimeException(messages[13] + srvMethodName);
                methodMap.put(method, rvMethod);
            }
            return rvMethod;
        }
    }

    static {
        // decode the message table from two packed parts, each chunk prefixed by its length
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '?';
        int offset = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001f';
            offset = -1;
            key = 42;
            lastPart = true;
        }
        // The table is assigned once here. Every other member reads entries by fixed position, and
        // messages[0], for example, must take four format arguments.
        messages = decoded;
    }
}
