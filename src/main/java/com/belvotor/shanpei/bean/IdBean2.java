package com.belvotor.shanpei.bean;

/**
 * Same shape as IdBean, used by CitiesByLetter so the two lists stay separate types.
 */
public class IdBean2 extends IdBean {
}
