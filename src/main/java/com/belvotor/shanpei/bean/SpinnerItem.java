/*
 * Mutable holder pairing an int icon value with a String label; the getters and setters only store
 * and return the fields, without any checks.
 */
package com.belvotor.shanpei.bean;

/**
 * One row of the pay-type filter list: a drawable resource id and a label.
 */
public class SpinnerItem {

    private int itemIcon;
    private String itemName;

    public int getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(int itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
