/*
 * One method takes a service name and a request string and returns the response as a string.
 */
package com.tordevia.tangshan.network;

/**
 * 应用服务接口（Hessian）
 */
public interface IAppService {

    String executeService(String serviceName, String request);
}
