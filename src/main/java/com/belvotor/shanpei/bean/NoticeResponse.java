/*
 * Delivers one page of notices. result gives the outcome, and data holds the entries, each with an
 * id, title, send date and content as plain Strings. reason is stored but has no getter.
 */
package com.belvotor.shanpei.bean;

import java.util.List;

/**
 * A page of notices. data may be null or empty.
 */
public class NoticeResponse {

    private String result;
    private String reason;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;
        private String sendDate;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSendDate() {
            return sendDate;
        }

        public String getContent() {
            return content;
        }
    }
}
