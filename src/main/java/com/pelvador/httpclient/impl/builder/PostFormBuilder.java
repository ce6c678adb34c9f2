/*
 * Collects the settings for a form-encoded POST and hands them out as an IVHNetRequestConfig,
 * which the connection classes read when they open and prepare a connection. Each setter returns
 * the builder, so calls can be chained. build returns an anonymous config whose getters read this
 * builder's fields at each call. As a result, a change made after build, such as another
 * addHeader, still shows up in configs already built. Method, content type and accept have no
 * setters.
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

public class PostFormBuilder {

    /**
     * The header and cookie maps are handed out by reference through getHeaders and getCookies.
     * HashMap keeps no insertion order, so headers reach the connection in no set order.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    private Map<String, String> mCookies = new HashMap<>();

    /**
     * A repeated key replaces the earlier value, because put overwrites it.
     */
    public PostFormBuilder addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public PostFormBuilder addCookies(String key, String value) {
        mCookies.put(key, value);
        return this;
    }


    /**
     * Connect and read timeouts go to setConnectTimeout and setReadTimeout when a connection is
     * built. There, 0 means no limit and a negative value throws IllegalArgumentException.
     */
    private int mConnectTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;

    /**
     * @param millisecond 毫秒为单位
     */
    public PostFormBuilder setConnectTimeOut(int millisecond) {
        this.mConnectTimeOut = millisecond;
        return this;
    }

    private int mReadTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;

    /**
     * @param millisecond 毫秒为单位
     */
    public PostFormBuilder setReadTimeOut(int millisecond) {
        this.mReadTimeOut = millisecond;
        return this;
    }

    private int mWriteTimeOut = IVHNetRequestConfig.DEFAULT_TIMEOUT;


    /**
     * @param millisecond 毫秒为单位
     */
    public PostFormBuilder setWriteTimeOut(int millisecond) {
        this.mWriteTimeOut = millisecond;
        return this;
    }


    /**
     * While this is null, the default, the connection opens directly; any other proxy is passed to
     * openConnection.
     */
    private Proxy mProxy;

    public PostFormBuilder setProxy(Proxy proxy) {
        this.mProxy = proxy;
        return this;
    }

    /**
     * The default callback drops every message, so logging stays silent until setLogReporter
     * installs another callback.
     */
    private IVHNetLogCallback mLogCallback = new IVHNetLogCallback() {
        @Override
        public void log(String tag, String message) {

        }
    };

    public PostFormBuilder setLogReporter(IVHNetLogCallback logCallback) {

        this.mLogCallback = logCallback;
        return this;
    }

    /**
     * POST is the only method this builder offers; the connection applies it with
     * setRequestMethod.
     */
    private String mMethod = IVHNetRequestConfig.Method.POST.name();


    /**
     * Sent under the CONTENT_TYPE key after the custom headers, so it replaces a custom header
     * that uses that key.
     */
    private String mContentType = "application/x-www-form-urlencoded";


    /**
     * Passed unchanged as the CHARSET request property. It does not change how the form body is
     * turned into bytes.
     */
    private String mCharset = "UTF_8";

    public PostFormBuilder setCharset(String charset) {
        mCharset = charset;
        return this;
    }


    private String mAccept = "application/json";


    /**
     * Both start null. While the factory is null, the HTTPS connection keeps its default socket
     * factory.
     */
    private SSLSocketFactory mSslSocketFactory = null;
    private X509TrustManager mTrustManager = null;


    public PostFormBuilder setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        mSslSocketFactory = sslSocketFactory;

        return this;
    }


    public PostFormBuilder setTrustManager(X509TrustManager trustManager) {
        mTrustManager = trustManager;

        return this;
    }

    /**
     * When this is null, the HTTPS connection keeps its default hostname verifier.
     */
    private HostnameVerifier mHostnameVerifier = null;

    public PostFormBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.mHostnameVerifier = hostnameVerifier;

        return this;

    }


    public IVHNetRequestConfig build() {


        // One builder backs every config it builds, since nothing is copied here.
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
