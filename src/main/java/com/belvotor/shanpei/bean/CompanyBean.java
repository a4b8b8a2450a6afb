/*
 * Lists the express companies offered at registration as id-and-name pairs under data, with result
 * and reason giving the outcome. It has no Message field, unlike the replies that are checked for
 * an expired session.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * Express companies that can be chosen during registration.
 */
public class CompanyBean {

    private String result;
    private String reason;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Same shape as AuthInfoResponse.CompanyBean but an unrelated type; import the intended one
     * when both names are in scope.
     */
    public static class DataBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
