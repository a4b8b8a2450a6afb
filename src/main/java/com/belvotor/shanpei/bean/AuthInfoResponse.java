/*
 * Reads back the courier's saved identity details in one reply: session and outcome fields at the
 * top, then an optional company and a data block. The data block holds name, ID number, two times,
 * the photo URL and an optional agency. Callers check Message, then result. Because company, data
 * and agency are each a single nested object rather than a list, callers must null-check them
 * before reaching into them.
 */
package com.belvotor.shanpei.bean;

/**
 * Saved identity-authentication details. company and data are single objects and may
 * be null; agency inside data may be null too.
 */
public class AuthInfoResponse {

    /**
     * Capitalised to match the JSON key. Callers treat a non-empty value as an
     * expired session and check it before result.
     */
    private String Message;
    private String result;
    private String reason;
    /**
     * A single object, not a list, and null when the reply has none, so test it before calling
     * getName or getId.
     */
    private CompanyBean company;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public DataBean getData() {
        return data;
    }

    public static class CompanyBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * idCardPhotoPros is the photo URL; callers treat an empty value as no photo.
     */
    public static class DataBean {

        private String realName;
        private String idCardNumber;
        /**
         * Both times are kept as raw Strings; any formatting or comparison happens in the caller.
         */
        private String sendStartTime;
        private String sendEndTime;
        private String idCardPhotoPros;
        private AgencyBean agency;

        public String getRealName() {
            return realName;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public String getSendStartTime() {
            return sendStartTime;
        }

        public String getSendEndTime() {
            return sendEndTime;
        }

        public String getIdCardPhotoPros() {
            return idCardPhotoPros;
        }

        public AgencyBean getAgency() {
            return agency;
        }

        /**
         * Has the same id-and-name shape as CompanyBean above but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        public static class AgencyBean {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }
        }
    }
}
