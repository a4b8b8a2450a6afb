/*
 * Pairs a bill code with an int type for one local draw-table row. The constructor needs both
 * values, and the setters let a row be changed in place.
 */
package com.belvotor.shanpei.bean;

/**
 * One row of the local draw table: a bill code and its integer type.
 */
public class DbBean {

    private String billcode;
    private int type;

    public DbBean(String billcode, int type) {
        this.billcode = billcode;
        this.type = type;
    }

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
