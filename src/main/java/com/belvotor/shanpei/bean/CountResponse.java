/*
 * Flat holder for a statistics response: result, status and reason, plus fields with Week, Month
 * and LastMonth suffixes and several single totals. Every value is a string with a plain getter
 * and setter and starts null, so arithmetic and display formatting are up to the caller. toString
 * dumps most fields on one line for logging.
 */
package com.belvotor.shanpei.bean;

public class CountResponse {

    private String reason;
    /**
     * recBox and finBox have accessors like the rest but are left out of toString, so they never
     * appear in its output.
     */
    private String recBox;
    private String finBox;
    private String receive;
    /**
     * Nothing ties the Week, Month and LastMonth variants together; each is set on its own.
     */
    private String pageDeliveryWeek;
    private String pageSignLastMonth;
    private String pageSignMonth;
    private String sign;
    private String expense;
    private String pageDeliveryMonth;
    private String pageDeliveryLastMonth;
    /**
     * result and status are separate fields, and no relation between them is enforced here.
     */
    private String result;
    /**
     * Amounts are strings: a caller adding priceWeek to another value must parse both first, and
     * must handle null because unset fields stay null.
     */
    private String priceWeek;
    private String strand;
    private String reject;
    private String pageSignWeek;
    private String priceLastMonth;
    private String priceMonth;
    private String status;

    public String getRecBox() {
        return recBox;
    }

    public void setRecBox(String recBox) {
        this.recBox = recBox;
    }

    public String getFinBox() {
        return finBox;
    }

    public void setFinBox(String finBox) {
        this.finBox = finBox;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getPageDeliveryWeek() {
        return pageDeliveryWeek;
    }

    public void setPageDeliveryWeek(String pageDeliveryWeek) {
        this.pageDeliveryWeek = pageDeliveryWeek;
    }

    public String getPageSignLastMonth() {
        return pageSignLastMonth;
    }

    public void setPageSignLastMonth(String pageSignLastMonth) {
        this.pageSignLastMonth = pageSignLastMonth;
    }

    public String getPageSignMonth() {
        return pageSignMonth;
    }

    public void setPageSignMonth(String pageSignMonth) {
        this.pageSignMonth = pageSignMonth;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getPageDeliveryMonth() {
        return pageDeliveryMonth;
    }

    public void setPageDeliveryMonth(String pageDeliveryMonth) {
        this.pageDeliveryMonth = pageDeliveryMonth;
    }

    public String getPageDeliveryLastMonth() {
        return pageDeliveryLastMonth;
    }

    public void setPageDeliveryLastMonth(String pageDeliveryLastMonth) {
        this.pageDeliveryLastMonth = pageDeliveryLastMonth;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPriceWeek() {
        return priceWeek;
    }

    public void setPriceWeek(String priceWeek) {
        this.priceWeek = priceWeek;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public String getReject() {
        return reject;
    }

    public void setReject(String reject) {
        this.reject = reject;
    }

    public String getPageSignWeek() {
        return pageSignWeek;
    }

    public void setPageSignWeek(String pageSignWeek) {
        this.pageSignWeek = pageSignWeek;
    }

    public String getPriceLastMonth() {
        return priceLastMonth;
    }

    public void setPriceLastMonth(String priceLastMonth) {
        this.priceLastMonth = priceLastMonth;
    }

    public String getPriceMonth() {
        return priceMonth;
    }

    public void setPriceMonth(String priceMonth) {
        this.priceMonth = priceMonth;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Concatenates each printed field with its name, so an unset field shows as name='null' rather
     * than being skipped.
     */
    @Override
    public String toString() {
        return "CountResponse{" +
                "reason='" + reason + '\'' +
                ", receive='" + receive + '\'' +
                ", pageDeliveryWeek='" + pageDeliveryWeek + '\'' +
                ", pageSignLastMonth='" + pageSignLastMonth + '\'' +
                ", pageSignMonth='" + pageSignMonth + '\'' +
                ", sign='" + sign + '\'' +
                ", expense='" + expense + '\'' +
                ", pageDeliveryMonth='" + pageDeliveryMonth + '\'' +
                ", pageDeliveryLastMonth='" + pageDeliveryLastMonth + '\'' +
                ", result='" + result + '\'' +
                ", priceWeek='" + priceWeek + '\'' +
                ", strand='" + strand + '\'' +
                ", reject='" + reject + '\'' +
                ", pageSignWeek='" + pageSignWeek + '\'' +
                ", priceLastMonth='" + priceLastMonth + '\'' +
                ", priceMonth='" + priceMonth + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
