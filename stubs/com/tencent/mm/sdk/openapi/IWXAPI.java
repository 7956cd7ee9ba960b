/* A stand-in for the WeChat SDK's IWXAPI, written for this project: the calls the login screen makes. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean sendReq(SendAuth.Req req);
}
