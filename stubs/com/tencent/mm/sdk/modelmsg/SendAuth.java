/* A stand-in for the WeChat SDK's SendAuth, written for this project: the login request the app builds. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

    public static class Req {

        public String scope;
        public String state;
    }
}
