/*
 * Holds the outcome of one call: body text, status code and error message. Builder fields left
 * unset stay null or 0, as in the failure responses built by VHNetInternal, which set only the
 * message.
 */
package com.pelvador.httpclient.core;

public interface VHNetResponse {

    String getResult();

    int getResponseCode();

    String getErrorMessage();

    boolean isOk();

    class Builder {

        String result;

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        /**
         * Defaults to 0 when setResponseCode is not called.
         */
        int code;

        public Builder setResponseCode(int code) {
            this.code = code;
            return this;
        }

        String errorMsg;

        public Builder setErrorMessage(String errorMessage) {
            this.errorMsg = errorMessage;
            return this;
        }

        public VHNetResponse build() {
            return new VHNetResponse() {

                @Override
                public String getResult() {
                    return result;
                }

                @Override
                public int getResponseCode() {
                    return code;
                }

                @Override
                public String getErrorMessage() {
                    return errorMsg;
                }

                @Override
                public boolean isOk() {
                    // Only exactly 200 counts; a 201 or 204 response, or the code 0 of a failure,
                    // gives false.
                    return code == 200;
                }
            };
        }

    }
}
