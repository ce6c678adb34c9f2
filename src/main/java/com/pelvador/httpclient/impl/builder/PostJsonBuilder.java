/*
 * Collects the settings for a JSON POST and exposes them as an IVHNetRequestConfig for the
 * connection classes. The setters chain by returning the builder. build returns an anonymous
 * config that reads this builder's fields on every getter call, so later changes reach configs
 * already built, and the header and cookie maps are shared by reference. Method, content type and
 * accept are fixed. The SSL factory and trust manager can only be set together.
 */
package com.pelvador.httpclient.impl.builder;

import com.pelvador.httpclient.core.IVHNetLogCallback;
import com.pelvador.httpclient.core.IVHNetRequestConfig;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class PostJsonBuilder {

    /**
     * Both maps are HashMaps, so headers and cookies come out in no set order.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    private Map<String, String> mCookies = new HashMap<>();

    /**
     * Adding a key again replaces its earlier value.
     */
    public PostJsonBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public PostJsonBuilder addCookies(String key, String value) {
        mCookies.put(key, value);
        return this;
    }


    /**
     * Timeouts reach setConnectTimeout and setReadTimeout when a connection is built. There, 0
     * means no limit and a negative value throws IllegalArgumentException.
     */
    private int mConnectTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;

    /**
     * @param millisecond 毫秒为单位
     */
    public PostJsonBuilder setConnectTimeOut(int millisecond) {
        this.mConnectTimeOut = millisecond;
        return this;
    }

    private int mReadTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;

    /**
     * @param millisecond 毫秒为单位
     */
    public PostJsonBuilder setReadTimeOut(int millisecond) {
        this.mReadTimeOut = millisecond;
        return this;
    }

    private int mWriteTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;


    /**
     * @param millisecond 毫秒为单位
     */
    public PostJsonBuilder setWriteTimeOut(int millisecond) {
        this.mWriteTimeOut = millisecond;
        return this;
    }


    /**
     * When this is null, the connection opens without a proxy.
     */
    private Proxy mProxy;

    public PostJsonBuilder setProxy(Proxy proxy) {
        this.mProxy = proxy;
        return this;
    }

    /**
     * The default callback discards every message until setLogReporter replaces it.
     */
    private IVHNetLogCallback mLogCallback = new IVHNetLogCallback() {
        @Override
        public void log(String tag, String message) {

        }
    };

    public PostJsonBuilder setLogReporter(IVHNetLogCallback logCallback) {

        this.mLogCallback = logCallback;
        return this;
    }

    private String mMethod = IVHNetRequestConfig.Method.POST.name();


    /**
     * Names both the JSON type and UTF-8 in one value. The body bytes come from String.getBytes in
     * the platform default charset.
     */
    private String mContentType = "application/json; charset=UTF-8";


    /**
     * Sent as the CHARSET request property only; the JSON body bytes do not depend on it.
     */
    private String mCharset = "UTF_8";

    public PostJsonBuilder setCharset(String charset) {
        mCharset = charset;
        return this;
    }


    private String mAccept = "application/json";


    private SSLSocketFactory mSslSocketFactory;
    private X509TrustManager mTrustManager;


    /**
     * A null factory leaves the HTTPS connection on its default socket factory.
     */
    public PostJsonBuilder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        this.mSslSocketFactory = sslSocketFactory;
        this.mTrustManager = trustManager;

        return this;
    }

    private HostnameVerifier mHostnameVerifier;


    /**
     * When this is null, the HTTPS connection keeps its default hostname verifier.
     */
    public PostJsonBuilder hostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.mHostnameVerifier = hostnameVerifier;

        return this;
    }


    public IVHNetRequestConfig build() {


        // Nothing is copied here, so every config built from this builder reflects its current
        // fields.
        return new IVHNetRequestConfig() {
            @Override
            public String getContentType() {
                return mContentType;
            }


            @Override
            public String getCharset() {
                return mCharset;
            }


            @Override
            public String getAccept() {
                return mAccept;
            }


            @Override
            public Map<String, String> getHeaders() {
                return mHeaders;
            }


            @Override
            public Map<String, String> getCookies() {
                return mCookies;
            }


            @Override
            public int getConnectTimeOut() {
                return mConnectTimeOut;
            }

            @Override
            public int getReadTimeOut() {
                return mReadTimeOut;
            }


            @Override
            public int getWriteTimeOut() {
                return mWriteTimeOut;
            }


            @Override
            public Proxy getProxy() {
                return mProxy;
            }


            @Override
            public HostnameVerifier getHostnameVerifier() {

                return mHostnameVerifier;
            }

            @Override
            public IVHNetLogCallback getLogReporter() {
                return mLogCallback;
            }

            @Override
            public String getMethod() {
                return mMethod;
            }


            @Override
            public SSLSocketFactory getSslSocketFactory() {
                return mSslSocketFactory;

            }

            @Override
            public X509TrustManager getTrustManager() {
                return mTrustManager;
            }
        };

    }


}
