/*
 * Holds one id-and-name pair. IdBean2 extends it unchanged, so code that reads an IdBean also
 * accepts the city entries.
 */
package com.belvotor.shanpei.bean;

/**
 * An id and a display name, as listed under each letter of SitesByLetter.
 */
public class IdBean {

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
