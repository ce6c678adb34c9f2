/*
 * Settings meant for all requests: a log switch, tag and callback, public headers, public form
 * parameters, a public JSON object with its key, and an ordered list of interceptors. Builder
 * collects them with chainable setters. build() returns a view that reads the Builder's fields on
 * each call, so the collections it returns are the Builder's own and reflect any later additions.
 */
package com.pelvador.httpclient.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface VHGlobalConfig {

    boolean logEnable();

    String getLogTag();

    IVHNetLogCallback getCallback();

    Map<String, String> getPubHeaders();

    JSONObject getPubJson();

    String getPubJsonKey();

    Map<String, String> getPubParams();

    List<VHNetInterceptor> getInterceptors();

    class Builder {

        /**
         * Logging is off unless setEnableLog(true) is called.
         */
        private boolean enableLog;

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        private String logTag = "pelvador_httpclient";

        public Builder setLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        /**
         * Stays null unless set, so getCallback() may return null.
         */
        private IVHNetLogCallback logCallback;

        public Builder setVHNetLogCallback(IVHNetLogCallback callback) {
            this.logCallback = callback;
            return this;
        }

        /**
         * Created on the first header added, so getPubHeaders() returns null until then.
         */
        private Map<String, String> pubHeaders;

        public Builder addHeader(String key, String value) {
            if (pubHeaders == null) {
                pubHeaders = new HashMap<>();
            }
            this.pubHeaders.put(key, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            if (this.pubHeaders == null) {
                this.pubHeaders = new HashMap<>();
            }
            this.pubHeaders.putAll(headers);
            return this;
        }

        /**
         * Set alone by setPubJson(JSONObject), or together with pubJsonKey by setPubJson(String,
         * JSONObject); each may be null.
         */
        private JSONObject pubJson;

        public Builder setPubJson(JSONObject pubJson) {
            this.pubJson = pubJson;
            return this;
        }

        private String pubJsonKey;

        public Builder setPubJsonKey(String pubJsonKey) {
            this.pubJsonKey = pubJsonKey;
            return this;
        }

        public Builder setPubJson(String pubJsonKey, JSONObject pubJson) {
            this.pubJsonKey = pubJsonKey;
            this.pubJson = pubJson;

            return this;
        }

        private Map<String, String> pubParams;


        public Builder addParam(String key, String value) {
            if (pubParams == null) {
                pubParams = new HashMap<>();
            }
            this.pubParams.put(key, value);
            return this;
        }

        /**
         * Unlike addHeaders, a null valueMap is ignored, but the map is still created, so
         * getPubParams() then returns an empty map rather than null.
         */
        public Builder addParams(Map<String, String> valueMap) {
            if (pubParams == null) {
                pubParams = new HashMap<>();
            }
            if (valueMap != null) {
                this.pubParams.putAll(valueMap);
            }
            return this;
        }

        /**
         * Kept in the order added, with duplicates allowed; null until the first addInterceptor
         * call.
         */
        private List<VHNetInterceptor> vhNetInterceptors;

        public Builder addInterceptor(VHNetInterceptor interceptor) {
            if (vhNetInterceptors == null) {
                vhNetInterceptors = new ArrayList<>();
            }
            vhNetInterceptors.add(interceptor);
            return this;
        }

        /**
         * The anonymous view keeps a reference to this Builder, so calls made after build() change
         * the config already returned.
         */
        public VHGlobalConfig build() {
            return new VHGlobalConfig() {
                @Override
                public String getLogTag() {
                    return logTag;
                }

                @Override
                public boolean logEnable() {
                    return enableLog;
                }

                @Override
                public IVHNetLogCallback getCallback() {
                    return logCallback;
                }

                @Override
                public Map<String, String> getPubHeaders() {
                    return pubHeaders;
                }

                @Override
                public JSONObject getPubJson() {
                    return pubJson;
                }

                @Override
                public String getPubJsonKey() {
                    return pubJsonKey;
                }

                @Override
                public Map<String, String> getPubParams() {
                    return pubParams;
                }

                @Override
                public List<VHNetInterceptor> getInterceptors() {
                    return vhNetInterceptors;
                }
            };
        }
    }
}
