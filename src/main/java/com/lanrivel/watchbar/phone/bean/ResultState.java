package com.lanrivel.watchbar.phone.bean;

/**
 * Plain result of a call: {"data":{"retCode":"0","retMsg":"..."}}; retCode "0" means success.
 */
public class ResultState extends TextBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String retCode;//返回码
        private String retMsg;//返回信息

        public String getRetCode() {
            return retCode;
        }

        public String getRetMsg() {
            return retMsg;
        }
    }
}
