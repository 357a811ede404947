package com.ralvafen.common.http;

/**
 * The server's reply: ret 200 when the service ran, and its answer in data.
 */
public class JsonBean {

    /**
     * The field names match the reply's JSON keys, and fastjson fills them through the setters.
     * Renaming one stops that key from being read.
     */
    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int code;
        private String msg;
        /**
         * Callers parse each entry again as one JSON object, e.g. info[0].
         */
        private String[] info;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String[] getInfo() {
            return info;
        }

        public void setInfo(String[] info) {
            this.info = info;
        }
    }
}
