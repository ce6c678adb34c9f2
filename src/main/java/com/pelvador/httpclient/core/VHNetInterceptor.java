package com.pelvador.httpclient.core;

import okhttp3.Interceptor;

/**
 * An interceptor added through VHGlobalConfig.Builder.addInterceptor. OKHttpUtils adds each one to
 * its client after the built-in interceptors.
 */
public interface VHNetInterceptor extends Interceptor {
}
