package com.miriria.rpc.client;

import java.io.Serializable;

/**
 * Calls a method of a server bean and waits for its result; handed to configuration panels
 * (e.g. of release destinations and recognition engines) that need the server.
 */
public interface RpcService {

	/**
	 * @param beanId     the server bean
	 * @param methodName its method
	 * @param parameters the method's arguments
	 * @return the method's result (null when it returns nothing)
	 */
	Object executeRpcSync(String beanId, String methodName, Serializable... parameters) throws RpcException;
}
