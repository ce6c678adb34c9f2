/*
 * Describes one request: its URL, headers, form parameters and JSON body. Builder collects these,
 * and build() returns a view that reads the Builder's fields on each call, so later Builder
 * changes show through.
 */
package com.pelvador.httpclient.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface IVHRequest {

    String getBaseUrl();

    String getUrl();

    Map<String, String> getHeader();

    Map<String, String> getFormParams();

    String getPostJson();

    class Builder {

        private String baseUrl;

        private String url;

        /**
         * Created only on the first add, so getHeader() returns null when no header was added;
         * formParams works the same way.
         */
        private Map<String, String> headers;

        private Map<String, String> formParams;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            this.headers.put(key, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            // HashMap.putAll throws NullPointerException for a null map, unlike addHeader with one
            // pair.
            this.headers.putAll(headers);
            return this;
        }

        public Builder addFormParas(Map<String, String> params) {
            if (this.formParams == null) {
                this.formParams = new HashMap<>();
            }
            this.formParams.putAll(params);
            return this;
        }

        public Builder addFormParam(String key, String value) {
            if (this.formParams == null) {
                this.formParams = new HashMap<>();
            }
            this.formParams.put(key, value);
            return this;
        }

        private String json;

        /**
         * A null JSONObject leaves any earlier JSON in place instead of clearing it; the object is
         * turned into text at once, so later edits to it are not seen.
         */
        public Builder setJson(JSONObject json) {
            if (json != null) {
                this.json = json.toString();
            }
            return this;
        }

        public String getRequestUrl() {
            if (url.startsWith("http")) {
                return url;
            }
            return String.format("%s%s", baseUrl, url);
        }

        public IVHRequest build() {
            return new IVHRequest() {
                @Override
                public String getBaseUrl() {
                    return baseUrl;
                }

                @Override
                public String getUrl() {
                    return getRequestUrl();
                }

                @Override
                public Map<String, String> getHeader() {
                    return headers;
                }

                @Override
                public Map<String, String> getFormParams() {
                    return formParams;
                }

                @Override
                public String getPostJson() {
                    return json;
                }
            };
        }
    }
}
