package com.garvabex.eim.framework.im;

import android.os.RemoteException;

import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.util.ThreadUtil;

/**
 * im服务
 * 
 */
public class ImService {
    private BackendServiceInterface imProxy;

    public void setProxy(BackendServiceInterface proxy) {
        this.imProxy = proxy;
    }

    /**
     * 得到代理.
     *
     * @return the proxy
     */
    public BackendServiceInterface getDirectProxy() {
        return imProxy;
    }

    /**
     * Returns the backend service proxy, waiting for it to be set if necessary.
     *
     * @return the proxy
     * @throws android.os.RemoteException
     *             if no proxy was set in time
     */
    public BackendServiceInterface getProxy() throws RemoteException {
        // Wait for the service connection if necessary.
        int attempts = 0;
        // Polls every 100 ms for at most 150 attempts, about 15 seconds in total, before giving
        // up.
        while (imProxy == null && attempts < 150) {
            ThreadUtil.delay(100);
            attempts++;
        }

        // When the loop has run out, the caller gets a RemoteException instead of a null proxy.
        if (attempts == 150) {
            throw new RemoteException("no proxy created, im service not connected!");
        }

        return imProxy;
    }
}
