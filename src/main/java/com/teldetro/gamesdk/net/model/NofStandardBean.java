/*
 * Holds a parsed server reply: two integer codes, a message and a nested DataBean of string-valued
 * settings. Each field has a plain getter and setter, so a reflection-based JSON mapper or a
 * caller can fill and read it. toString renders both levels for logging.
 */
package com.teldetro.gamesdk.net.model;

public  class NofStandardBean {

        /**
         * Integer fields default to 0 when never set, so an absent code cannot be told apart from
         * an explicit 0.
         */
        private int ret;
        private int error;
        private String msg;
        /**
         * Null until set; toString then prints "data=null", because string concatenation turns a
         * null reference into that text.
         */
        private DataBean data;

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

    @Override
    public String toString() {
        return "NofStandardBean{" +
                "ret=" + ret +
                ", error=" + error +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
    /**
     * Static nested class, so it can be created without an outer NofStandardBean instance. Every
     * setting is kept as a String, so callers compare text rather than booleans or numbers.
     */
    public static class DataBean {

        private String showProtectInfo;
        private String requestPermission;
        private String showPermissionDialog;
        private String nofYHXY;
        private String nofYSXY;

        public String getShowProtectInfo() {
            return showProtectInfo;
        }

        public void setShowProtectInfo(String showProtectInfo) {
            this.showProtectInfo = showProtectInfo;
        }

        public String getRequestPermission() {
            return requestPermission;
        }

        public void setRequestPermission(String requestPermission) {
            this.requestPermission = requestPermission;
        }

        public String getShowPermissionDialog() {
            return showPermissionDialog;
        }

        public void setShowPermissionDialog(String showPermissionDialog) {
            this.showPermissionDialog = showPermissionDialog;
        }

        public String getNofYHXY() {
            return nofYHXY;
        }

        public void setNofYHXY(String nofYHXY) {
            this.nofYHXY = nofYHXY;
        }

        public String getNofYSXY() {
            return nofYSXY;
        }

        public void setNofYSXY(String nofYSXY) {
            this.nofYSXY = nofYSXY;
        }
        @Override
        public String toString() {
            // The first three values print bare and the last two inside single quotes, so an unset
            // value shows as null in the first group and as 'null' in the second.
            return "DataBean{" +
                    "showProtectInfo=" + showProtectInfo +
                    ", requestPermission=" + requestPermission +
                    ", showPermissionDialog=" + showPermissionDialog +
                    ", nofYHXY='" + nofYHXY + '\'' +
                    ", nofYSXY='" + nofYSXY + '\'' +
                    '}';
        }

    }
}
