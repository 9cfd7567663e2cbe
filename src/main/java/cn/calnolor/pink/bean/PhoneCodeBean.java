/*
 * Adds to Bean one DataBean holding an int result and two strings, requestId and verification_key.
 */
package cn.calnolor.pink.bean;

public class PhoneCodeBean extends Bean {
    /**
     * A single object, not a list, and null until setData runs, so getData().getResult() needs a
     * null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive int, so an entry that never had it set reads 0.
         */
        private int result;
        private String requestId;
        private String verification_key;

        public String getRequestId() {
            return requestId;
        }

        public int getResult() {
            return result;
        }

        public String getVerification_key() {
            return verification_key;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setVerification_key(String verification_key) {
            this.verification_key = verification_key;
        }
    }
}
