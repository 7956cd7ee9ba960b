/*
 * Sends signed requests to one service URL and builds signed redirect URLs. DefaultEspClient holds
 * the credentials, format, locale and session, and buildClientRequest returns an inner
 * DefaultClientRequest that reads those fields, fills a parameter map, signs it with appSecret
 * through EspUtils.sign and sends it with WebUtils as GET or POST. There are two request styles:
 * addParam followed by the method-and-version get/post, which reuse one map per request object, or
 * the map-taking overloads, which build a fresh form on each call. Transport failures surface as
 * the unchecked EspException.
 */
package com.garvabex.mobile.http.rop;

import android.content.Context;

import com.garvabex.mobile.common.ELog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Esp客户端接口默认实现类。<br>
 * 
 */
public class DefaultEspClient implements EspClient {

    private static final String TAG = "DefaultEspClient";

    private String serverUrl;

    private String appKey;

    private String appSecret;

    private Context mContext;

    /**
     * JSON is the default, and the first constructor keeps it; its name() is sent as the format
     * parameter.
     */
    private MessageFormat messageFormat = MessageFormat.json;

    /**
     * Sent as locale.toString(), which for this default is "zh_CN".
     */
    private Locale locale = Locale.SIMPLIFIED_CHINESE;

    /**
     * While this is null, no sessionId parameter is sent.
     */
    private String sessionId;

    /**
     * 实例化一个Rop客户端接口
     * 
     * @param con 上下文
     * @param serverUrl Rop系统服务地址
     * @param appKey 应用key
     * @param appSecret 应用私钥
     */
    public DefaultEspClient(Context con, String serverUrl, String appKey, String appSecret) {
        // Only this constructor sets mContext. Every request and redirect URL reads the timestamp
        // through TimeCache.readTime(mContext), which gives an empty one without a context.
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.mContext = con;
    }

    /**
     * 实例化一个Rop客户端接口
     * 
     * @param serverUrl Rop系统服务地址
     * @param appKey 应用key
     * @param appSecret 应用私钥
     * @param messageFormat 请求返回报文格式
     */
    public DefaultEspClient(String serverUrl, String appKey, String appSecret, MessageFormat messageFormat) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.messageFormat = messageFormat;
    }

    /**
     * 实例化一个Rop客户端接口
     * 
     * @param serverUrl Rop系统服务地址
     * @param appKey 应用key
     * @param appSecret 应用私钥
     * @param messageFormat 请求返回报文格式
     * @param locale 客户端请求区域
     */
    public DefaultEspClient(String serverUrl, String appKey, String appSecret, MessageFormat messageFormat,
            Locale locale) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.messageFormat = messageFormat;
        this.locale = locale;
    }

    /**
     * 初始化系统时间
     * 
     * @param servTime 请求服务器时间
     */
    public DefaultEspClient initSystemTime(long servTime) {
        // servTime must be in epoch milliseconds, because readTime turns it back into a Date.
        // Without mContext nothing is saved.
        TimeCache timeCache = new TimeCache(servTime);
        timeCache.saveTime(mContext);
        return this;
    }

    public MessageFormat getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(MessageFormat messageFormat) {
        this.messageFormat = messageFormat;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 获取ClientRequest的实例。
     * 
     * @return 返回特定客户端请求实例，
     */
    @Override
    public ClientRequest buildClientRequest() {
        return new DefaultClientRequest(this);
    }

    /**
     * 获取esp跳转Url
     * 
     * @param rUrl 业务跳转url
     * @param rUrlAppKey 跳转url携带的appkey
     */
    @Override
    public String getEspRedirectUrl(String rUrl, String rUrlAppKey) {
        // The redirect map carries only appKey, timestamp, nonce, locale, the redirect URL and the
        // optional app key; format and sessionId are not included.
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put(Constants.PARAMETERNAME_APPKEY, appKey);
        reqMap.put(Constants.PARAMETERNAME_TIMESTAMP, TimeCache.readTime(mContext));
        // A random UUID with its hyphens removed gives a 32-character hex nonce, fresh on every
        // call.
        reqMap.put(Constants.PARAMETERNAME_NONCE, UUID.randomUUID().toString().replaceAll("-", ""));
        reqMap.put(Constants.PARAMETERNAME_LOCALE, locale.toString());
        if (StringUtils.isEmpty(rUrl)) {
            throw new EspException("跳转url不能为空");
        }
        try {
            // rUrl is URL-encoded before signing, so the signature covers the encoded form.
            reqMap.put(Constants.REDIRECT_URL, URLEncoder.encode(rUrl, Constants.CHARSET_UTF8));
        } catch (UnsupportedEncodingException e1) {
            throw new EspException("rUrl进行URLEncoder编码异常");
        }
        if (!StringUtils.isEmpty(rUrlAppKey)) {
            reqMap.put(Constants.REDIRECT_URL_APPKEY, rUrlAppKey);
        }
        // 制作签名
        String signValue = EspUtils.sign(reqMap, appSecret);
        reqMap.put(Constants.PARAMETERNAME_SIGN, signValue);
        String reg = "(.*//[^/]*?)/(.*)";
        String redirectServerUrl = serverUrl.replaceAll(reg, "$1/esp_redirect");
        try {
            String queryUrl = WebUtils.buildQuery(reqMap, Constants.CHARSET_UTF8);
            return WebUtils.buildGetUrl(redirectServerUrl, queryUrl);
        } catch (IOException e) {
            throw new EspException("请求参数进行查询串拼装异常");
        }
    }

    /**
     * As an inner class, it reads appKey, appSecret, serverUrl, locale and sessionId from the
     * enclosing client at the moment each line runs.
     */
    private class DefaultClientRequest implements ClientRequest {

        private EspClient ropClient;

        private Map<String, String> paramMap = new HashMap<String, String>(20);

        /**
         * Collects the names added with signAble false; they are passed to EspUtils.sign as the
         * names to exclude, while paramMap still carries their values.
         */
        private List<String> ignoreSignParams = new ArrayList<String>();

        /**
         * The timestamp and nonce are fixed here, so every get or post on this instance sends the
         * same values; call buildClientRequest again for fresh ones. sessionId is included only if
         * it was set before this point.
         */
        private DefaultClientRequest(EspClient ropClient) {
            this.ropClient = ropClient;
            this.paramMap.put(Constants.PARAMETERNAME_APPKEY, appKey);
            this.paramMap.put(Constants.PARAMETERNAME_FORMAT, messageFormat.name());
            this.paramMap.put(Constants.PARAMETERNAME_TIMESTAMP, TimeCache.readTime(mContext));
            this.paramMap.put(Constants.PARAMETERNAME_NONCE, UUID.randomUUID().toString().replaceAll("-", ""));
            this.paramMap.put(Constants.PARAMETERNAME_LOCALE, locale.toString());
            if (sessionId != null) {
                this.paramMap.put(Constants.PARAMETERNAME_SESSIONID, sessionId);
            }
        }

        @Override
        public ClientRequest addParam(String paramName, String paramValue) {
            this.addParam(paramName, paramValue, true);
            return this;
        }

        @Override
        public ClientRequest clearParam() {
            // Also removes the appKey, format, timestamp, nonce, locale and sessionId put in by
            // the constructor, so afterwards only newly added parameters plus method, version and
            // sign are sent.
            this.paramMap.clear();
            this.ignoreSignParams.clear();
            return this;
        }

        @Override
        public ClientRequest addParam(String paramName, String paramValue, boolean signAble) {
            paramMap.put(paramName, paramValue);
            if (!signAble) {
                // A name once marked unsigned stays in this list even if it is later added again
                // with signAble true, and repeated calls add duplicates.
                ignoreSignParams.add(paramName);
            }
            return this;
        }

        @Override
        public String post(String method, String version) {
            Map<String, String> requestParams = addOtherParamMap(method, version);
            return post(requestParams);
        }

        @Override
        public String post(Map<String, String> signParams, Map<String, String> unSignParams, String method, String version) {
            Map<String, String> requestParams = getRequestForm(signParams, unSignParams, method, version);
            return post(requestParams);
        }

        /**
         * A POST failure throws EspException, as get does.
         */
        private String post(Map<String, String> requestParams) {
            String responseContent = null;
            try {
                responseContent = WebUtils.doPost(serverUrl, requestParams);
            } catch (IOException e) {
                throw new EspException(e);
            }
            // The raw response text is logged at debug level and returned unparsed, whatever its
            // format.
            ELog.d(TAG, "response:\n" + responseContent);
            return responseContent;
        }

        @Override
        public String get(String method, String version) {
            Map<String, String> requestParams = addOtherParamMap(method, version);
            return get(requestParams);
        }

        @Override
        public String get(Map<String, String> signParams, Map<String, String> unSignParams, String method, String version) {
            Map<String, String> requestParams = getRequestForm(signParams, unSignParams, method, version);
            return get(requestParams);
        }

        private String get(Map<String, String> requestParams) {
            String responseContent;
            try {
                responseContent = WebUtils.doGet(serverUrl, requestParams);
            } catch (IOException e) {
                throw new EspException(e);
            }
            ELog.d(TAG, "response:\n" + responseContent);
            return responseContent;
        }

        /**
         * Writes method and version into the shared paramMap and signs it. The returned map is
         * that same object, so later addParam calls on this request change what a repeat call
         * sends.
         */
        private Map<String, String> addOtherParamMap(String method, String version) {
            paramMap.put(Constants.PARAMETERNAME_METHOD, method);
            paramMap.put(Constants.PARAMETERNAME_VERSION, version);
            // 制作签名
            String signValue = EspUtils.sign(paramMap, ignoreSignParams, appSecret);
            paramMap.put(Constants.PARAMETERNAME_SIGN, signValue);
            return paramMap;
        }

        private Map<String, String> getRequestForm(Map<String, String> signParams, Map<String, String> unSignParams,
                String method, String version) {
            // LinkedHashMap keeps insertion order: common parameters first, then signParams, then
            // unSignParams. Because putAll overwrites, a caller key equal to a common name
            // replaces it, and an unSignParams key wins over the same key in signParams.
            Map<String, String> form = new LinkedHashMap<String, String>(16);

            // 添加公共参数
            form.put(Constants.PARAMETERNAME_APPKEY, appKey);
            form.put(Constants.PARAMETERNAME_METHOD, method);
            // Unlike the addParam path, the timestamp, nonce and sessionId are read on each call
            // here, so each map-based request gets a fresh nonce and the current session.
            form.put(Constants.PARAMETERNAME_TIMESTAMP, TimeCache.readTime(mContext));
            form.put(Constants.PARAMETERNAME_NONCE, UUID.randomUUID().toString().replaceAll("-", ""));
            form.put(Constants.PARAMETERNAME_LOCALE, locale.toString());
            form.put(Constants.PARAMETERNAME_VERSION, version);
            form.put(Constants.PARAMETERNAME_FORMAT, messageFormat.name());
            if (sessionId != null) {
                form.put(Constants.PARAMETERNAME_SESSIONID, sessionId);
            }

            // Null maps are replaced so that putAll and the key list in sign never see null.
            if (signParams == null) {
                signParams = new HashMap<String, String>();
            }
            if (unSignParams == null) {
                unSignParams = new HashMap<String, String>();
            }
            // 添加所有参数
            form.putAll(signParams);
            form.putAll(unSignParams);

            String signValue = sign(unSignParams, appSecret, form);
            form.put("sign", signValue);

            return form;
        }

        private String sign(Map<String, String> unSignParams, String strAppSecret, Map<String, String> form) {
            // 添加签名
            List<String> ignoreFieldNames = new ArrayList<String>(unSignParams.keySet());
            return EspUtils.sign(form, ignoreFieldNames, strAppSecret);
        }

        @Override
        public String upload(UploadFile uploadFile, String method, String version) {
            return this.upload(uploadFile, null, null, method, version);
        }

        @Override
        public String upload(UploadFile uploadFile, Map<String, String> signParams, Map<String, String> unSignParams,
                String method, String version) {
            String result = null;
            // An empty upload file sends nothing and returns null.
            if (uploadFile.isEmpty()) {
                // 文件为空
            } else {
                // Null maps are replaced first because the encoded file is put into one of them;
                // caller maps that are not null are changed in place and keep the file entry
                // afterwards.
                if (signParams == null) {
                    signParams = new HashMap<String, String>();
                }
                if (unSignParams == null) {
                    unSignParams = new HashMap<String, String>();
                }
                String fileVaule = UploadFileUtils.encode(uploadFile);

                // The encoded file goes under getParamsName into the signed or the unsigned map,
                // then travels through the same POST form as any other parameter.
                if (uploadFile.isSignAble()) {
                    signParams.put(uploadFile.getParamsName(), fileVaule);
                } else {
                    unSignParams.put(uploadFile.getParamsName(), fileVaule);
                }
                result = this.post(signParams, unSignParams, method, version);
            }
            return result;
        }

    }

}
