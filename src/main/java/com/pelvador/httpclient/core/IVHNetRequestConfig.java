/*
 * Per-request connection settings: headers, cookies, content type, accept, charset, three
 * timeouts, proxy, hostname verifier, TLS socket factory and trust manager, log reporter and HTTP
 * method. Builder starts from defaults, and each setter returns the Builder for chaining. build()
 * returns an anonymous view that reads the Builder's fields on every call, so a setter called
 * after build() still changes what that config reports.
 */
package com.pelvador.httpclient.core;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public interface IVHNetRequestConfig {

    /**
     * 60 * 1000 = 60000, the starting value of the connect, read and write timeouts in Builder.
     */
    int DEFAULT_TIMEOUT = 60 * 1000;

    Map<String, String> getHeaders();

    /**
     * BaseHttpConnection.setCookies joins these into one Cookie header, such as "a=1; b=2", and
     * sends nothing when the map is null or empty.
     */
    Map<String, String> getCookies();

    String getContentType();

    String getAccept();

    String getCharset();

    int getConnectTimeOut();

    int getReadTimeOut();

    int getWriteTimeOut();

    Proxy getProxy();

    HostnameVerifier getHostnameVerifier();

    IVHNetLogCallback getLogReporter();

    /**
     * A String rather than Method, so setMethod(String) can store any text, not only "GET" or
     * "POST".
     */
    String getMethod();

    SSLSocketFactory getSslSocketFactory();

    X509TrustManager getTrustManager();

    enum Method {
        GET, POST
    }

    class Builder {
        /**
         * A HashMap, so adding an existing key replaces its value and iteration order is not the
         * order of adding.
         */
        private Map<String, String> mHeaders = new HashMap<>();

        private Map<String, String> mCookies = new HashMap<>();

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Builder addCookies(String key, String value) {
            mCookies.put(key, value);
            return this;
        }

        private int mConnectTimeOut = DEFAULT_TIMEOUT;

        /**
         * Stores any int without a range check; the same holds for the read and write setters.
         */
        public Builder setmConnectTimeOut(int timeOut) {
            mConnectTimeOut = timeOut;
            return this;
        }

        private int mReadTimeOut = DEFAULT_TIMEOUT;

        public Builder setmReadTimeOut(int timeOut) {
            mReadTimeOut = timeOut;
            return this;
        }

        private int mWriteTimeOut = DEFAULT_TIMEOUT;

        public Builder setmWriteTimeOut(int timeOut) {
            mWriteTimeOut = timeOut;
            return this;
        }

        private Proxy mProxy;

        public Builder setProxy(Proxy proxy) {
            this.mProxy = proxy;
            return this;
        }

        private HostnameVerifier mHostnameVerifier;

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.mHostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * The default reporter discards every message, so printLog can call it without a null
         * check unless setLogReporter(null) replaces it.
         */
        private IVHNetLogCallback mLogCallback = new IVHNetLogCallback() {
            @Override
            public void log(String url, String s) {
            }
        };

        public Builder setLogReporter(IVHNetLogCallback callback) {
            this.mLogCallback = callback;
            return this;
        }


        /**
         * Requests default to POST.
         */
        private String mMethod = Method.POST.name();

        public Builder setMethod(String method) {
            this.mMethod = method;
            return this;
        }

        public Builder setMethod(Method method) {
            this.mMethod = method.name();
            return this;
        }

        private String mContentType = "application/json; charset=UTF-8";

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        /**
         * The default is the text "UTF_8" with an underscore, stored and returned as is.
         */
        private String mCharset = "UTF_8";

        public Builder setCharset(String charset) {
            mCharset = charset;
            return this;
        }

        private String mAccept = "application/json";

        public Builder setAccept(String accept) {
            this.mAccept = accept;
            return this;
        }

        private SSLSocketFactory mSslSocketFactory;
        private X509TrustManager mTrustManager;

        /**
         * The factory and trust manager are set together in one call; both stay null unless this
         * is called.
         */
        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.mSslSocketFactory = sslSocketFactory;
            this.mTrustManager = trustManager;
            return this;
        }

        /**
         * The anonymous class holds this Builder, so configs built from one Builder share its
         * state and later changes.
         */
        public IVHNetRequestConfig build() {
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
                    // Returns the Builder's own map, not a copy, so writes through it or later
                    // addHeader calls are seen by every config from this Builder.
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
}
