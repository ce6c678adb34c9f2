package com.pelvador.httpclient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text fields and files of one multipart/form-data upload, sent in the order they were added.
 * Build it with Builder.
 */
public final class VHMultiPartBody {

    private final Map<String, String> params;

    private final Map<String, File> files;

    private VHMultiPartBody(Map<String, String> params, Map<String, File> files) {
        this.params = params;
        this.files = files;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Field name to file; each file is sent under its own file name.
     */
    public Map<String, File> getFiles() {
        return files;
    }

    public static class Builder {

        private final Map<String, String> params = new LinkedHashMap<>();

        private final Map<String, File> files = new LinkedHashMap<>();

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public VHMultiPartBody build() {
            return new VHMultiPartBody(new LinkedHashMap<>(params), new LinkedHashMap<>(files));
        }
    }
}
