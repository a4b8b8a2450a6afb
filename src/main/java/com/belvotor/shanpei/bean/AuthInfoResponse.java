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
    private CompanyBean company;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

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

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class CompanyBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * idCardPhotoPros is the photo URL; callers treat an empty value as no photo.
     */
    public static class DataBean {

        private String realName;
        private String idCardNumber;
        private String sendStartTime;
        private String sendEndTime;
        private String idCardPhotoPros;
        private AgencyBean agency;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public void setIdCardNumber(String idCardNumber) {
            this.idCardNumber = idCardNumber;
        }

        public String getSendStartTime() {
            return sendStartTime;
        }

        public void setSendStartTime(String sendStartTime) {
            this.sendStartTime = sendStartTime;
        }

        public String getSendEndTime() {
            return sendEndTime;
        }

        public void setSendEndTime(String sendEndTime) {
            this.sendEndTime = sendEndTime;
        }

        public String getIdCardPhotoPros() {
            return idCardPhotoPros;
        }

        public void setIdCardPhotoPros(String idCardPhotoPros) {
            this.idCardPhotoPros = idCardPhotoPros;
        }

        public AgencyBean getAgency() {
            return agency;
        }

        public void setAgency(AgencyBean agency) {
            this.agency = agency;
        }

        public static class AgencyBean {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
