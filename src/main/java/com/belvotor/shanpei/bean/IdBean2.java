package com.belvotor.shanpei.bean;

/**
 * Same shape as IdBean, used by DataBean2 so the two lists stay separate types.
 */
public class IdBean2 {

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
